/*
 * Shows a static about-us screen whose only behaviour is a back arrow that closes it. The title
 * text is set in code, and the rest of the screen comes from the layout.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;

/**
 * 关于平台
 */
public class AboutPlatformActivity extends BaseActivity {

    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back is assigned only in initView, so that hook must already have run inside
        // super.onCreate by the time this listener is attached.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("关于我们");
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about_platform;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }
}
