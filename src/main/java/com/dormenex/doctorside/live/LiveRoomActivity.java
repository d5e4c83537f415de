/*
 * Plays a doctor's live stream for a viewer. initData takes the chosen room from the intent's
 * "dataBean" extra, shows the host's name and avatar, and starts a V2TXLivePlayer pulling from the
 * room's pull address into the cloud video view. The player is stopped in onStop and started again
 * in onRestart, and the close button stops it before finishing the screen.
 */
package com.dormenex.doctorside.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.view.CircleImageView;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initData; the close button, onStop and onRestart all use it, so they rely on
     * initData having run first.
     */
    private V2TXLivePlayer mLivePlayer;
    private ImageView imgClose;
    private TXCloudVideoView pusherTxCloudView;
    private TextView doctorStatus;
    private TextView doctorScope;
    private RelativeLayout relative2;
    private ImageView userImg;
    private TextView userName;
    private ImageView doctorImg;
    private TextView doctorName;
    private TextView ban;
    private LinearLayout linear1;
    private TextView welcome;
    private TextView regulation;
    private ImageView consultImg;
    private TextView consultName;
    private TextView status;
    private RelativeLayout roomGift;
    private CircleImageView doctorHand;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // imgClose is assigned only in initView, so its listener is attached after super.onCreate.
        super.onCreate(savedInstanceState);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the stream before leaving so playback does not outlast the screen.
                mLivePlayer.stopPlay();
                finish();
            }
        });

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        imgClose = (ImageView) findViewById(R.id.img_close);
        pusherTxCloudView = (TXCloudVideoView) findViewById(R.id.pusher_tx_cloud_view);
        doctorStatus = (TextView) findViewById(R.id.doctor_status);
        doctorScope = (TextView) findViewById(R.id.doctor_scope);
        relative2 = (RelativeLayout) findViewById(R.id.relative_2);
        userImg = (ImageView) findViewById(R.id.user_img);
        userName = (TextView) findViewById(R.id.user_name);
        doctorImg = (ImageView) findViewById(R.id.doctor_img);
        doctorName = (TextView) findViewById(R.id.doctor_name);
        ban = (TextView) findViewById(R.id.ban);
        linear1 = (LinearLayout) findViewById(R.id.linear_1);
        welcome = (TextView) findViewById(R.id.welcome);
        regulation = (TextView) findViewById(R.id.regulation);
        consultImg = (ImageView) findViewById(R.id.consult_img);
        consultName = (TextView) findViewById(R.id.consult_name);
        status = (TextView) findViewById(R.id.status);
        roomGift = (RelativeLayout) findViewById(R.id.room_gift);
        doctorHand = (CircleImageView) findViewById(R.id.doctor_hand);
        name = (TextView) findViewById(R.id.name);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // The extra must be a LivesListBean.DataBeanX.DataBean; without it dataBean is null and
        // the next line throws.
        LivesListBean.DataBeanX.DataBean dataBean = (LivesListBean.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");
        // The label is the host's nickname followed by a fixed suffix.
        name.setText(dataBean.getNickname() + "心里咨询");
        Glide.with(getActivity()).load(dataBean.getAvatar()).into(doctorHand);

        // The player draws into pusherTxCloudView and pulls from dataBean.getPull(); the observer
        // is attached only after playback has been started.
        mLivePlayer = new V2TXLivePlayerImpl(getActivity());
        mLivePlayer.setRenderView(pusherTxCloudView);
        mLivePlayer.startLivePlay(dataBean.getPull());
        mLivePlayer.setObserver(new MyPlayerObserver());

        // Requests a still frame, which the player hands to onSnapshotComplete on
        // MyPlayerObserver.
        mLivePlayer.snapshot();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onRestart, which starts playback again from the same address when the screen
        // comes back.
        mLivePlayer.stopPlay();
    }

    /**
     * Playback stopped in onStop starts again from the same pull address when the screen returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mLivePlayer.startLivePlay(((LivesListBean.DataBeanX.DataBean) getIntent().getSerializableExtra("dataBean")).getPull());
    }

    /**
     * Gives the base class and Glide this activity as their context.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Layout resource for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_live_room;
    }

    @Override
    public void onClick(View v) {

    }

    //直播播放监听
    private class MyPlayerObserver extends V2TXLivePlayerObserver {

        /**
         * Receives the bitmap asked for by the snapshot call in initData.
         */
        @Override
        public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
        }
    }
}
