/*
 * Second step of account cancellation. It shows the masked phone number, sends an SMS code on
 * request, and asks for confirmation in a LogoutDialog once four digits are entered. Confirmation
 * arrives through finish(String), which posts the stored code to the log-off endpoint. Server
 * results for both the SMS and the log-off come back through requesta and are told apart by bean
 * type; a PasswordBean wipes stored login data and restarts at LoginActivity in a fresh task, and
 * failures show as toasts.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.SmsSendBean;
import com.dormenex.doctorside.dialog.LogoutDialog;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.utlis.TimeVerificationCodeUtils;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.SplitEditText;

import java.util.HashMap;
import java.util.Map;

public class LogoutVerifyActivity extends BaseActivity implements View.OnClickListener,LoginContract.IView, LogoutDialog.CallBack {

    private ImageView back;
    private TextView title;
    private TextView gainCode;
    private TextView phone;
    private PresenterImpl presenter;
    private String mPhone;
    private SplitEditText code;
    private String logoutCode = "";
    private LogoutDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code field is assigned only in initView, so this line needs super.onCreate to have
        // already run initView before the listener is attached.
        code.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onTextInputCompleted(String s) {
                // The latest completed input is kept even when it is not four characters long, and
                // finish(String) later sends whatever this field holds.
                logoutCode=s;
                // Only a 4-character entry opens the confirmation dialog. Each such entry builds a
                // new dialog instance wired back to this activity's callback.
                if (s.length() == 4) {
                    logoutDialog = new LogoutDialog(getActivity(), R.style.HomeDialog);
                    Window window = logoutDialog.getWindow();
                    logoutDialog.setCallBack(LogoutVerifyActivity.this);
                    if (logoutDialog != null && window != null) {
                        // The window attributes object is edited in place so the dialog wraps its
                        // content and sits centred.
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (params != null) {
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                        }
                    }
                    logoutDialog.show();
                }
            }

            @Override
            public void onTextInputChanged(String s, int i) {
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
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        gainCode = findViewById(R.id.gain_code);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        back.setOnClickListener(this);
        title.setText("身份验证");
        gainCode.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // mPhone keeps the full number for the SMS request, and only the masked copy is displayed.
        mPhone = LoginUtils.getInfo(getActivity()).getPhone();
        String phoneNumber = mobileEncrypt(mPhone);
        phone.setText(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gain_code:
                Map<String, String> map = new HashMap<>();
                // The SMS request carries the unmasked number and the event name "zhuxiao".
                map.put("mobile", mPhone);
                map.put("event", "zhuxiao");
                sms_send(map);
                // The countdown on the gain-code button starts right after the request is issued,
                // without waiting for the server's reply.
                TimeVerificationCodeUtils.startTime(gainCode);
                break;
        }
    }

    /**
     * 手机号中间四位加密星号*替换
     */
    public static String mobileEncrypt(String phone) {
        // Only 11-character strings are masked. Empty strings and strings of any other length are
        // returned as they are.
        if (phone.isEmpty() || (phone.length() != 11)) {
            return phone;
        }
        // The first three and last four digits are kept, so 13812345678 becomes 138****5678. An
        // 11-character string containing non-digits does not match the pattern and comes back
        // unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof SmsSendBean) {
            SmsSendBean smsSendBean = (SmsSendBean) data;
            Toast.makeText(getActivity(), smsSendBean.getMsg(), Toast.LENGTH_LONG).show();
        } else if (data instanceof PasswordBean) {
            // A PasswordBean means log-off succeeded. All three local stores are cleared before
            // LoginActivity starts, so nothing from the cancelled account remains saved.
            LoginUtils.clearInfo(getActivity());
            ShareUtils.clear(getActivity());
            LiveBeanUtils.clearInfo(getActivity());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so
            // back cannot return to the cancelled account's screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void fail(String error) {
        ToastUtils.showLong(getActivity(), error);
    }


    @Override
    public void finish(String result) {
        // This is the LogoutDialog callback. Its result argument is ignored; the code saved from
        // the input box is sent instead, with PasswordBean as the expected reply type.
        Map<String, Object> map = new HashMap<>();
        map.put("code", logoutCode);
        presenter.sendMessage(getActivity(), "api/user/userlogoff", map, PasswordBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_logout_verify;
    }
}
