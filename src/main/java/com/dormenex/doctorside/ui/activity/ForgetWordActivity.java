/*
 * Resets a forgotten password using a phone number and an SMS code. Tapping the code button checks
 * the phone, locks the button, sends the code request with the resetpwd event and starts a
 * countdown on the button through TimeVerificationCodeUtils. Tapping the confirm button checks all
 * three fields, locks that button and sends the fields to api/user/resetpwd through the presenter.
 * Only a reply with code 1 closes the screen. CountdownTimeHandler is a Handler that reposts
 * itself to count the code button's label down one second at a time.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.utlis.TimeVerificationCodeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ForgetWordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private PresenterImpl presenter;
    /**
     * Message tag, delay and starting value used by CountdownTimeHandler: one tick every 1000 ms,
     * counting from 59 down to 0.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;
    public static final int MAX_COUNT = 59;
    private CountdownTimeHandler handler;
    private EditText edPhone;
    private EditText edVerification;
    private TextView msgCode;
    private EditText edPassword;
    private TextView alter;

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

        edPhone = findViewById(R.id.ed_phone);
        edVerification = findViewById(R.id.ed_verification);
        msgCode = findViewById(R.id.msg_code);
        edPassword = findViewById(R.id.ed_password);
        alter = findViewById(R.id.alter);
        msgCode.setOnClickListener(this);
        alter.setOnClickListener(this);


    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_code:
                String phone = edPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    return;
                }
                // Locking the button before the request stops repeated taps from sending several
                // codes for the same number.
                msgCode.setClickable(false);
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("event", "resetpwd");
                sms_send(map);
                TimeVerificationCodeUtils.startTime(msgCode);
                break;
            case R.id.alter:
                String mobile = edPhone.getText().toString();
                String captcha = edVerification.getText().toString();
                String newpassword = edPassword.getText().toString();
                // Fields are checked in screen order, so only the first empty one is reported.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    return;
                }
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.showLong(getActivity(), "请填写验证码");
                    return;
                }
                if (TextUtils.isEmpty(newpassword)) {
                    ToastUtil.showLong(getActivity(), "请填写密码");
                    return;
                }
                // This button is re-enabled when the reply arrives, in requesta or in fail().
                alter.setClickable(false);
                Map<String, Object> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("captcha", captcha);
                params.put("newpassword", newpassword);
                presenter.sendMessage(getActivity(), "api/user/resetpwd", params, PasswordBean.class);
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof PasswordBean) {
            alter.setClickable(true);
            PasswordBean bean = (PasswordBean) data;
            // Only code 1 closes the screen. Any other code leaves the user here with the button
            // enabled again and no message shown.
            switch (bean.getCode()) {
                case 1:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void fail(String error) {
        // A failed request also unlocks the confirm button so the user can try again, and the
        // error text is shown as a toast.
        alter.setClickable(true);
        ToastUtil.showLong(getActivity(), error);
    }


    @Override
    protected Activity getActivity() {
        return ForgetWordActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_word;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    /**
     * Holds the activity through a weak reference so that pending delayed messages do not keep a
     * destroyed screen in memory. Each COUNT_DOWN_CODE message carries the seconds left in arg1
     * and posts the next message.
     */
    public static class CountdownTimeHandler extends Handler {
        final WeakReference<ForgetWordActivity> weakReference;

        public CountdownTimeHandler(ForgetWordActivity activity) {
            weakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ForgetWordActivity activity = weakReference.get();

            if (msg.what == COUNT_DOWN_CODE) {
                // Trace from arg1 = 59: the label shows "59s", timeOut drops to 58, and a message
                // carrying 58 is posted 1000 ms later. At arg1 = 0 the label shows "0s" and
                // timeOut becomes -1, so no new message is posted and the button is reset and made
                // clickable. Starting from MAX_COUNT, this gives 60 ticks.
                int timeOut = msg.arg1;
                activity.msgCode.setText(String.valueOf(timeOut--) + "s");
                if (timeOut >= 0) {
                    Message message = Message.obtain();
                    message.what = COUNT_DOWN_CODE;
                    message.arg1 = timeOut;
                    sendMessageDelayed(message, DELAY_MILLIS);
                } else {
                    activity.msgCode.setText("重新获取验证码");
                    activity.msgCode.setClickable(true);
                }
            }


        }

    }
}
