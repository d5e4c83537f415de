package com.dormenex.doctorside.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dormenex.doctorside.bean.SmsSendBean;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen. onCreate sets the layout from getLayout and then runs initPresenter,
 * initView and initData, all before it returns, so subclasses can use their fields right after
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Every created and not yet destroyed activity, so exit can finish them all.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private PresenterImpl smsPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        setContentView(getLayout());
        initPresenter();
        initView();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract Activity getActivity();

    /**
     * A prompt with a confirm button that runs onConfirm; cancel only closes it.
     */
    public void remind(String message, View.OnClickListener onConfirm) {
        remind(message, onConfirm, null);
    }

    /**
     * A prompt whose confirm button runs onConfirm and whose cancel button runs onCancel; both
     * close the prompt first.
     */
    public void remind(String message, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        showRemind(this, message, onConfirm, onCancel);
    }

    static void showRemind(Activity activity, String message, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.onClick(v);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancel != null) {
                onCancel.onClick(v);
            }
        });
    }

    public void toast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Asks the server to send an SMS code (keys mobile and event). The reply reaches this screen's
     * requesta as an SmsSendBean, a failure its fail; screens that are no IView send nothing.
     */
    public void sms_send(Map<String, String> params) {
        if (!(this instanceof LoginContract.IView)) {
            return;
        }
        if (smsPresenter == null) {
            smsPresenter = new PresenterImpl();
            smsPresenter.attachView((LoginContract.IView) this);
        }
        smsPresenter.sendMessage(this, "api/sms/send", new HashMap<String, Object>(params), SmsSendBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        if (smsPresenter != null) {
            smsPresenter.destory();
        }
    }
}
