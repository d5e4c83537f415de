/*
 * Shows the blacklist fetched from api/consultant/heilist with type "1", and sends
 * api/home/doblackuser for an entry the user taps. requesta replaces dataALL with each list
 * response. When a BlackUserBean reply arrives, it fetches the whole list again, so the screen is
 * refreshed from the server after every action instead of changing rows locally.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.BlacklistAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.BlackUserBean;
import com.dormenex.doctorside.bean.BlacklistBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBlackListActivity extends BaseActivity implements LoginContract.IView {
    private RecyclerView recycler;
    private BlacklistAdapter blacklistAdapter;
    private List<BlacklistBean.DataBeanX.DataBean> dataALL = new ArrayList<>();
    private PresenterImpl presenter;
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Id of the last tapped entry, sent as oid; it is only ever written here and read in the same
     * click.
     */
    private int hei_user_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_black_list;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        recycler = (RecyclerView)findViewById(R.id.recycler);
        mBack = (ImageView)findViewById(R.id.back);
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("黑名单");

    }

    @Override
    protected void initData() {
        blacklistAdapter = new BlacklistAdapter(getActivity());
        recycler.setAdapter(blacklistAdapter);
        Map<String,Object> map = new HashMap<>();
        map.put("type","1");
        // "type" is sent as the string "1"; the reload in requesta repeats the same parameters.
        presenter.sendMessage(getActivity(),"api/consultant/heilist",map,BlacklistBean.class);
    }

    @Override
    protected Activity getActivity() {
        return MyBlackListActivity.this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mBack and blacklistAdapter are assigned in initView and initData, so both must have run
        // during super.onCreate before these listener calls.
        super.onCreate(savedInstanceState);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        blacklistAdapter.setOnItemLive(new BlacklistAdapter.OnItemLive() {
            @Override
            public void itemLive(int position) {
                BlacklistBean.DataBeanX.DataBean dataBean = dataALL.get(position);
                hei_user_id = dataBean.getHei_user_id();
                Map<String,Object> map = new HashMap<>();
                map.put("oid",hei_user_id);
                presenter.sendMessage(getActivity(),"api/home/doblackuser",map,BlackUserBean.class);
            }
        });
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof BlacklistBean){
            BlacklistBean bean = (BlacklistBean) data;
            List<BlacklistBean.DataBeanX.DataBean> rows = bean.getData().getData();
            // The list is cleared before adding, so a reload replaces the rows instead of
            // appending to them; the size check only skips clearing an empty list.
            if (dataALL.size() != 0){
                dataALL.clear();
            }
            dataALL.addAll(rows);
            // The adapter is given the same list object on every response.
            blacklistAdapter.setData(dataALL);
        }else if (data instanceof BlackUserBean){
            // The reply's contents are not read; any BlackUserBean reply triggers a full list
            // reload.
            Map<String,Object> map = new HashMap<>();
            map.put("type","1");
            presenter.sendMessage(getActivity(),"api/consultant/heilist",map,BlacklistBean.class);
        }
    }

    /**
     * Failures are ignored and the current list stays as it was.
     */
    @Override
    public void fail(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class has finished its own teardown.
        presenter.destory();
    }
}
