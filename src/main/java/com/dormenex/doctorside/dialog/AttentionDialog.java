/*
 * Shows the dialog_black prompt with its own hint. wait only closes it; confirm closes it and then
 * calls onCall on the opening context, if that context implements Call. The context is stored in
 * the constructor because it decides where the confirmation goes.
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
 * Asks whether to change the follow state. No host sets a listener, so the confirmation goes to
 * the opening context when that context implements Call.
 */
public class AttentionDialog extends Dialog {
    private Context mContext;
    private TextView hint;
    private TextView wait;
    private TextView confirm;

    public AttentionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The context is kept here because the themed Dialog constructor wraps the context it is
        // given, so getContext() would not return the object that implements Call.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black);
        hint = findViewById(R.id.hint);
        wait = findViewById(R.id.wait);
        confirm = findViewById(R.id.confirm);
        hint.setText("确定更改对TA的关注吗？");
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before onCall, so the host's handler runs with the dialog already
                // closing. If the context is not a Call, confirming only closes the dialog.
                dismiss();
                if (mContext instanceof Call) {
                    ((Call) mContext).onCall();
                }
            }
        });
    }

    public interface Call {
        void onCall();
    }
}
