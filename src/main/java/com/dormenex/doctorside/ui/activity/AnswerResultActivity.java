/*
 * Shows an answer result page: initView binds the result layout's views and sets the title, and
 * the back button closes the screen. No presenter is set up and initData loads nothing, so every
 * view other than the title keeps its layout contents.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.view.CircleImageView;

/**
 * 答卷结果
 *
 */
public class AnswerResultActivity extends BaseActivity {
    private ImageView back;
    private TextView title, itemContent, itemStatus, tv, itemName, itemTime;
    private CircleImageView itemHand;
    private LinearLayout itemVoice;

    /**
     * back is only assigned in initView, so this relies on super.onCreate having already called
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected Activity getActivity() {
        return AnswerResultActivity.this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_answer_result;
    }

    @Override
    protected void initView() {
        // Only the title gets text here; the other bound views keep their layout contents.
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        itemContent = findViewById(R.id.item_content);
        itemStatus = findViewById(R.id.item_status);
        tv = findViewById(R.id.tv);
        itemHand = findViewById(R.id.item_hand);
        itemName = findViewById(R.id.item_name);
        itemVoice = findViewById(R.id.item_voice);
        itemTime = findViewById(R.id.item_time);
        title.setText("问题详情");
    }

    @Override
    protected void initData() {

    }
}
