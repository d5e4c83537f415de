/*
 * Resets the logged-in user's password with an SMS code. The phone field is prefilled from the
 * user stored by LoginUtils; tapping msg_code requests a "resetpwd" code and starts a countdown on
 * that button, and tapping sure checks the code and new password and posts them with the stored
 * token to api/user/resetpwd. Replies from the presenter come back through requesta. The presenter
 * is attached in initPresenter and released in onDestroy.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.SmsSendBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.TimeVerificationCodeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpDataPasswordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView title;
    private TextView sure;
    private EditText edPassword;
    private EditText edVerification;
    private PresenterImpl presenter;
    private TextView edPhone;
    private TextView msgCode;
    /**
     * COUNT_DOWN_CODE tags the countdown messages CountdownTimeHandler acts on, and DELAY_MILLIS
     * spaces them one second apart.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;
    public static final int MAX_COUNT = 59;
    private CountdownTimeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_up_data_password;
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
        title.setText("重置密码");
        edPhone = findViewById(R.id.ed_phone);
        edVerification = findViewById(R.id.ed_verification);
        msgCode = findViewById(R.id.msg_code);
        edPassword = findViewById(R.id.ed_password);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        msgCode.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserBean userBean = LoginUtils.getInfo(getActivity());
        // The phone shown is the stored one, and it is what both the code request and the reset
        // request send.
        edPhone.setText(userBean.getPhone());
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.msg_code:
                // The button is disabled at once so a second tap cannot send another code request
                // while the countdown runs.
                msgCode.setClickable(false);
                String phone = edPhone.getText().toString();
                Map<String, String> codeMap = new HashMap<>();
                codeMap.put("mobile", phone);
                codeMap.put("event", "resetpwd");
                sms_send(codeMap);
                TimeVerificationCodeUtils.startTime(msgCode);
                break;
            case R.id.sure:
                // Disabled before validating; each failed check re-enables it before returning so
                // the user can correct input and retry. The code is checked before the password,
                // so with both empty only the code prompt appears.
                sure.setClickable(false);
                String password = edPassword.getText().toString();
                String mobile = edPhone.getText().toString();
                String captcha = edVerification.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.showLong(getActivity(), "请输入验证码");
                    sure.setClickable(true);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLong(getActivity(), "请输入新密码");
                    sure.setClickable(true);
                    return;
                }
                UserBean userBean = LoginUtils.getInfo(getActivity());
                Map<String, Object> map = new HashMap<>();
                // The token comes from the stored user, not from the screen.
                map.put("token", userBean.getToken());
                map.put("mobile", mobile);
                map.put("newpassword", password);
                map.put("captcha", captcha);
                presenter.sendMessage(getActivity(), "api/user/resetpwd", map, PasswordBean.class);
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        // A PasswordBean with code 1 re-enables the button, shows the success toast and closes the
        // screen; a refused reset reaches fail(), which re-enables the button and shows why.
        if (data instanceof PasswordBean) {
            if (((PasswordBean) data).getCode() == 1) {
                sure.setClickable(true);
                ToastUtil.showLong(getActivity(), "密码重置成功");
                finish();
            }
        } else if (data instanceof SmsSendBean) {
            SmsSendBean sendBean = (SmsSendBean) data;
            ToastUtil.showLong(getActivity(), sendBean.getMsg());
        }
    }

    @Override
    public void fail(String msg) {
        sure.setClickable(true);
        ToastUtil.showLong(getActivity(), msg);
    }

    /**
     * Drives a per-second countdown by re-posting itself, holding the activity weakly so pending
     * delayed messages do not keep a finished activity reachable. Starting at arg1 = 2 it shows
     * 2s, 1s, 0s, then -1s, which is immediately replaced by the retry text as the button becomes
     * clickable again.
     */
    public static class CountdownTimeHandler extends Handler {
        final WeakReference<UpDataPasswordActivity> weakReference;

        public CountdownTimeHandler(UpDataPasswordActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpDataPasswordActivity activity = weakReference.get();
            if (msg.what == COUNT_DOWN_CODE) {
                int count = msg.arg1;
                // The count is written before the check, so the label shows every value from the
                // start down to 0.
                activity.msgCode.setText(count + "s");
                if (count >= 0) {
                    count--;
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one on each tick.
                    Message message = Message.obtain();
                    message.what = COUNT_DOWN_CODE;
                    message.arg1 = count;
                    sendMessageDelayed(message, DELAY_MILLIS);
                } else {
                    activity.msgCode.setText("重新获取验证码");
                    activity.msgCode.setClickable(true);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter is released only as the activity goes away.
        presenter.destory();
    }
}
