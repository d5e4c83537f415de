/*
 * Shows the logged-in counselor's own profile page and plays their voice introduction. initData
 * asks the presenter for the detail record, and the answer comes back through requesta. requesta
 * fills the avatar, image banner, counters and subject list, and passes gift and impression data
 * to the three fragments in the ViewPager. The three tab headers and the pager are kept in step
 * both ways: tapping a header sets the page, and a page change restyles the headers. The sound URL
 * from the same response is played through SPlayer, and a frame animation on the voice icon runs
 * while it plays.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ConsultSubjectsAdapter;
import com.dormenex.doctorside.adapter.DoctorViewPagerAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.ui.fragmet.GiftFragment;
import com.dormenex.doctorside.ui.fragmet.ImpressionFragment;
import com.dormenex.doctorside.ui.fragmet.ScoreFragment;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.view.CircleImageView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料界面
 */


public class InformationActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView update;
    private TextView doctorWorkTime;
    private TextView doctorHelpNum;
    private RecyclerView recyclerSubjects;
    private CircleImageView head;
    private TextView name;
    private TextView voiceTime;
    private TextView tvVermicelli;
    private TextView tvGood;
    private TextView tvScore;
    private TextView tvGift;
    private TextView intro;
    private ViewPager viewpage;
    /**
     * Header containers, labels and underline views for the three tabs; index 0, 1 and 2 match the
     * pager pages in the order the fragments are added.
     */
    private LinearLayout linearTv1, linearTv2, linearTv3;
    private TextView tvOne, tvTwo, tvThree;
    private View viewOne, viewTwo, viewThree;
    private DoctorViewPagerAdapter doctorViewPagerAdapter;
    private Banner mBanner;
    private RelativeLayout videoIntro;
    private ImpressionFragment impressionFragment;
    private ScoreFragment scoreFragment;
    private GiftFragment giftFragment;
    private PresenterImpl presenter;
    private String TAG = getClass().getName();
    private MediaPlayer mMediaPlayer;
    /**
     * Page order is the order of this list: impression at 0, score at 1, gift at 2. onPageSelected
     * and onClick both rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView imgVoice;
    /**
     * Frame animation read back from the voice icon's background in initData; playback starts it
     * and the completion callback stops it.
     */
    private AnimationDrawable background;
    private boolean isPlaying = false;

    /**
     * URL of the voice introduction, set in requesta; while it is still empty, tapping the voice
     * area only shows a toast.
     */
    private String fileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewpage must already be assigned by initView when super.onCreate returns, or this call
        // throws.
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch gives the selected tab black_333 text, a bold face and a visible
                // underline, and gives the other two black_999, no fake bold and a hidden
                // underline; any position other than 0 or 1 is treated as the third tab.
                if (position == 0) {
                    tvOne.setTextColor(getResources().getColor(R.color.black_333));
                    viewOne.setVisibility(View.VISIBLE);
                    tvOne.setTypeface(null, Typeface.BOLD);
                    tvTwo.setTextColor(getResources().getColor(R.color.black_999));
                    viewTwo.setVisibility(View.GONE);
                    tvTwo.getPaint().setFakeBoldText(false);
                    tvThree.setTextColor(getResources().getColor(R.color.black_999));
                    tvThree.getPaint().setFakeBoldText(false);
                    viewThree.setVisibility(View.GONE);
                } else if (position == 1) {
                    tvOne.setTextColor(getResources().getColor(R.color.black_999));
                    viewOne.setVisibility(View.GONE);
                    tvOne.getPaint().setFakeBoldText(false);
                    tvTwo.setTextColor(getResources().getColor(R.color.black_333));
                    viewTwo.setVisibility(View.VISIBLE);
                    tvTwo.setTypeface(null, Typeface.BOLD);
                    tvThree.setTextColor(getResources().getColor(R.color.black_999));
                    tvThree.getPaint().setFakeBoldText(false);
                    viewThree.setVisibility(View.GONE);
                } else {
                    tvOne.setTextColor(getResources().getColor(R.color.black_999));
                    viewOne.setVisibility(View.GONE);
                    tvOne.getPaint().setFakeBoldText(false);
                    tvTwo.setTextColor(getResources().getColor(R.color.black_999));
                    viewTwo.setVisibility(View.GONE);
                    tvTwo.getPaint().setFakeBoldText(false);
                    tvThree.setTextColor(getResources().getColor(R.color.black_333));
                    viewThree.setVisibility(View.VISIBLE);
                    tvThree.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initPresenter() {
        // Attaching this activity makes presenter results arrive in requesta or fail; onDestroy
        // detaches it again.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_information;
    }


    @Override
    protected void initView() {
        // All views are looked up here, before onCreate adds its page listener and before requesta
        // writes into them.
        imgVoice = findViewById(R.id.img_voice);
        back = (ImageView) findViewById(R.id.back);
        update = (TextView) findViewById(R.id.update);
        doctorWorkTime = (TextView) findViewById(R.id.doctor_work_time);
        doctorHelpNum = (TextView) findViewById(R.id.doctor_help_num);
        recyclerSubjects = (RecyclerView) findViewById(R.id.recycler_subjects);
        tvVermicelli = (TextView) findViewById(R.id.tv_vermicelli);
        tvGood = (TextView) findViewById(R.id.tv_good);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvGift = (TextView) findViewById(R.id.tv_gift);
        intro = (TextView) findViewById(R.id.intro);
        head = (CircleImageView) findViewById(R.id.head);
        back.setOnClickListener(this);
        update.setOnClickListener(this);
        mBanner = (Banner) findViewById(R.id.banner);
        videoIntro = (RelativeLayout) findViewById(R.id.video_intro);
        voiceTime = (TextView) findViewById(R.id.voice_time);
        linearTv1 = (LinearLayout) findViewById(R.id.linear_tv1);
        tvOne = (TextView) findViewById(R.id.tv_one);
        viewOne = findViewById(R.id.view_one);
        linearTv2 = (LinearLayout) findViewById(R.id.linear_tv2);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        viewTwo = findViewById(R.id.view_two);
        linearTv3 = (LinearLayout) findViewById(R.id.linear_tv3);
        tvThree = (TextView) findViewById(R.id.tv_three);
        viewThree = findViewById(R.id.view_three);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        name = (TextView) findViewById(R.id.name);
        linearTv1.setOnClickListener(this);
        linearTv2.setOnClickListener(this);
        linearTv3.setOnClickListener(this);
        videoIntro.setOnClickListener(this);
        back.setOnClickListener(this);
        impressionFragment = new ImpressionFragment();
        scoreFragment = new ScoreFragment();
        giftFragment = new GiftFragment();
        fragments.add(impressionFragment);
        fragments.add(scoreFragment);
        fragments.add(giftFragment);
        // The adapter receives the same list the fragment fields were added to, so the instances
        // that requesta fills are the ones the pager shows.
        doctorViewPagerAdapter = new DoctorViewPagerAdapter(getSupportFragmentManager(), 0, fragments);
        viewpage.setAdapter(doctorViewPagerAdapter);
        // A limit of 2 pages on each side keeps all three fragments alive from any page, so none
        // of them is destroyed and rebuilt when the user switches tabs.
        viewpage.setOffscreenPageLimit(2);
    }


    @Override
    protected void initData() {
        // The background is set from the voice_anim resource and then read back and cast, so that
        // resource must be an animation list for the cast to succeed.
        imgVoice.setBackgroundResource(R.drawable.voice_anim);
        background = (AnimationDrawable) imgVoice.getBackground();
        // The stored login's user id is sent as counselor_id, so the page always shows the
        // signed-in counselor's own record.
        UserBean userBean = LoginUtils.getInfo(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("counselor_id", userBean.getUserId());
        // The response arrives as a DoctorDetailBean in requesta; errors arrive as text in fail.
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", map, DoctorDetailBean.class);
    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.linear_tv1:
                viewpage.setCurrentItem(0);
                break;
            case R.id.linear_tv2:
                viewpage.setCurrentItem(1);
                break;
            case R.id.linear_tv3:
                viewpage.setCurrentItem(2);
                break;
            case R.id.update:
                startActivity(new Intent(getActivity(), CompileActivity.class));
                break;
            case R.id.video_intro:
                // fileName stays empty until requesta has stored a sound URL, so an early tap or a
                // record with no sound ends here.
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                    return;
                }
                permissions();
                break;
        }
    }

    private void permissions() {
        // The shared SPlayer instance loads the URL, and these callbacks drive the icon animation
        // and the toasts.
        SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
            @Override
            public void LoadSuccess(SMediaPlayer mediaPlayer) {
                /**
                 * Media加载成功 即将开始播放
                 */
                mediaPlayer.start(); //开始播放
                // The icon animation starts only once loading has succeeded, so a file that cannot
                // be played never starts it.
                background.start();
            }

            @Override
            public void Loading(SMediaPlayer sMediaPlayer, int progress) {
                /**
                 * 缓冲进度回调
                 */
                Log.e("MainActivity", progress + "%");
            }


            @Override
            public void onCompletion(SMediaPlayer sMediaPlayer) {
                /**
                 * 播放完成回调
                 */
                Log.e("MainActivity", "播放完成");
                ToastUtil.showLong(getActivity(), "播放完成");
                // Stopping here ends the icon animation together with the audio.
                background.stop();
            }

            @Override
            public void onError(Exception e) {
                /**
                 *  播放失败回调
                 */
                ToastUtil.showLong(getActivity(), "文件无法播放");
                Log.e("MainActivity", "e-------" + e.toString());
            }
        });
    }

    /**
     * start means the audio is currently playing, so true pauses; false either builds a new player
     * when none exists or resumes the paused one.
     */
    private void onPlay(boolean start) {
        if (!start) {
            if (mMediaPlayer == null) {
                startPlaying(); //start from beginning
            } else {
                resumePlaying(); //resume the currently paused MediaPlayer
            }
        } else {
            pausePlaying(); //pause the MediaPlayer
        }
    }

    private void pausePlaying() {
        mMediaPlayer.pause();
    }

    private void resumePlaying() {
        mMediaPlayer.start();
    }

    private void startPlaying() {
        // A fresh player is built each time, prepared asynchronously, and started from onPrepared
        // once it is ready.
        mMediaPlayer = new MediaPlayer();
        try {

            mMediaPlayer.setDataSource(fileName);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            // A failing setDataSource is only logged; the completion listener below is still
            // attached to the unprepared player.
            Log.e(TAG, "prepare() failed");
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlaying();
            }
        });

    }

    //stop playing the audio file
    private void stopPlaying() {
        // The null check lets onDestroy call this even when no player was ever built; nulling the
        // field afterwards makes the next onPlay(false) start from scratch.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = !isPlaying;

        }
    }

    @Override
    public void requesta(Object data) {
        // Only DoctorDetailBean results are handled; any other result type is ignored.
        if (data instanceof DoctorDetailBean) {
            DoctorDetailBean doctorDetailBean = (DoctorDetailBean) data;
            DoctorDetailBean.DataBean dataBean = doctorDetailBean.getData();
            // If the avatar cannot be loaded, the share_app image is shown instead.
            Glide.with(getActivity()).load(dataBean.getAvatar()).error(R.mipmap.share_app).into(head);
            String imageString = dataBean.getMain_images();
            fileName = dataBean.getSounds();
            // The lambda on the background thread reads this local copy, so a later change to
            // fileName cannot alter what is measured.
            String sounds = fileName;
            // The file is prepared off the UI thread, since for a remote URL this blocks until the
            // header is read. The duration is in milliseconds and is shown in whole seconds, e.g.
            // 15800 becomes 15″. A missing file gives 0″.
            new Thread(() -> {
                long time = getAudioFileVoiceTime(sounds);
                runOnUiThread(() -> voiceTime.setText(time / 1000 + "″"));
            }).start();
            // Main_images holds comma-separated URLs; for example "a.jpg,b.jpg" gives a two-slide
            // banner, while an empty value leaves the banner without an adapter.
            if (!TextUtils.isEmpty(imageString)) {
                List<String> list = new ArrayList<>();
                String[] images = imageString.split(",");
                for (int i = 0; i < images.length; i++) {
                    list.add(images[i]);
                }
                mBanner.setAdapter(new BannerImageAdapter<String>(list) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        // Each slide is loaded with a 30-pixel rounded-corner transform.
                        Glide.with(holder.itemView)
                                .load(data)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);
                    }
                }).setIndicator(new CircleIndicator(getActivity()))
                        .setLoopTime(2000)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {

                            }
                        });
            }
            intro.setText(dataBean.getIntro());
            name.setText(dataBean.getNickname());
            // Appending "" turns each number into text, so setText shows the value rather than
            // treating an int as a resource id.
            tvGift.setText(dataBean.getGift_num() + "");
            tvGood.setText(dataBean.getGood_com_num() + "");
            tvScore.setText(dataBean.getHelp_num() + "");
            tvVermicelli.setText(dataBean.getFans_num() + "");
            // The value is treated as seconds and divided down to whole hours, with the rest
            // dropped: 5400 becomes 1 and 3599 becomes 0.
            int hours = dataBean.getLianmai_time_num() / 60 / 60;
            doctorWorkTime.setText("连麦时长：" + hours + "小时");
            doctorHelpNum.setText("帮助人数：" + dataBean.getHelp_num());
            List<DoctorDetailBean.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
            // The subjects are shown as a horizontal row, and the adapter receives the list after
            // it is attached.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recyclerSubjects.setLayoutManager(linearLayoutManager);
            ConsultSubjectsAdapter subjectsAdapter = new ConsultSubjectsAdapter(getActivity());
            recyclerSubjects.setAdapter(subjectsAdapter);
            subjectsAdapter.setData(subjects);
            // Data is handed to the fragment instances the pager already holds; the score fragment
            // receives the same impression list as the impression fragment.
            giftFragment.newInstance(dataBean.getGift());
            impressionFragment.newInstance(dataBean.getYinxiang());
            scoreFragment.newInstance(dataBean.getYinxiang());
        }
    }

    @Override
    public void fail(String error) {
        // Presenter errors are shown to the user as a short toast.
        ToastUtil.showShort(getActivity(), error);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops SPlayer, so the voice introduction does not keep playing in the
        // background.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first; stopPlaying then releases the local MediaPlayer if one
        // was built.
        presenter.destory();
        stopPlaying();
    }


    /**
     * Blocks while the file is prepared, so requesta calls it from a worker thread. It returns 0
     * for a null or empty name, 1000 if prepare throws IOException, and otherwise the player's
     * duration in milliseconds.
     */
    public long getAudioFileVoiceTime(final String mFileName) {
        if (mFileName == null || mFileName.isEmpty()) {
            return 0;
        }
        // The fallback of 1000 ms is what a failed read shows, which is 1″ in requesta.
        long totalDuration = 1000;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mFileName);
            // The synchronous prepare is what makes this call block until the media header has
            // been read.
            player.prepare();
            totalDuration = player.getDuration();
            player.stop();
        } catch (IOException e) {
            // keep the default duration
        }
        // The player is always released, on success or failure, so each call leaves no native
        // player open; only a prepared player is stopped.
        player.reset();
        player.release();

        return totalDuration;
    }
}
