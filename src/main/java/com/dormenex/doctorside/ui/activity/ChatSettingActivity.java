/*
 * The settings page behind the chat screen's menu icon: a titled page that Back closes.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;

/**
 * 聊天设置
 */
public class ChatSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to BaseActivity's onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * No presenter, because this page makes no requests.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // finish removes this page, so the screen under it comes back.
        findViewById(R.id.back).setOnClickListener(v -> finish());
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
        // The layout for this page; it must contain the back view that initView looks up.
        return R.layout.activity_chat_setting;
    }
}
