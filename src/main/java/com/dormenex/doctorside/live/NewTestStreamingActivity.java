/*
 * Runs the host side of a live-streaming room. On start it loads the saved room record, joins that
 * room's chat room, and starts pushing video once a background bitmap arrives. It also keeps a
 * comment feed and a member list up to date from chat-room messages and membership events. Every
 * signal to viewers is a chat-room TextMessage whose extra field names its kind: comment, call
 * start, accept, reject or end, popularity, block, or close. State is shared across handlers
 * through roomMessageBean, listPerson, liveRoomBeans and callUserid. Closing goes through either
 * the OverlivesBean observer or the LiveMode.call observer; both stop the push, save the room
 * record and finish.
 */
package com.dormenex.doctorside.live;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LivePersonAdapter;
import com.dormenex.doctorside.adapter.LiveRoomAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.RetrofitManager;
import com.dormenex.doctorside.bean.BlackUserBean;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.bean.OverlivesBean;
import com.dormenex.doctorside.bean.RoomMessageBean;
import com.dormenex.doctorside.bean.SaveRoomBean;
import com.dormenex.doctorside.bean.SenTimeBean;
import com.dormenex.doctorside.bean.User;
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
import com.dormenex.doctorside.mode.NewLiveMode;
import com.dormenex.doctorside.ui.activity.MainActivity;
import com.dormenex.doctorside.ui.floatwindow.FloatCallView;
import com.dormenex.doctorside.ui.floatwindow.FloatWindowService;
import com.dormenex.doctorside.ui.fragmet.live.ReceiveGiftDialog;
import com.dormenex.doctorside.utlis.GlideUtils;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.NewPushUtils;
import com.dormenex.doctorside.utlis.RoneIconUtils;
import com.dormenex.doctorside.utlis.ThreadPoolUtil;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.utlis.VibrateHelp;
import com.dormenex.doctorside.view.CircleImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.callkit.mode.LiveMode;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the callback target for LiveMoreDialog, InviteLiveDialog and
 * StreamPersonDialog, so menu picks, invites and per-member actions all come back into setResult,
 * inviteLiveDialog and setResultStreamPerson.
 */
public class NewTestStreamingActivity extends BaseActivity implements LiveMoreDialog.CallBackLiveMore, InviteLiveDialog.OnInviteLiveDialog, StreamPersonDialog.CallBackStreamPerson {

    private TextView doctorName;
    private CircleImageView doctorHand;
    private TextView name;
    private CircleImageView doctorImg;
    private TextView doctorScope;
    /**
     * Preview surface handed to startPush when the bitmap observer fires; pushing draws into it.
     */
    private TXCloudVideoView mPusherView;
    /**
     * Cover image view; initGetHttp passes it to bitmapIcon, and Glide reloads it after a room
     * edit succeeds.
     */
    private ImageView liveBackground;
    /**
     * Incoming-call panel. A viewer's call request shows it; reject, local hang-up and a remote
     * end hide it again.
     */
    private RelativeLayout relative2;
    private CircleImageView userImg;
    private TextView userName;
    private TextView liveAccept;
    private TextView liveRefuse;
    /**
     * Request state of the call panel. Accept swaps it for relativeLayoutStatus2, and hanging up
     * or a remote end swaps them back.
     */
    private RelativeLayout relativeLayoutStatus1;
    private RelativeLayout relativeLayoutStatus2;
    private EditText textChat;
    private RecyclerView recyclerView;
    /**
     * Counts call length: accept resets its base to the current elapsedRealtime before starting
     * it.
     */
    private Chronometer call_status;
    private ImageView live_chat;
    private ImageView live_window;
    private LiveRoomAdapter liveRoomAdapter;
    private TextView doctorStatus;
    /**
     * Backing list of the comment adapter. This class only appends to it, with type "1" comments,
     * "2" gifts, "0" joins and "4" leaves, so positions of existing rows never shift.
     */
    private ArrayList<LiveRoomBean> liveRoomBeans = new ArrayList<>();
    /**
     * Gift rows, each stamped with its receive time, shown by ReceiveGiftDialog from the menu.
     */
    private ArrayList<LiveRoomBean> personGift = new ArrayList<>();
    private int liveMicrophone = 0;
    private RecyclerView recyclerSpectator;
    private LivePersonAdapter livePersonAdapter;

    /**
     * Current room members. It is replaced by a deduplicated copy on every member change, so a
     * dialog keeps the list object that was current when the dialog opened.
     */
    private List<LiveRoomBean> listPerson = new ArrayList<>();
    private NewLiveMode newLiveMode;
    /**
     * Room record read from LiveBeanUtils in initMode. Its userid is overwritten by the doctor
     * detail, and its cover, title and description change after a successful room edit.
     */
    private RoomMessageBean roomMessageBean;
    private FloatCallView floatCallView;
    private ImageView liveLmStatus;
    /**
     * Link-mic indicator animation, built in initView and only started once a call is accepted.
     */
    private AnimationDrawable animationDrawable;

    private MyOnReceiveMessageWrapperListener myOnReceiveMessageWrapperListener;
    private MyChatRoomMemberActionListener myChatRoomMemberActionListener;
    /**
     * Member count from the last membership update, also read by the timer task.
     */
    private int renqi = 0;
    /**
     * Sender of the most recent call request. It is the body of the accept, reject and end
     * messages, and it stays null until a request arrives.
     */
    private String callUserid;
    private NewPushUtils newPushUtils;


    /**
     * Binds all views, builds the link animation and starts the repeating timer; the views found
     * here are used by initData, so this must run first.
     */
    @Override
    protected void initView() {
        doctorName = findViewById(R.id.doctor_name);
        doctorHand = findViewById(R.id.doctor_hand);
        name = findViewById(R.id.name);
        doctorImg = findViewById(R.id.doctor_img);
        doctorScope = findViewById(R.id.doctor_scope);
        mPusherView = (TXCloudVideoView) findViewById(R.id.pusher_tx_cloud_view);
        liveBackground = findViewById(R.id.live_background);
        relative2 = findViewById(R.id.relative_2);
        userImg = findViewById(R.id.user_img);
        userName = findViewById(R.id.user_name);
        liveAccept = findViewById(R.id.live_accept);
        liveRefuse = findViewById(R.id.live_refuse);
        relativeLayoutStatus1 = findViewById(R.id.relativeLayout_status_1);
        relativeLayoutStatus2 = findViewById(R.id.relativeLayout_status_2);

        textChat = findViewById(R.id.text_chat);
        recyclerView = findViewById(R.id.recycler_view);

        call_status = findViewById(R.id.call_status);
        // A bare "%s" format makes the chronometer show only the elapsed time, with no prefix
        // text.
        call_status.setFormat("%s");

        live_chat = findViewById(R.id.live_chat);
        live_window = findViewById(R.id.live_window);
        doctorStatus = findViewById(R.id.doctor_status);

        recyclerSpectator = findViewById(R.id.recycler_spectator);

        liveLmStatus = findViewById(R.id.live_lm_status);
        //实现帧动画

        animationDrawable = new AnimationDrawable();

        // Three frames at 200 ms each give a 600 ms cycle; oneShot is not set, so the animation
        // loops until stopLinkAnimation stops it.
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen1), 200);
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen2), 200);
        animationDrawable.addFrame(getDrawable(R.mipmap.zhen3), 200);

        liveLmStatus.setImageDrawable(animationDrawable);

        // Creates timer and timeoutTask; cancel in onDestroy dereferences both, so they must exist
        // before the activity can be destroyed.
        scheduleTimeout();

    }

    @Override
    protected void initData() {

        // The end-of-live flag is reset on entry, at once, so a true value left from an earlier
        // session does not close this room as soon as the observer is attached.
        LiveMode.call.setValue(false);
        // Keeps the keyboard closed on entry even though the chat box is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //直播间人员列表
        livePersonAdapter = new LivePersonAdapter(getActivity());

        // Horizontal avatar strip; the member listener feeds it at most three members.
        LinearLayoutManager linearLayoutManagerSpectator = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerSpectator.setStackFromEnd(false);
        recyclerSpectator.setLayoutManager(linearLayoutManagerSpectator);
        recyclerSpectator.setAdapter(livePersonAdapter);

        //直播间评论列表

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Vertical comment feed; each new row is followed by scrollToPosition on the last index,
        // so the newest entry stays in view.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        liveRoomAdapter = new LiveRoomAdapter(getActivity(), liveRoomBeans);
        recyclerView.setAdapter(liveRoomAdapter);
        // Order matters: initMode loads roomMessageBean and creates newLiveMode, and initGetHttp,
        // initClick and initRong all read one or both.
        initMode();
        initGetHttp();
        initClick();
        initRong();

        // Tapping a comment row asks the server for an int about that row's user, then opens
        // StreamPersonDialog for that user with the int; actions picked there return through
        // setResultStreamPerson.
        liveRoomAdapter.setOnItemPerson(new LiveRoomAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {

                try {
                    // position indexes liveRoomBeans. Any exception thrown while building the
                    // request, such as an out-of-range position or missing login info, is dropped
                    // without a message.
                    LiveRoomBean liveRoomBean = liveRoomBeans.get(position);
                    UserBean info = LoginUtils.getInfo(getActivity());
                    String token = info.getToken();

                    OkHttpUtils.post()
                            .url("https://api.consult-live.example/api/consultant/querystarste")
                            .addParams("token", token)
                            .addParams("ouid", liveRoomBean.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("TAG", "结果：" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    Log.e("TAG", "结果：" + response);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);
                                        // A missing or non-int data field throws JSONException, so
                                        // no dialog opens and only the log shows why.
                                        int data = jsonObject.getInt("data");

                                        // The row is read again when the response arrives. Because
                                        // liveRoomBeans only grows, the same position still holds
                                        // the tapped row.
                                        LiveRoomBean liveRoomBean = liveRoomBeans.get(position);

                                        StreamPersonDialog streamPersonDialog = new StreamPersonDialog(getActivity(), R.style.HomeDialog, liveRoomBean, data);
                                        streamPersonDialog.setCanceledOnTouchOutside(true);
                                        streamPersonDialog.setCancelable(true);
                                        streamPersonDialog.setCallBackStreamPerson(NewTestStreamingActivity.this);
                                        streamPersonDialog.show();
                                    } catch (JSONException e) {
                                        Log.e("TAG", "结果：" + e);
                                    }
                                }
                            });
                } catch (Exception e) {

                }


            }
        });


        //直播间停止的监听
        LiveMode.call.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    FloatWindowService.stopService(getActivity());
                    Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
                    // The end-call body is callUserid, so the viewer on the call can tell the
                    // message is for them.
                    TextMessage textMessage = TextMessage.obtain(callUserid);
                    textMessage.setExtra("com.xinlizixun.rongCloud.extra.liveEndCall");
                    Message message1 = Message.obtain("" + roomMessageBean.getLiveID(), type, textMessage);
                    RongIMClient.getInstance().sendMessage(message1, null, null, (IRongCallback.ISendMessageCallback) null);

                    Conversation.ConversationType type1 = Conversation.ConversationType.CHATROOM;
                    TextMessage text = TextMessage.obtain("关播");
                    text.setExtra("com.xinlizixun.rongCloud.extra.closeLivePush");
                    //创建消息实体
                    Message message = Message.obtain("" + roomMessageBean.getLiveID(), type1, text);
                    RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                    // This local shadows the field. It reloads the stored record and saves it back
                    // with no change after the push stops; the field is still used for showid.
                    RoomMessageBean roomMessageBean = LiveBeanUtils.getInfo(getActivity());

                    newPushUtils.stopPush();
                    LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);
                    Map<String, Object> map = new HashMap<>();
                    // Qualified with NewTestStreamingActivity.this because the local
                    // roomMessageBean above hides the field.
                    map.put("showid", NewTestStreamingActivity.this.roomMessageBean.getLiveID());
                    newLiveMode.newOverlives(map);
                    finish();

                }
            }
        });

    }

    /**
     * Joins the chat room named by the room's live ID, requesting 20 earlier messages, then
     * registers the message and member listeners.
     */
    private void initRong() {

        myOnReceiveMessageWrapperListener = new MyOnReceiveMessageWrapperListener();
        myChatRoomMemberActionListener = new MyChatRoomMemberActionListener();

        RongChatRoomClient.getInstance().joinExistChatRoom(roomMessageBean.getLiveID() + "", 20, new IRongCoreCallback.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e("joinChatRoom", roomMessageBean.getLiveID() + "====");
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode code) {

                Log.e("joinChatRoom", roomMessageBean.getLiveID() + "====onError" + code.msg);
            }
        });
        // Registered right after the join request rather than in onSuccess, so messages can reach
        // the listener before the join result is known.
        RongCoreClient.addOnReceiveMessageListener(myOnReceiveMessageWrapperListener);
        RongChatRoomClient.getInstance();
        // A static setter, so it replaces any member listener registered earlier in the process.
        RongChatRoomClient.setChatRoomMemberListener(myChatRoomMemberActionListener);

    }

    /**
     * Loads the room record, publishes its ids to LiveMode and wires the three LiveData observers;
     * the last step starts fetching the send-time options.
     */
    protected void initMode() {

        roomMessageBean = LiveBeanUtils.getInfo(getActivity());

        // Static ids that other code can read. They are taken from the stored record before the
        // doctor detail arrives, so the later userid overwrite does not change them.
        LiveMode.targetId = roomMessageBean.getLiveID() + "";
        LiveMode.userId = roomMessageBean.getUserid() + "";

        Log.e("roomMessageBean", roomMessageBean.getId() + "===" + roomMessageBean.getUserid() + "===");
        Log.e("roomMessageBean", roomMessageBean.getLiveID() + "===");
        newPushUtils = NewPushUtils.getInstance();

        newLiveMode = new ViewModelProvider(this).get(NewLiveMode.class);
        // Fires when the doctor detail loads: fills both avatars and name labels, builds the
        // subject line, then records the room as not on a call.
        newLiveMode.detailBeanMediatorLiveData.observe(this, new Observer<DoctorDetailBean>() {
            @Override
            public void onChanged(DoctorDetailBean detailBean) {

                Log.e("onChanged", detailBean.getData().getId() + "");

                // Later save_lm calls all use this id, so the room's stored userid is replaced by
                // the doctor's own id from here on.
                roomMessageBean.setUserid(detailBean.getData().getId());

                DoctorDetailBean.DataBean data = detailBean.getData();
                GlideUtils.loadDef(doctorHand, data.getAvatar());
                GlideUtils.loadDef(doctorImg, data.getAvatar());
                doctorName.setText(data.getNickname() + "咨询师");
                name.setText(data.getNickname() + "咨询师");

                List<DoctorDetailBean.DataBean.SubjectsBean> subjects = data.getSubjects();
                String subject = "";
                // Joins subject names with "、". For example, names A, B and C give "A、B、C". An
                // empty list leaves the scope text empty, and an empty first name makes the next
                // one count as the first.
                for (int i = 0; i < subjects.size(); i++) {
                    if (TextUtils.isEmpty(subject)) {
                        subject += subjects.get(i).getName();
                    } else {
                        subject += "、" + subjects.get(i).getName();
                    }
                }
                doctorScope.setText(subject);
                // Type 0 marks the room as free of link-mic calls; request, accept and invite set
                // 1, while reject and hang-up set 0 again.
                newLiveMode.save_lm(roomMessageBean.getUserid(), 0);
            }
        });

        // Pushing starts only when a background bitmap is posted. The stream uses the room's push
        // address, and the bitmap then goes to startVirtualCamera as the pushed picture.
        newLiveMode.bitmapMutableLiveData.observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                Log.e("newLiveMode", bitmap.toString());
                int code = newPushUtils.startPush(roomMessageBean.getLm_push(), mPusherView);
                // Any non-zero code shows a reminder that includes the code; the click handler
                // does nothing, and startVirtualCamera still runs after the reminder.
                if (code != 0) {
                    remind("推流失败-错误代码" + code, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                newPushUtils.startVirtualCamera(bitmap);
            }
        });


        // End-of-live result, reached after closeLive confirms. It announces the close to the chat
        // room, stops pushing, re-saves the stored record, opens MainActivity and finishes.
        newLiveMode.mediatorLiveData.observe(this, new Observer<OverlivesBean>() {
            @Override
            public void onChanged(OverlivesBean overlivesBean) {

                Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
                TextMessage text = TextMessage.obtain("关播");
                text.setExtra("com.xinlizixun.rongCloud.extra.closeLivePush");
                //创建消息实体
                Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
                RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                RoomMessageBean roomMessageBean = LiveBeanUtils.getInfo(getActivity());
                newPushUtils.stopPush();
                LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Prefetches the send-time options. Both send-time paths read senTimeBeanMediatorLiveData
        // later and treat null as not loaded yet.
        newLiveMode.sentimesdws();
    }

    /**
     * Requests the logged-in counselor's detail for the header, and the room cover for
     * liveBackground.
     */
    protected void initGetHttp() {

        Map<String, Object> map = new HashMap<>();
        map.put("counselor_id", LoginUtils.getInfo(getActivity()).getUserId());

        newLiveMode.doctorDetail(map);
        newLiveMode.bitmapIcon(roomMessageBean.getImgPath(), liveBackground);
    }

    /**
     * Wires every button, the chat box and the audio toggles. All call-state changes here pair a
     * chat-room message with a save_lm call.
     */
    private void initClick() {
        //更多
        findViewById(R.id.live_more).setOnClickListener(v -> {

            // Menu sheet docked to the bottom at full width; a pick returns as a code string to
            // setResult.
            LiveMoreDialog liveMoreDialog = new LiveMoreDialog(getActivity(), R.style.HomeDialog);
            liveMoreDialog.setCanceledOnTouchOutside(true);
            liveMoreDialog.setCancelable(true);
            liveMoreDialog.setCallBackLiveMore(this);
            liveMoreDialog.show();
            Window window = liveMoreDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        });

        //接受连麦
        liveAccept.setOnClickListener(view -> {

            // Accepting swaps the request panel for the in-call panel and restarts the chronometer
            // from zero.
            relativeLayoutStatus1.setVisibility(GONE);
            relativeLayoutStatus2.setVisibility(VISIBLE);
            call_status.setBase(SystemClock.elapsedRealtime());
            call_status.start();

            // Full display size in pixels, passed to startPull for the co-host stream.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight();

            //向融云发送 提示消息
            Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
            // Tells the requesting viewer, identified by callUserid, that the call was accepted.
            TextMessage text = TextMessage.obtain(callUserid);
            text.setExtra("com.xinlizixun.rongCloud.extra.liveAcceptCall");
            //创建消息实体
            Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
            RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
            // Starts pulling the caller's stream, passing the room's pull address, the host's user
            // id, the caller's id and the room's stream value.
            newPushUtils.startPull(width, height, roomMessageBean.getLm_pull(), LoginUtils.getInfo(getActivity()).getUserId() + "", callUserid, roomMessageBean.getStream());
            newLiveMode.save_lm(roomMessageBean.getUserid(), 1);

            // Stops the vibration that began when the call request arrived.
            VibrateHelp.getInstance();
            VibrateHelp.stop();
            startLinkAnimation();
        });
        //拒绝连麦
        liveRefuse.setOnClickListener(view -> {

            //向融云发送 提示消息
            Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
            // Tells the requester the call was refused, hides the whole call panel and marks the
            // room as not on a call.
            TextMessage text = TextMessage.obtain(callUserid);
            text.setExtra("com.xinlizixun.rongCloud.extra.liveRejectCall");
            //创建消息实体
            Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
            RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
            relative2.setVisibility(GONE);
            newLiveMode.save_lm(roomMessageBean.getUserid(), 0);

            VibrateHelp.getInstance();
            VibrateHelp.stop();

        });

        //关闭直播
        findViewById(R.id.live_close).setOnClickListener(view -> {
            closeLive();
        });

        // Only IME_ACTION_SEND is handled. Empty text shows a toast and keeps the keyboard open;
        // both outcomes return true, so the send action is consumed. Any other action returns
        // false.
        textChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    if (TextUtils.isEmpty(v.getText().toString())) {
                        ToastUtil.showLong(getActivity(), "想说点什么");

                    } else {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textChat.getWindowToken(), 0);
                        sendMessage(v.getText().toString());

                    }
                    return true;
                }
                return false;
            }
        });

        // The tag holds the current microphone state, starting true. Each tap passes the inverse
        // to Microphone, swaps both icons and flips the tag; the first tap calls Microphone(false)
        // and leaves the tag false.
        live_chat.setTag(true);

        live_chat.setOnClickListener(view -> {
            ImageView liveVoiceIv = findViewById(R.id.live_voice_iv);

            boolean chat = (boolean) live_chat.getTag();
            NewPushUtils.getInstance().Microphone(!chat);
            live_chat.setImageResource(chat ? R.mipmap.live_voice_1 : R.mipmap.live_voice);
            liveVoiceIv.setImageResource(!chat ? R.mipmap.live_voice : R.mipmap.live_voice_1);
            live_chat.setTag(!chat);

        });

        // Same toggle bound to the larger row. Both handlers read and write the one tag on
        // live_chat, so the two controls cannot drift apart.
        findViewById(R.id.live_voice_ll).setOnClickListener(view -> {
            ImageView liveVoiceIv = findViewById(R.id.live_voice_iv);
            boolean chat = (boolean) live_chat.getTag();
            NewPushUtils.getInstance().Microphone(!chat);
            live_chat.setImageResource(chat ? R.mipmap.live_voice_1 : R.mipmap.live_voice);
            liveVoiceIv.setImageResource(!chat ? R.mipmap.live_voice : R.mipmap.live_voice_1);
            live_chat.setTag(!chat);
        });

        // Audio pause and resume are tied to the checkbox state, apart from the microphone tag
        // above.
        CheckBox liveChatIv = findViewById(R.id.live_chat_iv);
        liveChatIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    NewPushUtils.getInstance().resumeAudio();
                } else {
                    NewPushUtils.getInstance().pauseAudio();
                }
            }
        });

        live_window.setOnClickListener(view -> {

            showLiveWindow();

        });


        // Tapping the avatar strip opens the full member dialog.
        livePersonAdapter.setOnLivePerson(new LivePersonAdapter.OnLivePerson() {
            @Override
            public void itemLivePerson() {
                initPerson();
            }
        });

        // Local hang-up: stops mixing, resets the panels to the request state, tells the caller
        // the call ended, marks the room free and hides the link animation. callUserid is left as
        // it was.
        findViewById(R.id.live_chat_close_ll).setOnClickListener(view -> {

            newPushUtils.stopMixture();
            relative2.setVisibility(GONE);
            relativeLayoutStatus1.setVisibility(VISIBLE);
            relativeLayoutStatus2.setVisibility(GONE);

            Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
            TextMessage text = TextMessage.obtain(callUserid);
            text.setExtra("com.xinlizixun.rongCloud.extra.liveEndCall");
            //创建消息实体
            Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
            RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);

            VibrateHelp.getInstance();
            VibrateHelp.stop();
            newLiveMode.save_lm(roomMessageBean.getUserid(), 0);
            stopLinkAnimation();
        });


    }

    /**
     * Handles menu codes "1" to "7" from LiveMoreDialog; any other string falls through the switch
     * with no effect.
     */
    @Override
    public void setResult(String result) {

        switch (result) {

            case "1":
                //修改直播间信息
                OpenDialog openDialog = new OpenDialog(getActivity(), R.style.HomeDialog, 2);
                openDialog.setOpenCallBack(new OpenDialog.OpenCallBack() {
                    @Override
                    public void openCall(Map<String, Object> map) {
                        // OpenDialog returns the edited fields in a map keyed info_desc, thumb and
                        // title.
                        String info_desc = (String) map.get("info_desc");
                        String thumb = (String) map.get("thumb");
                        String title = (String) map.get("title");

                        // No request is sent when all three fields equal the stored ones; a change
                        // to any one of them sends all three.
                        if (info_desc.equals(roomMessageBean.getRoomDesc()) && thumb.equals(roomMessageBean.getImgPath()) && title.equals(roomMessageBean.getRoomTitle())) {
                            ToastUtil.showLong(getActivity(), "房间信息没有任何更改");
                            return;
                        }

                        String token = LoginUtils.getInfo(getActivity()).getToken();

                        OkHttpUtils.post()
                                .url("https://api.consult-live.example/api/lives/savelives")
                                .addParams("token", token)
                                .addParams("info_desc", info_desc)
                                .addParams("thumb", thumb)
                                .addParams("title", title)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // The record is updated from what the server returns, not
                                        // from what was sent, then saved so later loads see the
                                        // edit.
                                        SaveRoomBean saveRoomBean = com.alibaba.fastjson.JSONObject.parseObject(response, SaveRoomBean.class);
                                        SaveRoomBean.DataBean data = saveRoomBean.getData();
                                        // updateBackground swaps the pushed picture, and Glide
                                        // updates the on-screen cover, falling back to a bundled
                                        // image on error.
                                        updateBackground(data.getThumb());
                                        Glide.with(getActivity()).load(data.getThumb()).error(R.mipmap.share_app).into(liveBackground);
                                        roomMessageBean.setImgPath(data.getThumb());
                                        roomMessageBean.setRoomTitle(data.getTitle());
                                        roomMessageBean.setRoomDesc(data.getInfo_desc());
                                        LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);

                                    }
                                });

                    }
                });
                openDialog.show();
                break;
            case "2":
                // Blacklist management over the current member list; a pick goes to doblackuser.
                LiveBlackDialog liveBlackDialog = new LiveBlackDialog(listPerson, roomMessageBean.getLiveID() + "");
                liveBlackDialog.setCallLiveBlack(new LiveBlackDialog.CallLiveBlack() {
                    @Override
                    public void onCallLiveBlack(String ID) {
                        doblackuser(ID);
                    }
                });
                liveBlackDialog.show(getSupportFragmentManager(), liveBlackDialog.getClass().getName());
                break;
            case "3":

                LoudspeakerManagementDialog loudspeakerManagementDialog = new LoudspeakerManagementDialog(listPerson, roomMessageBean.getLiveID() + "");
                loudspeakerManagementDialog.show(getSupportFragmentManager(), loudspeakerManagementDialog.getClass().getName());
                break;
            case "4":

                String token = LoginUtils.getInfo(getActivity()).getToken();

                // Fetches an int data value from the server before opening the invite dialog,
                // which receives it together with the member list.
                OkHttpUtils.post()
                        .url("https://api.consult-live.example/api/consultant/today_residue_sendtime")
                        .addHeader("token", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int data = jsonObject.getInt("data");

                                    InviteLiveDialog inviteLiveDialog = new InviteLiveDialog(getActivity(), R.style.HomeDialog, listPerson, data);
                                    inviteLiveDialog.setCanceledOnTouchOutside(true);
                                    inviteLiveDialog.setCancelable(true);
                                    inviteLiveDialog.setInviteLiveDialog(NewTestStreamingActivity.this);
                                    inviteLiveDialog.show();
                                    Window window = inviteLiveDialog.getWindow();
                                    window.setGravity(Gravity.BOTTOM);
                                    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                } catch (JSONException e) {
                                    Log.e("TAG", "结果：" + e);
                                }
                            }
                        });
                break;
            case "5":
                // Gift history, built from the gift messages received so far.
                ReceiveGiftDialog receiveGiftDialog = new ReceiveGiftDialog(personGift);
                receiveGiftDialog.show(getSupportFragmentManager(), receiveGiftDialog.getClass().getName());
                break;
            case "6":

                // The dialog's boolean goes to switchover together with the current background
                // bitmap, which is null if none has been posted yet.
                LeaveCountryDialog leaveCountryDialog = new LeaveCountryDialog(getActivity(), R.style.HomeDialog, roomMessageBean);
                leaveCountryDialog.setCanceledOnTouchOutside(true);
                leaveCountryDialog.setCancelable(true);
                leaveCountryDialog.setCallBackLeaveCountry(new LeaveCountryDialog.CallBackLeaveCountry() {
                    @Override
                    public void setResultLeaveCountry(boolean result) {

                        NewPushUtils.getInstance().switchover(result, newLiveMode.bitmapMutableLiveData.getValue());
                    }
                });

                leaveCountryDialog.show();
                Window window = leaveCountryDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                break;
            case "7":
                // Menu path to the same confirm-and-close flow as the close button.
                closeLive();
                break;
        }
    }

    /**
     * Super is not called, so Back never finishes the room; the stream keeps running behind the
     * floating window and MainActivity comes to the front.
     */
    @Override
    public void onBackPressed() {
        showLiveWindow();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Closing needs confirmation. The dialog's result string is ignored, and the teardown runs in
     * the OverlivesBean observer when overlives answers.
     */
    private void closeLive() {

        CloseLiveDialog closeLiveDialog = new CloseLiveDialog(getActivity(), R.style.HomeDialog);
        closeLiveDialog.setCallBack(new CloseLiveDialog.CallBack() {
            @Override
            public void finishCloseLive(String result) {

                Map<String, Object> map = new HashMap<>();
                map.put("showid", roomMessageBean.getLiveID());
                newLiveMode.overlives(map);

            }
        });
        closeLiveDialog.show();

    }

    @Override
    public void inviteLiveDialog(int position, int type) {

        // position indexes listPerson as it was passed to InviteLiveDialog.
        LiveRoomBean liveRoomBean = listPerson.get(position);
        // Type 1 gives call time, as the person dialog's "4" does. Any other type invites that
        // member and marks the room as on a call before the send result is known.
        if (type == 1) {
            setResultStreamPerson("4", liveRoomBean.getId());
        } else {
            String id = liveRoomBean.getId();
            Conversation.ConversationType type1 = Conversation.ConversationType.CHATROOM;
            TextMessage text = TextMessage.obtain(id);
            text.setExtra("com.xinlizixun.rongCloud.extra.liveStartCall");
            //创建消息实体
            Message message = Message.obtain("" + roomMessageBean.getLiveID(), type1, text);

            Map<String, Object> map = new HashMap<>();
            map.put("id", roomMessageBean.getUserid());
            map.put("type", 1);
            newLiveMode.save_lm(roomMessageBean.getUserid(), 1);

            // All send callbacks are empty, so a failed invite leaves the room marked as on a
            // call.
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }
            });
        }

    }

    /**
     * Per-member actions from StreamPersonDialog: "4" gives call time, "5" invites, "6" opens a
     * private chat, "3" toggles mute and "2" blocks. ID is the member's user id.
     */
    @Override
    public void setResultStreamPerson(String result, String ID) {

        // The login info is read twice, once for the host's numeric id and once for the token used
        // by the mute requests.
        int id = LoginUtils.getInfo(getActivity()).getUserId();
        String token = LoginUtils.getInfo(getActivity()).getToken();

        switch (result) {
            case "4":
                LiveRoomBean liveRoomBean = null;

                // Linear search by id. If ID is not in listPerson, liveRoomBean stays null and
                // SendTimeDialog is opened with null.
                for (int i = 0, listPersonSize = listPerson.size(); i < listPersonSize; i++) {

                    if (listPerson.get(i).getId().equals(ID)) {
                        liveRoomBean = listPerson.get(i);
                        break;
                    } else {
                        Log.e("liveRoomBean3", "AAAAAAAAAAAA" + ID);
                        Log.e("liveRoomBean3", "BBBBBBBBBBBB" + listPerson.get(i).getId());
                    }
                }

                SenTimeBean value = newLiveMode.senTimeBeanMediatorLiveData.getValue();

                // Options not loaded yet: shows a toast and fetches again, and the user retries
                // the action.
                if (value == null) {
                    ToastUtil.showShort(getActivity(), "请稍后再试");
                    newLiveMode.sentimesdws();
                    return;
                }
                List<SenTimeBean.DataBean> data = value.getData();
                SendTimeDialog sendTimeDialog = new SendTimeDialog(getActivity(), R.style.HomeDialog, data, liveRoomBean);
                sendTimeDialog.setCanceledOnTouchOutside(true);
                sendTimeDialog.setCancelable(true);
                sendTimeDialog.setCallSendTime(new SendTimeDialog.CallSendTime() {
                    @Override
                    public void onCallSendTime(String ouid, int dwid) {
                        sendTimeDialog.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("ouid", ouid);
                        map.put("dwid", dwid);
                        // ouid is the member and dwid is the chosen option; mySentimesdws shows
                        // the server's msg.
                        mySentimesdws(map);
                    }
                });
                sendTimeDialog.show();
                break;
            case "5":
                // Uses type 2 so inviteLiveDialog takes the invite branch. There is no break, so
                // every entry with that id gets its own invite.
                for (int i = 0; i < listPerson.size(); i++) {
                    if (listPerson.get(i).getId().equals(ID)) {
                        inviteLiveDialog(i, 2);
                    }
                }
                break;
            case "6":
                // The room floats first so the stream continues while the private conversation is
                // open.
                showLiveWindow();
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, ID, false);
                break;
            case "3":
                // pre is the member's current mute flag, and 0 when the id is not found. 0 sends
                // the mute request and sets the flag to 1 on response; anything else sends the
                // unmute request and sets it to 0.
                int pre = 0;

                for (int i = 0; i < listPerson.size(); i++) {

                    LiveRoomBean member = listPerson.get(i);

                    if (member.getId().equals(ID)) {
                        pre = member.getBannedStatus();
                        break;
                    }

                }

                Map map = new HashMap<>();
                // cid is the host's id, uid the member and rid the room's live ID, all sent as
                // strings.
                map.put("cid", "" + id);
                map.put("uid", ID);
                map.put("rid", roomMessageBean.getLiveID() + "");

                if (pre == 0) {

                    PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.consult-live.example/api/lives/shutups");
                    postFormBuilder.addHeader("token", token);
                    postFormBuilder.params(map);
                    postFormBuilder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "结果：" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // onResponse does not look at the body: any response counts as
                            // success, shows the toast and sets the local flag to 1.
                            ToastUtil.showShort(getActivity(), "禁言成功");

                            Log.e("TAG", "结果：" + response);
                            for (int i = 0; i < listPerson.size(); i++) {

                                LiveRoomBean liveRoomBean = listPerson.get(i);

                                if (liveRoomBean.getId().equals(ID)) {

                                    liveRoomBean.setBannedStatus(1);

                                    break;
                                }

                            }


                        }
                    });
                } else {


                    PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.consult-live.example/api/lives/noshutups");
                    postFormBuilder.addHeader("token", token);
                    postFormBuilder.params(map);
                    postFormBuilder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "结果：" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {


                            Log.e("TAG", "结果：" + response);


                            for (int i = 0; i < listPerson.size(); i++) {

                                LiveRoomBean liveRoomBean = listPerson.get(i);

                                if (liveRoomBean.getId().equals(ID)) {

                                    // Unmute success only clears the local flag; no toast is
                                    // shown.
                                    liveRoomBean.setBannedStatus(0);

                                    break;
                                }

                            }

                        }
                    });
                }

                break;
            case "2":

                // Confirmation dialog for blocking. Its callback ignores pID and blocks the outer
                // ID.
                BlockDialog blockDialog = new BlockDialog(getActivity(), R.style.HomeDialog, ID, 0);
                blockDialog.setCanceledOnTouchOutside(true);
                blockDialog.setCancelable(true);
                blockDialog.setOnBlackPerson(new BlockDialog.OnBlackPerson() {
                    @Override
                    public void itemBlackPerson(String pID) {
                        doblackuser(ID);
                    }
                });
                blockDialog.show();
                Window window = blockDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                break;
        }


    }


    /**
     * Posts the chosen send-time option through RetrofitManager and shows the server's msg as a
     * toast. Unparsable results and failures produce nothing visible.
     */
    private void mySentimesdws(Map<String, Object> map) {


        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.post("api/consultant/sendlmtimes", (Map) map, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("mySentimesdws", result);
                try {

                    String msg = com.alibaba.fastjson.JSONObject.parseObject(result).getString("msg");
                    ToastUtil.showShort(getActivity(), msg);
                } catch (Exception e) {


                }
            }

            @Override
            public void onFail(String string) {

            }
        });
    }


    // 按消息类型更新直播间界面
    private void receivedMessage(String extra, String strContent, String senderUserId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                User user = RoneIconUtils.getUser(senderUserId);
                LiveRoomBean liveRoomBean = new LiveRoomBean();
                liveRoomBean.setName(user.getName());
                liveRoomBean.setHand(user.getHandIcon());

                //自定义的礼物message
                if (extra.equals("com.xinlizixun.rongCloud.extra.gift")) {
                    // Gift rows use type "2". The same object goes into personGift after its time
                    // is set, so the feed row carries the time too.
                    liveRoomBean.setType("2");
                    liveRoomBean.setId(senderUserId);
                    liveRoomBean.setMessage(strContent);

                    liveRoomBeans.add(liveRoomBean);
                    liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                    recyclerView.scrollToPosition(liveRoomBeans.size() - 1);

                    // A new SimpleDateFormat on each call; the UI thread is the only user.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String date1 = sdf.format(new Date(System.currentTimeMillis()));
                    liveRoomBean.setTime(date1);
                    personGift.add(liveRoomBean);

                }

                //观众请求连麦
                if (extra.equals("com.xinlizixun.rongCloud.extra.liveStartCall.user")) {

                    VibrateHelp.getInstance();
                    // Request alert; it continues until one of the VibrateHelp.stop calls in
                    // accept, reject, hang-up, remote end or onDestroy.
                    VibrateHelp.vComplicated(getActivity(), new long[]{500, 1000}, 0);
                    // The latest request replaces callUserid, so a request that arrives during a
                    // call redirects later accept, reject and end messages to the new sender.
                    callUserid = senderUserId;
                    relative2.setVisibility(VISIBLE);
                    GlideUtils.loadDef(userImg, user.getHandIcon());
                    userName.setText(user.getName());
                    // The room is marked as on a call as soon as a request arrives, before the
                    // host answers.
                    newLiveMode.save_lm(roomMessageBean.getUserid(), 1);
                }

                //挂断连麦
                if (extra.equals("com.xinlizixun.rongCloud.extra.liveEndCall")) {

                    // Remote hang-up gets the same reset as the local one, but sends no message
                    // back.
                    VibrateHelp.getInstance();
                    VibrateHelp.stop();
                    newLiveMode.save_lm(roomMessageBean.getUserid(), 0);
                    newPushUtils.stopMixture();
                    relative2.setVisibility(GONE);
                    relativeLayoutStatus1.setVisibility(VISIBLE);
                    relativeLayoutStatus2.setVisibility(GONE);

                    stopLinkAnimation();
                }


                //评论
                if (extra.equals("com.xinlizixun.rongCloud.extra.text")) {
                    Log.e("receivedMessage", "fff");
                    // Viewer comments use type "1", the same type sendMessage gives the host's own
                    // comments.
                    liveRoomBean.setType("1");
                    liveRoomBean.setId(senderUserId);
                    liveRoomBean.setMessage(strContent);

                    liveRoomBeans.add(liveRoomBean);
                    liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                    recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
                }

            }
        });
    }


    //发送消息的方法
    public void sendMessage(String msg) {

        UserBean info = LoginUtils.getInfo(getActivity());
        LiveRoomBean liveRoomBean = new LiveRoomBean();

        liveRoomBean.setHand(info.getImgHand());
        liveRoomBean.setName(info.getNickname());
        liveRoomBean.setType("1");
        liveRoomBean.setId(info.getUserId() + "");
        liveRoomBean.setMessage(msg);

        // The row is added on the calling thread while the adapter is notified on the UI thread;
        // the editor callback already runs on the UI thread, so the two happen together there.
        liveRoomBeans.add(liveRoomBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                liveRoomAdapter.notifyItemInserted(liveRoomBeans.size() - 1);
                recyclerView.getLayoutManager();
                recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
            }
        });

        Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;//这是聊天类型

        TextMessage textMessage = TextMessage.obtain(msg);
        textMessage.setExtra("com.xinlizixun.rongCloud.extra.text");
        //创建消息实体

        textChat.setText("");
        Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, textMessage);

        //发消息
        RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);

    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.new_activity_test_streaming;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Stops vibration, removes the message listener and cancels the timer. The chat-room member
     * listener is not touched here.
     */
    @Override
    protected void onDestroy() {
        // Also cancels the timer through cancel, which needs scheduleTimeout to have run.
        super.onDestroy();
        VibrateHelp.getInstance();
        VibrateHelp.stop();
        RongCoreClient.removeOnReceiveMessageListener(myOnReceiveMessageWrapperListener);
        cancel();
    }

    /**
     * Shows the cover in a floating window, sends this task to the back and brings up
     * MainActivity. Tapping the window stops the service and starts this activity again.
     */
    private void showLiveWindow() {

        floatCallView = new FloatCallView(getActivity(), roomMessageBean.getImgPath());
        floatCallView.setOnClickListener(new FloatCallView.OnClickListener() {
            @Override
            public void onClick() {
                FloatWindowService.stopService(getActivity());
                Intent intent = new Intent(getActivity(), NewTestStreamingActivity.class);
                startActivity(intent);
                // Drops the reference once the window is tapped away; a new one is built on the
                // next call.
                floatCallView = null;
            }
        });
        FloatWindowService.startFloatService(getActivity(), floatCallView);
        moveTaskToBack(true);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);

    }

    /**
     * The same floating window without leaving the screen; nothing in this class calls it.
     */
    public void newShowLiveWindow() {
        floatCallView = new FloatCallView(getActivity(), roomMessageBean.getImgPath());
        floatCallView.setOnClickListener(new FloatCallView.OnClickListener() {
            @Override
            public void onClick() {
                FloatWindowService.stopService(getActivity());
                Intent intent = new Intent(getActivity(), NewTestStreamingActivity.class);
                startActivity(intent);
                floatCallView = null;
            }
        });
        FloatWindowService.startFloatService(getActivity(), floatCallView);
    }

    /**
     * Asks the server to block uid. Once a response arrives it tells the chat room uid was
     * defriended, shows the server's msg, and updates the member's black flag.
     */
    private void doblackuser(String uid) {

        UserBean info = LoginUtils.getInfo(getActivity());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.consult-live.example/api/home/doblackuser");
        postFormBuilder.addHeader("token", info.getToken());
        postFormBuilder.addParams("oid", uid);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // This chat-room message goes out on any response, before the body is checked.
                Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
                TextMessage text = TextMessage.obtain(uid);
                text.setExtra("com.xinlizixun.rongCloud.extra.defriend");
                Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
                RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                Log.e("TAG", "结果：" + response);
                BlackUserBean answer = com.alibaba.fastjson.JSONObject.parseObject(response, BlackUserBean.class);
                ToastUtils.showShort(getActivity(), answer.getMsg());
                // The server toggles the block; its answer says which way, and the member follows it.
                for (LiveRoomBean member : listPerson) {
                    if (answer.getCode() == 1 && member.getId().equals(uid)) {
                        // Only code 1 changes the flag: 1 when msg equals the fixed block-success
                        // text, else 0. Code 1 with any other msg gives 0.
                        member.setBlackStatus("拉黑成功".equals(answer.getMsg()) ? 1 : 0);
                    }
                }
            }
        });
    }


    /**
     * Member dialog docked right at full height. Picking a member opens the same send-time flow as
     * the person dialog's "4".
     */
    private void initPerson() {

        StreamChatDialog streamChatDialog = new StreamChatDialog(getActivity(), R.style.HomeDialog, listPerson);
        streamChatDialog.setCanceledOnTouchOutside(true);
        streamChatDialog.setCancelable(true);
        streamChatDialog.setCallBackStreamChat(new StreamChatDialog.CallBackStreamChat() {
            @Override
            public void onCallBackStreamChat(LiveRoomBean liveRoomBean) {

                SenTimeBean value = newLiveMode.senTimeBeanMediatorLiveData.getValue();

                if (value == null) {
                    ToastUtil.showShort(getActivity(), "请稍后再试");
                    newLiveMode.sentimesdws();
                    return;
                }

                List<SenTimeBean.DataBean> data = value.getData();
                SendTimeDialog sendTimeDialog = new SendTimeDialog(getActivity(), R.style.HomeDialog, data, liveRoomBean);
                sendTimeDialog.setCanceledOnTouchOutside(true);
                sendTimeDialog.setCancelable(true);
                sendTimeDialog.setCallSendTime(new SendTimeDialog.CallSendTime() {
                    @Override
                    public void onCallSendTime(String ouid, int dwid) {
                        sendTimeDialog.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("ouid", ouid);
                        map.put("dwid", dwid);
                        mySentimesdws(map);
                    }
                });
                sendTimeDialog.show();

            }
        });
        Window window = streamChatDialog.getWindow();
        // Gravity and size are set on the window before show, unlike the other dialogs here, which
        // are sized after show.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        streamChatDialog.show();

    }

    /**
     * 定时器，每个一段时间执行一次
     */
    private Timer timer;
    private TimerTask timeoutTask;
    /**
     * The first run comes 10 s after scheduling and later runs every 10 s, because DELAY equals
     * the period.
     */
    private final long TIMEOUT_MILLS = 10 * 1000;
    private final long DELAY = TIMEOUT_MILLS;// 初始化延时

    /**
     * 安排周期执行的定时任务
     */
    private void scheduleTimeout() {
        timeoutTask = new MyTimerTask();
        timer = new Timer();
        timer.schedule(timeoutTask, DELAY, TIMEOUT_MILLS);
    }

    /**
     * Runs on the Timer's own thread and only logs the member count.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.e("listPersonSize", renqi + "====");
        }
    }

    /**
     * Nulls both fields after cancelling, so it may run only once per scheduleTimeout.
     */
    public void cancel() {
        timer.cancel();
        timeoutTask.cancel();
        timeoutTask = null;
        timer = null;
    }


    /**
     * Shown only on accept and hidden on local hang-up or a remote end.
     */
    private void startLinkAnimation() {
        liveLmStatus.setVisibility(VISIBLE);
        animationDrawable.start();
    }

    private void stopLinkAnimation() {

        liveLmStatus.setVisibility(GONE);
        animationDrawable.stop();
    }


    /**
     * Copies the list in order, keeping the first of each repeat: [a, b, a] gives [a, b]. Repeats
     * are judged by the element's equals through contains, which costs quadratic time in the list
     * length.
     */
    private ArrayList getList(List list) {

        ArrayList result = new ArrayList();

        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object obj = it.next();

            if (!result.contains(obj)) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Passes on only TextMessages that carry an extra. If the sender's profile is already cached,
     * dispatch is immediate; otherwise the profile is fetched on the shared pool, cached, and then
     * dispatched.
     */
    private class MyOnReceiveMessageWrapperListener extends OnReceiveMessageWrapperListener {


        @Override
        public void onReceivedMessage(Message message, ReceivedProfile bundle) {

            MessageContent content = message.getContent();

            if (content instanceof TextMessage) {
                String strContent = ((TextMessage) content).getContent();
                String extra = content.getExtra();

                if (extra == null) {
                    return;
                }
                String senderUserId = message.getSenderUserId();

                User user = RoneIconUtils.getUser(senderUserId);

                if (user != null) {
                    receivedMessage(extra, strContent, senderUserId);
                } else {

                    ThreadPoolUtil.getInstance().getGlobalThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Blocking read of the whole profile body, which is why this runs
                                // on the pool and not on the callback thread.
                                String s = newLiveMode.getUserInfo(senderUserId).body().string();
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject data = jsonObject.getJSONObject("data");

                                String image = data.getString("avatar");
                                String nickname = data.getString("nickname");

                                User user = new User();
                                user.setHandIcon(image);
                                user.setName(nickname);
                                RoneIconUtils.putUser(senderUserId, user);

                                receivedMessage(extra, strContent, senderUserId);

                            } catch (Exception e) {
                                // If the fetch or parse fails, a User with fixed literal values is
                                // cached, so later messages from that sender skip the fetch and
                                // the message still shows.
                                User user = new User();
                                user.setHandIcon("avatar");
                                user.setName("nickname");
                                RoneIconUtils.putUser(senderUserId, user);

                                receivedMessage(extra, strContent, senderUserId);
                            }
                        }
                    });
                }

            }

        }

    }


    /**
     * Turns chat-room membership events into member-list updates, join and leave rows, and the
     * popularity broadcast.
     */
    private class MyChatRoomMemberActionListener implements RongChatRoomClient.ChatRoomMemberActionListener {

        @Override
        public void onMemberChange(List<ChatRoomMemberAction> list, String s) {
            int size = list.size();

            List<String> joinedIds = new ArrayList<>();
            List<String> leftIds = new ArrayList<>();

            for (int i = 0; i < size; i++) {

                ChatRoomMemberAction chatRoomMemberAction = list.get(i);
                String userId = chatRoomMemberAction.getUserId();
                // Any action other than JOIN counts as a leave.
                int value = chatRoomMemberAction.getChatRoomMemberAction().getValue();
                if (value == ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_JOIN.getValue()) {
                    joinedIds.add(userId);
                } else {
                    leftIds.add(userId);
                }
            }

            // Profile lookups are blocking network calls, so they run on the shared pool and not
            // on the callback thread. listPerson is changed only on the UI thread, where it is read.
            ThreadPoolUtil.getInstance().getGlobalThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < joinedIds.size(); i++) {

                        String s = joinedIds.get(i);

                        try {

                            // Joins are resolved one at a time. Each success caches the profile
                            // and queues one UI task that adds the member and a type "0" join row.
                            String string = newLiveMode.getUserInfo(s).body().string();
                            JSONObject jsonObject = new JSONObject(string);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String avatar = data.getString("avatar");
                            String nickname = data.getString("nickname");

                            LiveRoomBean liveRoomBean = new LiveRoomBean();

                            User user = new User();
                            user.setHandIcon(avatar);
                            user.setName(nickname);

                            RoneIconUtils.putUser(s, user);

                            liveRoomBean.setHand(avatar);
                            liveRoomBean.setName(nickname);
                            liveRoomBean.setId(s);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listPerson.add(liveRoomBean);
                                    liveRoomBean.setType("0");

                                    liveRoomBean.setMessage("");
                                    liveRoomBeans.add(liveRoomBean);
                                    liveRoomAdapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
                                }
                            });


                        } catch (Exception e) {

                            LiveRoomBean liveRoomBean = new LiveRoomBean();
                            User user = new User();
                            user.setHandIcon("avatar");
                            user.setName("nickname");

                            RoneIconUtils.putUser(s, user);


                            liveRoomBean.setHand("avatar");
                            // When the profile fetch fails, the entry gets a time-based id instead
                            // of s, so a later leave event for s does not match it.
                            liveRoomBean.setId(System.currentTimeMillis() + "");
                            liveRoomBean.setName("nickname");
                            runOnUiThread(() -> listPerson.add(liveRoomBean));

                        }
                    }

                    // Posted after all the join tasks from this batch. The UI queue runs in order,
                    // so the joins land first, then deduplication and removal of leavers.
                    runOnUiThread(() -> {
                        listPerson=getList(listPerson);
                        for (Iterator<LiveRoomBean> iterator = listPerson.iterator(); iterator.hasNext(); ) {
                            LiveRoomBean liveRoomBean = iterator.next();
                            String id = liveRoomBean.getId();
                            for (int j = 0; j < leftIds.size(); j++) {
                                if (id.equals(leftIds.get(j))) {

                                    // This code already runs on the UI thread, so runOnUiThread
                                    // runs the leave row right away, during the iteration over
                                    // listPerson.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveRoomBean.setType("4");
                                            liveRoomBean.setMessage("");
                                            liveRoomBeans.add(liveRoomBean);
                                            liveRoomAdapter.notifyDataSetChanged();
                                            recyclerView.scrollToPosition(liveRoomBeans.size() - 1);
                                        }
                                    });
                                    // The iterator's own remove is what allows members to be
                                    // dropped while walking listPerson.
                                    iterator.remove();

                                }
                            }
                        }

                        List<LiveRoomBean> newList = new ArrayList<>();
                        // The strip shows at most three members: five members give the first
                        // three, and two members give both.
                        int newListSize = 3;
                        if (listPerson.size() < newListSize) {
                            newListSize = listPerson.size();
                        }
                        for (int i = 0; i < newListSize; i++) {
                            newList.add(listPerson.get(i));
                        }

                        runOnUiThread(() -> {
                            doctorStatus.setText("人气：" + listPerson.size());
                            renqi = listPerson.size();
                            livePersonAdapter.setList(newList);

                            List<LiveRoomBean> shown = livePersonAdapter.getList();
                            String replaceTxt = "";
                            for (int i = 0; i < shown.size(); i++) {

                                LiveRoomBean liveRoomBean = shown.get(i);

                                replaceTxt += liveRoomBean.getHand() + ",";

                            }

                            // The popularity payload is the count, then "&", then each shown
                            // avatar followed by a comma: five members with three shown avatars
                            // give "5&h1,h2,h3,".
                            replaceTxt = renqi + "&" + replaceTxt;

                            //向融云发送 人气 人气+头像
                            Conversation.ConversationType type = Conversation.ConversationType.CHATROOM;
                            TextMessage text = TextMessage.obtain(replaceTxt);
                            text.setExtra("com.xinlizixun.rongCloud.extra.popularity");
                            //创建消息实体
                            Message message = Message.obtain("" + roomMessageBean.getLiveID(), type, text);
                            RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                            Log.e("listPerson", renqi + "renqi");
                            Log.e("listPerson", shown.size() + "refffffnqi");

                        });
                    });

                }
            });


        }


    }


    /**
     * Fetches the new cover off the UI thread and hands it to showBackground. Addresses that start
     * with "http" are downloaded; anything else goes straight to the bundled image.
     */
    public void updateBackground(String imageUrl) {


        // A one-element array, so the worker's Runnable can assign the decoded bitmap.
        Bitmap[] bitmap1 = {null};

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageUrl.startsWith("http")) {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(imageUrl).build();
                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                        InputStream inputStream = response.body().byteStream();
                        if (200 == response.code()) {
                            // decodeStream returns null for data it cannot decode, and
                            // showBackground then falls back to the bundled drawable.
                            bitmap1[0] = BitmapFactory.decodeStream(inputStream);
                            showBackground(bitmap1[0]);
                        } else {
                            // Any status other than 200, and any IOException, also ends in the
                            // bundled image.
                            showBackground(null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showBackground(null);
                    }

                } else {

                    // With inJustDecodeBounds set, decodeResource returns null. showBackground therefore
                    // takes its own fallback path and draws the drawable.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_app, options);
                    showBackground(bitmap);
                }
            }
        });
        thread.start();

    }

    /**
     * Always hops to the UI thread; a null bitmap is replaced by the bundled drawable drawn to a
     * bitmap.
     */
    private void showBackground(Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {

                    Drawable drawable = getResources().getDrawable(R.mipmap.share_app);
                    Bitmap bitmap = drawableToBitmap(drawable);
                    // Both branches pass false, and only the bitmap differs.
                    newPushUtils.switchover(false, bitmap);
                } else {
                    newPushUtils.switchover(false, bitmap);
                }
            }
        });
    }

    /**
     * Draws the drawable at its intrinsic size into an RGB_565 bitmap, which has no alpha channel.
     * A drawable with no intrinsic size reports -1, and createBitmap then throws
     * IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.getOpacity();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

}
