/*
 * Adds a report button to the library conversation screen's title bar, plus helpers for a bottom
 * popup that offers block, report and cancel actions. onCreate calls super first, so the inherited
 * mTitleBar exists before its right view is shown, labelled and given a handler. That handler only
 * shows a report-success toast. On the popup path, showMore inflates the layout, shows it through
 * showCustomPopWindow and wires each option. Its block option posts the target id to the server
 * through doblackuser.
 */
package com.dormenex.doctorside.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.conversation.RongConversationActivity;

import okhttp3.Call;

public class MyRongConversationActivity extends RongConversationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.getRightView().setVisibility(View.VISIBLE);
        mTitleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyRongConversationActivity.this, "举报成功", Toast.LENGTH_LONG).show();
            }
        });
        mTitleBar.getRightView().setText("举报");
    }

    /**
     * Sends the logged-in user's token as a header and the conversation target as oid. The request
     * runs asynchronously, failures are only logged, and the response body is not read.
     */
    private void doblackuser(String mTargetId) {
        UserBean userBean = LoginUtils.getInfo(this);
        OkHttpUtils
                .post()
                .url("https://backend.example/api/home/doblackuser")
                .addHeader("token", userBean.getToken())
                .addParams("oid", mTargetId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "结果：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    //举报
    private void showMore(String mTargetId) {
        View inflate = View.inflate(this, R.layout.pop_jubao, null);
        // 229 is the requested popup height, which showCustomPopWindow passes through
        // DensityUtil.dip2px before use.
        PopupWindow popupWindow = showCustomPopWindow(MyRongConversationActivity.this, inflate, 229);
        inflate.findViewById(R.id.tv_fs).setOnClickListener(v -> {
            // The block request is started before the popup is dismissed, but it completes on its
            // own callback whatever happens to the popup.
            doblackuser(mTargetId);
            popupWindow.dismiss();
        });
        inflate.findViewById(R.id.tv_jb).setOnClickListener(v -> {
            popupWindow.dismiss();
            Toast.makeText(this, "举报成功", Toast.LENGTH_LONG).show();
        });
        inflate.findViewById(R.id.tv_qx).setOnClickListener(v -> popupWindow.dismiss());
    }

    public PopupWindow showCustomPopWindow(Context context, View contentView, int height) {
        // The popup spans the full width of the parent, and only its height comes from the caller.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, height));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }
}
