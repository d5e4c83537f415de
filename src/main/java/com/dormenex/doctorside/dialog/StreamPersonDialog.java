/*
 * Shows a full-width bottom sheet of actions for one live-room person: a follow toggle plus block,
 * loudspeaker, time, live and message entries. The follow entry posts the logged-in user's token
 * and the person's id to the server, then sets the star icon from the reply. Each other entry
 * reports a numeric type string and the person's id to the listener. The constructor's star value
 * only chooses the first icon; later icons follow server replies. Every tap closes the dialog.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamPersonDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LiveRoomBean liveRoomBean;
    private RelativeLayout relative;
    private CircleImageView head;
    private TextView charName;
    private LinearLayout linearStar;
    private TextView chatAddress;
    private LinearLayout linearBlock;
    private LinearLayout chatLoudspeaker;
    private LinearLayout chatTime;
    private LinearLayout chatLive;
    private LinearLayout chatMsg;
    /**
     * Follow state passed in: 0 selects the chat_star icon and any other value selects
     * chat_star_1.
     */
    private int star;

    /**
     * type is one of the codes "2" to "6" sent by onClick, and uid is the person's id from
     * LiveRoomBean.
     */
    public interface CallBackStreamPerson{
        void setResultStreamPerson(String type,String uid);
    }
    /**
     * Must be set before block, loudspeaker, time, live or message is tapped, since onClick calls
     * it without a check.
     */
    public CallBackStreamPerson callBackStreamPerson;
    private ImageView imgStar;

    public StreamPersonDialog(Context context, int themeResId, LiveRoomBean liveRoomBean,int star) {
        super(context, themeResId);
        mContext=context;
        this.liveRoomBean=liveRoomBean;
        this.star=star;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stream_person);
        initView();

        if (star==0){
            imgStar.setImageResource(R.mipmap.chat_star);
        }else {
            imgStar.setImageResource(R.mipmap.chat_star_1);
        }

        // If the avatar fails to load, the share_app image is shown instead.
        Glide.with(mContext).load(liveRoomBean.getHand()).error(R.mipmap.share_app).into(head);
        charName.setText(liveRoomBean.getName());
        chatAddress.setText(liveRoomBean.getAddress());

        Window window = getWindow();
        // Pins the window to the bottom at full screen width, with its height fitting the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

    }

    private void initView() {
        relative = (RelativeLayout) findViewById(R.id.relative);
        head = (CircleImageView) findViewById(R.id.head);
        charName = (TextView) findViewById(R.id.char_name);
        linearStar = (LinearLayout) findViewById(R.id.linear_star);
        chatAddress = (TextView) findViewById(R.id.chat_address);
        linearBlock = (LinearLayout) findViewById(R.id.linear_block);
        chatLoudspeaker = (LinearLayout) findViewById(R.id.chat_loudspeaker);
        chatTime = (LinearLayout) findViewById(R.id.chat_time);
        chatLive = (LinearLayout) findViewById(R.id.chat_live);
        chatMsg = (LinearLayout) findViewById(R.id.chat_msg);

        imgStar = (ImageView) findViewById(R.id.img_star);
        // All six entries share this dialog's onClick, which tells them apart by view id.
        linearStar.setOnClickListener(this);
        linearBlock.setOnClickListener(this);
        chatLoudspeaker.setOnClickListener(this);
        chatTime.setOnClickListener(this);
        chatMsg.setOnClickListener(this);
        chatLive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_star:
                // Toggle the follow state on the server; "data" 0 means not followed
                UserBean userBean = LoginUtils.getInfo(mContext);
                // The request runs asynchronously, so its callbacks arrive after the dismiss at
                // the end of onClick has already run.
                OkHttpUtils.post().url("https://api.example/api/consultant/querystarste")
                        .addParams("token",userBean.getToken())
                        .addParams("ouid",liveRoomBean.getId())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, and the icon keeps its current state.
                        Log.e("TAG","结果："+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","结果："+response);

                        try {
                            // A reply that is not JSON or has no integer "data" (a failure)
                            // leaves the icon as it is.
                            JSONObject object = new JSONObject(response);
                            int data = object.getInt("data");
                            if (data==0){
                                imgStar.setImageResource(R.mipmap.chat_star);
                            }else {
                                imgStar.setImageResource(R.mipmap.chat_star_1);
                            }
                        } catch (JSONException e) {
                            Log.e("TAG","结果："+e);
                        }
                    }
                });
                break;
            case R.id.linear_block:
                // The type codes are 2 block, 3 loudspeaker, 4 time, 5 live and 6 message; the
                // listener decides what each one does.
                callBackStreamPerson.setResultStreamPerson("2",liveRoomBean.getId());
                break;
            case R.id.chat_loudspeaker:
                callBackStreamPerson.setResultStreamPerson("3",liveRoomBean.getId());
                break;
            case R.id.chat_time:
                callBackStreamPerson.setResultStreamPerson("4",liveRoomBean.getId());
                break;
            case R.id.chat_live:
                callBackStreamPerson.setResultStreamPerson("5",liveRoomBean.getId());
                // The live entry also dismisses here, before the shared dismiss below runs.
                dismiss();
                break;
            case R.id.chat_msg:
                callBackStreamPerson.setResultStreamPerson("6",liveRoomBean.getId());
                break;

        }
        // Runs for every entry, including the follow toggle, so the dialog closes while a follow
        // request may still be pending.
        dismiss();
    }
    public void setCallBackStreamPerson(CallBackStreamPerson callBackStreamPerson){
        this.callBackStreamPerson=callBackStreamPerson;
    }
}
