/*
 * Shows a one-button notice on the shared dialog_black layout saying the question could not be
 * grabbed. It has no callback, so the caller is not told when it closes.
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
 * Tells the consultant that grabbing the question failed; its one button closes it.
 */
public class RobDialog extends Dialog {
    private TextView hint;
    private TextView wait;
    private TextView confirm;

    public RobDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black);
        hint = findViewById(R.id.hint);
        wait = findViewById(R.id.wait);
        confirm = findViewById(R.id.confirm);
        hint.setText("抢题失败，该问题已被抢走或已结束");
        // GONE rather than INVISIBLE, so the hidden button takes no room and confirm stands alone.
        wait.setVisibility(View.GONE);
        // Relabels the shared layout's confirm button; its tap here only dismisses.
        confirm.setText("知道了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
