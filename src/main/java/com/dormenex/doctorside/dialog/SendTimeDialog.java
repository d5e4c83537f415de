/*
 * Shows a centered dialog with one user's avatar and name above a two-column grid of selectable
 * items, and on the give tap passes the chosen item's id and the user's id to a listener. The
 * grid's adapter and the give handler work on the same list, so the check flags the adapter sets
 * on its items are the ones the handler reads.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.SendTimeAdapter;
import com.dormenex.doctorside.bean.SenTimeBean;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.view.CircleImageView;
import com.dormenex.doctorside.view.SpaceItemDecoration;

import java.util.List;

public class SendTimeDialog extends Dialog  {
    private LiveRoomBean liveRoomBean;

    private Context mContext;
    private CircleImageView hand;
    private ImageView close;
    private TextView userName;
    private RecyclerView recycler;
    private TextView give;
    private List<SenTimeBean.DataBean> senTimeBeanData;
    /**
     * Holds the id the last give tap picked. It starts at 0 and is never reset, so a tap with
     * nothing checked reports 0 or the id from the previous tap.
     */
    private int id;
    public CallSendTime callSendTime;

    public interface CallSendTime{
        void onCallSendTime(String toUid,int id);
    }
    public SendTimeDialog(Context context, int themeResId, List<SenTimeBean.DataBean> senTimeBeanData,LiveRoomBean liveRoomBean) {
        super(context, themeResId);
        mContext = context;
        this.senTimeBeanData=senTimeBeanData;
        this.liveRoomBean=liveRoomBean;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_time);

        hand = (CircleImageView) findViewById(R.id.hand);
        close = (ImageView) findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        userName = (TextView) findViewById(R.id.user_name);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        give = (TextView) findViewById(R.id.give);
        userName.setText(liveRoomBean.getName());

        // If the avatar fails to load, Glide shows the mine_hand image instead.
        Glide.with(mContext).load(liveRoomBean.getHand()).error(R.mipmap.mine_hand).into(hand);
        recycler.setLayoutManager(new GridLayoutManager(mContext,2));
        // Adds spacing between grid cells; the two values go straight to SpaceItemDecoration.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,15);
        recycler.addItemDecoration(spaceItemDecoration);

        SendTimeAdapter sendTimeAdapter = new SendTimeAdapter(mContext);
        recycler.setAdapter(sendTimeAdapter);
        sendTimeAdapter.setSenTimeBeanData(senTimeBeanData);

        give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = senTimeBeanData.size();
                // Scans every item and keeps the id of the last checked one, so with items 3 and 7
                // both checked, id ends as 7.
                for (int i=0;i<size;i++){
                    if (senTimeBeanData.get(i).isCheck()){
                        id = senTimeBeanData.get(i).getId();
                    }
                }
                // The dialog is dismissed before the listener runs, so the listener is called
                // while the dialog is already closing.
                dismiss();
                // Any exception raised during the listener call is caught and discarded, so the
                // dialog still closes quietly.
                try {
                    callSendTime.onCallSendTime(liveRoomBean.getId(),id);
                }catch (Exception e){

                }

            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Sizes the window to its content in both directions, so the grid's width sets the
        // dialog's width.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Sets the CallSendTime listener; it must be set before give is tapped or the result is lost.
     */
    public void setCallSendTime(CallSendTime callSendTime){
        this.callSendTime=callSendTime;
    }
}
