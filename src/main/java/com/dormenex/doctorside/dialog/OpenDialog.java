/*
 * A bottom dialog that collects a room title, an info text and a background image, then hands them
 * to OpenCallBack. initView fills in the user's nickname as the title and the stored profile image
 * URL as the starting background. Tapping the image opens a popup to pick a photo from the gallery
 * or the camera. upAvatar uploads the chosen file and, on success, replaces fullurl and reloads
 * the preview. The action button checks that all three values are non-empty, puts them into the
 * map, calls the callback and dismisses. openCallBack must be set first.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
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

public class OpenDialog extends Dialog {

    private EditText   edTitle;
    private EditText   edHint;
    private RoundedImageView backdropImg;
    private PopupWindow        pop;
    /**
     * Starts as the stored profile image URL and is replaced only by a successful upload. It is
     * sent under the key "thumb".
     */
    private String             fullurl;//上传图片的链接
    public  OpenCallBack       openCallBack;
    /**
     * One map is reused for every confirm. Each confirm overwrites the same three keys, and the
     * same map object is passed to the callback.
     */
    private Map<String, Object> map = new HashMap<>();
    private ImageView          back;
    private TextView           sv;
    private Context            mContext;
    /**
     * Only changes the button label: 1 shows the start-broadcast text, any other value shows the
     * save text.
     */
    int type;//1为开播  其他为保存

    public OpenDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open);
        initView();

        if(type == 1){
            sv.setText("开播");
        }else{
            sv.setText("保存");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backdropImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        sv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = edTitle.getText().toString();
                String info = edHint.getText().toString();

                if(TextUtils.isEmpty(title)){
                    ToastUtils.showShort(mContext,"请填写标题");
                    return;
                }
                if(TextUtils.isEmpty(info)){
                    ToastUtils.showShort(mContext,"请填信息");
                    return;
                }
                // Because initView seeds fullurl from the stored profile, this check fails only if
                // that stored value is empty and no upload has succeeded since.
                if(TextUtils.isEmpty(fullurl)){
                    ToastUtils.showShort(mContext,"请设置房间房间背景");
                    return;
                }
                map.put("info_desc",info);
                map.put("thumb",fullurl);
                map.put("title",title);
                // openCallBack is not null-checked. The map is handed over first, then the dialog
                // closes.
                openCallBack.openCall(map);
                dismiss();

            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        backdropImg = findViewById(R.id.backdrop_img);
        edTitle = findViewById(R.id.ed_title);
        edHint = findViewById(R.id.ed_hint);
        sv = findViewById(R.id.sv);

        String nickname = LoginUtils.getInfo(mContext).getNickname();
        edTitle.setText(nickname);
        fullurl = LoginUtils.getInfo(mContext).getImgHand();
        // If the initial URL cannot be loaded, the share_app mipmap is shown instead. fullurl
        // still keeps the original URL.
        Glide.with(mContext).load(fullurl).error(R.mipmap.share_app).into(backdropImg);
    }

    private void showPop() {
        View inflate = View.inflate(mContext, R.layout.layout_bottom_dialog, null);
        TextView album = inflate.findViewById(R.id.tv_album);
        TextView camera = inflate.findViewById(R.id.tv_camera);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // While the popup is open, the dialog window is dimmed to 0.5 alpha. The dismiss listener
        // below restores it to 1, whichever way the popup closes.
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
        // For album and camera, the picker is launched and then closePopupWindow closes the popup
        // right away. The picked image arrives later through the result callback. For cancel,
        // pop.dismiss has already run, so closePopupWindow finds it not showing and leaves the
        // field set.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        // The selection is limited to one image, which is why only result.get(0)
                        // is read.
                        PictureSelector.create(mContext).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(1).setImageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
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
                        PictureSelector.create(mContext).openCamera(SelectMimeType.ofImage()).setSelectMaxDurationSecond(1).forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                upAvatar(new File(result.get(0).getRealPath()));
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the camera shows a toast, while cancelling the
                                // gallery does nothing.
                                ToastUtils.showLong(mContext, "拍照失败");
                            }
                        });
                        break;
                    case R.id.tv_cancel:
                        pop.dismiss();
                        break;
                }
                closePopupWindow();
            }
        };
        album.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }


    /**
     * 上传图片
     */
    private void upAvatar(File file) {
        String token = LoginUtils.getInfo(mContext).getToken();
        // Sends a multipart POST carrying the login token as a form parameter and the image as the
        // "file" part, named after the file.
        OkHttpUtils.post().url("https://api.example/api/common/upload").addParams("token", token).addFile("file", file.getName(), file).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged; fullurl and the preview stay as they were.
                Log.e("ATG", e.toString() + ",id:" + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 1 is treated as success. The returned data.fullurl then becomes
                    // the thumb value for the next confirm, and the preview is reloaded without an
                    // error fallback.
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        fullurl = data.getString("fullurl");
                        Glide.with(mContext).load(fullurl).into(backdropImg);
                    }
                } catch (JSONException e) {
                    // A malformed response body leaves the previous image in place, as a failure
                    // code does.
                    Log.e("ATG", e.toString() + ",id:" + id);
                }
            }
        });
    }


    // 关闭PopupWindow的方法
    public void closePopupWindow() {
        // The null and isShowing checks make repeated calls harmless. Clearing the field means the
        // next showPop builds a fresh popup.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }


    public interface OpenCallBack {
        void openCall(Map<String, Object> map);
    }

    public void setOpenCallBack(OpenCallBack openCallBack) {
        this.openCallBack = openCallBack;
    }
}
