/*
 * The launcher and login screen. A first run goes to the welcome pages and a saved login straight
 * to MainActivity; otherwise the phone and password are posted to the login endpoint, and the reply
 * is saved as the user record plus the IM token, as registration does. The WeChat button sends
 * WeChat's auth request; the code comes back through WXEntryActivity's "wxlogin" broadcast and is
 * exchanged for a login, which opens BindingPhoneActivity while the account has no phone yet.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RegisterBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private EditText edPhone;
    private EditText edPassword;
    private PresenterImpl presenter;
    private IWXAPI wxAPI;

    /**
     * Receives the auth code that WXEntryActivity broadcasts under WXLOGIN_ACTION, reading it from
     * the "Wx_Login" extra, and exchanges it with the server. The reply arrives in requesta as a
     * RegisterBean, the same type as a password login, so both paths end in the same saving code.
     */
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", intent.getStringExtra("Wx_Login"));
            presenter.sendMessage(getActivity(), "api/user/wxlogin", map, RegisterBean.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "first" flag defaults to false, so on a fresh install it is unset and the welcome
        // pages open. This screen then finishes and returns before the receiver is registered.
        if (!(Boolean) ShareUtils.get(this, "first", false)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        UserBean user = LoginUtils.getInfo(this);
        // A saved user with a non-empty token counts as logged in; a saved record whose token is
        // empty still gets the login form.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        IntentFilter filter = new IntentFilter(WXEntryActivity.WXLOGIN_ACTION);
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, filter);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        edPhone = findViewById(R.id.ed_phone);
        edPassword = findViewById(R.id.ed_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                String phone = edPhone.getText().toString();
                String password = edPassword.getText().toString();
                // Checks run phone first, so with both fields empty only the phone toast shows;
                // only emptiness is checked, not format.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showLong(getActivity(), "请填写手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLong(getActivity(), "请填写密码");
                    return;
                }
                // The phone is sent under the key "account"; the reply comes back to requesta as a
                // RegisterBean.
                Map<String, Object> map = new HashMap<>();
                map.put("account", phone);
                map.put("password", password);
                presenter.sendMessage(getActivity(), "api/user/login", map, RegisterBean.class);
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(getActivity(), ForgetWordActivity.class));
                break;
            case R.id.wx_login:
                // The API object is created and the app registered on every tap, before the
                // install check needs it.
                wxAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
                wxAPI.registerApp("WX_APP_ID_PLACEHOLDER");
                if (!wxAPI.isWXAppInstalled()) {
                    ToastUtil.showLong(getActivity(), "请先安装微信");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for access to the user's profile, not just the openid; the
                // state string comes back unchanged with the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                // This only opens WeChat; the result comes back through WXEntryActivity and the
                // wxReceiver broadcast, not to this method.
                wxAPI.sendReq(req);
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof RegisterBean) {
            // Both the password and the WeChat login replies land here. The user fields are copied
            // into a UserBean and saved as the current login, which onCreate later checks by its
            // token.
            RegisterBean.DataBean.UserinfoBean userinfo = ((RegisterBean) data).getData().getUserinfo();
            UserBean info = new UserBean(userinfo.getId(), userinfo.getUsername(), userinfo.getMobile(), userinfo.getNickname(), userinfo.getAvatar(), userinfo.getToken());
            LoginUtils.saveInfo(getActivity(), info);
            // The IM token is kept separately under the "rong" key.
            ShareUtils.put(getActivity(), "rong", userinfo.getRy_token());
            // A WeChat login without a phone number binds one first; Back there returns here.
            if (TextUtils.isEmpty(userinfo.getMobile())) {
                startActivity(new Intent(getActivity(), BindingPhoneActivity.class));
                return;
            }
            // finish removes the login screen, so Back from MainActivity does not return to it.
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void fail(String msg) {
        // Shows the failure text from the presenter as given, for both login paths.
        ToastUtil.showLong(getActivity(), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter.
        presenter.destory();
        try {
            unregisterReceiver(wxReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered: the screen handed on to Welcome or Main at once.
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }
}
