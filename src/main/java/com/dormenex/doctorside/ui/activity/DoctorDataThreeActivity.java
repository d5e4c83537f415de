/*
 * Collects the counsellor's profile for the last certification step: a written introduction, up to
 * four specialty tags, cover images and a recorded voice introduction. Specialty tags come from
 * the presenter's "api/home/contypes" request. Each picked cover image is uploaded at once, and
 * the returned URL is kept in the image list. Tapping next checks each field in turn and adds it
 * to the map handed over by the previous screen. It then uploads the recording and sends the whole
 * map to "api/consultant/submitrz". A SubmitBean reply moves on to DoctorRealActivity.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ContypeAdapter;
import com.dormenex.doctorside.adapter.ImagePickerAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.ContypeBean;
import com.dormenex.doctorside.bean.SubmitBean;
import com.dormenex.doctorside.dialog.AssistantWXDialog;
import com.dormenex.doctorside.ui.service.RecordingService;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.GlideEngine;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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
 * 描述: 资料录入
 */
public class DoctorDataThreeActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.OnDeleteItemListener {
    /**
     * Log tag taken from the runtime class name, so it follows any subclass.
     */
    String TAG = getClass().getName();
    private LinearLayout linearIntroductory;
    private EditText introductory;
    private TextView introductoryNum, domanialNum;
    private ImageView doctorCertification;
    private ImageView back,voiceSure,voiceDelete;
    private TextView title, next, play,transcribe;
    private TextView assistantWx;
    private PresenterImpl presenter;
    private RecyclerView imgRecycler, recyclerType;
    private ImagePickerAdapter adapterV2;
    private ContypeAdapter contypeAdapter;
    /**
     * Bottom popup offering album, camera or cancel; it is created anew on each image tap and
     * cleared by closePopupWindow.
     */
    private PopupWindow pop;

    /**
     * Image limit passed to ImagePickerAdapter; this class itself does not check it when adding
     * uploads.
     */
    private int maxImgCount = 5;               //允许选择图片最大数
    //2.多图选择
    private ArrayList<LocalMedia> selImageList = new ArrayList<>();
    /**
     * Backing list shared with adapterV2. Each entry's real path holds the server URL returned by
     * upAvatar, not a local file path, and these URLs become main_images on submit.
     */
    private ArrayList<LocalMedia> selImageListAll = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use introductory and contypeAdapter, which only initView and
        // initData assign, so super.onCreate must already have run both.
        super.onCreate(savedInstanceState);
        introductory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running length against a 1000 character cap, for example "37/1000"
                // after 37 characters.
                introductoryNum.setText(s.length() + "/1000");
            }
        });
        contypeAdapter.setOnItemNum(new ContypeAdapter.OnItemNum() {
            @Override
            public void itemNum(int count) {
                // The adapter reports the number of tags selected; the toast fires only on
                // reaching exactly four, and the counter reads "n/4".
                if (count == 4){
                    ToastUtil.showLong(getActivity(),"达到选择上限");
                }
                domanialNum.setText(count+"/4");
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    /**
     * Fields from the previous screen's first "listMap" entry; this screen adds introduction,
     * service_type, main_images, sounds_ms and sounds before submitting. It stays null when the
     * bundle or list is missing.
     */
    private Map<String, Object> map;

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        next = findViewById(R.id.next);
        play = findViewById(R.id.play);
        title.setText("咨询师认证");
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        assistantWx = findViewById(R.id.assistant_wx);
        linearIntroductory = findViewById(R.id.linear_introductory);
        transcribe = findViewById(R.id.transcribe);
        introductoryNum = findViewById(R.id.introductory_num);
        introductory = findViewById(R.id.introductory);
        domanialNum = findViewById(R.id.domanial_num);
        doctorCertification = findViewById(R.id.doctor_certification);
        imgRecycler = findViewById(R.id.img_recycler);
        recyclerType = findViewById(R.id.recycler_type);
        transcribe.setOnClickListener(this);
        // The play button plays back the last finished recording through playRecording and does
        // nothing while none exists.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecording();
            }
        });
        linearIntroductory.setOnClickListener(this);
        assistantWx.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //常用标签
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerType.setLayoutManager(gridLayoutManager);
        // The tag adapter is created empty; requesta fills it once the contypes reply arrives.
        contypeAdapter = new ContypeAdapter(getActivity());
        recyclerType.setAdapter(contypeAdapter);
        //图片适配器
        adapterV2 = new ImagePickerAdapter(getActivity(), selImageListAll, maxImgCount);
        adapterV2.setOnItemClickListener(this);
        adapterV2.setOnDeleteItemClick(this);
        imgRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        imgRecycler.setHasFixedSize(true);
        imgRecycler.setAdapter(adapterV2);

        //获取擅长疾病
        Map<String, Object> map = new HashMap<>();
        // The reply comes back asynchronously through requesta as a ContypeBean.
        presenter.sendMessage(getActivity(), "api/home/contypes", map, ContypeBean.class);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Any failure while reading the bundle, such as a missing bundle, a missing key, a wrong
        // type or an empty list, is swallowed and leaves map unset.
        try {
            Object listMap = bundle.getSerializable("listMap");
            this.map = ((List<Map<String, Object>>)listMap).get(0);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.assistant_wx:    //助理微信
                // The dialog is sized to wrap its content and centred before it is shown.
                AssistantWXDialog assistantWXDialog = new AssistantWXDialog(getActivity(), R.style.HomeDialog);
                Window window = assistantWXDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams param = window.getAttributes();
                    if (param != null) {
                        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        param.gravity = Gravity.CENTER;
                    }
                }
                assistantWXDialog.show();
                break;
            case R.id.next:     //下一步
                // Checks run in a fixed order: introduction, tags, images, recording length, then
                // recording presence. Values written before a failed check stay in map and are
                // overwritten on the next tap.
                String introduction = introductory.getText().toString();
                if (TextUtils.isEmpty(introduction)){
                    ToastUtils.showLong(getActivity(),"请输入个人简介");
                    return;
                }
                map.put("introduction",introduction);
                List<Integer> integers = contypeAdapter.getIntegers();
                if (integers.size() == 0){
                    ToastUtils.showLong(getActivity(),"请选择擅长领域");
                    return;
                }
                String serviceTypes = "";
                // Joins the selected tag ids with commas and no trailing separator, for example
                // [3, 7, 12] gives "3,7,12".
                for (int i = 0; i < integers.size(); i++) {
                    if (i == 0){
                        serviceTypes = serviceTypes + integers.get(i);
                    }else {
                        serviceTypes = serviceTypes +","+ integers.get(i);
                    }
                }
                map.put("service_type",serviceTypes);
                if (selImageListAll.size() == 0){
                    ToastUtils.showLong(getActivity(),"请选择封面");
                    return;
                }
                String mainImages = "";
                // Joins the uploaded image URLs the same way; one image gives its URL alone.
                for (int i = 0; i < selImageListAll.size(); i++) {
                    if (i == 0){
                        mainImages = mainImages + selImageListAll.get(i).getRealPath();
                    }else {
                        mainImages = mainImages + ","+ selImageListAll.get(i).getRealPath();
                    }
                }
                map.put("main_images",mainImages);
                String token = LoginUtils.getInfo(getActivity()).getToken();
                // getAudioFileVoiceTime returns milliseconds, so dividing by 1000 gives whole
                // seconds, truncated. For example 150900 ms gives 150 and passes, while 151000
                // gives 151 and is rejected. With no recording the value is 0.
                long audioFileVoiceTime = myResult == null ? 0 : getAudioFileVoiceTime(myResult.getPath())/1000;
                if (audioFileVoiceTime>150){
                    ToastUtils.showLong(getActivity(),"录音不能大于150s");
                    return;
                }
                if (myResult != null){
                    // The duration is stored in seconds, despite the key name.
                    map.put("sounds_ms",audioFileVoiceTime);
                    // The recording is uploaded first because the submit request needs its
                    // returned URL under "sounds". The submit is sent only from inside this
                    // callback.
                    OkHttpUtils.post()
                            .url("https://api.example/api/common/upload")
                            .addParams("token",token)
                            .addFile("file",myResult.getName(),myResult).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e(TAG,"结果："+e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e(TAG,"结果："+response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only code 1 continues to submit. Any other code ends
                                        // silently, leaving the user on this screen with no
                                        // message.
                                        if (jsonObject.getInt("code") == 1){
                                           String sounds = jsonObject.getJSONObject("data").getString("fullurl");
                                            map.put("sounds",sounds);
                                            presenter.sendMessage(getActivity(),"api/consultant/submitrz",map,SubmitBean.class);
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response body ends silently, like any
                                        // other failed upload.
                                        Log.e(TAG,"结果："+e.toString());
                                    }
                                }
                            });
                }else {
                    ToastUtils.showLong(getActivity(),"请上传个人介绍语音");
                }
                break;
            case R.id.back:        //返回
                finish();
                break;
            case R.id.transcribe:
                // 开始或结束录音
                RecordManager recordManager = RecordManager.getInstance();
                RecordHelper.RecordState state = recordManager.getState();
                // The result listener is re-registered on every tap. The finished file arrives
                // after stop, and it replaces myResult so the next submit and playback use the
                // newest take.
                recordManager.setRecordResultListener(new RecordResultListener() {
                    @Override
                    public void onResult(File result) {
                        myResult = result;
                        Log.e("RecordHelper",result.getAbsolutePath());
                        transcribe.setText("重新录制");
                    }
                });
                if (state == RecordHelper.RecordState.IDLE){
                    toast("开始录制");
                    transcribe.setText("点击录制完成");
                    recordManager.start();
                    // Playback is hidden while recording, so an older file cannot be played
                    // mid-take.
                    play.setVisibility(View.GONE);
                }else if (state == RecordHelper.RecordState.RECORDING) {
                    Log.e("RecordHelper","结束录音");
                    transcribe.setText("重新录制");
                    toast("录制完成");
                    play.setVisibility(View.VISIBLE);
                    recordManager.stop();
                }
                break;
            case R.id.linear_introductory:  //个人简介
                // The field is made focusable on demand, so tapping the surrounding layout focuses
                // it and raises the keyboard.
                introductory.setFocusable(true);
                introductory.setFocusableInTouchMode(true);
                introductory.requestFocus();
                showInputMethod(getActivity(),introductory);
                break;
        }
    }
    private Intent intent;
    private boolean mStartRecording = true;
    /**
     * Starts RecordingService when start is true and stops it otherwise. Starting first makes sure
     * the SoundRecorder folder exists on external storage.
     */
    private void onRecord(boolean start) {
        intent = new Intent(getActivity(),RecordingService.class);
        if (start) {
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
    /**
     * Asks for microphone and storage permission. Once every permission is granted it starts
     * RecordingService; a permanent denial opens the system settings page for them.
     */
    private void permissions() {
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Intent intent = new Intent(getActivity(),RecordingService.class);
                        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
                        if (!folder.exists()) {
                            //folder /SoundRecorder doesn't exist, create the folder
                            folder.mkdir();
                        }
                        if (allGranted) {
                            if (!folder.exists()) {
                                //folder /SoundRecorder doesn't exist, create the folder
                                folder.mkdir();
                            }
                            //start RecordingService
                            getActivity().startService(intent);
                            Log.e(TAG, "onGranted: " + "获取权限成功！");
                            return;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e(TAG, "onDenied: " + "权限获取失败");
                        }
                    }
                });
    }

    /**
     * Every tile tap opens the source picker, whatever its position.
     */
    @Override
    public void onItemClick(View view, int position) {
        showPop();
    }

    /**
     * Builds a full-width bottom popup and dims the activity to half opacity while it shows. The
     * dismiss listener restores full opacity however the popup closes, whether by an option, an
     * outside touch or the back key.
     */
    private void showPop() {
        View view = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置PopupWindow外部区域是否可触摸
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        break;
                    case R.id.tv_album:

                        // Album picking is limited to one image, and only the first result is
                        // uploaded.
                        PictureSelector.create(getActivity())
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(1)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        upAvatar(new File(result.get(0).getRealPath()));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        break;
                    case R.id.tv_camera:
                        // Camera capture follows the same single-image path, and a cancel shows a
                        // failure toast.
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        upAvatar(new File(result.get(0).getRealPath()));
                                    }

                                    @Override
                                    public void onCancel() {
                                        ToastUtils.showLong(getActivity(), "拍照失败");
                                    }
                                });
                        break;
                }
                // Runs for every option, cancel included. The picker result arrives later through
                // its own callback, so the popup is already gone by then.
                closePopupWindow();
            }
        };
        tv_album.setOnClickListener(listener);
        tv_camera.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);
    }

    /**
     * Clears pop after dismissing, so a second call, or a call when nothing is showing, does
     * nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Uploads one image with the user's token. On code 1 it wraps the returned URL in a new
     * LocalMedia and appends it to selImageListAll. Upload errors and other codes add nothing and
     * show no message.
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://api.example/api/common/upload")
                .addParams("token", token)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1){
                                String fullurl = jsonObject.getJSONObject("data").getString("fullurl");
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setRealPath(fullurl);
                                selImageListAll.add(localMedia);
                                // The same list is passed back so the adapter redraws with the new
                                // tile.
                                adapterV2.setImages(selImageListAll);
                            }
                        } catch (JSONException e) {
                            // A malformed response adds nothing, like any other failed upload.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Single presenter callback, routed by reply type. A ContypeBean fills the tag grid. A
     * SubmitBean shows the server message, opens DoctorRealActivity with status 0 and closes this
     * screen.
     */
    @Override
    public void requesta(Object object) {
        if (object instanceof ContypeBean){
            ContypeBean contypeBean = (ContypeBean) object;
            List<ContypeBean.DataBean> data = contypeBean.getData();
            contypeAdapter.setDataBeans(data);
        }else if (object instanceof SubmitBean){
            SubmitBean submitBean = (SubmitBean) object;
            ToastUtil.showLong(getActivity(),submitBean.getMsg());
            startActivity(new Intent(getActivity(),DoctorRealActivity.class).putExtra("status",0));
            finish();
        }
    }

    @Override
    public void fail(String error) {
        // Presenter failures for both requests just show the error text.
        ToastUtil.showLong(getActivity(), error);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_data_three;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter. RecordingService is stopped only if it is running, using the
        // intent kept by onRecord.
        presenter.destory();
        if (isServiceRunning(RecordingService.class.getName())){
            getActivity().stopService(intent);
        }
    }

    @Override
    public void onDeleteItemClick(View view, int position) {
        // Removes by position from the shared list and refreshes. The position must come from the
        // adapter's current view of selImageListAll.
        selImageListAll.remove(position);
        adapterV2.setImages(selImageListAll);
    }

    /**
     * Walks every running service the system reports and matches on the exact fully qualified
     * class name. It returns false when none match.
     */
    private boolean isServiceRunning(String serviceClassName) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 显示输入法
     * @param activity
     * @param et
     */
    public static void showInputMethod(final Activity activity, final EditText et)
    {
        // SHOW_IMPLICIT asks for the keyboard as a gentle request, which the system may ignore.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    private int maxSelectNum = 9;
    /**
     * The most recent finished recording. It is set only by the recorder result listener, and
     * stays null until the first take completes.
     */
    private File myResult;
    /**
     * 获取录音的毫秒时长
     *
     * @param filePath 录音文件的地址
     * @return 录音文件毫秒时长
     */
    public long getAudioFileVoiceTime(String filePath) {
        // A null or empty path counts as zero length.
        if (filePath == null || filePath.isEmpty()) {
            return 0;
        }
        // Starts at 1000, which stays in place if preparing the file throws, so an unreadable file
        // counts as one second in the caller.
        long milliseconds = 1000;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            milliseconds = mediaPlayer.getDuration();
            mediaPlayer.stop();
        } catch (IOException e) {
        }
        // The player is always reset and released, even after a failed prepare, so each call
        // frees its own player; only a prepared player is stopped.
        mediaPlayer.reset();
        mediaPlayer.release();
        return milliseconds;
    }

    private void playRecording(){
        // Does nothing until a recording exists. Otherwise it plays the local file through
        // SPlayer.
        if (myResult == null)return;
        String tempPath = myResult.getAbsolutePath();
        SPlayer.instance().playByUrl(getActivity(), tempPath, new PlayerListener() {
            @Override
            public void LoadSuccess(SMediaPlayer smp) {
                smp.start();
                // Both buttons stay hidden while playback runs, so recording cannot start
                // mid-playback. Completion or an error brings them back.
                transcribe.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }

            @Override
            public void Loading(SMediaPlayer smp, int progress) {
                Log.e("MainActivity", progress + "%");
            }

            @Override
            public void onCompletion(SMediaPlayer smp) {
                Log.e("MainActivity", "播放完成");
                ToastUtil.showLong(getActivity(), "播放完成");
                transcribe.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showLong(getActivity(), "文件无法播放");
                transcribe.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
                Log.e("MainActivity", "e-------" + e.toString());
            }
        });
    }

}
