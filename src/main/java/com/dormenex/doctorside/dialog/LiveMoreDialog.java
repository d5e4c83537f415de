/*
 * A menu dialog of seven entries. Tapping an entry sends a fixed string code from "1" to "7" to
 * the registered CallBackLiveMore, then closes the dialog. onCreate binds the views and registers
 * the dialog itself as the shared click listener for all seven entries. onClick maps the tapped
 * view's id to its code. The close icon only dismisses and sends no code. setCallBackLiveMore must
 * be called before the dialog is shown and used.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;

public class LiveMoreDialog extends Dialog implements View.OnClickListener {


    private ImageView      close;
    private LinearLayout   liveRoom;
    /**
     * Public and null until setCallBackLiveMore assigns it.
     */
    public CallBackLiveMore callBack;
    private LinearLayout   liveBlock;
    private LinearLayout   liveBanned;
    private LinearLayout   liveAdd;
    private LinearLayout   liveGift;
    private LinearLayout   liveSet;
    private LinearLayout   liveLogout;
    private Context        mContext;

    public LiveMoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_more);
        close = findViewById(R.id.close);
        liveRoom = findViewById(R.id.live_room);
        liveBlock = findViewById(R.id.live_block);
        liveBanned = findViewById(R.id.live_banned);
        liveAdd = findViewById(R.id.live_add);
        liveGift = findViewById(R.id.live_gift);
        liveSet = findViewById(R.id.live_set);
        liveLogout = findViewById(R.id.live_logout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Every entry shares this listener. A new entry needs its own case in onClick, or tapping
        // it will do nothing.
        liveRoom.setOnClickListener(this);
        liveBlock.setOnClickListener(this);
        liveBanned.setOnClickListener(this);
        liveSet.setOnClickListener(this);
        liveLogout.setOnClickListener(this);
        liveAdd.setOnClickListener(this);
        liveGift.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The switch has no default branch, so a view id not listed here is ignored silently.
        switch (v.getId()){
            case R.id.live_room://房间列表
                // The callback runs before dismiss, and setCallBackLiveMore must have been called
                // first or any entry click throws NullPointerException.
                callBack.setResult("1");
                dismiss();
                break;
            case R.id.live_block://屏蔽消息
                callBack.setResult("2");
                dismiss();
                break;
            case R.id.live_banned://禁言
                callBack.setResult("3");
                dismiss();
                break;
            case R.id.live_add://转诊 发送处方
                callBack.setResult("4");
                dismiss();
                break;
            case R.id.live_gift://礼物
                callBack.setResult("5");
                dismiss();
                break;
            case R.id.live_set://设置
                callBack.setResult("6");
                dismiss();
                break;
            case R.id.live_logout://退出
                callBack.setResult("7");
                dismiss();
                break;
        }
    }

    /**
     * The receiver gets the code as a String, so it must compare it with the string values "1"
     * through "7" rather than with numbers.
     */
    public interface CallBackLiveMore {
        void setResult(String value);
    }

    public void setCallBackLiveMore(CallBackLiveMore callBackLiveMore) {
        this.callBack = callBackLiveMore;
    }
}
