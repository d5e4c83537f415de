/*
 * Shows one consultant's profile page: it reads the consultant id and name from the launching
 * intent, asks the presenter for the details, and fills the header, image banner, counts, subject
 * list and a three-tab pager when the reply arrives in requesta. Replies are told apart by bean
 * type, so the same callback also handles the result of the follow button, which flips the
 * button's look. Tapping the voice intro asks for permissions and then streams the recorded intro
 * through the shared SPlayer, animating the voice icon while it plays. Private chat opens
 * MsgDoctorActivity only after the detail reply has been stored, and leaving the screen stops any
 * playback.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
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
import com.dormenex.doctorside.bean.FocusBean;
import com.dormenex.doctorside.bean.GiftsBean;
import com.dormenex.doctorside.rong.MsgDoctorActivity;
import com.dormenex.doctorside.ui.fragmet.GiftFragment;
import com.dormenex.doctorside.ui.fragmet.ImpressionFragment;
import com.dormenex.doctorside.ui.fragmet.ScoreFragment;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.StatusBarUtil;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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
 * Acts as the presenter's view: requests go out through presenter.sendMessage and come back
 * through requesta or fail.
 */
public class DoctorDetailsActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private String TAG = getClass().getName();
    private ImageView back;
    private TextView name;
    private PresenterImpl presenter;
    /**
     * Taken from the "doctor_id" intent extra, which is 0 when missing; it is sent both as
     * "counselor_id" for the detail request and as "oid" for the follow request.
     */
    private int doctor_id;
    private String doctorName;
    private TextView doctorWorkTime;
    private TextView doctorHelpNum;
    private Banner mBanner;
    private RelativeLayout videoIntro;
    private CircleImageView head;
    private TextView tvVermicelli;
    private TextView tvGood;
    private TextView tvScore;
    private TextView tvGift;
    private ImageView videoImg;
    private TextView voiceTime;
    private TextView privateChat;
    private TextView intro;
    private RecyclerView recyclerSubjects;
    private LinearLayout linearTv1;
    private TextView tvOne;
    private View viewOne;
    private LinearLayout linearTv2;
    private TextView tvTwo;
    private View viewTwo;
    private LinearLayout linearTv3;
    private TextView tvThree;
    private View viewThree;
    private ViewPager viewpage;
    private GiftFragment giftFragment;
    private ImpressionFragment impressionFragment;
    private ScoreFragment scoreFragment;
    private List<GiftsBean.DataBean> dataBeans = new ArrayList<>();
    private DoctorViewPagerAdapter doctorViewPagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Null means no player exists; startPlaying creates it and stopPlaying releases it and sets it
     * back to null, which onPlay uses to choose between a fresh start and a resume.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Frame animation behind the voice icon; SPlayer's load callback starts it and the completion
     * callback stops it.
     */
    private AnimationDrawable background;
    private TextView focus;
    private boolean isPlaying = false;
    /**
     * URL of the voice intro, filled from the detail reply; it starts empty so a tap on the intro
     * before the reply arrives gets the "no voice intro" toast.
     */
    private String fileName = "";
    private CircleImageView attentionStatus;
    /**
     * Stays null until the detail reply arrives; the private chat click checks it before reading
     * the consultant's id and nickname.
     */
    private DoctorDetailBean.DataBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(getActivity());
        // Keeps the tab headers in step with the pager, whether the page changed by swipe or by a
        // tab click: the selected tab gets the dark colour, bold text and a visible underline, the
        // other two grey text and a hidden underline. Page 0 is impressions, 1 scores and 2 gifts,
        // matching the order fragments are added in initData; the else branch covers page 2.
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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
        // Attaching this activity as the view is what routes responses back into requesta and
        // fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        doctorWorkTime = (TextView) findViewById(R.id.doctor_work_time);
        doctorHelpNum = (TextView) findViewById(R.id.doctor_help_num);
        mBanner = (Banner) findViewById(R.id.banner);
        videoIntro = (RelativeLayout) findViewById(R.id.video_intro);
        head = (CircleImageView) findViewById(R.id.head);
        tvVermicelli = (TextView) findViewById(R.id.tv_vermicelli);
        tvGood = (TextView) findViewById(R.id.tv_good);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvGift = (TextView) findViewById(R.id.tv_gift);
        videoImg = (ImageView) findViewById(R.id.video_img);
        voiceTime = (TextView) findViewById(R.id.voice_time);
        privateChat = (TextView) findViewById(R.id.private_chat);
        intro = (TextView) findViewById(R.id.intro);
        recyclerSubjects = (RecyclerView) findViewById(R.id.recycler_subjects);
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
        // The three tab containers only move the pager in onClick; the page change listener then
        // restyles the headers.
        linearTv1.setOnClickListener(this);
        linearTv2.setOnClickListener(this);
        linearTv3.setOnClickListener(this);
        videoIntro.setOnClickListener(this);
        back.setOnClickListener(this);
        privateChat.setOnClickListener(this);
        focus = findViewById(R.id.focus);
        focus.setOnClickListener(this);
        // The report button only shows a success toast here; no request is sent.
        findViewById(R.id.jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("举报成功");
            }
        });
        attentionStatus = (CircleImageView) findViewById(R.id.attention_status);
    }

    @Override
    protected void initData() {
        // The voice_anim drawable must be an animation list, otherwise the cast of the background
        // to AnimationDrawable on the next line fails.
        videoImg.setBackgroundResource(R.drawable.voice_anim);
        background = (AnimationDrawable) videoImg.getBackground();
        doctor_id = getIntent().getIntExtra("doctor_id", 0);
        doctorName = getIntent().getStringExtra("name");
        getIntent().getStringExtra("type");
        name.setText(doctorName + "咨询师");
        Map<String, Object> map = new HashMap<>();
        map.put("counselor_id", doctor_id);
        // Asynchronous; the reply comes back to requesta as a DoctorDetailBean and fills the whole
        // page.
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", map, DoctorDetailBean.class);
        impressionFragment = new ImpressionFragment();
        scoreFragment = new ScoreFragment();
        giftFragment = new GiftFragment();
        // Insertion order fixes the page index: impression at 0, score at 1, gift at 2, matching
        // linear_tv1 to linear_tv3.
        fragments.add(impressionFragment);
        fragments.add(scoreFragment);
        fragments.add(giftFragment);
        doctorViewPagerAdapter = new DoctorViewPagerAdapter(getSupportFragmentManager(), 0, fragments);
        viewpage.setAdapter(doctorViewPagerAdapter);
        // With three pages a limit of two keeps every page alive on either side, so switching tabs
        // never recreates a fragment.
        viewpage.setOffscreenPageLimit(2);
    }

    @Override
    public void requesta(Object data) {
        // Two reply types arrive here: the consultant details and the follow toggle result.
        if (data instanceof DoctorDetailBean) {
            detail = ((DoctorDetailBean) data).getData();
            // The value is treated as seconds and turned into whole hours by integer division,
            // e.g. 7300 gives 2; anything under 3600 gives 0 and falls to the fixed "1小时" text.
            int workTime = detail.getLianmai_time_num() / 3600;
            if (workTime > 0) {
                doctorWorkTime.setText("连麦时长：" + workTime + "小时");
            } else {
                doctorWorkTime.setText("连麦时长：" + "1小时");
            }
            doctorHelpNum.setText("帮助人数：" + detail.getHelp_num());
            String bannerImg = detail.getMain_images();
            int ms = detail.getSounds_ms();
            // The value is shown as it comes, followed by a seconds mark, with no unit conversion.
            voiceTime.setText(ms + "″");
            // The banner is set up only when main_images is non-empty; the string is split on
            // commas, so "a.jpg,b.jpg" becomes two pages.
            if (!TextUtils.isEmpty(bannerImg)) {
                List<String> bannerList = new ArrayList<>();
                String images[] = bannerImg.split(",");
                for (int i = 0; i < images.length; i++) {
                    String image = images[i];
                    bannerList.add(image);
                }
                // Each page is loaded by Glide with corners rounded by 30 pixels; the banner uses
                // a circle indicator, turns every 2000 ms and ignores clicks.
                mBanner.setAdapter(new BannerImageAdapter<String>(bannerList) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        //图片加载自己实现
                        Glide.with(holder.itemView)
                                .load(data)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);
                    }
                }).setIndicator(new CircleIndicator(getActivity())).setLoopTime(2000).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                    }
                });
            }
            // If the avatar cannot be loaded, the share_app image is shown instead.
            Glide.with(getActivity()).load(detail.getAvatar()).error(R.mipmap.share_app).into(head);
            intro.setText(detail.getIntro());
            // Saved for the voice intro click, which plays this URL.
            fileName = detail.getSounds();
            List<DoctorDetailBean.DataBean.SubjectsBean> dataBeans = detail.getSubjects();
            LinearLayoutManager manager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerSubjects.setLayoutManager(manager1);
            ConsultSubjectsAdapter subjectsAdapter = new ConsultSubjectsAdapter(getActivity());
            recyclerSubjects.setAdapter(subjectsAdapter);
            subjectsAdapter.setData(dataBeans);
            // The counts are concatenated with an empty string because setText with a bare int
            // would look it up as a string resource id.
            tvGift.setText(detail.getGift_num() + "");
            tvGood.setText(detail.getGood_com_num() + "");
            tvScore.setText(detail.getHelp_num() + "");
            tvVermicelli.setText(detail.getFans_num() + "");
            // An is_guanzhu other than 0 means already followed.
            showFollowed(detail.getIs_guanzhu() != 0);
            // The fragments created in initData are already in the pager, so these calls act on
            // those same instances with the gift and impression data from the reply.
            giftFragment.newInstance(detail.getGift());
            impressionFragment.newInstance(detail.getYinxiang());
            scoreFragment.newInstance(detail.getYinxiang());
        } else if (data instanceof FocusBean) {
            // The new follow state is read from the button's current label: "已关注" becomes
            // unfollowed and anything else becomes followed, then the server's message is toasted.
            // Each reply flips the label once, so it stays right only while every tap gets exactly
            // one reply.
            FocusBean focusBean = (FocusBean) data;
            String status = focus.getText().toString();
            showFollowed(!status.equals("已关注"));
            ToastUtil.showLong(getActivity(), focusBean.getMsg());
        }

    }

    /** Shows the follow button as followed ("已关注") or not ("关注TA"). */
    private void showFollowed(boolean followed) {
        // Followed shows the attention_2 icon, grey text and the solid background; unfollowed
        // shows the attention icon, the login colour and the attention_shape outline.
        if (followed) {
            focus.setText("已关注");
            attentionStatus.setImageResource(R.mipmap.attention_2);
            focus.setTextColor(getResources().getColor(R.color.black_999));
            focus.setBackground(getResources().getDrawable(R.drawable.solid_80login_10));
        } else {
            focus.setText("关注TA");
            attentionStatus.setImageResource(R.mipmap.attention);
            focus.setTextColor(getResources().getColor(R.color.login));
            focus.setBackground(getResources().getDrawable(R.drawable.attention_shape));
        }
    }

    /**
     * Failures are ignored, so a failed detail request leaves detail null and the page unfilled.
     */
    @Override
    public void fail(String error) {

    }

    /**
     * Hands base class helpers and the presenter this activity as their Activity.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_details;
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click this activity registered itself for; the report button has its
        // own listener.
        switch (v.getId()) {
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
            case R.id.video_intro:
                // TextUtils.isEmpty is true for both null and "", so a missing sounds field also
                // lands here.
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                    return;
                }
                permissions();
                break;
            case R.id.private_chat:
                // The chat needs the consultant's details, which are there once the reply arrives.
                if (detail == null) {
                    break;
                }
                // The chat uses the id from the detail reply, not doctor_id from the intent; it is
                // passed both in the bundle under "doctorid" and as the string "targetId".
                int id = detail.getId();
                Bundle bundle = new Bundle();
                bundle.putString("name", detail.getNickname());
                bundle.putInt("doctorid", id);
                Intent intent = new Intent(getActivity(), MsgDoctorActivity.class);
                intent.putExtra("putExtra", bundle);
                intent.putExtra("targetId", String.valueOf(id));
                startActivity(intent);
                break;
            case R.id.focus:
                // Sends a toggle request; the result is handled by the FocusBean branch of
                // requesta, which flips the button.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("oid", doctor_id);
                presenter.sendMessage(getActivity(), "api/home/doguanzhu", map1, FocusBean.class);
                break;
            default:
                break;
        }
    }

    private void permissions() {
        // Asks for audio recording and external storage access together, routed through the local
        // PermissionInterceptor.
        XXPermissions.with(getActivity())
                // 申请多个权限
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor() {})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Playback starts only when every requested permission was granted; a
                        // partial grant does nothing.
                        if (all) {
                            // SPlayer streams fileName; on load it starts the player and the icon
                            // animation, on completion it stops the animation and toasts, and on
                            // error it only toasts.
                            SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    background.start();
                                }

                                @Override
                                public void Loading(SMediaPlayer mediaPlayer, int percent) {
                                    Log.e("MainActivity", percent + "%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mediaPlayer) {
                                    Log.e("MainActivity", "播放完成");
                                    ToastUtil.showLong(getActivity(), "播放完成");
                                    background.stop();
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(), "文件无法播放");
                                    Log.e("MainActivity", "e-------" + e.toString());
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When the denial is permanent, the app's system permission settings page
                        // is opened so the user can grant access by hand.
                        if (never) {
                            Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e(TAG, "onDenied: 权限获取失败");
                        }
                    }
                });
    }

    /**
     * isPlaying true pauses; false either starts a new player, when none exists, or resumes the
     * paused one.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            if (mMediaPlayer == null) {
                startPlaying(); //start from beginning
            } else {
                resumePlaying();  //resume the currently paused MediaPlayer
            }
        } else {
            pausePlaying();
        }
    }

    private void pausePlaying() {
        // Needs a live player; call only after startPlaying has created one.
        mMediaPlayer.pause();
    }

    private void resumePlaying() {
        mMediaPlayer.start();
    }

    private void startPlaying() {
        // A fresh player is built on every start; prepareAsync returns at once and playback begins
        // in onPrepared. A failing setDataSource is only logged.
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
            Log.e(TAG, "prepare() failed");
        }
        //通过onCompletionListener来设置播放器播放完毕的事件
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing at the end of playback sets the player to null, so the next onPlay
                // starts from the beginning.
                stopPlaying();
            }
        });
    }


    private void stopPlaying() {
        // Stop, reset and release free the native player; the null then marks that no player
        // exists, and the isPlaying field is flipped.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        isPlaying = !isPlaying;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared SPlayer when the screen goes to the background, so the intro does not
        // keep playing after leaving the page.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }
}
