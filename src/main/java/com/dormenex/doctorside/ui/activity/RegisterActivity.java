/*
 * Collects a phone number, password and SMS code, checks them in order, and posts them to the
 * register endpoint through the presenter, which answers through requesta or fail. The code button
 * requests an SMS for the entered number and starts a countdown on that button. A registration
 * reply becomes a saved user record plus a separately stored token, and MainActivity then replaces
 * this screen. CountdownTimeHandler drives a per-second countdown on the code button by reposting
 * a message to itself, and onDestroy clears any such message still queued.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RegisterBean;
import com.dormenex.doctorside.bean.SmsSendBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.utlis.TimeVerificationCodeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private EditText edPhone;
    private EditText edPassword;
    private EditText edVerification;
    private TextView msgCode;
    private TextView tvRegister;
    private PresenterImpl presenter;
    private AppCompatCheckBox checkbox;
    private TextView zhuce;
    private TextView yinsi;
    public static final int MAX_COUNT = 59;
    /**
     * Milliseconds between countdown ticks; each tick in CountdownTimeHandler reposts its next
     * message with this delay.
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * Message.what tag that CountdownTimeHandler acts on; messages with any other value are
     * ignored.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    private CountdownTimeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        // Registers this activity as the LoginContract.IView whose requesta and fail receive the
        // outcome of sendMessage calls.
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPassword = (EditText) findViewById(R.id.ed_password);
        edVerification = (EditText) findViewById(R.id.ed_verification);
        msgCode = (TextView) findViewById(R.id.msg_code);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        checkbox = (AppCompatCheckBox) findViewById(R.id.checkbox);
        zhuce = (TextView) findViewById(R.id.zhuce);
        yinsi = (TextView) findViewById(R.id.yinsi);
        yinsi.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        msgCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_code:
                String string_phone = edPhone.getText().toString();
                // An empty number stops here, before any SMS request is sent or the countdown
                // starts.
                if (TextUtils.isEmpty(string_phone)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    return;
                }
                Map<String, String> phone_map = new HashMap<>();
                phone_map.put("mobile", string_phone);
                // The event field is fixed to register on this screen.
                phone_map.put("event", "register");
                sms_send(phone_map);
                // The countdown starts as soon as the request is issued, without waiting for the
                // server reply.
                TimeVerificationCodeUtils.startTime(msgCode);
                break;

            case R.id.tv_register:
                String phone = edPhone.getText().toString();
                String password = edPassword.getText().toString();
                String verificationCode = edVerification.getText().toString();
                // Checks run phone, password, code, then the agreement box; the first failure
                // shows its toast and returns, so one message appears per tap and nothing is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLong(getActivity(), "请填写密码");
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.showLong(getActivity(), "请填写验证码");
                    return;
                }
                if (!checkbox.isChecked()) {
                    ToastUtil.showLong(getActivity(), "请勾选并同意隐私协议与用户协议");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("password", password);
                map.put("mobile", phone);
                map.put("code", verificationCode);
                // isc is sent as the fixed value 1 with every registration.
                map.put("isc", 1);
                // The class argument tells the presenter what to parse the reply into; a
                // RegisterBean reply arrives in requesta.
                presenter.sendMessage(getActivity(), "api/user/register", map, RegisterBean.class);
                break;


            case R.id.zhuce:
                // Both agreement links open AgreementActivity; only the text extra differs between
                // them.
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "用户协议"));
                break;


            case R.id.yinsi:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "隐私政策"));
                break;
        }

    }




    @Override
    public void requesta(Object object) {
        // SMS and registration replies share this callback, so the runtime type of object decides
        // which branch runs.
        if (object instanceof RegisterBean) {
            RegisterBean bean = (RegisterBean) object;
            RegisterBean.DataBean.UserinfoBean userinfo = bean.getData().getUserinfo();
            // Only the listed userinfo fields go into UserBean; ry_token is stored on its own
            // under the key rong.
            UserBean info = new UserBean(userinfo.getId(), userinfo.getUsername(), userinfo.getMobile(), userinfo.getNickname(), userinfo.getAvatar(), userinfo.getToken());
            LoginUtils.saveInfo(getActivity(), info);
            ShareUtils.put(getActivity(), "rong", userinfo.getRy_token());
            Intent intent=new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            startActivity(intent);
            // finish removes this screen so Back from MainActivity does not return to
            // registration.
            finish();

        }

        if (object instanceof SmsSendBean) {
            SmsSendBean smsSendBean = (SmsSendBean) object;
            ToastUtil.showLong(getActivity(), smsSendBean.getMsg());

        }


    }

    @Override
    public void fail(String s) {
        // Failure text from the presenter is shown unchanged.
        ToastUtil.showLong(getActivity(), s);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter before any queued countdown messages are removed.
        presenter.destory();

        if (handler != null) {
            //在activity销毁的生命周期里面移除handler发送的延时消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is reached only
     * through weakReference.
     */
    public static class CountdownTimeHandler extends Handler {

        final WeakReference<RegisterActivity> weakReference;

        public CountdownTimeHandler(RegisterActivity activity) {
            super();
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = weakReference.get();
            // arg1 carries the seconds to show. Trace: arg1 = 1 shows 1s and posts arg1 = 0; arg1
            // = 0 shows 0s, decrements to -1 and falls straight into the else branch, which resets
            // the text and makes the button clickable again.
            if (msg.what == COUNT_DOWN_CODE) {
                int currentProgress = msg.arg1;
                // Post-decrement: the current value is displayed, and the decremented value is
                // what gets scheduled next.
                activity.msgCode.setText(String.valueOf(currentProgress--) + "s");

                if (currentProgress >= 0) {
                    Message message = Message.obtain();
                    message.what = COUNT_DOWN_CODE;
                    message.arg1 = currentProgress;
                    sendMessageDelayed(message, DELAY_MILLIS);
                } else {
                    activity.msgCode.setText("重新获取验证码");
                    activity.msgCode.setClickable(true);
                }
            }
        }
    }
}
