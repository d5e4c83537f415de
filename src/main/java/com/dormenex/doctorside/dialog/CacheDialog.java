/*
 * Shows a yes/no prompt on the shared dialog_black layout. The hint view gets a fixed question,
 * the wait button only closes the dialog, and the confirm button runs the stored Call and then
 * closes. The Call is read only when confirm is tapped, so it can be set before or after show, as
 * long as it is in place before the tap.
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
 * Asks whether to clear the cache; confirming calls Call.onCall.
 */
public class CacheDialog extends Dialog {
    private TextView hint;
    private TextView wait;
    private TextView confirm;
    public Call call;

    public CacheDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which return null
        // otherwise.
        setContentView(R.layout.dialog_black);
        hint = findViewById(R.id.hint);
        wait = findViewById(R.id.wait);
        confirm = findViewById(R.id.confirm);
        hint.setText("确定清除缓存吗？");
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCall must have been called first.
                call.onCall();
                dismiss();
            }
        });
    }

    public interface Call {
        void onCall();
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
