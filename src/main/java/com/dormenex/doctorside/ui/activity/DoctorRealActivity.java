/*
 * Shows the result of a doctor's profile review and sends the user on from there. initView binds
 * the views and routes all five clickable ones to onClick. initData then picks the image and
 * message from the "status" extra of the starting intent. Both apply buttons first request camera,
 * storage and audio permissions and then open DoctorDataActivity. The assistant button opens a
 * centred AssistantWXDialog. The confirm button, the back button and the release of any key all
 * return to MainActivity and close this screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.dialog.AssistantWXDialog;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class DoctorRealActivity extends BaseActivity implements View.OnClickListener {

    private ImageView statusImg;
    private TextView statusHint;
    private TextView anewApply;
    private TextView loseApply;
    private TextView sure;
    private ImageView back;
    private TextView assistantWx;
    /**
     * A new dialog is built on every tap of the assistant button; the previous instance is not
     * reused.
     */
    private AssistantWXDialog assistantWXDialog;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        statusImg = findViewById(R.id.status_img);
        statusHint = findViewById(R.id.status_hint);
        anewApply = findViewById(R.id.anew_apply);
        sure = findViewById(R.id.sure);
        loseApply = findViewById(R.id.lose_apply);
        assistantWx = findViewById(R.id.assistant_wx);
        back = findViewById(R.id.back);
        anewApply.setOnClickListener(this);
        back.setOnClickListener(this);
        assistantWx.setOnClickListener(this);
        loseApply.setOnClickListener(this);
        sure.setOnClickListener(this);
        
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, so the screen falls back to the in-review state. Any value
        // other than 0, 1 or 2 leaves the layout's own image and text unchanged.
        int status = getIntent().getIntExtra("status", 0);
        if (status == 0){
            statusImg.setImageResource(R.mipmap.audit_1);
            statusHint.setText("后台审核中，请耐心等待结果");
        }else if (status == 1){
            statusImg.setImageResource(R.mipmap.audit_2);
            statusHint.setText("审核通过，您的个人信息已修改");
        }else if (status == 2){
            statusImg.setImageResource(R.mipmap.audit_3);
            statusHint.setText("审核失败，您的个人简介不符合规定，请重新提交申请");
            anewApply.setVisibility(View.GONE);
            loseApply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anew_apply:
            case R.id.lose_apply:
                // All four permissions are requested in one call. DoctorDataActivity opens, and
                // this screen closes, only when every one of them is granted.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor() {
                        })
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    startActivity(new Intent(getActivity(), DoctorDataActivity.class));
                                    finish();
                                } else {
                                    ToastUtil.showLong(getActivity(), "请同意授权");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial that can still be asked again does nothing here, so the
                                // user can tap the button again to retry.
                                if (never) {
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                }
                            }
                        });
                break;
            case R.id.assistant_wx:
                assistantWXDialog = new AssistantWXDialog(getActivity(), R.style.HomeDialog);
                // Size and gravity are written into the window's existing attributes before
                // show(). This gives a dialog sized to its content and centred on the screen.
                Window window = assistantWXDialog.getWindow();
                if (assistantWXDialog != null && window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER;
                    }
                }
                assistantWXDialog.show();
                break;
                // Both buttons start MainActivity and then finish, rather than only finishing, so
                // the user always lands on the main screen.
                case R.id.sure:
                case R.id.back:
                    startActivity(new Intent(getActivity(),MainActivity.class));
                    finish();
                    break;
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_real;

    }

    /**
     * Reacts to the release of any key, not only Back. Each key-up starts MainActivity and
     * finishes this screen, and the event is still passed on to the base handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        startActivity(new Intent(getActivity(),MainActivity.class));
        finish();
        return super.onKeyUp(keyCode, event);
    }
}
