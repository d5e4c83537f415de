/*
 * Shows one system message: the "title" extra as the heading and the "content" extra (HTML) in the
 * web view, on the agreement page's layout.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;

/**
 * 消息详情
 */
public class MsgDetailsActivity extends BaseActivity {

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
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView web = findViewById(R.id.web);
        web.loadDataWithBaseURL(null, "<html><body>" + getIntent().getStringExtra("content") + "</body></html>", "text/html", "utf-8", null);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_agreement;
    }
}
