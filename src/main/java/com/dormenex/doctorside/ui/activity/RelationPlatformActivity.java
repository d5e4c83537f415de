/*
 * Shows the platform's contact details: initData asks the presenter for the contact list with no
 * parameters, and requesta copies matching entries into four text views. The back icon just closes
 * the screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RelationBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationPlatformActivity extends BaseActivity implements LoginContract.IView {

    private PresenterImpl presenter;
    private TextView textWx;
    private TextView textQq;
    private TextView textPhone;
    private TextView textMailbox;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back is dereferenced right after super.onCreate, so initView must already have bound it
        // by this point.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        textWx = (TextView) findViewById(R.id.text_wx);
        textQq = (TextView) findViewById(R.id.text_qq);
        textPhone = (TextView) findViewById(R.id.text_phone);
        textMailbox = (TextView) findViewById(R.id.text_mailbox);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("联系我们");
    }

    @Override
    protected void initData() {
        Map<String, Object> mapRelation = new HashMap<>();
        // The empty map means the request carries no parameters; the reply is parsed as
        // RelationBean and delivered to requesta.
        presenter.sendMessage(getActivity(), "api/home/lianxiwe", mapRelation, RelationBean.class);

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_relation_platform;
    }

    @Override
    public void requesta(Object object) {
        if (object instanceof RelationBean) {
            RelationBean relationBean = (RelationBean) object;
            List<RelationBean.DataBean> data = relationBean.getData();
            // Each entry is a name/value pair; names other than the four checked here are ignored,
            // and a repeated name makes the later value overwrite the earlier one in its view.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getName().equals("qq_num")) {
                    textQq.setText(data.get(i).getValue());
                }
                if (data.get(i).getName().equals("weixin_num")) {
                    textWx.setText(data.get(i).getValue());
                }

                if (data.get(i).getName().equals("mobile_num")) {
                    textPhone.setText(data.get(i).getValue());
                }
                if (data.get(i).getName().equals("email_num")) {
                    textMailbox.setText(data.get(i).getValue());
                }

            }


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the screen is destroyed.
        presenter.destory();
    }

    /**
     * Failures produce no feedback, so the four fields keep whatever text they already had.
     */
    @Override
    public void fail(String s) {

    }
}
