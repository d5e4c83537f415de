/*
 * Shows a yes/no prompt on the shared dialog_black layout warning that deleted account data cannot
 * be restored. The wait button only closes it, and the confirm button passes the fixed string
 * "logout" to the stored CallBack, then closes. Nothing here deletes anything: the whole action
 * lives in the callback.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;

/**
 * Last confirmation before the account is deleted; confirming calls CallBack.finish.
 */
public class LogoutDialog extends Dialog {
    private TextView hint;
    private TextView wait;
    private TextView confirm;
    public CallBack callBack;

    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black);
        hint = findViewById(R.id.hint);
        wait = findViewById(R.id.wait);
        confirm = findViewById(R.id.confirm);
        hint.setText("注销后账号数据将无法恢复，确定注销吗？");
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallBack must have been called first.
                callBack.finish("logout");
                dismiss();
            }
        });
    }

    public interface CallBack {
        /**
         * Called with the literal "logout", and only from the confirm button, after which the
         * dialog closes.
         */
        void finish(String str);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
