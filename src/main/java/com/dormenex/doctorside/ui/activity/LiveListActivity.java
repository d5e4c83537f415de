/*
 * Lists the live rooms currently on air ("view all" on the home page) with LivesAdapter, from the
 * same live-list endpoint the home page reads.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LivesAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.LivesListBean;

import java.util.HashMap;

/**
 * 直播列表
 */
public class LiveListActivity extends BaseActivity implements LoginContract.IView {
    private PresenterImpl presenter;
    private LivesAdapter livesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        // attachView registers this screen as the view, so replies arrive in requesta or fail;
        // onDestroy calls destory on the same presenter.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecyclerView recycler = findViewById(R.id.recycler);
        livesAdapter = new LivesAdapter(this);
        // Attached before any data arrives; the rows come later through setLives in requesta.
        recycler.setAdapter(livesAdapter);
    }

    @Override
    protected void initData() {
        // No parameters are sent; the reply is parsed as LivesListBean and delivered to requesta.
        presenter.sendMessage(getActivity(), "api/home/liveslist", new HashMap<>(), LivesListBean.class);
    }

    @Override
    public void requesta(Object data) {
        // The instanceof check skips replies of any other type that reach this callback.
        if (data instanceof LivesListBean) {
            // The reply wraps the list twice: the outer getData is the payload, and its getData is
            // the list of lives handed to the adapter.
            livesAdapter.setLives(((LivesListBean) data).getData().getData());
        }
    }

    @Override
    public void fail(String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initPresenter.
        presenter.destory();
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_live_list;
    }
}
