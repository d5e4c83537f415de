/*
 * Main shell after login: four tab fragments sit in a ViewPager2 with swiping disabled, the bottom
 * navigation switches between them, and the status bar colour follows the selected tab. onCreate
 * connects the Rong IM client with a token saved under "rong" and registers a message listener
 * that fetches each sender's profile and refreshes the unread badge. It also reports the user id
 * to the server and checks for an app update. Sender profiles come back through requesta and go
 * into the IM user-info cache. The badge refreshes on every onResume, the IM connection is rebuilt
 * on onRestart, and the listener is removed in onDestroy.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.FragmentAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.Dapk;
import com.dormenex.doctorside.bean.NewWelfareBean;
import com.dormenex.doctorside.ui.fragmet.ConsultFragment;
import com.dormenex.doctorside.ui.fragmet.HomeFragment;
import com.dormenex.doctorside.ui.fragmet.MessageFragment;
import com.dormenex.doctorside.ui.fragmet.MineFragment;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.PushUtils;
import com.dormenex.doctorside.utlis.ShareUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.callkit.mode.LiveMode;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements LoginContract.IView {
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager2 viewPager2;
    int msg = 0;
    private BottomNavigationView bottomNavigation;
    private int position = 0;
    /**
     * A value of 0 means no exit toast has been shown yet, so the first back press always falls
     * outside the 2-second window.
     */
    private long firstTime = 0; // 第一次点击的时间
    private PresenterImpl presenter;
    private static String TAG = MainActivity.class.getName();
    /**
     * Holds the target id of the most recently received IM message, which is sent as cid in the
     * user-info request.
     */
    private String targetId;
    /**
     * Kept so that onDestroy removes the same listener instance that onCreate registered.
     */
    private OnReceiveMessageWrapperListener receiveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bottomNavigation is assigned in initView, so this relies on super.onCreate having run
        // it. A null tint list makes the navigation icons show their own colours instead of a
        // tint.
        bottomNavigation.setItemIconTintList(null);
        RongIMClient.addOnReceiveMessageListener(receiveListener = new OnReceiveMessageWrapperListener() {
            @Override
            public void onReceivedMessage(Message message, ReceivedProfile receivedProfile) {
                Log.e("main---", "message" + message.toString());
                Log.e("main---", "profile" + receivedProfile.toString());
                // Each incoming message triggers a profile request for its sender, and the reply
                // is handled in requesta.
                targetId = message.getTargetId();
                Map<String, Object> map = new HashMap<>();
                map.put("cid", targetId);
                presenter.sendMessage(getActivity(), "api/home/getuserinfos", map, NewWelfareBean.class);

                // The unread total is re-read on every message and applied to the badge of menu
                // item index 2.
                RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer i) {
                        // Badge views are always updated on the UI thread, whatever thread
                        // delivers the count.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                int id = bottomNavigation.getMenu().getItem(2).getItemId();
                                BadgeDrawable badgeDrawable = bottomNavigation.getOrCreateBadge(id);
                                badgeDrawable.setNumber(i);
                                // The number stays set, but the badge is hidden at zero: 3 unread
                                // shows "3" and 0 shows nothing.
                                badgeDrawable.setVisible(i != 0);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }
        });
        // Each tab maps to a fixed page index in the fragment order set in initData: 0 home, 1
        // consult, 2 message, 3 mine. Every branch returns true, so the tapped item is shown as
        // selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_answers:
                        SwitchFragment(0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }

                        return true;
                    case R.id.navigation_consult:
                        SwitchFragment(1);
                        // The consult tab changes only the status bar colour and leaves the system
                        // UI flags as the previous tab set them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                        }

                        return true;
                    case R.id.navigation_message:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        SwitchFragment(2);

                        return true;
                    case R.id.navigation_mine:
                        SwitchFragment(3);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The mine tab uses a light grey status bar instead of white, still
                            // with dark status bar icons.
                            getWindow().setStatusBarColor(Color.parseColor("#F7F8FA"));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        return true;
                }
                // An id that matches no case is still reported as selected but does not change the
                // page.
                return true;
            }

        });
        // The IM token is read from shared storage under "rong", with an empty string as the
        // default when nothing is stored.
        ConnectIM((String) ShareUtils.get(getActivity(), "rong", ""));
        // Concatenating with the empty string turns the numeric user id into the string LiveMode
        // stores. The token comes from the same login info.
        LiveMode.userId = "" + LoginUtils.getInfo(getActivity()).getUserId();
        LiveMode.token = LoginUtils.getInfo(getActivity()).getToken();
        Log.e("userId", LiveMode.userId);
        // Reports this user's id with type 0 and the token header. The reply and any error are
        // only logged.
        OkHttpUtils.post()
                .url("https://consult.example/" + "api/home/save_lm_sta")
                .addHeader("token", LiveMode.token)
                .addParams("type", "0")
                .addParams("id", LiveMode.userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onResponse", e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", response);
                    }
                });
        // The update check runs once each time this activity is created.
        version_save();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent", "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the unread total each time the activity returns to the foreground, so the badge
        // stays current after other screens.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int id = bottomNavigation.getMenu().getItem(2).getItemId();
                        BadgeDrawable badgeDrawable = bottomNavigation.getOrCreateBadge(id);
                        badgeDrawable.setNumber(i);
                        badgeDrawable.setVisible(i != 0);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 连接融云
     */
    private void ConnectIM(String token) {
        // Every connection outcome is only logged, including the expired-token and timeout cases.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                if (RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS.equals(code)) {
                    Log.e(TAG, "本地数据库打开");
                } else {
                    Log.e(TAG, "数据库打开失败");
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "融云连接成功");
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE)) {
                    Log.e(TAG, "融云重新连接连接");

                }
                else if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)){
                    Log.e(TAG,"errorCode："+errorCode);
                }
                else {
                    Log.e(TAG,"errorCode："+errorCode);
                }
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
        viewPager2 = (ViewPager2) findViewById(R.id.pager);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
    }

    @Override
    protected void initData() {
        fragments.add(new HomeFragment());
        fragments.add(new ConsultFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this, fragments);
        // Swiping is disabled, so pages change only through the bottom navigation.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(fragmentAdapter);
        // A limit of 4 keeps all four fragments alive once created, so switching tabs does not
        // rebuild them.
        viewPager2.setOffscreenPageLimit(4);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                viewPager2.setCurrentItem(position, false);
            }
        });
        // Registers this activity as the IM kit's conversation-list destination.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, MainActivity.class);
    }

    private void SwitchFragment(int i) {
        // Passing false switches pages without the scroll animation.
        viewPager2.setCurrentItem(i, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fail(String error) {
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof NewWelfareBean) {
            NewWelfareBean newWelfareBean = (NewWelfareBean) data;
            NewWelfareBean.DataBean sender = newWelfareBean.getData();
            // Builds an IM UserInfo from the sender's id, nickname and avatar URL and refreshes
            // the cache, so conversations show the fetched profile.
            UserInfo userInfo=new UserInfo(sender.getId(),sender.getNickname(),Uri.parse(sender.getAvatar()));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //点击2次 退出app
            if (System.currentTimeMillis() - firstTime > 2000) {
                // Outside the 2000 ms window, the app warns and opens a new window. With presses
                // at 10000 ms and 11500 ms the gap is 1500, so the second press exits; with
                // presses at 10000 ms and 12500 ms the second press only shows the toast again.
                Toast.makeText(getActivity(), "再按一次退出app", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                // The exit path stops push, finishes this activity, then ends the process with
                // System.exit.
                PushUtils.getInstance().stop();
                finish();
                System.exit(0);
            }
            // The back key is consumed in both branches, so default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered statically, so it no longer delivers
        // messages to this destroyed activity.
        RongIMClient.removeOnReceiveMessageListener(receiveListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reconnects with the stored token each time the activity returns from the stopped state.
        ConnectIM((String) ShareUtils.get(getActivity(), "rong", ""));
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }
    private static final int REQUEST_MANAGER_PERMISSION = 1003;
    private static final String[] mPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void version_save() {
        OkHttpUtils.post()
                .url("https://consult.example/api/index/version_save")
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("getAppVersion", e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed with fastjson. The update fragment appears only
                        // when the server's version number is greater than the installed
                        // versionCode, for example server 12 against installed 11.
                        Dapk dapk = JSONObject.parseObject(response, Dapk.class);
                        if (dapk != null && dapk.getData() != null && dapk.getData().getNewversion() > getAppVersion()) {
                            // Passes the download URL, the current time in milliseconds as a
                            // string, and the package name.
                            UpdateFragment.showFragment(MainActivity.this, false, dapk.getData().getDownloadurl(), System.currentTimeMillis()+"",
                                    "bug修复", "com.dormenex.doctorside", null);
                        }
                        Log.e("getAppVersion", response);
                        Log.e("getAppVersion", getAppVersion() + "===");

                    }
                });
    }

    /**
     * 获取应用版本
     */
    public int getAppVersion() {
        // Returns the installed versionCode, or 0 if the package lookup fails, in which case any
        // positive server version counts as newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
