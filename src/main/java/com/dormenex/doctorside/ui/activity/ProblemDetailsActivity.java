/*
 * Shows one consultation question with its recorded answers and lets the consultant claim it.
 * initData reads askid from the Intent and requests api/consultant/askinfo. The presenter hands
 * the parsed bean back to requesta, which fills the header views and passes the answer list to the
 * adapter. Tapping an answer row asks for audio and storage permissions, then streams that
 * answer's recording through SPlayer and tells the adapter which row is playing. Tapping the
 * problem view posts api/consultant/getkw, and the reply text picks one of three outcomes: a
 * result dialog, a verification-state lookup that opens an identity screen, or a toast.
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

public class ProblemDetailsActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, ProblemDialog.CallBack {
    private ImageView back;
    private TextView title, problem;
    private RecyclerView recycler;
    /**
     * Both come from Intent extras and default to 0 when absent; only askid is sent to the server.
     */
    private int askid, anid;
    private TextView itemContent, time, itemStatus, money;
    private PresenterImpl presenter;
    private ProblemDetailsAdapter problemDetailsAdapter;
    /**
     * Answer list from the last askinfo reply; stays null until that reply arrives, and adapter
     * row positions index into it.
     */
    private List<AskInfoBean.DataBean.AnswerBean> answer;
    private String TAG = this.getClass().getName();
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying = false;
    /**
     * URL of the recording most recently passed to SPlayer.
     */
    private String fileName = "";
    private ProblemDialog problemDialog;
    /**
     * Question header from the last askinfo reply.
     */
    private AskInfoBean.DataBean.AskBean ask;
    /**
     * Adapter position of the answer row the user last tapped.
     */
    private int lookIndex;

    @Override
    protected int getLayout() {
        return R.layout.activity_problem_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // problemDetailsAdapter is assigned only in initData, so that method must already have run
        // by this point, after super.onCreate returns.
        problemDetailsAdapter.setOnItemView(new ProblemDetailsAdapter.OnItemView() {
            @Override
            public void itemPosition(int position) {
                lookIndex = position;
                permissions(position);
            }
        });

    }

    /**
     * Plays an answer's recording only when all three permissions are granted; a partial grant
     * does nothing. position must be a valid index into answer.
     */
    private void permissions(final int position) {
        XXPermissions.with(getActivity())
                .permission(Permission.RECORD_AUDIO, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // position comes from the adapter, which was given this same list in
                            // requesta.
                            AskInfoBean.DataBean.AnswerBean answerBean = answer.get(position);
                            // TextUtils.isEmpty is true for null as well as "", so an answer
                            // without a recording only shows a toast and nothing is played.
                            if (TextUtils.isEmpty(answerBean.getAnswer_info())) {
                                ToastUtil.showLong(getActivity(), "咨询师没有上传录音");
                            } else {
                                fileName = answerBean.getAnswer_info();
                                // playByUrl loads the URL asynchronously and reports back through
                                // the listener below.
                                SPlayer.instance()
                                        .playByUrl(getActivity(), fileName, new PlayerListener() {
                                            @Override
                                            public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                                // Playback starts only once loading has succeeded,
                                                // and only then is the row marked as playing in the
                                                // adapter.
                                                mediaPlayer.start();
                                                problemDetailsAdapter.startVoice(position);
                                            }

                                            @Override
                                            public void Loading(SMediaPlayer mediaPlayer, int progress) {
                                                Log.e("MainActivity", progress + "%");
                                            }

                                            @Override
                                            public void onCompletion(SMediaPlayer mediaPlayer) {
                                                Log.e("MainActivity", "播放完成");
                                                ToastUtil.showLong(getActivity(), "播放完成");
                                                // Clears the adapter's playing mark so the row stops
                                                // showing as active.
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
                        // never is true when the user has denied permanently; a plain denial is
                        // only logged.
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
        // Attaching the view routes every server reply back to requesta or fail.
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
        recycler = findViewById(R.id.recycler);
        itemContent = findViewById(R.id.item_content);
        time = findViewById(R.id.time);
        itemStatus = findViewById(R.id.item_status);
        money = findViewById(R.id.money);
    }

    @Override
    protected void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        // Created before the askinfo request so requesta has an adapter to fill.
        problemDetailsAdapter = new ProblemDetailsAdapter(getActivity());
        recycler.setAdapter(problemDetailsAdapter);
        askid = getIntent().getIntExtra("askid", 0);
        anid = getIntent().getIntExtra("anid", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", askid);
        // A successful reply arrives in requesta as an AskInfoBean; an error arrives in fail.
        presenter.sendMessage(getActivity(), "api/consultant/askinfo", map, AskInfoBean.class);
    }

    @Override
    protected Activity getActivity() {
        return ProblemDetailsActivity.this;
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
                // The claim reply is parsed as a RobBean and handled in requesta.
                presenter.sendMessage(getActivity(), "api/consultant/getkw", map, RobBean.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        // Replies are told apart only by bean type: AskInfoBean for details, RobBean for a claim,
        // InformationstateBean for the verification state.
        if (data instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) data;
            ask = askInfoBean.getData().getAsk();
            itemContent.setText(ask.getInfo());
            // For example, anwser_now_num 3 gives "3解答", and ask_price 50 gives "￥50".
            itemStatus.setText(ask.getAnwser_now_num() + "解答");
            money.setText("￥" + ask.getAsk_price());
            // add_time is parsed as a long timestamp; a non-numeric value throws
            // NumberFormatException here. getTimeGap turns it into relative-time text.
            time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(ask.getAdd_time())));
            answer = askInfoBean.getData().getAnswer();
            problemDetailsAdapter.setAnswerBeans(answer);
        } else if (data instanceof RobBean) {
            RobBean robBean = (RobBean) data;
            ToastUtils.showLong(getActivity(), robBean.getMsg());
            // Branches on the exact message text. A reply whose text matches neither string falls
            // to the last branch, which shows the message again.
            if (robBean.getMsg().equals("抢题成功")) {
                //抢题成功
                problemDialog = new ProblemDialog(getActivity(), R.style.HomeDialog);
                problemDialog.setCallBack(this);
                Window dialogWindow = problemDialog.getWindow();
                //获取对话框所在的窗体
                WindowManager.LayoutParams lp = null;
                // lp stays null when the dialog has no window, and the size and gravity settings
                // are then skipped.
                if (problemDialog != null && dialogWindow != null) {
                    lp = dialogWindow.getAttributes();
                }
                if (lp != null) {
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度设置为内容的高度
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                }
                problemDialog.show();
            } else if (robBean.getMsg().equals("请先认证咨询师身份")) {
                //请先认证咨询师身份
                ToastUtils.showLong(getActivity(), "请先认证咨询师身份");
                Map<String, Object> map = new HashMap<>();
                // Posts with no parameters; the reply comes back as an InformationstateBean, which
                // leads to the branch below.
                presenter.sendMessage(getActivity(), "api/consultant/informationstate", map, InformationstateBean.class);
            }
            else {
                //其他异常
                ToastUtils.showLong(getActivity(), robBean.getMsg());
            }
        } else if(data instanceof InformationstateBean){
            InformationstateBean informationstateBean = (InformationstateBean) data;
            // Held in a local variable so the permission callback can read it.
            int status = informationstateBean.getData().getStatus();
            XXPermissions.with(this)
                    .permission(Permission.CAMERA,Permission.WRITE_EXTERNAL_STORAGE,Permission.RECORD_AUDIO,Permission.READ_EXTERNAL_STORAGE)
                    .interceptor(new PermissionInterceptor() {})
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Any status other than 4 opens DoctorRealActivity, and 4 opens
                                // DoctorDataActivity. Both carry the status as an extra.
                                if(status!=4){
                                    startActivity(new Intent(getActivity(),DoctorRealActivity.class)
                                            .putExtra("status",status));
                                }else{
                                    startActivity(new Intent(getActivity(), DoctorDataActivity.class)
                                            .putExtra("status",status));
                                }

                            } else {
                                // With only some permissions granted, DoctorDataActivity opens
                                // with no status extra.
                                startActivity(new Intent(getActivity(), DoctorDataActivity.class));
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent does nothing.
                            if (never) {
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            }
                        }
                    });
        }
    }

    @Override
    public void fail(String error) {
        ToastUtils.showLong(getActivity(), error);
        // The verification lookup also runs when this exact text arrives as an error, so both the
        // success path and the error path lead to the same flow.
        if(error.equals("请先认证咨询师身份")){
            Map<String, Object> map = new HashMap<>();
            presenter.sendMessage(getActivity(), "api/consultant/informationstate", map, InformationstateBean.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops only a recording that is actually playing; onDestroy covers the loading case.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops a recording still loading, which would otherwise start once it has loaded.
        SPlayer.instance().stop();
        // Detaches the presenter so late replies do not reach a destroyed activity.
        presenter.destory();
    }

    @Override
    public void callProblem(String result) {//dialog回调
        // "1" opens MyAnswerActivity and keeps this screen on the back stack; any other result
        // closes it.
        if (result.equals("1")) {
            startActivity(new Intent(getActivity(), MyAnswerActivity.class));
        } else {
            finish();
        }
    }
}
