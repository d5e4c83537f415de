/*
 * Edits the signed-in user's profile and submits it for review. initData requests the current
 * profile, and requesta fills the views from it. When the profile lists subjects, requesta then
 * requests the service-type list and marks those types as chosen. Dialog callbacks, image uploads
 * and the voice recorder each write into the shared map or into the fileName/myResult pair, and
 * the submit click sends all of it to "api/consultant/submitrz". Server answers come back through
 * requesta or fail, and those are also where the disabled submit button is enabled again.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ContypeAdapter;
import com.dormenex.doctorside.adapter.ImagePickerAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.ContypeBean;
import com.dormenex.doctorside.bean.InfoBean;
import com.dormenex.doctorside.bean.SubmitBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.dialog.AddressDialog;
import com.dormenex.doctorside.dialog.AssistantWXDialog;
import com.dormenex.doctorside.dialog.BirthdayDialog;
import com.dormenex.doctorside.dialog.CompileGenderDialog;
import com.dormenex.doctorside.dialog.CompileNicknameDialog;
import com.dormenex.doctorside.ui.service.RecordingService;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.dormenex.doctorside.view.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 修改资料
 */
public class CompileActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, CompileNicknameDialog.CallBackCompile, CompileGenderDialog.CallBackGender, BirthdayDialog.CallBackBirthday, AddressDialog.CallBackAddress, ImagePickerAdapter.OnDeleteItemListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Log tag taken from the runtime class name.
     */
    String TAG = getClass().getName();
    private TextView assistantWx, title;
    private ImageView back;
    private RecyclerView recyclerType, imgRecycler;
    private int maxImgCount = 1;               //允许选择图片最大数
    public static final int IMAGE_ITEM_ADD = -1;
    private EditText edIntroductory;
    private ContypeAdapter contypeAdapter;
    /**
     * Form fields collected over the whole session by the dialog callbacks, uploads and the submit
     * click, then sent whole on submit. Nothing removes entries, so a value set once is sent again
     * on any later submit.
     */
    private Map<String, Object> map = new HashMap<>();
    private CircleImageView hand;
    private TextView submit, name, six, date, address;
    /**
     * Full URL returned by the most recent successful image upload.
     */
    private String indexStr;
    private PopupWindow pop;
    private LinearLayout edLinear;
    private TextView num;
    private ImageView msgVoice, voiceSure, voiceDelete;
    private LinearLayout transcribe;
    private MediaPlayer mMediaPlayer;
    private boolean mStartRecording = true;
    private boolean isPlaying = false;
    private TextView msgText;
    private TextView again;
    /**
     * Source of the voice clip when no new recording exists. It starts empty, takes the server URL
     * in requesta, takes the recording's local path on voice_sure and is reset to empty on
     * voice_delete.
     */
    private String fileName = "";
    /**
     * File of the latest finished recording, set by the RecordResultListener. When it is non-null
     * it takes precedence over fileName for playback and for submit.
     */
    private File myResult;
    private int maxSelectNum = 9;
    /**
     * Images shown in imgRecycler, shared with adapterV2. Each entry's realPath holds a server
     * URL, whether it came from requesta or from upAvatar, and the paths are joined with commas on
     * submit.
     */
    private ArrayList<LocalMedia> selImageListAll = new ArrayList<>();
    private ArrayList<LocalMedia> selImageList = new ArrayList<>();
    private ImagePickerAdapter adapterV2;
    private AssistantWXDialog assistantWXDialog;
    /**
     * Gender code from the loaded profile, handed to the gender dialog when it opens.
     */
    private int gender;
    private InfoBean.DataBean dataBean;
    private String[] subjectIds;
    /**
     * Tells upAvatar where an uploaded URL belongs. It reads this field only when the response
     * arrives: 1 means the avatar, 7 means the image list, and upAvatar does nothing with any
     * other value.
     */
    private int index;
    private UserBean info;
    /**
     * Frame animation on msgVoice. It is started when playback loads and stopped when playback
     * completes.
     */
    private AnimationDrawable background;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_compile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // edIntroductory and contypeAdapter are used right after this call, so initView and
        // initData must already have assigned them during super.onCreate.
        super.onCreate(savedInstanceState);
        initImagePicker();
        info = LoginUtils.getInfo(getActivity());

        edIntroductory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 1000, so 12 characters displays "12/1000". This
                // only displays the count and does not limit input.
                num.setText(s.toString().length() + "/" + 1000);
            }
        });
        contypeAdapter.setOnItemNum(new ContypeAdapter.OnItemNum() {
            @Override
            public void itemNum(int size) {
                // Reaching 4 selected types shows a toast and nothing more; this listener does not
                // block selection.
                if (size == 4) {
                    ToastUtil.showLong(getActivity(), "达到选择上限");
                }
            }
        });

    }

    private PresenterImpl presenter;

    @Override
    protected void initPresenter() {
        // The presenter is attached with this activity as its view, so every request's result
        // comes back through requesta or fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    /**
     * Looks up the views and routes their clicks to onClick, which dispatches on the view id.
     */
    @Override
    protected void initView() {
        assistantWx = (TextView) findViewById(R.id.assistant_wx);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        submit = (TextView) findViewById(R.id.submit);

        title.setVisibility(View.VISIBLE);
        title.setText("修改资料");
        assistantWx.setOnClickListener(this);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        num = (TextView) findViewById(R.id.num);
        edLinear = (LinearLayout) findViewById(R.id.ed_linear);
        edIntroductory = (EditText) findViewById(R.id.ed_introductory);
        recyclerType = (RecyclerView) findViewById(R.id.recycler_type);
        imgRecycler = (RecyclerView) findViewById(R.id.img_recycler);

        hand = (CircleImageView) findViewById(R.id.hand);
        name = (TextView) findViewById(R.id.name);
        six = (TextView) findViewById(R.id.six);
        date = (TextView) findViewById(R.id.date);
        address = (TextView) findViewById(R.id.address);
        msgVoice = (ImageView) findViewById(R.id.msg_voice);
        msgText = (TextView) findViewById(R.id.msg_text);
        hand.setOnClickListener(this);
        name.setOnClickListener(this);
        six.setOnClickListener(this);
        date.setOnClickListener(this);
        address.setOnClickListener(this);
        voiceSure = (ImageView) findViewById(R.id.voice_sure);
        transcribe = (LinearLayout) findViewById(R.id.transcribe);
        voiceDelete = (ImageView) findViewById(R.id.voice_delete);
        again = (TextView) findViewById(R.id.again);

        again.setOnClickListener(this);
        voiceSure.setOnClickListener(this);
        voiceDelete.setOnClickListener(this);
        transcribe.setOnClickListener(this);
        edLinear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This local map shadows the form field, so the profile request carries no parameters.
        HashMap<String, Object> map = new HashMap<>();
        // The answer arrives in requesta as an InfoBean.
        presenter.sendMessage(getActivity(), "api/home/myinfo", map, InfoBean.class);

        msgVoice.setBackgroundResource(R.drawable.voice_anim);
        // The cast holds only because voice_anim is an animation drawable, and getBackground
        // returns the drawable just set.
        background = ((AnimationDrawable) msgVoice.getBackground());

        // The adapter is given selImageListAll itself, and later calls pass the same list back
        // through setImages after it changes.
        adapterV2 = new ImagePickerAdapter(getActivity(), selImageListAll, 5);//初始化带删除按钮

        adapterV2.setOnItemClickListener(this);
        adapterV2.setOnDeleteItemClick(this);
        // Four images per row.
        imgRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        imgRecycler.setHasFixedSize(true);
        imgRecycler.setAdapter(adapterV2);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Service types are also laid out four per row. contypeAdapter stays empty until the
        // ContypeBean answer arrives.
        recyclerType.setLayoutManager(gridLayoutManager);
        contypeAdapter = new ContypeAdapter(getActivity());
        recyclerType.setAdapter(contypeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assistant_wx:
                // A new dialog is built on every click.
                assistantWXDialog = new AssistantWXDialog(getActivity(), R.style.HomeDialog);

                Window window = assistantWXDialog.getWindow();
                // Sets the dialog's window to wrap its content and sit in the center.
                if (assistantWXDialog != null && window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                }
                assistantWXDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                //提交
                submit.setClickable(false);
                // Playback is stopped before anything is sent.
                if (SPlayer.instance().isPlaying()) {
                    SPlayer.instance().stop();
                }
                String introductory = edIntroductory.getText().toString();
                // An empty introduction is not put, so any introduction already in map is kept.
                if (!TextUtils.isEmpty(introductory)) {
                    map.put("introduction", introductory);
                }
                // With two images whose paths are a and b, main_images becomes "a,b". When the
                // list is empty the key is left out.
                if (selImageListAll.size() != 0) {
                    String mainImages = "";
                    for (int i = 0; i < selImageListAll.size(); i++) {
                        if (i == 0) {
                            mainImages += selImageListAll.get(i).getRealPath();
                        } else {
                            mainImages += "," + selImageListAll.get(i).getRealPath();
                        }
                    }
                    map.put("main_images", mainImages);
                }
                // Selected type ids [2, 5] give service_type "2,5". When none are selected the key
                // is left out.
                List<Integer> integers = contypeAdapter.getIntegers();
                if (integers.size() != 0) {
                    String serviceTypes = "";
                    for (int i = 0; i < integers.size(); i++) {
                        if (i == 0) {
                            serviceTypes += integers.get(i);
                        } else {
                            serviceTypes += "," + integers.get(i);
                        }
                    }
                    map.put("service_type", serviceTypes);
                }
                // Branch taken when nothing was recorded this session: fileName is then the server
                // URL loaded in requesta (or empty), and it is sent as-is without uploading. The
                // inner myResult check can only take its first arm here.
                if (myResult == null) {
                    String path;
                    if (myResult == null) {
                        path = fileName;
                    } else {
                        path = myResult.getPath();
                    }
                    // The length of a remote file is read off the UI thread, and the form is sent
                    // once it is known. sounds_ms is whole seconds despite the name: a 95,400 ms
                    // clip sends 95.
                    new Thread(() -> {
                        long time = getAudioFileVoiceTime(path);
                        runOnUiThread(() -> {
                            map.put("sounds_ms", time / 1000);
                            // fileName is read when this UI runnable runs, not when the thread
                            // starts.
                            map.put("sounds", fileName);
                            presenter.sendMessage(getActivity(), "api/consultant/submitrz", map, SubmitBean.class);
                        });
                    }).start();
                } else {
                    if (fileName == null) {
                        presenter.sendMessage(getActivity(), "api/consultant/submitrz", map, SubmitBean.class);
                    } else {
                        //表示 有录制
                        String token = LoginUtils.getInfo(getActivity()).getToken();
                        SharedPreferences audioPrefs = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
                        String name;
                        if (myResult == null) {
                            name = fileName;
                        } else {
                            name = myResult.getPath();
                        }
                        // Recording length in milliseconds, read from sp_name_audio under the key
                        // "elpased" and not from myResult. It defaults to 0, so a missing value
                        // passes the check.
                        long elapsed = audioPrefs.getLong("elpased", 0);
                        long elapsedSeconds = elapsed / 1000;
                        // Integer division truncates, so 150,999 ms gives 150 and passes, while
                        // 151,000 ms gives 151 and blocks the submit with a toast.
                        if (elapsedSeconds > 150) {
                            ToastUtils.showShort(getActivity(), "录音不能大于150s");
                            submit.setClickable(true);
                            return;
                        }
                        if (!TextUtils.isEmpty(name)) {
                            File file = new File(name);
                            long time = getAudioFileVoiceTime(name);
                            // The length is measured on the local file before it is uploaded.
                            map.put("sounds_ms", time / 1000);
                            // Upload runs asynchronously; submit stays disabled until the upload
                            // fails or, after a successful upload, until the submit request
                            // answers via requesta or fail.
                            OkHttpUtils.post()
                                    .url("https://upload-host.example/api/common/upload")
                                    .addParams("token", token)//文件以及参数
                                    .addFile("file", file.getName(), file)
                                    .build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            submit.setClickable(true);
                                            Log.e(TAG, "结果：" + e.toString());

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.e(TAG, "结果：" + response);
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                int code = jsonObject.getInt("code");
                                                // Any code other than 1 sends nothing, shows the
                                                // server's message and lets the user submit again.
                                                if (code == 1) {
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    String fullurl = data.getString("fullurl");
                                                    // The uploaded file's URL, not the local path, is
                                                    // sent as "sounds".
                                                    map.put("sounds", fullurl);
                                                    presenter.sendMessage(getActivity(), "api/consultant/submitrz", map, SubmitBean.class);
                                                    Log.e("onResponse", "1111111111111111");
                                                } else {
                                                    ToastUtil.showLong(getActivity(), jsonObject.optString("msg"));
                                                    submit.setClickable(true);
                                                }
                                            } catch (JSONException e) {
                                                // A malformed upload response is handled like a
                                                // failed upload.
                                                submit.setClickable(true);
                                                Log.e(TAG, "结果：" + e.toString());
                                            }

                                        }
                                    });
                        } else {
                            // With an empty path the form is sent without uploading anything or
                            // setting "sounds".
                            presenter.sendMessage(getActivity(), "api/consultant/submitrz", map, SubmitBean.class);
                        }
                    }
                }
                break;
            case R.id.date:
                // The chosen date comes back through finishBirthday.
                final BirthdayDialog birthdayDialog = new BirthdayDialog(getActivity(), R.style.HomeDialog);
                birthdayDialog.setCanceledOnTouchOutside(true);
                birthdayDialog.setCancelable(true);

                birthdayDialog.setCallBackBirthday(this);
                birthdayDialog.show();
                // The window is sized after show. Its width of 320 dp is converted to pixels by
                // DensityUtil.
                Window birthdayWindow = birthdayDialog.getWindow();
                birthdayWindow.setGravity(Gravity.CENTER);
                birthdayWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
                birthdayWindow.setBackgroundDrawable(new BitmapDrawable());
                index = 3;
                break;
            case R.id.address:
                // A full-width sheet anchored to the bottom. The choice comes back through
                // finishAddress.
                AddressDialog addressDialog = new AddressDialog(getActivity(), R.style.transparentFrameWindowStyle);
                addressDialog.setCanceledOnTouchOutside(true);
                addressDialog.setCancelable(true);
                addressDialog.setCallBackAddress(this);
                addressDialog.show();
                Window addressDialogWindow = addressDialog.getWindow();
                addressDialogWindow.setGravity(Gravity.BOTTOM);
                addressDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addressDialogWindow.setBackgroundDrawable(new BitmapDrawable());
                index = 4;
                break;
            case R.id.hand:
                // Must be set before the popup opens, because upAvatar reads it when the upload
                // answers.
                index = 1;
                //用户头像
                showPop();
                break;
            case R.id.name:
                // The 1 passed here matches the groupPosition that finishCompile accepts.
                CompileNicknameDialog compileNicknameDialog = new CompileNicknameDialog(getActivity(), R.style.HomeDialog, 1);
                compileNicknameDialog.setCanceledOnTouchOutside(true);
                compileNicknameDialog.setCancelable(true);
                compileNicknameDialog.setCallBackCompile(this);
                compileNicknameDialog.show();
                Window nameWindow = compileNicknameDialog.getWindow();
                nameWindow.setGravity(Gravity.CENTER);
                nameWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
                index = 2;
                break;
            case R.id.six:
                // Opened with the current gender code. The choice comes back through finishGender.
                CompileGenderDialog compileGenderDialog = new CompileGenderDialog(getActivity(), R.style.HomeDialog, gender);
                compileGenderDialog.setCanceledOnTouchOutside(true);
                compileGenderDialog.setCancelable(true);
                compileGenderDialog.setCallBackGender(this);
                compileGenderDialog.show();
                Window genderWindow = compileGenderDialog.getWindow();
                genderWindow.setGravity(Gravity.CENTER);
                genderWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
                genderWindow.setBackgroundDrawable(new BitmapDrawable());
                index = 4;
                break;
            case R.id.ed_linear:
                // Tapping the surrounding block focuses the introduction field and asks for the
                // soft keyboard.
                edIntroductory.setFocusable(true);
                edIntroductory.setFocusableInTouchMode(true);
                edIntroductory.requestFocus();
                showInputMethod(getActivity(), edIntroductory);
                break;
            case R.id.transcribe:
                //点击播放
                playRecording();
                break;
            case R.id.again:
                // Recording is driven by the button's own text, so the button acts only when its
                // label equals one of these two strings.
                String label = again.getText().toString();
                if (label.equals("重新录制") || label.equals("点击录制完成")) {
                    //启动-->录制音频-->存储本地
                    RecordManager recordManager = RecordManager.getInstance();
                    RecordHelper.RecordState state = recordManager.getState();
                    // The listener is replaced on every tap and fires when a recording stops. A
                    // 7,300 ms file shows "7″".
                    recordManager.setRecordResultListener(new RecordResultListener() {
                        @Override
                        public void onResult(File result) {
                            myResult = result;
                            Log.e("RecordHelper", result.getAbsolutePath());
                            msgText.setText(getAudioFileVoiceTime(myResult.getPath()) / 1000 + "″");
                        }
                    });
                    // Starting from IDLE records, stopping from RECORDING ends the recording, and
                    // any other state changes nothing.
                    if (state == RecordHelper.RecordState.IDLE) {
                        toast("开始录制");
                        again.setText("点击录制完成");
                        recordManager.start();
                    } else if (state == RecordHelper.RecordState.RECORDING) {
                        Log.e("RecordHelper", "结束录音");
                        again.setText("重新录制");
                        toast("录制完成");
                        recordManager.stop();
                    }
                }
                break;
            // Commits the latest recording as fileName. The toast appears even when there is no
            // recording.
            case R.id.voice_sure:
                if (myResult == null) {
                    fileName = fileName;
                } else {
                    fileName = myResult.getPath();
                }
                ToastUtils.showLong(getActivity(), "文件已保存");
                break;
            case R.id.voice_delete:
                // Deletes the file named under audio_path in sp_name_audio, which may differ from
                // myResult. Clearing both fields makes the next submit send an empty "sounds" and a
                // length of 0, unless a new recording is made first.
                SharedPreferences audioPrefs = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
                String audioPath = audioPrefs.getString("audio_path", "");
                File audioFile = new File(audioPath);
                // The toast appears only when there was no file to delete.
                if (audioFile.exists()) {
                    audioFile.delete();
                } else {
                    ToastUtils.showLong(getActivity(), "文件已删除");
                }
                if (myResult != null) {
                    myResult = null;
                }
                if (fileName != null) {
                    fileName = "";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays myResult when a recording exists, otherwise fileName, which may be a server URL. The
     * animation starts once the player has loaded and stops on completion; on error it is never
     * started.
     */
    private void playRecording() {
        String path;
        if (myResult == null) {
            path = fileName;
        } else {
            path = myResult.getPath();
        }
        SPlayer.instance().playByUrl(getActivity(), path, new PlayerListener() {
            @Override
            public void LoadSuccess(SMediaPlayer player) {
                player.start();
                background.start();
            }

            @Override
            public void Loading(SMediaPlayer player, int progress) {
                Log.e("MainActivity", progress + "%");
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showLong(getActivity(), "文件无法播放");
                Log.e("MainActivity", "e-------" + e.toString());
            }

            @Override
            public void onCompletion(SMediaPlayer sMediaPlayer) {
                Log.e("MainActivity", "播放完成");
                ToastUtil.showLong(getActivity(), "播放完成");
                background.stop();
            }
        });
    }

    /**
     * Stops any clip still playing when the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    /**
     * Chooses an action from the flag it is given: not playing starts a new player or resumes an
     * existing one, and playing pauses it.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
        } else {
            pausePlaying();
        }
    }

    private void pausePlaying() {
        mMediaPlayer.pause();
    }

    private void resumePlaying() {
        mMediaPlayer.start();
    }

    /**
     * Plays fileName through a new MediaPlayer. Preparation is asynchronous, and playback begins
     * in onPrepared. If setting the source throws IOException, it is only logged.
     */
    private void startPlaying() {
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

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
    }

    /**
     * Does nothing when no player exists, which lets onDestroy call it without checking. Each
     * release flips isPlaying.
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

    /**
     * Starts or stops RecordingService, which does the recording. Before starting, it creates a
     * SoundRecorder folder in external storage if that folder is missing.
     */
    private void onRecord(boolean start) {
        Intent intent = new Intent(getActivity(), RecordingService.class);
        if (start) {
            // start recording
            Toast.makeText(getActivity(), "开始录音...", Toast.LENGTH_SHORT).show();
            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!folder.exists()) {
                //folder /SoundRecorder doesn't exist, create the folder
                folder.mkdir();
            }
            //start RecordingService
            getActivity().startService(intent);
        } else {
            //stop recording
            Toast.makeText(getActivity(), "录音结束...", Toast.LENGTH_SHORT).show();
            getActivity().stopService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter before any pending result could reach the destroyed views.
        presenter.destory();
        stopPlaying();
    }

    /**
     * Opens a bottom sheet offering album, camera or cancel for the avatar. The activity window is
     * dimmed to 0.5 alpha while the sheet is shown and restored to 1.0 when it is dismissed.
     */
    private void showPop() {
        final View view = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //将背景设置为全透明
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener popClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        // The gallery allows one image, and only the first result is uploaded.
                        PictureSelector.create(getActivity())
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(1)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        File file = new File(result.get(0).getRealPath());
                                        upAvatar(file);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });


                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        File file = new File(result.get(0).getRealPath());
                                        upAvatar(file);
                                    }

                                    @Override
                                    public void onCancel() {
                                        ToastUtils.showLong(getActivity(), "拍照失败");
                                    }
                                });
                        break;
                }
                // Every button closes the sheet, so cancel does only this. The picker's result
                // arrives later through its callback.
                closePopupWindow();
            }
        };
        tv_album.setOnClickListener(popClickListener);
        tv_camera.setOnClickListener(popClickListener);
        tv_cancel.setOnClickListener(popClickListener);
    }

    /**
     * Clearing pop lets the next popup be built fresh. Calling this when nothing is showing does
     * nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Uploads an image with the login token. On code 1 it sends the returned URL to the avatar or
     * to the image list, depending on index at the moment the response arrives. Any other code, a
     * transport error or malformed JSON is only logged, with no message to the user.
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://upload-host.example/api/common/upload")
                .addParams("token", token)//文件以及参数
                .addFile("file", file.getName(), file)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ATG", e.toString() + ",id:" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String fullurl = data.getString("fullurl");
                                if (index == 1) {
                                    // Sets the avatar view and puts the URL into map as "avatar",
                                    // so it goes out with the next submit.
                                    indexStr = fullurl;
                                    Glide.with(getActivity()).load(fullurl).into(hand);
                                    map.put("avatar", indexStr);
                                } else if (index == 7) {
                                    // The new URL is added to the end of the image list, and the
                                    // grid is refreshed from that list.
                                    indexStr = fullurl;
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setRealPath(indexStr);
                                    selImageListAll.add(localMedia);
                                    adapterV2.setImages(selImageListAll);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response is handled like a failed upload.
                            Log.e("ATG", e.toString());
                        }

                    }
                });
    }

    @Override
    public void requesta(Object data) {
        // Profile answer: fills every field of the form and may send the service-type request.
        if (data instanceof InfoBean) {
            InfoBean bean = (InfoBean) data;
            dataBean = bean.getData();
            Glide.with(getActivity()).load(dataBean.getAvatar()).into(hand);
            name.setText(dataBean.getNickname());
            address.setText(dataBean.getArea());
            gender = dataBean.getGender();
            // Code 1 shows male; any other value shows female.
            if (gender == 1) {
                six.setText("男");
            } else {
                six.setText("女");
            }
            // A missing or empty server sound leaves fileName as it was.
            if (!TextUtils.isEmpty(dataBean.getSounds())) {
                fileName = dataBean.getSounds();
            }
            Log.e("fullurl", "" + dataBean.getSounds());
            edIntroductory.setText(dataBean.getIntro());
            // Length is read by preparing the remote URL off the UI thread and shown once it
            // loads; 0 when there is no sound.
            String sounds = dataBean.getSounds();
            // For an empty or missing sound this shows "0″".
            new Thread(() -> {
                long time = getAudioFileVoiceTime(sounds);
                runOnUiThread(() -> msgText.setText(time / 1000 + "″"));
            }).start();


            MediaPlayer mediaPlayer = new MediaPlayer();

            String main_images = dataBean.getMain_images();
            if (!TextUtils.isEmpty(main_images)) {
                // Server value "u1,u2" adds two entries. They are appended, so a second profile
                // answer would add the same images again.
                String[] split = main_images.split(",");
                for (int i = 0; i < split.length; i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(split[i]);
                    selImageListAll.add(localMedia);
                }
                adapterV2.setImages(selImageListAll);
            }

            date.setText(dataBean.getBirthday());
            String subjects = dataBean.getSubjects();
            // Without subjects, no service-type request is sent and the type grid stays empty. The
            // birthday above is still shown.
            if (TextUtils.isEmpty(subjects)) {
                return;
            }
            // subjectIds is set only here, so the ContypeBean branch depends on this response arriving
            // first.
            subjectIds = subjects.split(",");
            HashMap<String, Object> stringObjectObjectHashMap = new HashMap<>();
            presenter.sendMessage(getActivity(), "api/home/contypes", stringObjectObjectHashMap, ContypeBean.class);

        } else if (data instanceof ContypeBean) {
            ContypeBean bean = (ContypeBean) data;
            if (subjectIds.length == 0) {
                return;
            }
            List<ContypeBean.DataBean> dataBeans = bean.getData();
            for (int i = 0; i < dataBeans.size(); i++) {
                for (int j = 0; j < subjectIds.length; j++) {
                    String s = dataBeans.get(i).getId() + "";
                    // Ids are compared as strings, so id 5 matches "5" but not " 5". The inner
                    // loop stops at the first match.
                    if (subjectIds[j].equals(s)) {
                        dataBeans.get(i).setCheck(true);
                        break;
                    }
                }
            }
            contypeAdapter.setDataBeans(dataBeans);
        } else if (data instanceof SubmitBean) {
            // Submit succeeded. The server message is shown, then DoctorRealActivity opens with
            // status 0 and this screen closes.
            SubmitBean bean = (SubmitBean) data;
            ToastUtils.showLong(getActivity(), bean.getMsg());
            startActivity(new Intent(getActivity(), DoctorRealActivity.class).putExtra("status", 0));
            finish();
            submit.setClickable(true);
        }
    }

    /**
     * Called for any failed presenter request, including the profile load, and enables submit
     * again.
     */
    @Override
    public void fail(String msg) {
        ToastUtil.showLong(getActivity(), msg);
        submit.setClickable(true);
    }

    @Override
    public void finishCompile(int groupPosition, String text) {
        // Only group 1 is handled, and its text is stored as "counselor_name".
        if (groupPosition == 1) {
            map.put("counselor_name", text);
            name.setText(text);
        }

    }

    @Override
    public void finishGender(String genderData) {
        // The value is stored as a string. "1" shows male, and anything else shows female.
        map.put("sex", genderData);
        if (genderData.equals("1")) {
            six.setText("男");
        } else {
            six.setText("女");
        }
    }

    @Override
    public void finishBirthday(String text) {
        // The value is stored and shown exactly as the dialog returned it.
        map.put("birthday", text);
        date.setText(text);

    }

    @Override
    public void finishAddress(String string) {
        // Stored under "display" and shown unchanged.
        map.put("display", string);
        address.setText(string);
    }

    private void initImagePicker() {


    }

    /**
     * Removes the image at the tapped position, so the next submit's main_images leaves it out.
     */
    @Override
    public void onDeleteItemClick(View view, int position) {
        selImageListAll.remove(position);
        adapterV2.setImages(selImageListAll);
    }

    /**
     * Opens the same sheet as showPop, but sets index to 7 so the uploaded image goes into the
     * image list. The tapped position is not used.
     */
    @Override
    public void onItemClick(View view, int position) {

        index = 7;
        final View view1 = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView tv_album = (TextView) view1.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view1.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) view1.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //将背景设置为全透明
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener popClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        PictureSelector.create(getActivity())
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(1)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        File file = new File(result.get(0).getRealPath());
                                        upAvatar(file);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });

                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        File file = new File(result.get(0).getRealPath());
                                        upAvatar(file);
                                    }

                                    @Override
                                    public void onCancel() {
                                        ToastUtils.showLong(getActivity(), "拍照失败");
                                    }
                                });
                        break;
                }
                closePopupWindow();
            }
        };
        tv_album.setOnClickListener(popClickListener);
        tv_camera.setOnClickListener(popClickListener);
        tv_cancel.setOnClickListener(popClickListener);
    }

    /**
     * 显示输入键盘
     */
    public static void showInputMethod(final Activity activity, final EditText editText) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
        // show it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //显示输入键盘
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the clip length in milliseconds, read by preparing a throwaway MediaPlayer
     * synchronously on the calling thread, so a remote URL blocks until it loads (callers with a
     * remote URL run it off the UI thread). A null or empty path gives 0; a path that fails with
     * IOException gives the 1000 default, so callers dividing by 1000 show or send 1 second for an
     * unreadable file.
     */
    public long getAudioFileVoiceTime(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return 0;
        }
        MediaPlayer mp = new MediaPlayer();
        long duration = 1000;
        try {
            mp.setDataSource(filePath);
            mp.prepare();
            duration = mp.getDuration();
            mp.stop();
        } catch (IOException e) {
        }
        // The player is torn down whether or not prepare succeeded, so each call leaves no native
        // player behind; only a prepared player is stopped.
        mp.reset();
        mp.release();
        mp = null;
        return duration;
    }

}
