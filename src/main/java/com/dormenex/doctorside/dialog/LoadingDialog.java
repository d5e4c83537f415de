/*
 * Shows a text-only waiting dialog with a fixed label; it has no buttons, so it closes only
 * through dismiss or Back, which a plain Dialog allows by default.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;

/**
 * Plain "loading" notice shown while a request runs; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {
    private TextView tv;

    public LoadingDialog(@NonNull Context context) {
        // The style is fixed here, while the other dialogs in this package take a theme from the
        // caller.
        super(context, R.style.HomeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        tv = findViewById(R.id.tv);
        tv.setText("加载中...");
    }
}
