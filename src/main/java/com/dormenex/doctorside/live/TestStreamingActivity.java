/*
 * Runs the host's side of a live stream. It pushes video into a TXCloudVideoView, joins a Rong IM
 * chat room named after the live ID, and keeps a chat feed (liveRoomBeans), a member list
 * (listPerson) with a short preview (personPreview) and a gift log (personGift) in step with
 * incoming chat-room messages and member events. Every chat-room TextMessage carries one of the
 * extra constants, which marks what it means, and the receive listener in onCreate branches on
 * that extra. Server work goes either through the presenter, whose results come back by type in
 * requesta or as a message in fail, or straight through OkHttpUtils with callbacks that parse
 * JSON. A one-viewer mic-link (连麦) call is tracked by the "LiveStatus" preference, two call
 * layouts, a vibration and the one-second CountdownTimeHandler. Closing the stream resets the
 * saved live ID to 0 and restarts MainActivity in a fresh task.
 */
package com.dormenex.doctorside.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LivePersonAdapter;
import com.dormenex.doctorside.adapter.LiveRoomAdapter;
import com.dormenex.doctorside.app.MyApp;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.BlackUserBean;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.bean.OpenLiveBean;
import com.dormenex.doctorside.bean.OverlivesBean;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.RoomLiveStatusBean;
import com.dormenex.doctorside.bean.RoomMessageBean;
import com.dormenex.doctorside.bean.SaveRoomBean;
import com.dormenex.doctorside.bean.SenTimeBean;
import com.dormenex.doctorside.bean.SendTimeBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.dialog.BlockDialog;
import com.dormenex.doctorside.dialog.CloseLiveDialog;
import com.dormenex.doctorside.dialog.InviteLiveDialog;
import com.dormenex.doctorside.dialog.LeaveCountryDialog;
import com.dormenex.doctorside.dialog.LiveBlackDialog;
import com.dormenex.doctorside.dialog.LiveMoreDialog;
import com.dormenex.doctorside.dialog.LoudspeakerManagementDialog;
import com.dormenex.doctorside.dialog.OpenDialog;
import com.dormenex.doctorside.dialog.SendTimeDialog;
import com.dormenex.doctorside.dialog.StreamChatDialog;
import com.dormenex.doctorside.dialog.StreamPersonDialog;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.fragmet.live.ReceiveGiftDialog;
import com.dormenex.doctorside.ui.service.FloatingVideoService;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.PushUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.utlis.VibrateHelp;
import com.dormenex.doctorside.view.CircleImageView;
import com.dormenex.doctorside.view.FloatWindow;
import com.dormenex.doctorside.view.test.MEIZU;
import com.dormenex.doctorside.view.test.MIUI;
import com.dormenex.doctorside.view.test.PermissionUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.ChatRoomMemberAction;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TestStreamingActivity extends BaseActivity implements  View.OnClickListener ,LoginContract.IView,
        CloseLiveDialog.CallBack, LiveMoreDialog.CallBackLiveMore, StreamPersonDialog.CallBackStreamPerson,
        LeaveCountryDialog.CallBackLeaveCountry, BlockDialog.OnBlackPerson, StreamChatDialog.CallBackStreamChat, LiveBlackDialog.ValueLiveBlack, SendTimeDialog.CallSendTime, InviteLiveDialog.OnInviteLiveDialog, LiveBlackDialog.CallLiveBlack, Observer, OpenDialog.OpenCallBack {

    /**
     * Base URL put in front of every path sent directly through OkHttpUtils; presenter calls pass
     * bare paths such as "api/home/getCounDetail" instead.
     */
    private static final String api = "https://consult-live.example/";
    /**
     * The extra strings below tag chat-room TextMessages by kind. The receive listener in onCreate
     * compares textMessage.getExtra() against them, so the sending and receiving sides must use
     * identical values, and a message with an unknown extra is shown as plain chat.
     */
    private static final String MESSAGE_TEXT_EXTRA = "com.xinlizixun.rongCloud.extra.text";
    private static final String MESSAGE_GIFT_EXTRA = "com.xinlizixun.rongCloud.extra.gift";
    private static final String MESSAGE_EXTRA_DEFRIEND = "com.xinlizixun.rongCloud.extra.defriend";
    private static final String MESSAGE_CLOSE_PUSH_EXTRA = "com.xinlizixun.rongCloud.extra.closeLivePush";
    private static final String ROOM_EXTRA = "com.xinlizixun.rongCloud.extra.chatRoomNotice";
    /**
     * CALL_EXTRA arrives when a viewer asks to join the host; LM_START_EXTRA is what the host
     * sends when it invites a viewer. ACCEPT, END and REJECT then carry the other user's ID as
     * their message body.
     */
    private static final String CALL_EXTRA = "com.xinlizixun.rongCloud.extra.liveStartCall.user";
    private static final String LM_START_EXTRA = "com.xinlizixun.rongCloud.extra.liveStartCall";
    private static final String LM_ACCEPT_EXTRA = "com.xinlizixun.rongCloud.extra.liveAcceptCall";
    private static final String LM_END_EXTRA = "com.xinlizixun.rongCloud.extra.liveEndCall";
    private static final String LM_REJECT_EXTRA = "com.xinlizixun.rongCloud.extra.liveRejectCall";

    String TAG = getClass().getName();
    private RoomMessageBean roomMessageBean;
    /**
     * Live ID sent as "showid" to api/lives/overlives when the stream is closed; set from the
     * stored room info in initData and replaced if an OpenLiveBean result arrives.
     */
    private int showid;
    private PresenterImpl presenter;
    private Bitmap imgBitmap;
    private DanmakuView svDanmaku;  //显示弹幕的控件
    private DanmakuContext mContext;  //里面有弹幕属性设置接口
    private BaseDanmakuParser mParser;  //解析弹幕,控制样式的类
    private OpenLiveBean openLiveBean;
    private ImageView liveBackground; //直播背景
    /**
     * Push URL handed to PushUtils.start in showUI; read from the stored room info.
     */
    String push; //推流
    private TXCloudVideoView mPusherView; //显示推流
    /**
     * DELAY_MILLIS is the gap between timer ticks, and COUNT_DOWN_CODE is the Message.what the
     * timer handler reacts to. Each tick adds one second to time.
     */
    public static final int DELAY_MILLIS = 1000; //倒计时
    public static final int COUNT_DOWN_CODE = 10001; //倒计时
    /**
     * Target ID of every chat-room message and of joinChatRoom. It holds the live ID as text once
     * initData has run, and it stays empty before that.
     */
    String chatroomId = "";
    private RecyclerView recyclerView;
    private LiveRoomAdapter liveRoomAdapter;
    /**
     * Number of earlier messages asked for when joining the chat room.
     */
    int defMessageCount = 20;
    private LivePersonAdapter livePersonAdapter;
    /**
     * Rows of the chat feed shown by liveRoomAdapter. Rows are only appended, followed by
     * notifyItemInserted(size - 1). The type field marks the row: "0" join, "1" text, "2" gift,
     * "4" leave.
     */
    private ArrayList<LiveRoomBean> liveRoomBeans = new ArrayList<>();
    /**
     * Head of listPerson shown in the horizontal spectator strip. It is rebuilt whenever a member
     * joins or leaves.
     */
    private ArrayList<LiveRoomBean> personPreview = new ArrayList<>();
    /**
     * Gift rows with their receive time, handed to ReceiveGiftDialog from the more menu.
     */
    private ArrayList<LiveRoomBean> personGift=new ArrayList<>();
    private RecyclerView recyclerSpectator;
    private ImageView liveVoice;
    private ImageView liveChat;
    private int mIconWidth;
    /**
     * Gift-time options from api/consultant/sentimesdws; null until that result reaches requesta,
     * and passed to both SendTimeDialog constructors.
     */
    private List<SenTimeBean.DataBean> senTimeBeanData;

    /**
     * Static flag cleared when onPause hands the stream to the floating window; nothing in this
     * class sets it back to true.
     */
    public static boolean isActive = false;
    private EditText textChat;
    private ImageView liveWindow;
    private ImageView liveMore;
    private ImageView liveClose;
    int index = 0;
    /**
     * Popularity count shown as "人气：N". It goes up by one for each join of a user not yet listed
     * and down by one for every other member action.
     */
    private int personnel = 0;
    private TextView doctorName;
    private TextView doctorScope;
    private CircleImageView doctorHand;
    private TextView doctorStatus;
    private TextView name;
    private RelativeLayout relative2;
    private CircleImageView userImg;
    private TextView userName;
    private TextView liveAccept;
    private TextView liveRefuse;
    private CircleImageView doctorImg;
    private TextView callStatus;
    private ImageView callImg;
    private AnimationDrawable background;
    private CountdownTimeHandler handler;
    /**
     * Elapsed call seconds, raised by CountdownTimeHandler and reset to 0 whenever a call ends.
     */
    int time = 0;
    private TextView liveLmStatus;

    /**
     * Microphone state 0 or 1, flipped by the live_chat button and passed as-is to
     * PushUtils.Microphone.
     */
    private int liveMicrophone = 0;
    /**
     * Chat-room members built from join events after each user's profile is fetched. Leaves and
     * blocks remove entries, and several dialogs receive this same list object.
     */
    private List<LiveRoomBean> listPerson = new ArrayList<>();
    private TextView liveBan;
    private TextView liveRefuse2;
    private RelativeLayout relativeLayoutStatus2;
    private RelativeLayout relativeLayoutStatus1;
    /**
     * ID of the viewer in the current or requested call. It is the body of the LM_START, ACCEPT,
     * END and REJECT messages the host sends.
     */
    private String callUserid;
    private String callId;
    private FloatingVideoService mainService;
    private FloatWindow floatWindow;
    /**
     * True after onPause bound FloatingVideoService; onRestart unbinds only while it is true and
     * then clears it.
     */
    private boolean mIsBound = false;
    /**
     * Caller ID from an incoming CALL_EXTRA, passed to setPushCall when the host accepts.
     */
    private String callerUserIdLive;
    private String doctorService;
    private String extra;
    private String userPull;
    private String targetId;
    /**
     * True from accepting a call until the host hangs up.
     */
    private boolean isCall = false;
    /**
     * Set once the close result arrives. While it is true, onPause neither binds the floating
     * window nor moves the task.
     */
    private boolean isClose = false;
    /**
     * The same listener instance is kept so onDestroy can remove exactly this one from
     * RongCoreClient.
     */
    private OnReceiveMessageWrapperListener receiveMessageListener;


    /**
     * Connects to FloatingVideoService when onPause binds it. On connect the service is taken from
     * its binder, and onStartCommand is called directly with an empty Intent and zero flags and
     * start ID.
     */
    ServiceConnection sconnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.i("activity---->", "已断开Service");
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("activity---->", "已绑定到Service");
            mainService = ((FloatingVideoService.MyBinder) service).getService();
            Intent intent_fl_service = new Intent();
            mainService.onStartCommand(intent_fl_service, 0, 0);

        }
    };

    /**
     * 用户被拉黑后移出列表并通知聊天室
     */
    @Override
    public void sendLiveBlack(LiveRoomBean liveRoomBean) {
        // Acts only when blackStatus is 1. It removes the first listPerson entry with the user's
        // ID and sends a DEFRIEND message whose body is that ID. The break right after the removal
        // keeps the loop, bounded by the old size, from reading past the shortened list. The feed
        // and preview are left as they are.
        int blackStatus = liveRoomBean.getBlackStatus();
        String id = liveRoomBean.getId();
        int size = listPerson.size();
        if (blackStatus == 1) {
            for (int i = 0; i < size; i++) {
                if (listPerson.get(i).getId().equals(id)) {
                    listPerson.remove(i);

                    Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
                    TextMessage textMessage = TextMessage.obtain(id);
                    textMessage.setExtra(MESSAGE_EXTRA_DEFRIEND);
                    Message message = Message.obtain(chatroomId, conversationType, textMessage);
                    // The two nulls are the push content and push data, so no push text
                    // accompanies this message.
                    RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                            Log.e("IMRong--", "onAttached:" + message.toString());
                        }

                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);

                        }
                    });
                    break;
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window regains focus, because a dialog
        // or system bar can take focus and clear them. The SDK check keeps IMMERSIVE_STICKY to API
        // 19 and later.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(//声明该页面沉浸式
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            //内容延伸到状态栏下方
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            //内容延伸到导航栏下方
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            //系统栏滑出后自动隐藏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // 隐藏状态栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    /**
     * liveRoomAdapter, livePersonAdapter, textChat and chatroomId are used right after
     * super.onCreate, so initView and initData must already have set them by then. The rest of the
     * method wires the adapters, the send key, the message receiver, the chat-room join and the
     * member-change listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止手机锁屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tapping a feed row fetches an integer for that user from querystarste and opens the
        // profile dialog with it. Here the token goes as a form parameter, whereas
        // onCallBackStreamChat sends it as a header.
        liveRoomAdapter.setOnItemPerson(new LiveRoomAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {
                LiveRoomBean liveRoomBean = liveRoomBeans.get(position);

                String token = LoginUtils.getInfo(getActivity()).getToken();
                OkHttpUtils.post().url(api + "api/consultant/querystarste").addParams("token", token).addParams("ouid", liveRoomBean.getId()).
                        build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG", "结果：" + e);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("TAG", "结果：" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int data = jsonObject.getInt("data");

                            // The row is read again by position after the response; if liveRoomBeans
                            // grew or shrank in between, this may be a different item than the one
                            // clicked.
                            LiveRoomBean liveRoomBean = liveRoomBeans.get(position);
                            StreamPersonDialog streamPersonDialog = new StreamPersonDialog(getActivity(), R.style.HomeDialog, liveRoomBean, data);
                            streamPersonDialog.setCanceledOnTouchOutside(true);
                            streamPersonDialog.setCancelable(true);
                            streamPersonDialog.setCallBackStreamPerson(TestStreamingActivity.this);
                            streamPersonDialog.show();
                            Window window = streamPersonDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        } catch (JSONException e) {
                            Log.e("TAG", "结果：" + e);
                        }
                    }
                });

            }

        });

        // Tapping the spectator strip opens the full member list in initPerson.
        livePersonAdapter.setOnLivePerson(new LivePersonAdapter.OnLivePerson() {
            @Override
            public void itemLivePerson() {
                initPerson();
            }
        });

        // Handles only the keyboard's Send action and returns true so that action is consumed.
        // Empty text shows a toast instead of sending; every other action returns false.
        textChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        ToastUtil.showLong(getActivity(), "想说点什么");
                    } else {
                        sendMessage(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });



        /**
         * 注册接收消息监听器
         */
        RongCoreClient.addOnReceiveMessageListener(receiveMessageListener = new OnReceiveMessageWrapperListener() {

            // The receive callback is not assumed to run on the main thread, so every list and
            // view change below goes through runOnUiThread. Only TextMessage content is handled;
            // other message types are dropped.
            @Override
            public void onReceivedMessage(final Message message, ReceivedProfile receivedProfile) {
                Log.e("IMRong--", "onReceivedMessage" + message.getExtra());
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) messageContent;
                    //消息体
                    final String content = textMessage.getContent();
                    final String extra1 = textMessage.getExtra();
                    //消息的发送者id
                    final String senderUserId = message.getSenderUserId();
                    Log.e("IMRong--", "onSuccess:extra1:" + content);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LiveRoomBean liveRoomBean = new LiveRoomBean();
                            for (int i = 0; i < listPerson.size(); i++) {
                                String id = listPerson.get(i).getId();
                                if (senderUserId.equals(id)) {
                                    LiveRoomBean member = listPerson.get(i);
                                    liveRoomBean.setHand(member.getHand());
                                    liveRoomBean.setName(member.getName());
                                    break;
                                }
                            }

                            // Gift: added to the feed as type "2" and also logged in personGift.
                            // The time is set after the insert, but on the same object, so the
                            // gift dialog still sees it.
                            if (extra1.equals(MESSAGE_GIFT_EXTRA)) {
                                liveRoomBean.setType("2");
                                liveRoomBean.setId(senderUserId);
                                liveRoomBean.setMessage(content);
                                liveRoomBeans.add(liveRoomBean);
                                liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                                recyclerView.scrollToPosition(liveRoomBeans.size() - 1);

                                // Pattern is year/month/day then 24-hour hour:minute:second, using
                                // the device's default time zone.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                String date = formatter.format(new Date(System.currentTimeMillis()));
                                liveRoomBean.setTime(date);
                                personGift.add(liveRoomBean);

                            } else if (extra1.equals(MESSAGE_TEXT_EXTRA)) {
                                liveRoomBean.setType("1");
                                liveRoomBean.setId(senderUserId);
                                liveRoomBean.setMessage(content);
                                liveRoomBeans.add(liveRoomBean);
                                liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                                recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
                            }else if (extra1.equals(MESSAGE_EXTRA_DEFRIEND)) {
                                //拉黑消息不显示
                            }else if (extra1.equals(ROOM_EXTRA)){
                                liveBan.setText(content);
                            }else if (extra1.equals(CALL_EXTRA)){
                                liveLmStatus.setVisibility(View.VISIBLE);
                                Integer value = (Integer) ShareUtils.get(getActivity(), "LiveStatus", 0);
                                if (value==0){
                                    VibrateHelp.getInstance();
                                    VibrateHelp.vComplicated(MyApp.getContext(), new long[]{500, 1000}, 0);
                                    callUserid=senderUserId;
                                    callerUserIdLive=senderUserId;
                                    relative2.setVisibility(View.VISIBLE);
                                    relativeLayoutStatus1.setVisibility(View.VISIBLE);
                                    String token = LoginUtils.getInfo(TestStreamingActivity.this).getToken();
                                    OkHttpUtils.post().url(api + "api/home/getuserinfos").addHeader("token", token).addParams("uid", senderUserId).build().execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String s, int i) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                String avatar = data.getString("avatar");
                                                String nickname = data.getString("nickname");
                                                // Glide.with is skipped once the activity is
                                                // finishing, because Glide rejects loads for a
                                                // destroyed activity. The name text is still set.
                                                if (!isFinishing()){
                                                    Glide.with(TestStreamingActivity.this).load(avatar).error(R.mipmap.mine_hand).into(userImg);
                                                }
                                                userName.setText(nickname);
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int i) {

                                        }
                                    });
                                }else {
                                    liveLmStatus.setVisibility(View.GONE);
                                }

                            }else if (extra1.equals(LM_END_EXTRA)){
                                PushUtils.getInstance().stopMixture();
                                relative2.setVisibility(View.GONE);
                                liveLmStatus.setVisibility(View.GONE);
                                relativeLayoutStatus1.setVisibility(View.VISIBLE);
                                relativeLayoutStatus2.setVisibility(View.GONE);
                                background.stop();
                                time = 0;
                                if (handler!=null){
                                    handler.removeCallbacksAndMessages(null);
                                }
                                callStatus.setText("已连接");
                                VibrateHelp.getInstance();
                                VibrateHelp.stop();
                            }else if (extra1.equals(LM_REJECT_EXTRA)){
                                relative2.setVisibility(View.GONE);
                                liveLmStatus.setVisibility(View.GONE);
                                relativeLayoutStatus1.setVisibility(View.VISIBLE);
                                relativeLayoutStatus2.setVisibility(View.GONE);
                                VibrateHelp.getInstance();
                                VibrateHelp.stop();
                            }else {
                                liveRoomBean.setType("1");
                                liveRoomBean.setId(senderUserId);
                                liveRoomBean.setMessage(content);
                                liveRoomBeans.add(liveRoomBean);
                                liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                                recyclerView.scrollToPosition(liveRoomBeans.size() - 1);

                            }

                        }
                    });
                }

            }

        });

        // Joins the chat room named by chatroomId and asks for defMessageCount (20) earlier
        // messages. The outcome is only logged.
        RongChatRoomClient.getInstance().joinChatRoom(chatroomId, defMessageCount, new IRongCoreCallback.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e("IMRong--", "聊天室：onSuccess（）");
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                Log.e("IMRong--", "聊天室：CoreErrorCode：" + coreErrorCode);
            }
        });

        // Member joins and leaves arrive in batches. Each action is processed in order on the UI
        // thread, and the static setter replaces any member listener set before.
        RongChatRoomClient.setChatRoomMemberListener(new RongChatRoomClient.ChatRoomMemberActionListener() {
            @Override
            public void onMemberChange(final List<ChatRoomMemberAction> chatRoomMemberAction, String s) {
                Log.e(TAG, "chatRoomId:" + s + ";chatRoomMemberActions:" + chatRoomMemberAction.size());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // size is a snapshot used by the leave-row loop and the duplicate-join
                        // check. The removal loop re-reads listPerson.size() itself.
                        int size = listPerson.size();
                        int size1 = chatRoomMemberAction.size();
                        for (int v = 0; v < size1; v++) {
                            String userId = chatRoomMemberAction.get(v).getUserId();
                            int value = chatRoomMemberAction.get(v).getChatRoomMemberAction().getValue();
                            // Any action other than JOIN is treated as a leave.
                            if (value != ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_JOIN.getValue()) {
                                //1.加入/其他.退出
                                personnel = personnel - 1;
                                doctorStatus.setText("人气：" + personnel);
                                // size is read again after each removal below, so this scan stays
                                // inside the list.
                                for (int i = 0; i < size; i++) {
                                    if (listPerson.get(i).getId().equals(userId)) {
                                        LiveRoomBean liveRoomBean = new LiveRoomBean();
                                        liveRoomBean.setHand(listPerson.get(i).getHand());
                                        liveRoomBean.setName(listPerson.get(i).getName());
                                        liveRoomBean.setType("4");
                                        liveRoomBean.setId(userId);
                                        liveRoomBeans.add(liveRoomBean);
                                        liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                                        recyclerView.scrollToPosition(liveRoomBeans.size() - 1);

                                    }
                                }
                                for (int i = 0; i < listPerson.size(); i++) {
                                    if (listPerson.get(i).getId().equals(userId)) {
                                        listPerson.remove(i);
                                        size = listPerson.size();
                                        break;
                                    }
                                }
                                // After a leave, a list of fewer than 3 is copied whole, and a
                                // longer one gives its first 2 entries. For 5 members the preview
                                // shows 2, while the join path below shows up to 3.
                                personPreview.clear();
                                if (listPerson.size() < 3) {
                                    personPreview.addAll(listPerson);
                                } else {
                                    personPreview.addAll(listPerson.subList(0, 2));
                                }
                                livePersonAdapter.setList(personPreview);

                            } else {
                                // A user already in listPerson is not counted or fetched again.
                                for (int i = 0; i < size; i++) {
                                    if (userId.equals(listPerson.get(i).getId())) {
                                        return;
                                    }
                                }
                                // The count rises before the profile arrives. The row and member
                                // entry are added only when getuserinfos answers with avatar,
                                // nickname, intro and area.
                                personnel = personnel + 1;
                                doctorStatus.setText("人气：" + personnel);
                                String token = LoginUtils.getInfo(TestStreamingActivity.this).getToken();
                                OkHttpUtils.post().url(api + "api/home/getuserinfos").addHeader("token", token).addParams("uid", userId).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        Log.e("TAG", "结果：" + e);
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        Log.e("TAG", "结果：" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String avatar = data.getString("avatar");
                                            String nickname = data.getString("nickname");
                                            String intro = data.getString("intro");
                                            String area = data.getString("area");

                                            LiveRoomBean liveRoomBean = new LiveRoomBean();
                                            liveRoomBean.setHand(avatar);
                                            liveRoomBean.setName(nickname);
                                            liveRoomBean.setType("0");
                                            liveRoomBean.setId(userId);
                                            liveRoomBean.setDose(intro);
                                            liveRoomBean.setAddress(area);
                                            liveRoomBeans.add(liveRoomBean);
                                            liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                                            recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
                                            // The first member joins both lists directly; later
                                            // joins rebuild personPreview from listPerson so the
                                            // preview always mirrors the head of the member list.
                                            if (listPerson.size() == 0) {
                                                listPerson.add(liveRoomBean);
                                                personPreview.add(liveRoomBean);
                                                livePersonAdapter.setList(personPreview);
                                            } else {
                                                listPerson.add(liveRoomBean);
                                                personPreview.clear();
                                                if (listPerson.size() <= 3) {
                                                    personPreview.addAll(listPerson);
                                                } else {
                                                    personPreview.addAll(listPerson.subList(0, 3));
                                                }
                                                livePersonAdapter.setList(personPreview);
                                            }
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * True only when called on the main looper's thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Sends chat text to the room tagged MESSAGE_TEXT_EXTRA. The input is cleared at once,
     * whatever the result. The host's own row is added only after a successful send, using the
     * logged-in user's avatar, nickname and ID.
     */
    public void sendMessage(final String content) {
        Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setExtra(MESSAGE_TEXT_EXTRA);
        textChat.setText("");
        Message message = Message.obtain(chatroomId, conversationType, textMessage);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Log.e("IMRong--", "onAttached:" + message.toString());
            }

            @Override
            public void onSuccess(Message message) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) messageContent;
                    //消息体
                    String content = textMessage.getContent();
                    Log.e("IMRong--", "onSuccess:extra1:" + content);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean info = LoginUtils.getInfo(getActivity());
                            LiveRoomBean liveRoomBean = new LiveRoomBean();
                            liveRoomBean.setHand(info.getImgHand());
                            liveRoomBean.setName(info.getNickname());
                            liveRoomBean.setType("1");
                            liveRoomBean.setId(""+info.getUserId());
                            liveRoomBean.setMessage(content);
                            liveRoomBeans.add(liveRoomBean);
                            liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                            recyclerView.scrollToPosition(liveRoomBeans.size() - 1);

                        }
                    });
                }

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    /**
     * Binds the views and click handlers. callImg's background must be an animation drawable,
     * because it is cast to AnimationDrawable for the call animation started on accept and stopped
     * on hang-up.
     */
    @Override
    protected void initView() {

        liveBackground = findViewById(R.id.live_background);
        //初始化推流
        mPusherView = findViewById(R.id.pusher_tx_cloud_view);
        //房间简介
        liveBan = findViewById(R.id.live_ban);
        //视频
        relative2 = findViewById(R.id.relative_2);
        userImg = findViewById(R.id.user_img);
        userName = findViewById(R.id.user_name);
        doctorImg = findViewById(R.id.doctor_img);
        doctorName = findViewById(R.id.doctor_name);
        liveAccept = findViewById(R.id.live_accept);
        liveRefuse = findViewById(R.id.live_refuse);

        name = findViewById(R.id.name);
        doctorScope = findViewById(R.id.doctor_scope);
        doctorHand = findViewById(R.id.doctor_hand);

        //聊天框
        textChat = findViewById(R.id.text_chat);
        liveVoice = findViewById(R.id.live_voice);
        liveChat = findViewById(R.id.live_chat);
        liveWindow = findViewById(R.id.live_window);
        liveMore = findViewById(R.id.live_more);

        liveVoice.setOnClickListener(this);
        liveChat.setOnClickListener(this);
        liveMore.setOnClickListener(this);
        liveWindow.setOnClickListener(this);
        //用户
        recyclerSpectator = findViewById(R.id.recycler_spectator);
        recyclerView = findViewById(R.id.recycler_view);
        //关闭
        liveClose = findViewById(R.id.live_close);
        doctorStatus = findViewById(R.id.doctor_status);
        liveClose.setOnClickListener(this);
        //拨打视频布局
        relativeLayoutStatus2 = findViewById(R.id.relativeLayout_status_2);
        liveRefuse2 = findViewById(R.id.live_refuse_2);
        callStatus = findViewById(R.id.call_status);
        relativeLayoutStatus1 = findViewById(R.id.relativeLayout_status_1);
        liveRefuse2.setOnClickListener(this);
        liveAccept.setOnClickListener(this);
        liveRefuse.setOnClickListener(this);
        liveLmStatus = findViewById(R.id.live_lm_status);
        callImg = findViewById(R.id.call_img);
        callImg.setBackgroundResource(R.drawable.call_anim);
        background = (AnimationDrawable) callImg.getBackground();
    }

    /**
     * Sets up both lists, reads the saved room info, starts pushing through getBitmap and fires
     * three presenter requests. Their results come back in requesta or fail.
     */
    @Override
    protected void initData() {
        isClose = false;
        //消息
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        liveRoomAdapter = new LiveRoomAdapter(getActivity(), liveRoomBeans);
        recyclerView.setAdapter(liveRoomAdapter);
        livePersonAdapter = new LivePersonAdapter(getActivity());
        LinearLayoutManager personManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        personManager.setStackFromEnd(false);
        recyclerSpectator.setLayoutManager(personManager);
        recyclerSpectator.setAdapter(livePersonAdapter);
        UserBean info = LoginUtils.getInfo(getActivity());
        // The stored room info supplies the live ID, which is also used as the chat-room ID, plus
        // the push URL, the mic-link addresses, the cover and the description.
        roomMessageBean = LiveBeanUtils.getInfo(getActivity());
        showid = roomMessageBean.getLiveID();
        chatroomId = roomMessageBean.getLiveID() + "";
        push = roomMessageBean.getLivePush();

        PushUtils.getInstance().setPull(roomMessageBean.getLm_push(),roomMessageBean.getStream(),roomMessageBean.getLm_pull());

        Glide.with(getActivity()).load(roomMessageBean.getImgPath()).error(R.mipmap.share_app).into(liveBackground);

        liveBan.setText(roomMessageBean.getRoomDesc());

        String imgPath = roomMessageBean.getImgPath();
        // Downloads the cover on a worker thread, and showUI then starts the push with it.
        getBitmap(imgPath);
        Glide.with(getActivity()).load(imgPath).error(R.mipmap.share_app).into(liveBackground);

        //获取医生详情
        HashMap<String, Object> map = new HashMap<>();
        map.put("counselor_id", info.getUserId());
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", map, DoctorDetailBean.class);

        //送礼送的时间
        HashMap<String, Object> map1 = new HashMap<>();
        // An empty map asks for the list of gift-time options. onCallSendTime calls the same path
        // with ouid and dwid and expects a SendTimeBean instead.
        presenter.sendMessage(getActivity(), "api/consultant/sentimesdws", map1, SenTimeBean.class);

        //连麦开关
        Map<String, Object> map3 = new HashMap<>();
        map3.put("id", info.getUserId());
        map3.put("type", 0);
        presenter.sendMessage(getActivity(), "api/home/save_lm_sta", map3, RoomLiveStatusBean.class);
    }

    /**
     * Loads a new cover on a new thread, because OkHttp's execute blocks and network calls are not
     * allowed on the main thread, and gives it to PushUtils.setBackgroundImg. Paths not starting
     * with "http" use the app's share_app resource. The one-element array lets the Runnable store
     * its result.
     */
    public void updateBackground(String path) {
        Bitmap[] bitmap = {null};

        // 开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 如果是网络图片
                if (path.startsWith("http")) {
                    try {
                        // 创建okhttp对象
                        OkHttpClient okHttpClient = new OkHttpClient();
                        // 创建请求对象
                        Request request = new Request.Builder().url(path).build();
                        // 发送消息到网络
                        Call call = okHttpClient.newCall(request);
                        // 执行返回参数
                        Response response = call.execute();
                        // 获取到 Bitmap 的字节流
                        InputStream inputStream = response.body().byteStream();
                        // Non-200 responses fall back to the default image through showBackground(null).
                        if (200 == response.code()) {
                            // 获取图片
                            bitmap[0] = BitmapFactory.decodeStream(inputStream);
                            showBackground(bitmap[0]);
                        } else {
                            showBackground(null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showBackground(null);
                    }

                } else {
                    // 获取图片资源
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeResource fills only the size fields and
                    // returns null, so this branch ends up using the drawable fallback in showBackground.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_app, options);
                    showBackground(bitmap);
                }
            }
        }).start();
    }

    /**
     * Hops to the UI thread. A null bitmap is replaced by share_app drawn through
     * drawableToBitmap, so the push background is always given a bitmap.
     */
    private void showBackground(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示在UI
                if (bitmap == null) {
                    // 获取图片资源
                    Bitmap bitmap = drawableToBitmap(getResources().getDrawable(R.mipmap.share_app));
                    PushUtils.getInstance().setBackgroundImg(bitmap);
                } else {
                    PushUtils.getInstance().setBackgroundImg(bitmap);
                }
            }
        });

    }


    /**
     * Same loading steps as updateBackground, but the result goes to showUI, which starts the
     * push. A failed download or a non-200 reply still starts it with the fallback image.
     */
    public void getBitmap(String path) {
        Bitmap[] bitmap = {null};

        // 开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 如果是网络图片
                if (path.startsWith("http")) {
                    try {
                        // 创建okhttp对象
                        OkHttpClient okHttpClient = new OkHttpClient();
                        // 创建请求对象
                        Request request = new Request.Builder().url(path).build();
                        // 发送消息到网络
                        Call call = okHttpClient.newCall(request);
                        // 执行返回参数
                        Response response = call.execute();
                        // 获取到 Bitmap 的字节流
                        InputStream inputStream = response.body().byteStream();
                        if (200 == response.code()) {
                            // 获取图片
                            bitmap[0] = BitmapFactory.decodeStream(inputStream);
                            showUI(bitmap[0]);
                        } else {
                            showUI(null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showUI(null);
                    }

                } else {
                    // 获取图片资源
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_app, options);
                    showUI(bitmap);
                }
            }
        }).start();
    }

    /**
     * Draws the drawable at its intrinsic size into an RGB_565 bitmap, which has no alpha channel.
     * It needs a positive intrinsic width and height, because Bitmap.createBitmap throws for zero
     * or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.getOpacity();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        //设置Drawable绘制范围
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Starts pushing into mPusherView with the push URL, chatroomId and the cover, falling back to
     * share_app when the bitmap is null. It must run after initData has set push and chatroomId.
     */
    private void showUI(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示在UI
                if (bitmap == null) {
                    // 获取图片资源
                    Bitmap bitmap = drawableToBitmap(getResources().getDrawable(R.mipmap.share_app));
                    PushUtils.getInstance().start(mPusherView, push, chatroomId, bitmap);
                } else {
                    PushUtils.getInstance().start(mPusherView, push, chatroomId, bitmap);
                }
            }
        });

    }

    /**
     * Presenter results arrive here and are told apart only by their class. A result type with no
     * branch, such as PasswordBean from save_lm_sta, is ignored.
     */
    @Override
    public void requesta(Object result) {
        if (result instanceof OpenLiveBean) {
            openLiveBean = (OpenLiveBean) result;
            push = openLiveBean.getData().getPush();
            showid = openLiveBean.getData().getShowid();
            chatroomId = openLiveBean.getData().getRy_talks_room_id() + "";
        } else if (result instanceof SenTimeBean) {
            senTimeBeanData = ((SenTimeBean) result).getData();
        } else if (result instanceof DoctorDetailBean) {
            DoctorDetailBean.DataBean data = ((DoctorDetailBean) result).getData();
            Glide.with(getActivity()).load(data.getAvatar()).error(R.mipmap.share_app).into(doctorHand);
            Glide.with(getActivity()).load(data.getAvatar()).error(R.mipmap.share_app).into(doctorImg);
            doctorName.setText(data.getNickname() + "咨询师");
            name.setText(data.getNickname() + "咨询师");

            // The subject names are joined with "、", so the names A, B and C give "A、B、C", and an
            // empty list leaves an empty scope.
            List<DoctorDetailBean.DataBean.SubjectsBean> subjects = data.getSubjects();
            String subject = "";
            for (int i = 0; i < subjects.size(); i++) {
                if (TextUtils.isEmpty(subject)) {
                    subject = "" + subjects.get(i).getName();
                } else {
                    subject = subject + "、" + subjects.get(i).getName();
                }
            }
            doctorScope.setText(subject);

        } else if (result instanceof OverlivesBean) {
            OverlivesBean overlivesBean = (OverlivesBean) result;
            isClose = true;
            PushUtils.getInstance().stop();
            //关闭直播
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;

            TextMessage textMessage = TextMessage.obtain("关播");
            textMessage.setExtra(MESSAGE_CLOSE_PUSH_EXTRA);

            Message message = Message.obtain(chatroomId, conversationType, textMessage);
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.e("IMRong--", "onAttached:" + message.toString());
                }

                @Override
                public void onSuccess(Message message) {
                    RoomMessageBean info = LiveBeanUtils.getInfo(getActivity());
                    info.setLiveID(0);
                    LiveBeanUtils.saveInfo(getActivity(), info);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    PushUtils.getInstance().stop();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);

                }
            });

            RoomMessageBean info = LiveBeanUtils.getInfo(getActivity());
            info.setLiveID(0);
            LiveBeanUtils.saveInfo(getActivity(), info);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else if (result instanceof BlackUserBean) {
            ToastUtil.showShort(getActivity(), "操作成功");
        } else if (result instanceof SendTimeBean) {
            ToastUtil.showShort(getActivity(), "赠送成功");
        } else if (result instanceof RoomLiveStatusBean) {
            // LiveStatus 0 is the stored "no call" state that the CALL_EXTRA branch checks.
            ShareUtils.put(getActivity(), "LiveStatus", 0);
        } else if (result instanceof SaveRoomBean) {
            // Room info saved: the push background, the notice text and the cover view take the
            // new values.
            SaveRoomBean saveRoomBean = (SaveRoomBean) result;
            SaveRoomBean.DataBean data = saveRoomBean.getData();
            updateBackground(data.getThumb());
            liveBan.setText(data.getInfo_desc());
            Glide.with(getActivity()).load(data.getThumb()).error(R.mipmap.share_app).into(liveBackground);
            // The new cover, title and description are saved so openCall can tell later whether
            // anything changed, and onRestart does not resend an old description.
            roomMessageBean.setImgPath(data.getThumb());
            roomMessageBean.setRoomTitle(data.getTitle());
            roomMessageBean.setRoomDesc(data.getInfo_desc());
            LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);
        }
    }

    /**
     * Only the exact message "关播失败" takes the first branch, which clears the live ID and stops the
     * push. Every other failure from any presenter request shows its message and also leaves this
     * screen for MainActivity.
     */
    @Override
    public void fail(String msg) {
        if (msg.equals("关播失败")) {
            RoomMessageBean info = LiveBeanUtils.getInfo(getActivity());
            info.setLiveID(0);
            PushUtils.getInstance().stop();
            LiveBeanUtils.saveInfo(getActivity(), info);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else {
            ToastUtil.showLong(getActivity(), msg);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back from the background: the floating service is unbound if onPause bound it. If the stored
     * description no longer matches liveBan, it is sent as a ROOM_EXTRA notice so viewers show the
     * new text.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (sconnection != null && mIsBound == true) {
            unbindService(sconnection);
            mIsBound = false;
            isClose = false;
        }
        //房间简介
        String roomDesc = LiveBeanUtils.getInfo(getActivity()).getRoomDesc();
        if (!roomDesc.equals(liveBan.getText().toString())) {
            //房间公告
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;

            TextMessage textMessage = TextMessage.obtain(roomDesc);
            textMessage.setExtra(ROOM_EXTRA);
            Message message = Message.obtain(chatroomId, conversationType, textMessage);
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.e("IMRong--", "onAttached:" + message.toString());
                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                }
            });
        }
    }

    /**
     * Shows the close confirmation; CloseLiveDialog calls back into finishCloseLive.
     */
    private void closeLive() {
        CloseLiveDialog displayDialog = new CloseLiveDialog(getActivity(), R.style.HomeDialog);
        displayDialog.setCallBack(this);
        Window dialogWindow = displayDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            if (layoutParams != null) {

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                layoutParams.gravity = Gravity.CENTER;
            }

        }
        displayDialog.show();
    }

    /**
     * 关闭直播
     *
     * @param ok
     */
    @Override
    public void finishCloseLive(String ok) {
        // The ok value is not used. The overlives result then lands in requesta as OverlivesBean,
        // or in fail.
        Map<String, Object> map = new HashMap<>();
        map.put("showid", showid);
        presenter.sendMessage(getActivity(), "api/lives/overlives", map, OverlivesBean.class);
    }

    /**
     * The live_voice button has no action. The other buttons toggle the microphone, open the
     * floating window or the more menu, ask to close, or hang up, accept or refuse a call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_voice:
                break;
            case R.id.live_chat:
                if (liveMicrophone == 0) {
                    liveMicrophone = 1;
                    PushUtils.getInstance().Microphone(liveMicrophone);
                    liveChat.setImageResource(R.mipmap.live_voice_1);
                } else {
                    liveMicrophone = 0;
                    PushUtils.getInstance().Microphone(liveMicrophone);
                    liveChat.setImageResource(R.mipmap.live_voice);
                }
                break;
            case R.id.live_window:
                showLiveWindow();
                break;
            case R.id.live_more:
                initMore();
                break;
            case R.id.live_close:
                closeLive();
                break;
            // The host hangs up a running call. The UI, timer and mixing are reset, LiveStatus
            // goes back to 0, the server is told type 0, and LM_END carrying callUserid tells the
            // viewer.
            case R.id.live_refuse_2:

                isCall = false;
                background.stop();
                ShareUtils.put(getActivity(), "LiveStatus", 0);
                liveLmStatus.setVisibility(View.GONE);
                relativeLayoutStatus1.setVisibility(View.VISIBLE);
                relativeLayoutStatus2.setVisibility(View.GONE);
                relative2.setVisibility(View.GONE);
                if (handler!=null){
                    handler.removeCallbacksAndMessages(null);
                }
                callStatus.setText("已连接");
                time = 0;
                PushUtils.getInstance().stopMixture();
                Map<String, Object> map = new HashMap<>();
                map.put("id", roomMessageBean.getUserid());
                map.put("type", 0);
                // The PasswordBean result has no branch in requesta, so success is silent, but a
                // failure reaches fail() and leaves the screen.
                presenter.sendMessage(this, "api/home/save_lm_sta", map, PasswordBean.class);
                //通知用户
                Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
                TextMessage textMessage = TextMessage.obtain(callUserid);
                textMessage.setExtra(LM_END_EXTRA);
                Message message = Message.obtain(chatroomId, conversationType, textMessage);
                RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                    }
                });

                break;
            // The host accepts a request: type 1 goes to the server, LiveStatus becomes 1, the
            // vibration stops and the timer's first tick is scheduled 1000 ms later.
            case R.id.live_accept:
//              通话开始
                Map<String, Object> map1 = new HashMap<>();
                map1.put("id", roomMessageBean.getUserid());
                map1.put("type", 1);
                presenter.sendMessage(getActivity(), "api/home/save_lm_sta", map1, PasswordBean.class);
                ShareUtils.put(getActivity(), "LiveStatus", 1);
                VibrateHelp.getInstance();
                VibrateHelp.stop();
                background.start();
                isCall = true;
                //通话计时
                handler = new CountdownTimeHandler(this);
                android.os.Message msg = android.os.Message.obtain();
                msg.what = COUNT_DOWN_CODE;
                msg.arg1 = 0;
                handler.sendMessageDelayed(msg, DELAY_MILLIS);
                relativeLayoutStatus1.setVisibility(View.GONE);
                relativeLayoutStatus2.setVisibility(View.VISIBLE);
                // The screen size in pixels and the caller ID go to setPushCall. A return value of
                // 0 sends LM_ACCEPT; any other value sends LM_END so the viewer drops the call.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                int userId = LoginUtils.getInfo(getActivity()).getUserId();
                Conversation.ConversationType conversationType1 = Conversation.ConversationType.CHATROOM;
                TextMessage message1 = TextMessage.obtain(callUserid);
                int pushCallCode = PushUtils.getInstance().setPushCall(width,height,callerUserIdLive, userId, userPull);
                if (pushCallCode!=0){
                    message1.setExtra(LM_END_EXTRA);
                }else {
                    message1.setExtra(LM_ACCEPT_EXTRA);
                }
                Message conversationMessage = Message.obtain(chatroomId, conversationType1, message1);
                RongIMClient.getInstance().sendMessage(conversationMessage, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                    }
                });
                break;
            // The host declines a request: LiveStatus returns to 0, the incoming layout is hidden,
            // the server is told type 0 and the viewer gets LM_REJECT.
            case R.id.live_refuse:
                ShareUtils.put(getActivity(), "LiveStatus", 0);
                liveLmStatus.setVisibility(View.GONE);
                VibrateHelp.getInstance();
                VibrateHelp.stop();
                background.stop();
                relative2.setVisibility(View.GONE);
                relativeLayoutStatus1.setVisibility(View.GONE);
                Conversation.ConversationType conversationType2 = Conversation.ConversationType.CHATROOM;
                TextMessage message2 = TextMessage.obtain(callUserid);
                message2.setExtra(LM_REJECT_EXTRA);
                Message message3 = Message.obtain(chatroomId, conversationType2, message2);
                Map<String, Object> map2 = new HashMap<>();
                map2.put("id", roomMessageBean.getUserid());
                map2.put("type", 0);
                presenter.sendMessage(getActivity(), "api/home/save_lm_sta", map2, PasswordBean.class);
                RongIMClient.getInstance().sendMessage(message3, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 检查悬浮窗权限后切到后台
     */
    private void showLiveWindow() {
        // On Android M and later, the overlay permission is checked first. Without it a settings
        // screen opens with request code 0, and onActivityResult re-checks; with it the task moves
        // back, and onPause then binds the floating service while pushing. On older MIUI the
        // permission helper is used, and nothing happens if the service already runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getApplicationContext(), "请开启悬浮窗权限", Toast.LENGTH_LONG).show();
                // On Flyme the settings intent carries no package URI.
                if (MEIZU.isMeizuFlymeOS()) {
                    //适配魅族
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 0);
                }
            } else {
                moveTaskToBack(true);
            }
        } else {
            if (MIUI.rom()) {
                if (PermissionUtils.hasPermission(getActivity())) {
                    if (FloatingVideoService.isStarted) {
                        return;
                    }
                    moveTaskToBack(true);
                } else {
                    MIUI.req(getActivity());
                }
            } else {
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Request code 0 comes only from showLiveWindow. If permission was granted, the task moves
     * back as it would have.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Opens the bottom "more" sheet; the chosen item comes back through setResult.
     */
    private void initMore() {

        LiveMoreDialog displayDialog = new LiveMoreDialog(getActivity(), R.style.HomeDialog);
        displayDialog.setCanceledOnTouchOutside(true);
        displayDialog.setCancelable(true);
        displayDialog.setCallBackLiveMore(this);
        displayDialog.show();
        Window dialogWindow = displayDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Opens the full member list at the right edge, at full height. The dialog gets listPerson
     * itself, and a tapped member comes back in onCallBackStreamChat.
     */
    private void initPerson() {

        StreamChatDialog streamChatDialog = new StreamChatDialog(getActivity(), R.style.HomeDialog, listPerson);
        //点击屏幕外消失
        streamChatDialog.setCanceledOnTouchOutside(true);
        //返回键可关闭
        streamChatDialog.setCancelable(true);
        streamChatDialog.setCallBackStreamChat(this);
        Window window = streamChatDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        streamChatDialog.show();
    }

    /**
     * 获取用户信息
     *
     * @param data
     */
    @Override
    public void onCallBackStreamChat(LiveRoomBean data) {

        // Same lookup as the feed-row click, but the token goes as a header. The integer "data"
        // goes to StreamPersonDialog, whose actions return through setResultStreamPerson.
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post().url(api + "api/consultant/querystarste").addHeader("token", token).addParams("ouid", data.getId()).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG", "结果：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int star = jsonObject.getInt("data");

                    StreamPersonDialog streamPersonDialog = new StreamPersonDialog(getActivity(), R.style.HomeDialog, data, star);
                    streamPersonDialog.setCanceledOnTouchOutside(true);
                    streamPersonDialog.setCancelable(true);
                    streamPersonDialog.setCallBackStreamPerson(TestStreamingActivity.this);
                    streamPersonDialog.show();
                    Window window = streamPersonDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                } catch (JSONException e) {
                    Log.e("TAG", "结果：" + e);
                }
            }
        });

    }

    /**
     * Case "0" does nothing. Case "1" opens OpenDialog in mode 2, whose saved fields come back
     * through openCall.
     */
    @Override
    public void setResult(String entry) {
        // entry is the code of the item picked in the more menu: 1 room info, 2 blacklist, 3 mute,
        // 4 calls, 5 gifts, 6 camera switch, 7 close.
        switch (entry) {
            case "0":
                break;
            case "1":
                OpenDialog config = new OpenDialog(getActivity(), R.style.HomeDialog, 2);
                config.setOpenCallBack(this);
                Window dialogWindow = config.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                    if (layoutParams != null) {

                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        layoutParams.gravity = Gravity.BOTTOM;
                    }

                }
                config.show();
                break;
            // The block dialog works on the live listPerson and the room ID; its two callbacks are
            // onCallLiveBlack and sendLiveBlack.
            case "2":
                //黑名单
                LiveBlackDialog liveBlack = new LiveBlackDialog(listPerson,chatroomId);
                liveBlack.setCallLiveBlack(this);
                liveBlack.setValueLiveBlack(this);
                liveBlack.show(getSupportFragmentManager(), liveBlack.getClass().getName());
                break;
            case "3":
                //禁言管理
                LoudspeakerManagementDialog loudspeakerDialog = new LoudspeakerManagementDialog(listPerson,chatroomId);
                loudspeakerDialog.show(getSupportFragmentManager(), loudspeakerDialog.getClass().getName());
                break;
            // Fetches an integer "data" before opening the invite dialog. On a network error or
            // bad JSON no dialog opens.
            case "4":
                //通话管理
                String token = LoginUtils.getInfo(getActivity()).getToken();
                OkHttpUtils.post().url(api + "api/consultant/today_residue_sendtime").addHeader("token", token).
                        build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            int data = jsonObject.getInt("data");
                            InviteLiveDialog inviteLiveDialog = new InviteLiveDialog(getActivity(), R.style.HomeDialog, listPerson, data);
                            inviteLiveDialog.setCanceledOnTouchOutside(true);
                            inviteLiveDialog.setCancelable(true);
                            inviteLiveDialog.setInviteLiveDialog(TestStreamingActivity.this);
                            inviteLiveDialog.show();
                            Window window = inviteLiveDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
                            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } catch (JSONException e) {
                            Log.e("TAG", "结果：" + e);
                        }
                    }
                });


                break;
            case "5":
                //收礼物
                ReceiveGiftDialog receiveGiftDialog = new ReceiveGiftDialog( personGift);
                receiveGiftDialog.show(getSupportFragmentManager(), receiveGiftDialog.getClass().getName());
                break;
            case "6":
                initLeave();
                break;
            case "7":
                closeLive();
                break;
        }

    }

    private void initLeave() {

        LeaveCountryDialog displayDialog = new LeaveCountryDialog(getActivity(), R.style.HomeDialog, roomMessageBean);
        displayDialog.setCanceledOnTouchOutside(true);
        displayDialog.setCancelable(true);
        displayDialog.setCallBackLeaveCountry(this);
        displayDialog.show();
        Window dialogWindow = displayDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each of info_desc, thumb and title must be present as a non-null String. When all three
     * equal the stored values, only a toast is shown. Otherwise the live ID is added and the room
     * is saved; the SaveRoomBean result updates the stored copy.
     */
    @Override
    public void openCall(Map<String, Object> map) {
        String info_desc = (String) map.get("info_desc");
        String url = (String) map.get("thumb");
        String title = (String) map.get("title");
        if (info_desc.equals(roomMessageBean.getRoomDesc()) && url.equals(roomMessageBean.getImgPath()) && title.equals(roomMessageBean.getRoomTitle())) {
            ToastUtil.showLong(getActivity(), "房间信息没有任何更改");
        } else {
            map.put("liveid", roomMessageBean.getId());
            presenter.sendMessage(getActivity(), "api/lives/savelives", map, SaveRoomBean.class);
        }

    }

    /**
     * Passes the dialog's checked state straight to PushUtils.switchover.
     */
    @Override
    public void setResultLeaveCountry(boolean checked) {
        PushUtils.getInstance().switchover(checked);
    }


    /**
     * 处理用户资料弹窗里的操作
     *
     * @param type
     */
    @Override
    public void setResultStreamPerson(String type, String ID) {
        // Case "1" does nothing. Case "2" opens the block confirmation, which calls
        // itemBlackPerson.
        int userId = LoginUtils.getInfo(getActivity()).getUserId();
        String token = LoginUtils.getInfo(getActivity()).getToken();
        // type is the action picked in the user profile dialog and ID is that user's ID.
        switch (type) {
            case "1":
                break;
            case "2":
                BlockDialog blockDialog = new BlockDialog(getActivity(), R.style.HomeDialog, ID, 0);
                blockDialog.setCanceledOnTouchOutside(true);
                blockDialog.setCancelable(true);
                blockDialog.setOnBlackPerson(this);
                blockDialog.show();
                Window window = blockDialog.getWindow();
                window.setGravity(Gravity.CENTER);//此处可以设置dialog显示的位置
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                break;
            // Toggles the mute for the member: a bannedStatus of 0, or a member not found, calls
            // shutups and then stores 1; otherwise noshutups stores 0. The form sends the host as
            // cid, the user as uid and the room as rid. The local flag changes only after a reply.
            case "3":
                int status = 0;
                int size2 = listPerson.size();
                for (int i = 0; i < size2; i++) {
                    LiveRoomBean member = listPerson.get(i);
                    if (member.getId().equals(ID)) {
                        status = member.getBannedStatus();
                        break;
                    }
                }

                Map map1 = new HashMap();
                map1.put("cid", userId + "");
                map1.put("uid", ID);
                map1.put("rid", chatroomId);
                if (status == 0) {
                    PostFormBuilder add = OkHttpUtils.post().url(api + "api/lives/shutups").addHeader("token", token);
                    add.params(map1).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e("TAG", "结果：" + e);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.e("TAG", "结果：" + s);
                            int size1 = listPerson.size();
                            for (int j = 0; j < size1; j++) {
                                LiveRoomBean member = listPerson.get(j);
                                if (member.getId().equals(ID)) {
                                    member.setBannedStatus(1);
                                    break;
                                }
                            }
                        }
                    });

                } else {
                    PostFormBuilder add = OkHttpUtils.post().url(api + "api/lives/noshutups").addHeader("token", token);
                    add.params(map1).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e("TAG", "结果：" + e);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.e("TAG", "结果：" + s);
                            int size1 = listPerson.size();
                            for (int j = 0; j < size1; j++) {
                                LiveRoomBean member = listPerson.get(j);
                                if (member.getId().equals(ID)) {
                                    member.setBannedStatus(0);
                                    break;
                                }
                            }
                        }
                    });
                }

                break;
            // Uses the first feed row with that ID. If the user has no row, member stays null and
            // is passed to the dialog as null.
            case "4":
                //送时间
                LiveRoomBean member = null;
                int size = liveRoomBeans.size();
                for (int i = 0; i < size; i++) {
                    if (liveRoomBeans.get(i).getId().equals(ID)) {
                        member = liveRoomBeans.get(i);
                        break;
                    }
                }
                SendTimeDialog sendTimeDialog = new SendTimeDialog(getActivity(), R.style.HomeDialog, senTimeBeanData, member);
                sendTimeDialog.setCanceledOnTouchOutside(true);
                sendTimeDialog.setCancelable(true);
                sendTimeDialog.setCallSendTime(this);
                sendTimeDialog.show();
                Window window1 = sendTimeDialog.getWindow();
                window1.setGravity(Gravity.CENTER);//此处可以设置dialog显示的位置
                window1.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                break;
            // The host calls this viewer: the call layout shows, the server is told type 1, and
            // LM_START with the viewer's ID goes to the room.
            case "5":
                relative2.setVisibility(View.VISIBLE);
                relativeLayoutStatus2.setVisibility(View.VISIBLE);
                callUserid = ID;

                Map<String, Object> map2 = new HashMap<>();
                map2.put("id", roomMessageBean.getUserid());
                map2.put("type", 1);
                presenter.sendMessage(this, "api/home/save_lm_sta", map2, PasswordBean.class);
                //通知用户
                Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
                TextMessage textMessage = TextMessage.obtain(ID);
                textMessage.setExtra(LM_START_EXTRA);
                Message message = Message.obtain(chatroomId, conversationType, textMessage);
                RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                    }
                });
                break;
            // Moves the stream to the floating window, then opens a private chat with the user.
            // The missing break only falls into case "7", which just breaks.
            case "6":
                showLiveWindow();
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, ID, false);
            case "7":
                break;
        }
    }

    /**
     * ouid is the receiving user and dwid the chosen time option. Success shows a toast in
     * requesta; failure goes through fail().
     */
    @Override
    public void onCallSendTime(String ouid, int time) {
        Map<String, Object> map = new HashMap<>();
        map.put("ouid", ouid);
        map.put("dwid", time);
        presenter.sendMessage(getActivity(), "api/consultant/sentimesdws", map, SendTimeBean.class);
    }


    /**
     * position indexes listPerson. A time of 1 opens the send-time dialog for that member. Any
     * other value invites the member exactly as setResultStreamPerson case "5" does, but without
     * showing the call layout first.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void inviteLiveDialog(int position, int time) {
        LiveRoomBean liveRoomBean = listPerson.get(position);
        if (time == 1) {
            //送时间
            SendTimeDialog sendTimeDialog = new SendTimeDialog(getActivity(), R.style.HomeDialog, senTimeBeanData, liveRoomBean);
            sendTimeDialog.setCanceledOnTouchOutside(true);
            sendTimeDialog.setCancelable(true);
            sendTimeDialog.setCallSendTime(this);
            sendTimeDialog.show();
            Window window = sendTimeDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            //邀请连麦
            callUserid = liveRoomBean.getId();
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
            TextMessage message = TextMessage.obtain(callUserid);
            message.setExtra(LM_START_EXTRA);
            Message conversationMessage = Message.obtain(chatroomId, conversationType, message);
            Map<String, Object> map2 = new HashMap<>();
            map2.put("id", roomMessageBean.getUserid());
            map2.put("type", 1);
            presenter.sendMessage(this, "api/home/save_lm_sta", map2, PasswordBean.class);
            RongIMClient.getInstance().sendMessage(conversationMessage, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                }

                @Override
                public void onSuccess(Message message) {

                    Log.e(TAG, "rong-onSuccess:message:" + message.toString());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);
                }
            });

        }
    }

    /**
     * Blocks through a direct server call and shows success on any reply. It then removes the
     * first matching member and sends a DEFRIEND notice with the user's ID; the break keeps the
     * fixed-size loop inside the list.
     */
    @Override
    public void onCallLiveBlack(String oid) {
        UserBean info = LoginUtils.getInfo(getActivity());
        OkHttpUtils.post().url(api + "api/home/doblackuser").addHeader("token", info.getToken())
                .addParams("oid", oid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG", "结果：" + s);
                ToastUtils.showShort(getActivity(), "拉黑成功");
                int size = listPerson.size();
                for (int j = 0; j < size; j++) {
                    LiveRoomBean member = listPerson.get(j);
                    if (member.getId().equals(oid)) {
                        listPerson.remove(j);
                        Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;

                        TextMessage textMessage = TextMessage.obtain(oid);
                        textMessage.setExtra(MESSAGE_EXTRA_DEFRIEND);
                        Message message = Message.obtain(chatroomId, conversationType, textMessage);
                        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                Log.e("IMRong--", "onAttached:" + message.toString());
                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);

                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends two requests: the presenter's doblackuser, whose BlackUserBean result shows a toast,
     * and querystarste with oid. The member is removed, and DEFRIEND is sent, only when the second
     * one replies.
     */
    @Override
    public void itemBlackPerson(String oid) {
        UserBean info = LoginUtils.getInfo(getActivity());

        Map<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        presenter.sendMessage(getActivity(), "api/home/doblackuser", map, BlackUserBean.class);

        OkHttpUtils.post().url(api + "api/consultant/querystarste").addHeader("token", info.getToken()).addParams("oid", oid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG", "结果：" + s);
                // 移除
                int size = listPerson.size();
                for (int j = 0; j < size; j++) {
                    LiveRoomBean member = listPerson.get(j);
                    if (member.getId().equals(oid)) {
                        listPerson.remove(j);
                        Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;

                        TextMessage textMessage = TextMessage.obtain(oid);
                        textMessage.setExtra(MESSAGE_EXTRA_DEFRIEND);
                        Message message = Message.obtain(chatroomId, conversationType, textMessage);
                        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                Log.e("IMRong--", "onAttached:" + message.toString());
                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.e("IMRong--", "onError" + message.toString() + ",errorCode:" + errorCode);

                            }
                        });
                        break;
                    }
                }
            }
        });

    }

    /**
     * arg must read as "callId,userId", split on commas: "abc,42" gives callId "abc" and user
     * "42". The profile is fetched without a token, and the incoming layout shows with vibration.
     */
    @Override
    public void update(Observable o, Object arg) {
        String[] split = arg.toString().split(",");
        String userId = split[1];
        OkHttpUtils.post().url(api + "api/home/getuserinfos").addParams("uid", userId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String avatar = data.getString("avatar");
                    String nickname = data.getString("nickname");
                    Glide.with(getActivity()).load(avatar).error(R.mipmap.mine_hand).into(userImg);
                    userName.setText(nickname);
                    callId = split[0];
                    relative2.setVisibility(View.VISIBLE);
                    VibrateHelp.getInstance();
                    VibrateHelp.vComplicated(MyApp.getContext(), new long[]{500, 1000}, 0);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }

    /**
     * Static, holding only a weak reference, so pending messages do not keep the activity alive.
     * Each tick reschedules itself, and the counting stops only when removeCallbacksAndMessages is
     * called on hang-up, on LM_END or in onDestroy.
     */
    public static class CountdownTimeHandler extends Handler {
        final WeakReference<TestStreamingActivity> weakReference;

        public CountdownTimeHandler(TestStreamingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Under an hour the label is minutes:seconds, so 75 gives "01:15"; from 3600 up, hours are
         * added, so 3725 gives "1:02:05".
         */
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            TestStreamingActivity activity = weakReference.get();
            if (msg.what == COUNT_DOWN_CODE) {
                activity.time++;
                String formattedTime;
                if (activity.time >= 3600) { // 检查总秒数是否大于等于1小时
                    formattedTime = String.format("%d:%02d:%02d", activity.time / 3600, (activity.time % 3600) / 60, activity.time % 60);
                } else {
                    formattedTime = String.format("%02d:%02d", (activity.time % 3600) / 60, activity.time % 60);
                }

                activity.callStatus.setText(formattedTime);

                android.os.Message message = android.os.Message.obtain();
                message.what = COUNT_DOWN_CODE;
                message.arg1 = 0;
                this.sendMessageDelayed(message, DELAY_MILLIS);

            }
        }
    }

    /**
     * When closing, nothing happens. Otherwise, while the push reports 1, the floating service is
     * bound with the cover path under "Push" and the task moves back; if not pushing,
     * moveTaskToBack(false) moves the task only when this activity is its root. The foreground
     * check is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        boolean appOnForeground = isAppOnForeground();
        Log.e(TAG, "onPause()" + appOnForeground);

        if (isClose) {

        } else {
            int pushing = PushUtils.getInstance().isPushing();
            // A value of 1 from isPushing leads to the floating window; the activity binds the
            // service and moves to the back, otherwise the task moves back only if this is its
            // root.
            if (pushing == 1) {
                isActive = false;
                Intent intent = new Intent(getActivity(), FloatingVideoService.class);
                intent.putExtra("Push", roomMessageBean.getImgPath());
                mIsBound = bindService(intent, sconnection, Context.BIND_AUTO_CREATE);
                moveTaskToBack(true);
                Log.i("TAG", "程序进入后台");
            } else {
                moveTaskToBack(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()");
    }

    /**
     * Releases the presenter, removes the message listener registered in onCreate and drops any
     * pending timer ticks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()");
        moveTaskToBack(false);
        presenter.destory();
        // 移除消息监听器
        RongCoreClient.removeOnReceiveMessageListener(receiveMessageListener);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back opens the close confirmation instead of leaving. Other keys return false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，弹出关播确认
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeLive();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // True only if a running process with this package name has IMPORTANCE_FOREGROUND; a null
        // process list gives false.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The base class asks for the activity through this method, and the activity returns itself.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Layout the base class inflates; its view IDs must match those bound in initView.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_test_streaming;
    }
}
