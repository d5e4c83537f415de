/*
 * Lets a doctor send feedback text together with one uploaded image. On start, initData checks the
 * three permissions in mPermission; if any is missing it explains why and requests them, and a
 * refusal closes the screen. Tapping the image slot opens a bottom popup where the album or camera
 * choice picks one picture, which upAvatar uploads. A successful upload stores the returned
 * address in fullurl and shows the image in the slot. The submit button needs both the text and
 * fullurl before it sends them through the presenter, and a PasswordBean reply shows its message
 * and closes the screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {


    private LinearLayout linearEdContent;
    private EditText edContent;
    private ImageView imgAdd;
    private TextView sure;
    /**
     * Created and attached in initPresenter and released in onDestroy. Its results come back
     * through requesta and fail.
     */
    private PresenterImpl presenter;
    /**
     * The bottom picker popup while it is shown, or null once closePopupWindow has dismissed it.
     */
    private PopupWindow pop;
    /**
     * Address of the last successful upload. It stays empty until an upload returns code 1, each
     * later success replaces it, and submit refuses to send while it is empty.
     */
    private String fullurl;
    private TextView title;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initPresenter() {

        presenter = new PresenterImpl();
        presenter.attachView(this);

    }

    @Override
    protected void initView() {
        linearEdContent = findViewById(R.id.linear_ed_content);
        imgAdd = findViewById(R.id.img_add);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        sure = findViewById(R.id.sure);
        title.setText("意见反馈");
        edContent = findViewById(R.id.ed_content);
        linearEdContent.setOnClickListener(this);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        imgAdd.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        PermissionUtils.init(this);
        // The explanation prompt appears only when at least one of the permissions is missing;
        // otherwise the screen is usable at once.
        if (!PermissionUtils.isGranted(mPermission)) {
            // remind receives the message and two click handlers. The first runs the actual
            // permission request and the second closes the screen without asking.
            remind("您好，使用此功能需要访问媒体权限与语音权限，目前更好的与用户进行交流与分享图片",
                    v -> {
                        PermissionUtils utils = PermissionUtils.permission(mPermission);
                        utils.callback(new PermissionUtils.SimpleCallback() {
                            // A full grant needs no action, because the screen is already open and
                            // usable.
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {
                                PermissionUtils.openAppSettings();
                                Toast.makeText(getActivity(), "请允许权限", Toast.LENGTH_SHORT).show();
                                finish();

                            }
                        });
                        utils.request();
                    }, v -> {
                        finish();
                    });
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_ed_content:
                // Focus is enabled and requested before the keyboard is asked for, because the
                // input method shows only for a focused view. This lets a tap anywhere in the
                // surrounding box open the keyboard.
                edContent.setFocusable(true);
                edContent.setFocusableInTouchMode(true);
                edContent.requestFocus();
                showInputMethod(getActivity(), edContent);

                break;
            case R.id.img_add:
                showPop();
                break;
            case R.id.sure:
                // The text is checked before the image, so when both are missing the user first
                // sees the prompt for content.
                String content = edContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLong(getActivity(), "请填写内容");
                    return;
                }
                if (TextUtils.isEmpty(fullurl)) {
                    ToastUtil.showLong(getActivity(), "选择图片");
                    return;
                }
                // imglist carries a single address, because fullurl only ever holds one uploaded
                // image.
                Map<String, Object> map = new HashMap<>();
                map.put("content", content);
                map.put("imglist", fullurl);
                presenter.sendMessage(getActivity(), "api/home/doyjfk", map, PasswordBean.class);


                break;
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void requesta(Object data) {
        // Any PasswordBean reply, whatever its code, shows its message and closes the screen.
        // Other result types are ignored.
        if (data instanceof PasswordBean) {
            PasswordBean bean = (PasswordBean) data;
            ToastUtils.showLong(getActivity(), bean.getMsg());
            finish();
        }
    }

    @Override
    public void fail(String error) {
        ToastUtils.showLong(getActivity(), error);

    }


    @Override
    protected Activity getActivity() {
        return FeedBackActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    /**
     * Builds and shows a bottom sheet with album, camera and cancel choices, dimming the activity
     * window while it is open. All three choices share one listener, and that listener closes the
     * popup afterwards. Choosing album or camera therefore dismisses the popup as the picker
     * opens.
     */
    private void showPop() {
        // 1.加载布局
        View view = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView tvAlbum = view.findViewById(R.id.tv_album);
        TextView tvCamera = view.findViewById(R.id.tv_camera);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        // 2.创建popupwindow
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 如果想要点击外围关闭底部弹出，就去设置以下背景
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击外围是否有反应
        pop.setOutsideTouchable(true);
        // 获得焦点
        pop.setFocusable(true);
        // 设置外围背景色
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Lowering the window alpha to 0.5 dims the screen behind the popup. The dismiss listener
        // sets it back to 1.0 however the popup closes, including a tap outside it.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // 动画设置
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        // 3.显示pop view结构
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_album:

                        // The gallery allows a single image, so onResult reads only the first
                        // entry and passes its file to upAvatar.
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

                        // The camera path uses the same upload step as the gallery, but unlike the
                        // gallery it shows a toast when the capture is cancelled.
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .setSelectMaxDurationSecond(1)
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
                    case R.id.tv_cancel:
                        break;
                }
                // Runs after every choice, cancel included, so the popup never stays open once an
                // option is tapped.
                closePopupWindow();
            }
        };
        tvAlbum.setOnClickListener(onClickListener);
        tvCamera.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
    }

    /**
     * Dismissing fires the listener from showPop that restores the window alpha. Clearing pop
     * afterwards makes a second call do nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Posts the file as multipart form data together with the logged-in user's token, then parses
     * the JSON reply by hand. Only a reply with code 1 updates fullurl and loads the new image
     * into imgAdd. Any other code, or a network error, leaves the previous upload and its image in
     * place.
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(getActivity()).getToken();
        OkHttpUtils.post()
                .url("https://upload-host.example/api/common/upload")
                .addParams("token", token)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                fullurl = data.getString("fullurl");
                                Glide.with(getActivity())
                                        .load(fullurl)
                                        .into(imgAdd);
                            }
                        } catch (JSONException e) {
                            // A response that is not the expected JSON leaves the previous upload
                            // in place, like any other failed upload.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Checked and requested together in initData; refusing any one of them closes the screen.
     */
    private static final String[] mPermission = new String[]{
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Asks the system input method to show the keyboard for editText. SHOW_IMPLICIT marks the
     * request as not made explicitly by the user.
     */
    public static void showInputMethod(final Activity activity, final EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
