/*
 * Lets a signed-in user bind a phone number. Tapping the code label asks for an SMS code. Tapping
 * register sends the phone, password and code through the presenter. A BindingBean reply writes
 * the new token and phone into the stored user and saves the ids under the keys rong and rongID.
 * It then opens MainActivity and closes this screen. Pressing Back here instead clears the stored
 * login info.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.BindingBean;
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
 * 微信登录绑定手机号
 */
public class BindingPhoneActivity extends BaseActivity implements LoginContract.IView , View.OnClickListener{
    /**
     * Created and attached in initPresenter and released in onDestroy. Replies to its requests
     * come back through requesta or fail.
     */
    private PresenterImpl presenter;
    private EditText edPhone;
    private EditText edPassword;
    private EditText edVerification;
    private TextView msgCode;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }



    @Override
    protected void initView() {
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPassword = (EditText) findViewById(R.id.ed_password);
        edVerification = (EditText) findViewById(R.id.ed_verification);
        msgCode = (TextView) findViewById(R.id.msg_code);
        tvRegister = (TextView) findViewById(R.id.tv_register);

        // Both views go to onClick below, which tells them apart by view id.
        msgCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void requesta(Object data) {
        // Replies are told apart by bean type. An SMS reply only shows its message, a bind reply
        // stores the session, and any other type is ignored.
        if (data instanceof SmsSendBean){

            SmsSendBean send = (SmsSendBean) data;
            ToastUtil.showLong(getActivity(),send.getMsg());

        }else if (data instanceof BindingBean){

            BindingBean bindingBean = (BindingBean) data;

        //缓存用户信息
            BindingBean.DataBean dataBean = bindingBean.getData();
            // The new token and phone are set on the stored user, which is saved again.
            UserBean userBean = LoginUtils.getInfo(getActivity());
            userBean.setToken(dataBean.getToken());
            userBean.setPhone(dataBean.getMobile());
            LoginUtils.saveInfo(getActivity(), userBean);

        //融云的token
        ShareUtils.put(getActivity(),"rong",dataBean.getRy_token());
        //融云的用户id
        ShareUtils.put(getActivity(),"rongID",dataBean.getRy_uid());

            // This screen finishes, so Back on MainActivity can't bring it (and its sign-out on Back) again.
            Intent intent = new Intent(getActivity(),MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void fail(String msg) {
        // Failures from either request only show the message. The form keeps what was typed, so
        // the user can try again.
        ToastUtil.showLong(getActivity(),msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter set up in initPresenter once the screen is destroyed.
        presenter.destory();
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msg_code:
                // Only emptiness is checked here. The typed number goes out as is under the key
                // mobile, together with event register.
                String phone = edPhone.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showLong(getActivity(),"请填写手机号");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("mobile",phone);
                map.put("event","register");
                // The countdown starts right after the send call, before any reply arrives, so it
                // runs even when the send later fails.
                sms_send(map);

                //开启倒计时
                TimeVerificationCodeUtils.startTime(msgCode);

                break;
            case R.id.tv_register:

                //获取手机号
                String mobile = edPhone.getText().toString();
                //获取密码
                String password = edPassword.getText().toString();
                //验证码
                String code = edVerification.getText().toString();

                // Fields are checked in the order phone, password, code. The first empty one shows
                // its prompt and stops the submit.
                if (TextUtils.isEmpty(mobile)){
                    ToastUtil.showLong(getActivity(),"请填写手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)){
                    ToastUtil.showLong(getActivity(),"请填写密码");
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    ToastUtil.showLong(getActivity(),"请填写验证码");
                    return;
                }


                // This request uses the keys phone, pass and code, unlike the SMS map's mobile.
                // Its BindingBean reply is handled in requesta.
                Map<String, Object> mapObject = new HashMap<>();
                mapObject.put("phone",mobile);
                mapObject.put("pass",password);
                mapObject.put("code",code);
                presenter.sendMessage(getActivity(), "api/user/wxbindmobile",mapObject,BindingBean.class);


                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the saved login info before finishing, so leaving without binding signs the
        // user out. Other keys return false, which reports them as not handled.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            LoginUtils.clearInfo(getActivity());

            finish();
            return true;
        }
        return false;
    }

    /**
     * Static内部类实现 Handler
     */

    public static class CountdownTimeHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while delayed messages are still queued.
         */
        final WeakReference<BindingPhoneActivity> weakReference;

        public CountdownTimeHandler(BindingPhoneActivity activity) {
            //初始化弱引用对象
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindingPhoneActivity activity = weakReference.get();
            // Each message shows arg1 followed by s. While the decremented count is 0 or more, it
            // posts the next message DELAY_MILLIS later. Example from MAX_COUNT: the label reads
            // 59s, 58s … 1s, one second apart. The message carrying 0 sets 0s, gets -1 and at once
            // swaps in the retry text, about 59 seconds after the first.
            if (msg.what == COUNT_DOWN_CODE) {
                // 倒计时递减
                int count = msg.arg1;
                activity.msgCode.setText(String.valueOf(count) + "s");
                count--;
                if (count >= 0) {
                    // 不断利用Handler传递Time倒计时
                    Message newMsg = Message.obtain();
                    newMsg.what = COUNT_DOWN_CODE;
                    newMsg.arg1 = count;
                    sendMessageDelayed(newMsg, DELAY_MILLIS);
                } else {
                    activity.msgCode.setText("重新获取验证码");
                }
            }
        }
    }

    /**
     * Marks countdown messages, so handleMessage ignores any other message sent to the handler.
     */
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int MAX_COUNT = 59;
    public static final int DELAY_MILLIS = 1000;

    private CountdownTimeHandler handler;
}
