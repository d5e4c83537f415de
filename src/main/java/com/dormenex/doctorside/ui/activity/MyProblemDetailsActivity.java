/*
 * Shows one consultation question with its answers, plays an answer's voice recording when its row
 * is tapped, and lets the user take the question. initData reads askid from the Intent and posts
 * it to askinfo. Every server reply comes back through requesta, which picks its branch by the
 * bean class, or through fail. Tapping a row asks for audio and storage permissions, then streams
 * that answer's recording through the shared SPlayer and tells the adapter to mark or unmark the
 * playing row. Taking the question posts to getkw; a success message opens ProblemDialog, whose
 * choice returns in callProblem, while the identity message fetches informationstate and routes to
 * a verification screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ProblemDetailsAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AskInfoBean;
import com.dormenex.doctorside.bean.InformationstateBean;
import com.dormenex.doctorside.bean.RobBean;
import com.dormenex.doctorside.dialog.ProblemDialog;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题详情
 */
public class MyProblemDetailsActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, ProblemDialog.CallBack {
    /**
     * Log tag set to the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getName();
    private ImageView back;
    private TextView title;
    private TextView problem;
    private PresenterImpl presenter;
    private RecyclerView recycler;
    private ProblemDetailsAdapter problemDetailsAdapter;
    private TextView itemContent;
    private TextView time;
    private TextView itemStatus;
    /**
     * Question id from the Intent extra "askid", 0 when the extra is absent; it is sent with both
     * the askinfo and the getkw requests.
     */
    private int askid;
    private ProblemDialog problemDialog;
    private int anid;
    /**
     * Answers from the latest askinfo reply, null until that reply arrives; the row positions the
     * adapter reports index into this list.
     */
    private List<AskInfoBean.DataBean.AnswerBean> answer;
    private TextView money;
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying = false;
    /**
     * URL of the recording most recently started, taken from the answer's answer_info field.
     */
    private String fileName = "";
    private int lookIndex;
    /**
     * Question header data from the latest askinfo reply.
     */
    private AskInfoBean.DataBean.AskBean ask;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in initData, so this registration needs initData to have run
        // already; otherwise problemDetailsAdapter is still null here.
        problemDetailsAdapter.setOnItemView(new ProblemDetailsAdapter.OnItemView() {
            @Override
            public void itemPosition(int position) {
                lookIndex = position;
                permissions(position);
            }

        });
    }

    /**
     * Requests record-audio and both storage permissions, and plays only when all of them are
     * granted; a partial grant does nothing. position must be a valid index into answer, so the
     * answer list must have loaded first.
     */
    private void permissions(int position) {
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {
                })
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            AskInfoBean.DataBean.AnswerBean answerBean = answer.get(position);
                            // An empty or null answer_info means the answer has no recording, so a
                            // toast is shown instead of starting playback.
                            if (TextUtils.isEmpty(answerBean.getAnswer_info())) {
                                ToastUtil.showLong(getActivity(), "咨询师没有上传录音");
                            } else {
                                fileName = answerBean.getAnswer_info();
                                // playByUrl loads the file asynchronously; playback is started by
                                // hand in LoadSuccess, and only then is the row marked as playing.
                                SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                    @Override
                                    public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                        //准备完成,手动触发开始播放
                                        mediaPlayer.start();
                                        problemDetailsAdapter.startVoice(position);
                                    }

                                    @Override
                                    public void Loading(SMediaPlayer mediaPlayer, int progress) {
                                        //加载中
                                        Log.e("MainActivity", progress + "%");

                                    }

                                    @Override
                                    public void onCompletion(SMediaPlayer mediaPlayer) {
                                        Log.e("MainActivity", "播放完成");
                                        ToastUtil.showLong(getActivity(), "播放完成");
                                        // Completion unmarks the row, while onError only toasts
                                        // and logs and leaves the adapter's playing state
                                        // unchanged.
                                        problemDetailsAdapter.stopVoice();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.showLong(getActivity(), "文件无法播放");
                                        Log.e("MainActivity", "e-------" + e.toString());

                                    }
                                });


                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true only when the user has denied permanently, so only then
                        // does it open the app's permission settings; an ordinary denial is just
                        // logged.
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

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        problem = findViewById(R.id.problem);
        title.setText("问题详情");
        back.setOnClickListener(this);
        problem.setOnClickListener(this);
        // The take-question trigger starts hidden, so the getkw branch of onClick runs only once
        // this view is made visible.
        problem.setVisibility(View.GONE);
        recycler = findViewById(R.id.recycler);
        itemContent = findViewById(R.id.item_content);
        time = findViewById(R.id.time);
        itemStatus = findViewById(R.id.item_status);
        money = findViewById(R.id.money);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        problemDetailsAdapter = new ProblemDetailsAdapter(getActivity());
        recycler.setAdapter(problemDetailsAdapter);
        askid = getIntent().getIntExtra("askid", 0);
        anid = getIntent().getIntExtra("anid", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", askid);
        presenter.sendMessage(getActivity(), "api/consultant/askinfo", map, AskInfoBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.problem:
                Map<String, Object> map = new HashMap<>();
                map.put("askid", askid);
                // The reply arrives in requesta as a RobBean.
                presenter.sendMessage(getActivity(), "api/consultant/getkw", map, RobBean.class);
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        // The reply type decides the branch: AskInfoBean fills the header and list, RobBean
        // carries the take-question result, and InformationstateBean carries the verification
        // status.
        if (data instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) data;
            ask = askInfoBean.getData().getAsk();
            itemContent.setText(ask.getInfo());
            itemStatus.setText(ask.getAnwser_now_num() + "解答");
            money.setText("￥" + ask.getAsk_price());
            // add_time must be a numeric string, otherwise Long.parseLong throws
            // NumberFormatException; the parsed value is passed to TimeUtils to render the time
            // gap.
            time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(ask.getAdd_time())));
            answer = askInfoBean.getData().getAnswer();
            // The same list object is kept in answer and given to the adapter, so tapped positions
            // line up with it.
            problemDetailsAdapter.setAnswerBeans(answer);
        } else if (data instanceof RobBean) {
            RobBean robBean = (RobBean) data;
            ToastUtils.showLong(getActivity(), robBean.getMsg());
            // The branch is chosen by exact comparison with the server's message text, so any
            // other wording falls through to the last else and is only toasted.
            if (robBean.getMsg().equals("抢题成功")) {
                problemDialog = new ProblemDialog(getActivity(), R.style.HomeDialog);
                problemDialog.setCallBack(this);
                // Size and centring are set on the dialog window's attributes before show().
                Window mWindow = problemDialog.getWindow();
                if (problemDialog != null && mWindow != null) {
                    WindowManager.LayoutParams params = mWindow.getAttributes();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 自适应高度
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER;
                    }
                }
                problemDialog.show();
            } else {
                if (robBean.getMsg().equals("请先认证咨询师身份")) {
                    ToastUtils.showLong(getActivity(), "请先认证咨询师身份");
                    HashMap<String, Object> map2 = new HashMap<>();
                    // The informationstate request carries no parameters; its reply is handled in
                    // the InformationstateBean branch below.
                    presenter.sendMessage(getActivity(), "api/consultant/informationstate", map2, InformationstateBean.class);

                } else {
                    ToastUtils.showLong(getActivity(), robBean.getMsg());
                }
            }
        } else if (data instanceof InformationstateBean) {
            InformationstateBean informationstateBean = (InformationstateBean) data;
            int status = informationstateBean.getData().getStatus();
            XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.RECORD_AUDIO)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .interceptor(new PermissionInterceptor() {
                    })
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // With all four permissions granted, any status other than 4 opens
                                // DoctorRealActivity and status 4 opens DoctorDataActivity, each
                                // with the status extra; a partial grant opens DoctorDataActivity
                                // without it.
                                if(status!=4){
                                    //实名认证
                                    startActivity(new Intent(getActivity(), DoctorRealActivity.class).putExtra("status",status));
                                }else{
                                    //资质认证
                                    startActivity(new Intent(getActivity(), DoctorDataActivity.class).putExtra("status",status));
                                }
                            } else {
                                startActivity(new Intent(getActivity(), DoctorDataActivity.class));
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent does nothing.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            }
                        }
                    });
        }
    }

    @Override
    public void fail(String error) {
        ToastUtils.showLong(getActivity(), error);
        // The identity message can also arrive as an error string; it triggers the same
        // informationstate request as the RobBean path, so both lead to the verification screens.
        if(error.equals("请先认证咨询师身份")){
            HashMap<String, Object> map = new HashMap<>();
            presenter.sendMessage(getActivity(), "api/consultant/informationstate", map, InformationstateBean.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback when the screen leaves view, but only if something is playing at that
        // moment.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops a recording still loading, which would otherwise start once it has loaded.
        SPlayer.instance().stop();
        presenter.destory();

    }

    @Override
    public void callProblem(String str) {
        // "1" opens MyAnswerActivity while this screen stays open; any other value closes this
        // screen. str must not be null, since equals is called on it.
        if (str.equals("1")) {
            startActivity(new Intent(getActivity(), MyAnswerActivity.class));
        } else {
            finish();
        }
    }

}
