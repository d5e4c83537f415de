/*
 * A chat screen whose back image finishes the activity and whose menu image opens
 * ChatSettingActivity. The star image has a listener but no case in onClick, and the hand image
 * gets no listener.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;

public class ChitChatActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.activity_chit_chat;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        hand = (ImageView) findViewById(R.id.hand);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgStar = (ImageView) findViewById(R.id.img_star);

        back.setOnClickListener(this);
        imgStar.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back is assigned in initView, which must already have run inside super.onCreate. This
        // listener replaces the activity set there, so a back click finishes here and never
        // reaches onClick.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_menu:
                startActivity(new Intent(getActivity(),ChatSettingActivity.class));
                break;
        }
    }

    private ImageView back;
    private ImageView imgMenu;
    private ImageView imgStar;
    private ImageView hand;
}
