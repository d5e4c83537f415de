/*
 * Shows one consultation question read-only. It fetches api/consultant/askinfo for the askid in
 * the Intent and fills the header and the answer list, with a back button as the only action. A
 * separate set of private methods drives a framework MediaPlayer for fileName. onPlay chooses
 * between start, resume and pause, and stopPlaying releases the player and sets mMediaPlayer back
 * to null, so the next onPlay starts from the beginning. onStop halts the player returned by
 * SPlayer.instance() if it is playing.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ProblemDetailsAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AskInfoBean;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemDetailsTwoActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView title;
    private RecyclerView recycler;
    private RelativeLayout itemRelative;
    private ImageView itemImg;
    private TextView itemContent;
    private TextView time;
    private TextView itemStatus;
    private TextView money;
    private int askid, anid;
    private PresenterImpl presenter;
    private ProblemDetailsAdapter problemDetailsAdapter;
    private List<AskInfoBean.DataBean.AnswerBean> answer;
    private String TAG = this.getClass().getName();
    /**
     * null means no player exists yet or the last one was released by stopPlaying.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Flipped by stopPlaying each time a player is released.
     */
    private boolean isPlaying = false;
    private String fileName = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_detailstwo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The argument says whether audio is currently playing. When not playing, it creates a player
     * if none exists, otherwise resumes the paused one; when playing, it pauses.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            //currently MediaPlayer is not playing audio
            if (mMediaPlayer == null) {
                startPlaying(); //start from beginning
            } else {
                resumePlaying(); //resume the currently paused MediaPlayer
            }
        } else {
            //pause the MediaPlayer
            pausePlaying();
        }
    }

    private void pausePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private void resumePlaying() {
        // Called only from onPlay after mMediaPlayer was checked to be non-null.
        mMediaPlayer.start();
    }

    /**
     * prepare is synchronous and blocks until fileName, a path or URL, is ready. If it throws
     * IOException, only a log line is written and the unprepared player stays in mMediaPlayer.
     */
    private void startPlaying() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(fileName);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
        // When playback ends, the player is released so that the next onPlay call creates a fresh
        // one.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
    }

    /**
     * Runs stop, reset and release in order. Setting the field to null afterwards is what makes
     * onPlay start a new player next time.
     */
    private void stopPlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = !isPlaying;
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        itemRelative = findViewById(R.id.item_relative);
        itemImg = findViewById(R.id.item_img);
        itemContent = findViewById(R.id.item_content);
        time = findViewById(R.id.time);
        itemStatus = findViewById(R.id.item_status);
        money = findViewById(R.id.money);
        recycler = findViewById(R.id.recycler);
        title.setText("问题详情");
        back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Extras default to 0 when absent; only askid goes into the request.
        askid = getIntent().getIntExtra("askid", 0);
        anid = getIntent().getIntExtra("anid", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", askid);
        // requesta fills the adapter created a few lines below, so the reply must arrive after
        // initData finishes.
        presenter.sendMessage(getActivity(), "api/consultant/askinfo", map, AskInfoBean.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        problemDetailsAdapter = new ProblemDetailsAdapter(getActivity());
        recycler.setAdapter(problemDetailsAdapter);
    }

    @Override
    protected Activity getActivity() {
        return ProblemDetailsTwoActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) data;
            AskInfoBean.DataBean.AskBean ask = askInfoBean.getData().getAsk();
            itemContent.setText(ask.getInfo());
            itemStatus.setText(ask.getAnwser_now_num() + "解答");
            money.setText("￥" + ask.getAsk_price());
            // add_time must be numeric, or parseLong throws NumberFormatException.
            time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(ask.getAdd_time())));
            answer = askInfoBean.getData().getAnswer();
            problemDetailsAdapter.setAnswerBeans(answer);

        }
    }

    @Override
    public void fail(String error) {
        // Errors are only shown as a short toast, and the screen stays empty.
        ToastUtil.showShort(getActivity(), error);
    }
}
