/*
 * Shows the audit result page with a back button and an assistant entry that opens
 * AssistantWXDialog centered at wrap-content size. initView binds the views and sends clicks from
 * back and assistantWx to onClick, which switches on the view id; no presenter is created and
 * initData loads nothing.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.dialog.AssistantWXDialog;

/**
 * 审核结果
 *
 */
public class AuditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, assistantWx, num, submit;
    private ImageView voiceSure, voiceDelete;
    private AssistantWXDialog assistantWXDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected Activity getActivity() {
        return AuditActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_audit;
    }

    @Override
    protected void initView() {
        // Only back and assistantWx get this click listener; voiceSure, voiceDelete, num and
        // submit are bound but not wired here.
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        assistantWx = findViewById(R.id.assistant_wx);
        voiceSure = findViewById(R.id.voice_sure);
        voiceDelete = findViewById(R.id.voice_delete);
        num = findViewById(R.id.num);
        submit = findViewById(R.id.submit);
        back.setOnClickListener(this);
        assistantWx.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: back closes the screen, and assistant_wx shows the
        // dialog.
        switch (v.getId()) {
            case R.id.back:
                //返回
                AuditActivity.this.finish();
                break;
            case R.id.assistant_wx:
                // A new dialog is built on each tap.
                assistantWXDialog = new AssistantWXDialog(getActivity(), R.style.HomeDialog);
                Window window = assistantWXDialog.getWindow();
                if (assistantWXDialog != null && window != null) {
                    // Sizing is set to wrap content and centered before show, so the dialog is
                    // sized to its own layout.
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER;
                    }
                }
                assistantWXDialog.show();
                break;
        }
    }
}
