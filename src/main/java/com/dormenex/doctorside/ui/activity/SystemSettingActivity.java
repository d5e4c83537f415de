/*
 * Shows the app's settings screen. Each row is bound to this activity's onClick, which opens the
 * password reset, account, user agreement or privacy screen, logs out, or asks before clearing the
 * cache. The version label is filled once from the package manager in initData. CacheDialog
 * reports confirmation back through onCall, which empties Glide's memory cache.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.dialog.CacheDialog;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

/**
 * Acts as both the click listener for every row and the CacheDialog callback, so each dialog it
 * opens calls back into this same instance.
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, CacheDialog.Call {


    private ImageView back;
    private TextView title;
    private RelativeLayout settingPassword;
    private RelativeLayout settingAccount;
    private RelativeLayout cacheClear;
    private TextView appCode;
    private RelativeLayout settingLogout;
    private RelativeLayout agreementUser;
    private RelativeLayout agreementPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Every clickable row is routed to onClick here, so a new row needs both a findViewById and
     * setOnClickListener here and a matching case in onClick.
     */
    @Override
    protected void initView() {

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        settingPassword = findViewById(R.id.setting_password);
        settingAccount = findViewById(R.id.setting_account);

        title.setText("系统设置");

        back.setOnClickListener(this);
        settingPassword.setOnClickListener(this);
        settingAccount.setOnClickListener(this);
        cacheClear = findViewById(R.id.cache_clear);
        appCode = findViewById(R.id.app_code);

        settingLogout = findViewById(R.id.setting_logout);

        agreementPrivacy = findViewById(R.id.agreement_privacy);
        agreementUser = findViewById(R.id.agreement_user);
        agreementPrivacy.setOnClickListener(this);
        agreementUser.setOnClickListener(this);
        settingLogout.setOnClickListener(this);
        cacheClear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses getActivity() as the Context. For a versionName of 1.2.0 the label reads V1.2.0,
        // and if the lookup yields nothing it reads just V.
        String versionName = getAppVersionName(getActivity());
        appCode.setText("V" + versionName);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_password:
                startActivity(new Intent(getActivity(),UpDataPasswordActivity.class));
                break;
            case R.id.setting_account:
                startActivity(new Intent(getActivity(),LogoutActivity.class));
                break;
            case R.id.agreement_user:
                // The "text" extra carries the title string for the target screen; the user
                // agreement and the privacy policy differ only in that extra.
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text","用户协议"));
                break;
            case R.id.agreement_privacy:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text","隐私政策"));
                break;
            case R.id.setting_logout:
                // All three stores are cleared before exit() and System.exit(0), so the next
                // launch starts without a saved login; System.exit ends the process, so nothing
                // after it runs.
                LoginUtils.clearInfo(getActivity());
                ShareUtils.clear(getActivity());
                LiveBeanUtils.clearInfo(getActivity());
                exit();
                System.exit(0);
                break;
            case R.id.cache_clear:
                // A new dialog is built on each tap; setCall registers this activity so a
                // confirmation reaches onCall.
                CacheDialog cacheDialog = new CacheDialog(getActivity(), R.style.HomeDialog);
                Window window = cacheDialog.getWindow();
                cacheDialog.setCall(this);
                // The window's attributes object is edited in place to wrap its content and sit
                // centered; the null checks just skip this sizing when no window or attributes
                // exist.
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (null != attributes) {
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER;
                    }
                }
                cacheDialog.show();
                break;
        }
    }

    @Override
    public void onCall() {
        // Only Glide's in-memory cache is cleared here; the toast follows once that call returns.
        Glide.get(getActivity()).clearMemory();
        ToastUtil.showLong(getActivity(),"成功清除缓存");
    }

    /**
     * Looks up this package's PackageInfo and returns its versionName. It returns an empty string
     * when versionName is null or empty, and also when the lookup throws, because the initial
     * empty value is kept and the exception is only logged.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
