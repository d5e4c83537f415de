/*
 * Edits the doctor's room details and saves the title, cover and description to the server.
 * initData loads the room stored by LiveBeanUtils, shows its cover and description, and seeds
 * fullurl with the stored image path. Tapping the cover opens the album or camera popup, and a
 * successful upload replaces fullurl. The save button posts the fields through the presenter, and
 * requesta writes the cover, description and any new title back into the stored room and closes
 * the screen.
 */
package com.dormenex.doctorside.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.RoomMessageBean;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.GlideEngine;
import com.dormenex.doctorside.view.RoundedImageView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginContract.IView so the presenter attached in initPresenter can report back
 * through requesta and fail.
 */
public class RoomMessageActivity extends BaseActivity implements LoginContract.IView {

    private EditText edHint;
    private ImageView back;
    private TextView sv;
    private EditText edTitle;
    private RoundedImageView backdropImg;
    private PopupWindow pop;
    private PresenterImpl presenter;
    /**
     * Room loaded in initData and written back in requesta, so the save reply relies on initData
     * having run.
     */
    private RoomMessageBean roomMessageBean;
    /**
     * Cover address sent as thumb; it starts as the stored image path and each successful upload
     * replaces it, so saving without a new image resends the old cover.
     */
    private String fullurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // backdropImg, back and sv are assigned only in initView, so the listeners below rely on
        // that having run by the end of super.onCreate.
        super.onCreate(savedInstanceState);

        backdropImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edTitle.getText().toString();
                String desc = edHint.getText().toString();

                // title and thumb are left out when empty, but info_desc is always sent: an empty
                // description field sends the R.string.ban text, while "Open" sends "Open".
                Map<String, Object> stringObjectMap = new HashMap<>();
                if (!TextUtils.isEmpty(title)) {
                    stringObjectMap.put("title", title);
                }
                if (!TextUtils.isEmpty(fullurl)) {
                    stringObjectMap.put("thumb", fullurl);
                }
                if (TextUtils.isEmpty(desc)) {
                    stringObjectMap.put("info_desc", getResources().getString(R.string.ban));
                } else {
                    stringObjectMap.put("info_desc", desc);
                }
                // The reply is parsed as PasswordBean, the type requesta checks for.
                presenter.sendMessage(getActivity(), "api/lives/savelives", stringObjectMap, PasswordBean.class);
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
        sv = (TextView) findViewById(R.id.sv);
        back = (ImageView) findViewById(R.id.back);
        backdropImg = (RoundedImageView) findViewById(R.id.backdrop_img);
        edHint = (EditText) findViewById(R.id.ed_hint);
        edTitle = (EditText) findViewById(R.id.ed_title);
    }

    @Override
    protected void initData() {

        // The stored room supplies the starting cover and description; the title field is not
        // filled from it.
        roomMessageBean = LiveBeanUtils.getInfo(getActivity());

        fullurl = roomMessageBean.getImgPath();

        // Shows the stored cover before any new upload.
        Glide.with(getActivity()).load(fullurl).into(backdropImg);

        edHint.setText(roomMessageBean.getRoomDesc());
    }

    /**
     * Bottom popup offering album, camera or cancel; a picked or captured image goes to upAvatar.
     */
    private void showPop() {
        View bottomView = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // Dims the activity to half opacity while the popup shows; the dismiss listener restores
        // alpha 1 however the popup closes.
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
                    // Camera capture of one photo; cancelling it shows a toast, unlike the
                    // gallery.
                    PictureSelector.create(getActivity())
                            .openCamera(SelectMimeType.ofImage())
                            .setSelectMaxDurationSecond(1)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {

                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // 结果回调
                                    upAvatar(new File(result.get(0).getRealPath()));
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showLong(getActivity(), "拍照失败");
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

    /**
     * Uploads the chosen image as a multipart field named file, authorised by the token of the
     * stored login.
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(getActivity()).getToken();

        OkHttpUtils.post().url("https://api.example/api/common/upload")
                .addParams("token", token)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    // A failed request is only logged under the ATG tag; fullurl and the shown
                    // cover keep their earlier values.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ATG", e.toString() + ",id:" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // Only code 1 counts as success; any other code leaves the earlier
                            // cover in place.
                            if (code == 1) {
                                JSONObject data = object.getJSONObject("data");
                                // The new address is what the next save sends and what requesta
                                // stores.
                                fullurl = data.getString("fullurl");
                                Glide.with(getActivity()).load(fullurl).into(backdropImg);
                            }
                        } catch (JSONException e) {
                            // A malformed response body is a failed upload, as in onError.
                            Log.e("ATG", e.toString() + ",id:" + id);
                        }
                    }
                });

    }

    /**
     * Acts only on PasswordBean replies, copying the current cover and description into the stored
     * room before closing.
     */
    @Override
    public void requesta(Object data) {
        if (data instanceof PasswordBean) {

            PasswordBean dataBean = (PasswordBean) data;

            String title = edTitle.getText().toString();
            String desc = edHint.getText().toString();

            // fullurl is still the stored path from initData when no new image was uploaded, so
            // the cover is kept.
            roomMessageBean.setImgPath(fullurl);
            roomMessageBean.setRoomDesc(desc);
            // An empty title was not sent, so the server and the stored room keep the old one.
            if (!TextUtils.isEmpty(title)) {
                roomMessageBean.setRoomTitle(title);
            }

            // Saved before finishing, so the edits persist past this screen.
            LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);
            finish();
            // The server's message is shown as a short toast.
            ToastUtils.showShort(getActivity(), dataBean.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter that initPresenter attached.
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void fail(String msg) {

    }

    /**
     * Gives the base class, Glide and the presenter calls this activity as their context.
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
        return R.layout.activity_room_message;
    }

}
