/*
 * Hosts the instant-messaging chat screen for one partner. initView reads the target id from the
 * launching intent and looks that user up in the Rong user-info cache to set the title. It then
 * places a new ConversationFragment in the container and wires a report label that only shows a
 * toast. Next it checks the microphone, storage and camera permissions, and if the check fails it
 * shows an explanation dialog whose buttons either request them or close the screen. Also defined
 * here are a bottom popup with block, report and cancel actions and a helper that posts a block
 * request with the stored login token.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

/**
 * 聊天页面；
 */
public class MyConversationActivity extends BaseActivity {
    /**
     * The four permissions are checked together as one group in initView.
     */
    private static final String[] mPermission = new String[]{

            Manifest.permission.RECORD_AUDIO,

            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        String mConversationType = getIntent().getStringExtra("ConversationType");
        String mTargetId = getIntent().getStringExtra("targetId");

        // The looked-up user info is used only to set the name in the header.
        UserInfo userInfoFromCache = RongUserInfoManager.getInstance().getUserInfo(mTargetId);

        // A fresh fragment replaces whatever is in R.id.container each time initView runs.
        ConversationFragment fragment = new ConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        // If the cached user info is null, getName throws and the exception is caught here. The
        // trace is printed and setup still continues with the permission check.
        try {
            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setText(userInfoFromCache.getName());
            TextView tv_move = (TextView) findViewById(R.id.right);
            tv_move.setText("举报");
            tv_move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MyConversationActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PermissionUtils is initialised with this activity before isGranted and permission are
        // called on it.
        PermissionUtils.init(getActivity());
        if ((!PermissionUtils.isGranted(mPermission))) {
            // The first listener requests the permissions; the second finishes the activity.
            remind("您好，使用此功能需要访问媒体权限与语音权限，目前更好的与用户进行交流与分享图片", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils permission = PermissionUtils.permission(mPermission);
                    permission.callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                            // On denial the user is sent to the app's system settings page and
                            // asked by toast to allow the permissions.
                            PermissionUtils.openAppSettings();
                            Toast.makeText(getActivity(), "请允许权限", Toast.LENGTH_SHORT).show();
                        }

                    })
                            .request();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The back area closes the chat.
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_conversation;
    }

    /**
     * Posts the other user's id as oid with the login token in a header, then toasts the msg field
     * of the JSON reply; network errors are only logged.
     */
    private void doblackuser(String oid) {
        UserBean info = LoginUtils.getInfo(this);
        String token = info.getToken();
        OkHttpUtils.post().url("https://consult.example/api/home/doblackuser")
                .addHeader("token", token)
                .addParams("oid", oid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("onResponse", response);
                // The reply is read as a JSON object and its msg text is shown as it is.
                JSONObject reply = JSONObject.parseObject(response);
                String msg = reply.getString("msg");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 举报屏蔽弹框
     */
    private void showMore(String mTargetId) {
        // The popup is 229 dp tall and pinned to the bottom of the screen by showCustomPopWindow.
        View inflate = View.inflate(this, R.layout.pop_jubao, null);
        PopupWindow popupWindow = showCustomPopWindow(this, inflate, 229);
        View tv_fs = inflate.findViewById(R.id.tv_fs);
        // Block sends the request for this target and closes the popup without waiting for the
        // reply.
        tv_fs.setOnClickListener(v -> {
            doblackuser(mTargetId);
            popupWindow.dismiss();
        });
        View tv_jb = inflate.findViewById(R.id.tv_jb);
        // Report only closes the popup and shows a success toast; no request is made.
        tv_jb.setOnClickListener(v -> {
            popupWindow.dismiss();
            Toast.makeText(MyConversationActivity.this, "举报成功", Toast.LENGTH_LONG).show();
        });
        View tv_qx = inflate.findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    /**
     * Builds a full-width popup of the given height in dp, shows it at the bottom edge straight
     * away, and returns it so callers can dismiss it from their own buttons.
     */
    public PopupWindow showCustomPopWindow(Context mContext, View layout, int height) {
        // 一个自定义的布局，作为显示的内容
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, height));
        popupWindow.setTouchable(true);
        //设置可触摸popupWindow外的view则popupWindow消失
        popupWindow.setOutsideTouchable(true);
        //设置可触摸否则无法触摸popupWindow内部的view,被拦截（false）但是外部的view可以触摸（true）
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }


}
