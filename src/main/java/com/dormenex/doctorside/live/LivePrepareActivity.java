/*
 * Lets the doctor pick a cover image and type a title, then asks the server to open a live
 * session. Tapping the cover opens a bottom popup, and its album or camera choice hands the chosen
 * photo to upAvatar, which uploads it and keeps the returned address in fullurl. The start button
 * sends the title and that address through the presenter. requesta handles an OpenLiveBean reply
 * and fail shows an error message. On a reply with code 1 the screen requests camera, microphone
 * and storage permissions.
 */
package com.dormenex.doctorside.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.OpenLiveBean;
import com.dormenex.doctorside.dialog.SelectDialog;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.GlideEngine;
import com.dormenex.doctorside.view.RoundedImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginContract.IView so the presenter attached in initPresenter can report back
 * through requesta and fail.
 */
public class LivePrepareActivity extends BaseActivity implements LoginContract.IView {

    private ImageView btnClose;
    private TextView btnStartLive;
    private LinearLayout linear;
    private RelativeLayout avatarGroup;
    private RoundedImageView avatar;
    private TextView coverText;
    private TextView titleText;
    private EditText editTitle;
    /**
     * The popup now on screen; each showPop call replaces it, and closePopupWindow sets it back to
     * null once dismissed.
     */
    private PopupWindow pop;
    private int maxSelectNum = 9;//图片最大选择数量
    private PresenterImpl presenter;
    private int maxImgCount = 1;
    /**
     * Server address of the uploaded cover, set only when an upload replies with code 1; it stays
     * null until then, so starting without a cover sends no thumb.
     */
    private String fullurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // btnClose and the other views are assigned only in initView, so the listeners below rely
        // on that having run by the end of super.onCreate.
        super.onCreate(savedInstanceState);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        avatarGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoverPicker();
            }
        });
        btnStartLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUtils.getInfo(getActivity());

                String title = editTitle.getText().toString();

                // Only non-empty values go into the map, e.g. title "Q&A" with no uploaded cover
                // sends just {title=Q&A}, and an empty title with no cover sends an empty map.
                Map<String, Object> stringObjectMap = new HashMap<>();
                if (!TextUtils.isEmpty(title)) {
                    stringObjectMap.put("title", title);
                }
                if (!TextUtils.isEmpty(fullurl)) {
                    stringObjectMap.put("thumb", fullurl);
                }
                // The reply is parsed as OpenLiveBean, which is the type requesta checks for.
                presenter.sendMessage(getActivity(), "api/lives/openlives", stringObjectMap, OpenLiveBean.class);
            }
        });
    }

    @Override
    protected void initPresenter() {
        // The presenter must exist before the start button is tapped and before onDestroy, since
        // both use it.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        btnClose = (ImageView) findViewById(R.id.btn_close);
        linear = (LinearLayout) findViewById(R.id.linear);
        avatarGroup = (RelativeLayout) findViewById(R.id.avatar_group);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        coverText = (TextView) findViewById(R.id.cover_text);
        titleText = (TextView) findViewById(R.id.title_text);
        editTitle = (EditText) findViewById(R.id.edit_title);
        btnStartLive = (TextView) findViewById(R.id.btn_start_live);
    }

    @Override
    protected void initData() {
        //选图
        initImagePicker();
    }

    /**
     * Uploads the chosen image as the cover; the login token of the stored login authorises the
     * request.
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(LivePrepareActivity.this.getActivity()).getToken();

        // Sends the token and the image as a multipart field named file, keeping the local file
        // name.
        OkHttpUtils.post().url("https://api.example/api/common/upload")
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
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Only code 1 counts as success; any other code leaves the earlier
                            // cover in place, e.g. a failed second upload keeps the first image's
                            // fullurl.
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");
                                // Replacing fullurl here means the next start request carries this
                                // latest upload.
                                fullurl = data.getString("fullurl");
                                Glide.with(getActivity()).load(fullurl).into(avatar);
                            }
                        } catch (JSONException e) {
                            // A malformed response body is a failed upload, like onError: fullurl
                            // and the preview stay unchanged.
                        }
                    }
                });
    }


    private void showCoverPicker() {
        showPop();
    }

    /**
     * Builds a SelectDialog with the given option names and listener and shows it only while the
     * activity is not finishing; the dialog is returned either way, so during finishing the caller
     * gets a dialog that was never shown.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void showPop() {
        // The bottom sheet layout supplies the album, camera and cancel entries.
        View bottomView = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup, which then runs the dismiss listener below.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // Dims the whole activity to half opacity while the popup shows; the dismiss listener
        // restores alpha 1, so every way of closing the popup undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().
                        getAttributes();
                lp.alpha = 1f;
                getWindow().
                        setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        // Shown at the bottom of the decor view with no offset, spanning the full width.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // One listener serves all three entries; cancel matches neither branch and only closes the
        // popup.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_album) {
                    // The gallery allows a single image, so index 0 of the result is the picked
                    // one.
                    PictureSelector.create(getActivity())
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {

                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // 结果回调
                                    upAvatar(new File(result.get(0).getRealPath()));
                                }

                                @Override
                                public void onCancel() {
                                    // 取消
                                }
                            });
                } else if (id == R.id.tv_camera) {
                    // Camera capture of one photo; unlike the gallery, cancelling here shows a
                    // toast.
                    PictureSelector.create(getActivity())
                            .openCamera(SelectMimeType.ofImage())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {

                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // 结果回调
                                    upAvatar(new File(result.get(0).getRealPath()));
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showLong(LivePrepareActivity.this.getActivity(), "拍照失败");
                                }
                            });
                }
                // Runs after either picker is launched or after cancel, so the popup is closed
                // whichever entry was tapped.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * Does nothing when no popup is showing; nulling pop afterwards keeps a second call from
     * dismissing again.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    private void initImagePicker() {
    }

    /**
     * Gives the base class and the presenter calls this activity as their context.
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
        return R.layout.activity_live_prepare;
    }

    /**
     * Acts only on OpenLiveBean results; other result types are ignored, and a code other than 1
     * shows nothing.
     */
    @Override
    public void requesta(Object bean) {
        if (bean instanceof OpenLiveBean) {
            OpenLiveBean openLiveBean = (OpenLiveBean) bean;
            if (openLiveBean.getCode() == 1) {

                ToastUtils.showLong(getActivity(), openLiveBean.getMsg());

                // Once the server has opened the session, asks for camera, microphone and both
                // storage permissions in one request through the shared PermissionInterceptor.
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.RECORD_AUDIO)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor() {})
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                            }

                            // When never is true the user has refused for good, so only the app's
                            // permission settings page can grant them; a plain denial does
                            // nothing.
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Shows the presenter's error text as a long toast.
     */
    @Override
    public void fail(String msg) {
        ToastUtil.showLong(getActivity(), msg);
    }

    /**
     * Releases the presenter that initPresenter attached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

}
