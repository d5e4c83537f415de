/*
 * Lists the consultant's starred clients page by page and toggles following of a client from the
 * list. initData asks starslist for page 1; each time scrolling stops with the last row visible,
 * page is raised and the next page is requested. requesta clears dataAll when page is 1 and
 * appends otherwise, then hands dataAll to the adapter. Tapping a row's follow control remembers
 * that row in dataBean and posts its uuid to doguanzhu; the AttentionBean reply flips that row's
 * hxgz_msg label and redraws the list.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.StarListAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AttentionBean;
import com.dormenex.doctorside.bean.StarListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星标客户
 */
public class MyStarActivity extends BaseActivity implements LoginContract.IView {
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Last page requested, starting at 1; it is raised before each follow-up request, so it reads
     * 1 only while the first reply is handled.
     */
    private int page = 1;
    private RecyclerView recycler;
    private StarListAdapter starListAdapter;
    private PresenterImpl presenter;
    /**
     * Row whose follow control was tapped last; the AttentionBean reply updates this row, so a
     * second tap before the first reply arrives moves the update to the second row.
     */
    private StarListBean.DataBeanX.DataBean dataBean;
    /**
     * Every loaded page in order; adapter positions index into this list.
     */
    private List<StarListBean.DataBeanX.DataBean> dataAll = new ArrayList<>();
    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_star;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // starListAdapter is created in initData, so this needs initData to have run first or the
        // field is still null.
        starListAdapter.setOnItemLive(new StarListAdapter.OnItemLive() {
            @Override
            public void itemLive(int position) {
                dataBean = dataAll.get(position);
                Map<String, Object> map = new HashMap<>();
                map.put("oid", dataBean.getUuid());
                presenter.sendMessage(getActivity(), "api/home/doguanzhu", map, AttentionBean.class);

            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Checks only when scrolling comes to rest, so one fling to the bottom sends at
                // most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 when the layout manager is none of the three types; for staggered
                    // grids the largest of the per-span last positions is used.
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    // Equality with the last index means the end of the list is visible; with an
                    // empty list both sides are -1, so a request for the next page is still sent.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        page++;
                        Map<String, Object> map = new HashMap<>();
                        map.put("page", page);
                        // The follow-up pages are appended in requesta.
                        presenter.sendMessage(getActivity(), "api/consultant/starslist", map, StarListBean.class);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Returns the largest entry; the array must hold at least one element because index 0 is read
     * first.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        mTitle.setText("星标客户");

    }

    @Override
    protected void initData() {
        starListAdapter = new StarListAdapter(getActivity());
        recycler.setAdapter(starListAdapter);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        presenter.sendMessage(getActivity(), "api/consultant/starslist", map, StarListBean.class);


    }

    @Override
    public void requesta(Object data) {
        if (data instanceof StarListBean) {
            StarListBean starListBean = (StarListBean) data;
            List<StarListBean.DataBeanX.DataBean> list = starListBean.getData().getData();
            // The first page replaces the stored list and later pages are added below it; the
            // adapter shows dataAll itself, so the position lookups match it.
            if(page == 1){
                dataAll.clear();
            }
            dataAll.addAll(list);
            starListAdapter.setData(dataAll);
        } else if (data instanceof AttentionBean) {
            // The reply's content is not read: the label "回关" becomes "互相关注" and any other label
            // becomes "回关", then the whole list is redrawn.
            if(dataBean.getHxgz_msg().equals("回关")){
                dataBean.setHxgz_msg("互相关注");
            }else{
                dataBean.setHxgz_msg("回关");
            }
           starListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
