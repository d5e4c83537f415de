/*
 * Lists the user's past withdrawal requests. initData attaches an empty WithdrawRecordAdapter to
 * the RecyclerView and asks the presenter for api/consultant/withdrawlog; requesta hands the
 * returned list to the adapter. back is wired in onCreate after super.onCreate, so initView must
 * have assigned it by then.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.WithdrawRecordAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.WithdrawLogBean;

import java.util.HashMap;
import java.util.Map;

public class WithdrawRecordActivity extends BaseActivity implements LoginContract.IView {

    private ImageView back;
    private TextView title;
    private RecyclerView recycler;
    private PresenterImpl presenter;
    private WithdrawRecordAdapter withdrawRecordAdapter;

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
    protected int getLayout() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {

        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("提现申请记录");
        recycler = findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {
        withdrawRecordAdapter = new WithdrawRecordAdapter(getActivity());
        // The adapter is attached before the request goes out, so it already exists when the reply
        // reaches requesta.
        recycler.setAdapter(withdrawRecordAdapter);
        // The request takes no parameters, so the map stays empty.
        Map<String, Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/consultant/withdrawlog", map, WithdrawLogBean.class);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof WithdrawLogBean) {
            // The reply nests the list one level down: the bean's data holds a DataBeanX whose own
            // data is the list of rows.
            withdrawRecordAdapter.setData(((WithdrawLogBean) data).getData().getData());
        }
    }

    @Override
    public void fail(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter created in initPresenter is released once the activity is destroyed.
        presenter.destory();
    }
}
