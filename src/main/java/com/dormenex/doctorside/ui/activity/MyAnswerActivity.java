/*
 * Hosts two answer lists in one container and lets a popup menu switch between them. initData adds
 * both fragments to R.id.fragment in a single transaction. After that, the responder label opens a
 * menu from R.menu.answer_menu whose two items show one fragment, hide the other and set the label
 * text to match. The fragments are only shown or hidden, never replaced, so each keeps its own
 * state while hidden.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.ui.fragmet.AnswerFourFragment;
import com.dormenex.doctorside.ui.fragmet.AnswerThreeFragment;

public class MyAnswerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView responder;
    /**
     * Shown when the "抢题" item (answers_1) is chosen.
     */
    private AnswerThreeFragment answerThreeFragment;
    /**
     * Shown when the "追答" item (answers_2) is chosen.
     */
    private AnswerFourFragment answerFourFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty because this screen makes no requests of its own.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        back = (ImageView)findViewById(R.id.back);
        responder = (TextView)findViewById(R.id.responder);
        back.setOnClickListener(this);
        responder.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        answerThreeFragment = new AnswerThreeFragment();
        answerFourFragment = new AnswerFourFragment();
        // Both stay attached in the same container; the "抢题" list shows first, as the label says.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment,answerFourFragment)
                .add(R.id.fragment,answerThreeFragment)
                .hide(answerFourFragment)
                .commit();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_answer;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.responder:
                showPopupMenu(v);
                break;
        }
    }
    /**
     * A new PopupMenu anchored to the tapped view is built on every tap; nothing is kept between
     * taps.
     */
    private void showPopupMenu(View view) {
        // 这里的view代表popupMenu需要依附的view
        PopupMenu popupMenu = new PopupMenu(this, view);
        // 获取布局文件
        popupMenu.getMenuInflater().inflate(R.menu.answer_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.answers_1:
                        // The label text and fragment visibility change together, so the label
                        // always names the list being shown.
                        responder.setText("抢题");
                        getSupportFragmentManager().beginTransaction()
                                .show(answerThreeFragment)
                                .hide(answerFourFragment)
                                .commit();
                        break;
                    case R.id.answers_2:
                        responder.setText("追答");
                        getSupportFragmentManager().beginTransaction()
                                .show(answerFourFragment)
                                .hide(answerThreeFragment)
                                .commit();
                        break;
                }
                // Returns true for every item, including ids not matched above, so the click is
                // always treated as handled.
                return true;
            }
        });

        popupMenu.show();
    }
}
