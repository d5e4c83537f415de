/*
 * First step of account cancellation. It shows a screen titled for cancelling the account and
 * opens LogoutVerifyActivity only after the user ticks the agreement checkbox. The presenter is
 * attached in initPresenter and released in onDestroy. This screen sends no requests, so requesta
 * and fail do nothing.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.utlis.ToastUtil;

public class LogoutActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {


    private ImageView back;
    private TextView title;
    private AppCompatCheckBox checkbox;
    private TextView sure;
    private PresenterImpl presenter;
    private TextView userAgreement;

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
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        checkbox = findViewById(R.id.checkbox);
        sure = findViewById(R.id.sure);
        back.setOnClickListener(this);
        title.setText("注销账号");
        sure.setOnClickListener(this);
        userAgreement = findViewById(R.id.user_agreement);
        userAgreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void requesta(Object data) {
    }

    @Override
    public void fail(String error) {

    }
    @Override
    public void onClick(View v) {
        // All three clickable views wired in initView share this handler: back closes the screen,
        // sure continues to verification, and user_agreement opens the agreement page.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // The checkbox gates progress. When it is unchecked, a long toast asks the user to
                // tick the agreement and the click ends here, so the verification screen never
                // starts.
                if (!checkbox.isChecked()) {
                    ToastUtil.showLong(getActivity(), "请勾选协议");
                    return;
                }
                startActivity(new Intent(getActivity(), LogoutVerifyActivity.class));
                break;
            case R.id.user_agreement:
                // The agreement label is passed under the "text" extra. This screen stays on the
                // back stack, so pressing back returns here.
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "用户协议"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter and runs after the base class's own teardown.
        presenter.destory();
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_logout;
    }
}
