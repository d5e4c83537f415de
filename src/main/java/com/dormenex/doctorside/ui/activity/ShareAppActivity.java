/*
 * Shares the app: shows the share picture and hands a short invitation text to the system's share
 * sheet.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;

/**
 * 分享APP
 */
public class ShareAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Builds a plain-text send intent whose text is the app's name followed by a fixed
        // invitation; only text is attached.
        findViewById(R.id.share).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "：一起来做咨询师吧");
            // createChooser shows the picker on every tap, even when the user has set a default
            // app for sharing text.
            startActivity(Intent.createChooser(intent, "分享"));
        });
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
        // The layout must hold the back and share views used in initView.
        return R.layout.activity_share_app;
    }
}
