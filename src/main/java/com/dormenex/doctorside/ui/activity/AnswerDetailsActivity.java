/*
 * Shows one consultation question and lets the consultant record, play back, delete and submit a
 * voice answer, or give the question up. initData reads askid and anid from the intent and asks
 * the presenter for the question; requesta receives the AskInfoBean, fills the views and starts a
 * 15-hour answer countdown. The img_video button uses the hint text as its state: when the
 * recorder is IDLE it starts RecordManager and the per-second CountdownTimeHandler ticks, when
 * RECORDING it stops both, and once the hint reads "点击播放" it plays the file. The finished
 * recording is kept in myResult and its path under "audio_path" in the "sp_name_audio"
 * preferences; delete, save and playback read the preferences path, while submit reads myResult.
 * Submit uploads the file with the login token, then sends the returned url, length and anid
 * through the presenter, whose PasswordBean reply closes the screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AskInfoBean;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.RobBean;
import com.dormenex.doctorside.dialog.AbandonDialog;
import com.dormenex.doctorside.ui.service.RecordingService;
import com.dormenex.doctorside.utlis.CountDownUtil;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题页面
 *
 */
public class AnswerDetailsActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, AbandonDialog.CallBack {
    String TAG = this.getClass().getName();
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;
    private ImageView back;
    private TextView abandon, submit, time, money, num, content, goTime, timekeeping, hint, hintTime, playback;
    private ImageView imgVideo, delete, save;
    private PresenterImpl presenter;
    /**
     * askid picks the question to load and anid identifies this answer in the give-up and submit
     * requests; both default to 0 when the intent lacks them.
     */
    private int askid, anid, miss = 0;
    private AbandonDialog abandonDialog;
    private boolean mStartRecording = true;
    int hintNum = 0;
    private TextView title;
    /**
     * 1000 * 60 * 60 * 15 = 54,000,000 ms, so the answer countdown starts at 15 hours.
     */
    private long countTime = 1000 * 60 * 60 * 15;
    CountDownUtil countDownTimer;
    private long video = 45;
    int videoTime = 0;
    private boolean first = true;
    /**
     * Seconds left for the hintTime display, shown and decremented once per runnable run.
     */
    private int recordSeconds = 0;
    Handler mHandler = new Handler();// 实例化一个Handler
    private int found_time;
    private CountdownTimeHandler handler;
    private File myResult;
    /**
     * Set to true while a playback started from img_video is running, and cleared by that player's
     * completion or error callback; delete refuses to run while it is true.
     */
    private boolean onCompletion = false;
    /**
     * Each run shows recordSeconds through setTime and then reposts itself on mHandler 1000 ms
     * later.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setTime(recordSeconds);
            if (first) {
                first = false;
            }
            if (true) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Formats recordSeconds, not temp, into hintTime and counts it down; for example, 65 shows
     * ":00:01:05" and leaves 64.
     */
    private void setTime(long temp) {
        if (temp <= 0) {
            mHandler.removeCallbacks(runnable);
        }
        if (recordSeconds >= 0) {
            String message = FormatMiss(recordSeconds);
            hintTime.setText(":" + message);
            recordSeconds--;
        } else {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * back is only assigned in initView, so this relies on super.onCreate having already called
     * it; the listener set here replaces the one from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 录制的方法/开始或停止录制音频
     */
    private void onRecord(boolean start) {
        // The same service intent is used both to start recording and to stop it.
        Intent intent = new Intent(getActivity(), RecordingService.class);
        if (start) {
            // 开始录制
            Toast.makeText(getActivity(), "开始录音...", Toast.LENGTH_SHORT).show();
            // mkdir creates only this one folder, so the external storage root must already exist.
            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder2");
            if (!folder.exists()) {
                //文件夹不存在时创建
                folder.mkdir();
            }

            //开始录音
            getActivity().startService(intent);
        } else {
            // 停止录制
            getActivity().stopService(intent);
            Toast.makeText(getActivity(), "录音结束...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initPresenter() {
        // Attaching this view makes presenter replies come back through requesta or fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected Activity getActivity() {
        return AnswerDetailsActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_answer_details;
    }

    @Override
    protected void initView() {
        // Every clickable view is routed to onClick below, which switches on the view id.
        abandon = findViewById(R.id.abandon);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("问题详情");
        back.setOnClickListener(this);
        abandon.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        goTime = findViewById(R.id.go_time);
        num = findViewById(R.id.num);
        money = findViewById(R.id.money);
        imgVideo = findViewById(R.id.img_video);
        timekeeping = findViewById(R.id.timekeeping);
        delete = findViewById(R.id.delete);
        save = findViewById(R.id.save);
        hint = findViewById(R.id.hint);
        hintTime = findViewById(R.id.hint_time);
        playback = findViewById(R.id.playback);
        delete.setOnClickListener(this);
        save.setOnClickListener(this);
        submit.setOnClickListener(this);
        playback.setOnClickListener(this);
        imgVideo.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // found_time defaults to 0 when the extra is missing.
        askid = getIntent().getIntExtra("askid", 0);
        anid = getIntent().getIntExtra("anid", 0);
        found_time = getIntent().getIntExtra("found_time", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("askid", askid);
        // The reply is delivered to requesta as an AskInfoBean, which fills the question views.
        presenter.sendMessage(getActivity(), "api/consultant/askinfo", map, AskInfoBean.class);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abandon:
                // A new dialog is made on each tap; its confirm path calls finish(String) through
                // the CallBack set on the next line.
                abandonDialog = new AbandonDialog(getActivity(), R.style.HomeDialog);
                abandonDialog.setCallBack(this);
                Window window = abandonDialog.getWindow();
                if (abandonDialog != null && window != null) {
                    // The window is set to wrap content and centered before show, so the dialog is
                    // sized to its own layout.
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER;
                    }
                }
                abandonDialog.show();
                break;
            case R.id.back:
                AnswerDetailsActivity.this.finish();
                break;
            case R.id.delete:
                // Deleting is refused while recording, because the file being written is not final
                // yet.
                RecordHelper.RecordState state = RecordManager.getInstance().getState();

                if (state == RecordHelper.RecordState.RECORDING) {
                    ToastUtils.showLong(getActivity(), "请先停止录制");
                    return;
                }
                //删除
                if (onCompletion) {
                    ToastUtils.showLong(getActivity(), "播放中不能删除");
                    return;
                }

                // Resets counters and timer texts, and sets the hint back to "点击录制", so the next
                // img_video tap records instead of plays.
                mHandler.removeCallbacks(runnable);
                recordSeconds = 0;
                videoTime = 0;
                hintNum = 0;
                hintTime.setVisibility(View.GONE);
                timekeeping.setText("00:00:00");
                hintTime.setText("00:00:00");
                hint.setText("点击录制");
                // Submit and playback read myResult, so the deleted recording is dropped there too.
                myResult = null;
                // The deleted file is the last recording, whose path is kept under "audio_path".
                SharedPreferences text = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                // If no path was ever saved, this is an empty path, and the toast branch below
                // runs.
                String audio_path = text.getString("audio_path", "");
                File file = new File(audio_path);
                if (file.exists()) {
                    //删除
                    file.delete();
                } else {
                    ToastUtils.showLong(getActivity(), "文件已删除");
                }

                break;
            case R.id.img_video:
                // The hint text decides the action: "点击播放" plays the last recording, and any other
                // text records or stops recording.
                String chronometerText = hint.getText().toString();
                // Cleared first so that a record or stop tap never leaves delete blocked.
                onCompletion = false;
                if (chronometerText.equals("点击播放")) {
                    // 播放
                    onCompletion = true;
                    // Plays the file delivered by the recorder's last onResult.
                    SPlayer.instance().playByUrl(getActivity(), myResult.getPath(), new PlayerListener() {
                        @Override
                        public void LoadSuccess(SMediaPlayer mp) {
                            mp.start();
                        }

                        @Override
                        public void Loading(SMediaPlayer mp, int progress) {
                            Log.e("MainActivity", progress + "%");
                        }

                        @Override
                        public void onCompletion(SMediaPlayer mp) {
                            onCompletion = false;
                            Log.e("MainActivity", "onCompletion");
                        }

                        @Override
                        public void onError(Exception e) {
                            onCompletion = false;
                        }
                    });
                } else {
                    RecordManager instance = RecordManager.getInstance();
                    RecordHelper.RecordState recordState = instance.getState();
                    // Registered on every tap; when recording ends, onResult stores the file in
                    // myResult and its path in preferences for the other buttons.
                    instance.setRecordResultListener(new RecordResultListener() {
                        @Override
                        public void onResult(File result) {
                            myResult = result;
                            getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit().putString("audio_path", result.getPath()).apply();
                            Log.e("RecordHelper", result.getAbsolutePath());
                        }
                    });

                    // From IDLE, the first tick is posted 1000 ms ahead and recording starts; any
                    // state other than IDLE or RECORDING does nothing.
                    if (recordState == RecordHelper.RecordState.IDLE) {// 没录
                        hint.setText("点击完成录制");

                        handler = new CountdownTimeHandler(this);
                        Message message = Message.obtain();
                        message.what = COUNT_DOWN_CODE;
                        message.arg1 = 0;
                        handler.sendMessageDelayed(message, DELAY_MILLIS);

                        instance.start();
                    } else if (recordState == RecordHelper.RecordState.RECORDING) {// 正在录制
                        Log.e("RecordHelper", "结束录音");
                        hint.setText("点击播放");
                        handler.removeCallbacksAndMessages(null);
                        instance.stop();
                    }
                }
                break;
            case R.id.playback:
                // Plays the last recording whose path is stored in preferences, even if myResult
                // was cleared.
                SharedPreferences audio = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                String audioPath = audio.getString("audio_path", "");
                if (TextUtils.isEmpty(audioPath)) {
                    ToastUtils.showShort(getActivity(), "文件不能为空");
                    return;
                }
                // Plays the last recording, whose path is kept in preferences.
                SPlayer.instance().playByUrl(getActivity(), audioPath, new PlayerListener() {
                    @Override
                    public void LoadSuccess(SMediaPlayer mp) {
                        mp.start();
                    }

                    @Override
                    public void Loading(SMediaPlayer mp, int progress) {
                        Log.e("MainActivity", progress + "%");
                    }

                    @Override
                    public void onCompletion(SMediaPlayer mp) {
                        Log.e("MainActivity", "播放完成");
                        ToastUtil.showLong(getActivity(), "播放完成");
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showLong(getActivity(), "文件无法播放b");
                        Log.e("MainActivity", "e-------" + e.toString());
                    }
                });
                break;
            case R.id.save:
                // Save is refused while recording is still in progress.
                RecordHelper.RecordState state1 = RecordManager.getInstance().getState();

                if (state1 == RecordHelper.RecordState.RECORDING) {
                    ToastUtils.showLong(getActivity(), "请先停止录制，保存文件");
                    return;
                }
                //保存
                miss = 0;
                timekeeping.setText(FormatMiss(miss));

                SharedPreferences text1 = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                String audio_path1 = text1.getString("audio_path", "");
                File file1 = new File(audio_path1);
                // Nothing is copied or moved here; the tap only checks that the recorded file
                // still exists.
                if (!file1.exists()) {
                    ToastUtils.showLong(getActivity(), "文件不存在");
                    return;
                }
                //已保存
                ToastUtils.showLong(getActivity(), "文件已保存");
                break;
            case R.id.submit:
                RecordHelper.RecordState state2 = RecordManager.getInstance().getState();

                // Submitting is refused while recording, because the file is not finished.
                if (state2 == RecordHelper.RecordState.RECORDING) {
                    ToastUtils.showLong(getActivity(), "请先停止录制，保存文件");
                    return;
                }


                String token = LoginUtils.getInfo(getActivity()).getToken();
                // getAudioFileVoiceTime returns milliseconds, and 0 when there is no recording.
                long time = getAudioFileVoiceTime(myResult == null ? null : myResult.getPath());
                long mis = time / 1000;
                // Integer division truncates, so 44,900 ms gives 44 and is refused, while 45,000
                // ms gives 45 and passes; a missing file gives 0 and is refused.
                if (mis < 45) {
                    ToastUtils.showShort(getActivity(), "不得小于" + 45 + "秒");
                    return;
                }


                //提交录音
                String OnekeyUrl = "https://consult-api.example/api/common/upload";
                File myFile = myResult;
                // A multipart POST to the upload endpoint, carrying the token as a form field and
                // the recording under the part name "file".
                final RequestCall request = OkHttpUtils
                        .post()
                        .url(OnekeyUrl)                 //添加地址
                        .addParams("token", token)     //添加参数
                        .addFile("file", myFile.getName(), myFile)  //添加提交文件
                        .build();         // 创建RequestCall对象
                request.execute(new StringCallback() {//执行对象回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, and the user sees no message.
                        Log.e(TAG, "结果：" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "结果：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 continues: data.fullurl is sent with the length in
                            // seconds and anid, and the PasswordBean reply finishes the screen;
                            // other codes only reach the log.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String fullurl = data.getString("fullurl");
                                Map<String, Object> map = new HashMap<>();
                                map.put("asr_mis", mis);
                                map.put("anser_url", fullurl);
                                map.put("anid", anid);
                                presenter.sendMessage(getActivity(), "api/consultant/submitanser", map, PasswordBean.class);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is reported like any other failed request.
                            fail(e.getMessage());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void finish(String str) {
        // Callback from AbandonDialog's confirm path: it shows a toast, closes the dialog and
        // sends the give-up request for anid.
        ToastUtils.showLong(getActivity(), "确定弃答");


        abandonDialog.dismiss();
        Map<String, Object> map = new HashMap<>();
        map.put("anid", anid);

        // The reply comes back to requesta as a RobBean.
        presenter.sendMessage(getActivity(), "api/consultant/giveupanser", map, RobBean.class);

    }

    @Override
    public void requesta(Object data) {
        // Presenter replies are told apart by bean type.
        if (data instanceof AskInfoBean) {
            AskInfoBean askInfoBean = (AskInfoBean) data;
            AskInfoBean.DataBean.AskBean ask = askInfoBean.getData().getAsk();
            content.setText(ask.getInfo());
            num.setText(ask.getAnwser_now_num() + "解答");
            money.setText("￥" + ask.getAsk_price());
            // add_time must be a numeric string, or parseLong throws NumberFormatException.
            long addTime = Long.parseLong(ask.getAdd_time());
            String timeGap = TimeUtils.getInstance().getTimeGap(addTime);
            goTime.setText(timeGap);
            // Counts down from countTime every 1000 ms, and each tick writes the remaining time as
            // hours, minutes and seconds into the time view.
            countDownTimer = CountDownUtil.getCountDownTimer().
                    setMillisInFuture(countTime).
                    setCountDownInterval(1000).
                    setTickDelegate(new CountDownUtil.TickDelegate() {
                        @Override
                        public void onTick(long pMillisUntilFinished) {
                            Log.i("TAG==", "==输出数据更新==" + pMillisUntilFinished);
                            String hms = TimeUtils.getInstance().millisecondsConvertToHMS(pMillisUntilFinished);
                            time.setText("答题倒计时："+hms);
                        }
                    }).
                    setFinishDelegate(new CountDownUtil.FinishDelegate() {
                        @Override
                        public void onFinish() {
                        }
                    });
            countDownTimer.start();
        } else if (data instanceof RobBean) {
            RobBean robBean = (RobBean) data;
            String msg = robBean.getMsg();
            // Only this certification message shows a toast; for any other give-up reply the
            // screen stays open with no message.
            if (msg.equals("请先认证咨询师身份")) {
                ToastUtils.showLong(getActivity(), "请先认证咨询师身份");
                return;
            }
        } else if (data instanceof PasswordBean) {
            // Submit accepted: the server message is shown and the screen closes.
            PasswordBean passwordBean = (PasswordBean) data;
            String msg = passwordBean.getMsg();
            ToastUtils.showLong(getActivity(), msg);
            finish();

        }

    }

    @Override
    public void fail(String str) {
        // Also used for an unparsable upload reply from the submit branch.
        ToastUtils.showLong(getActivity(), str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter, stops the answer countdown and drops any pending tick, so no
        // callback writes to this screen after it is gone.
        presenter.destory();
        if (countDownTimer != null)
            countDownTimer.cancel();

        //防止内存泄露
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 把播放器程序退出写入ONStop方法里面
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playing audio whenever the screen is no longer visible.
        if (SPlayer.instance().isPlaying()) {//判断是否播放中，是就退出播放
            SPlayer.instance().stop();
        }
    }

    /**
     * 通过总的秒数算出具体的时间
     */
    public String FormatMiss(int seconds) {
        // Splits the seconds into zero-padded fields; 3725 gives "01:02:05", and 360000 gives
        // "100:00:00" because hours are not capped.
        String hour = null, minute = null, second = null;
        // 小时
        int intHour = seconds / 3600;

        if (intHour > 9)
            hour = intHour + "";
        else
            hour = "0" + intHour;
        // 分钟
        int intMinute = (seconds % 3600) / 60;

        if (intMinute > 9)
            minute = intMinute + "";
        else
            minute = "0" + intMinute;
        // 秒
        int intSecond = (seconds % 3600) % 60;
        if (intSecond > 9)
            second = intSecond + "";
        else
            second = "0" + intSecond;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * 计时器
     */
    public static class CountdownTimeHandler extends Handler {
        // 弱引用，防止内存泄漏
        final WeakReference<AnswerDetailsActivity> weakReference;

        /**
         * The handler holds the activity only weakly, so a pending message does not keep a closed
         * screen alive.
         */
        public CountdownTimeHandler(AnswerDetailsActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnswerDetailsActivity activity = weakReference.get();
            // Each tick adds one second to videoTime, shows it in timekeeping and posts the next
            // tick 1000 ms later; after 65 ticks the display reads "00:01:05".
            if (msg.what == COUNT_DOWN_CODE) {
                // Ticking continues only while hintNum is 0; the chain also ends when
                // removeCallbacksAndMessages runs on stop or in onDestroy.
                if (activity.hintNum == 0) {
                    activity.videoTime++;
                    String showTime = activity.FormatMiss(activity.videoTime);
                    activity.timekeeping.setText(showTime);
                    // 继续发送计时消息
                    Message delayMsg = Message.obtain();
                    delayMsg.what = COUNT_DOWN_CODE;
                    delayMsg.arg1 = 0;
                    this.sendMessageDelayed(delayMsg, DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * @param filePath //录音地址
     * @return 录音时长
     */
    public long getAudioFileVoiceTime(String filePath) {
        // A null or empty path counts as a length of 0.
        if (filePath == null || filePath.isEmpty()) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        int mTime = 0;
        try {
            // prepare() is synchronous, so the length is read on the calling thread; getDuration
            // returns milliseconds.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mTime = mediaPlayer.getDuration();
        } catch (IOException e) {
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        // The player is released on every path, so a player is not left behind per call.
        mediaPlayer.release();
        return mTime;
    }
}
