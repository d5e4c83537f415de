/*
 * Shows the consultant's revenue entries in a RecyclerView that grows one page at a time. initData
 * asks for page 1 of api/consultant/revenuelist. A scroll listener added in onActivityCreated asks
 * for the next page each time scrolling stops with the last item on screen. Responses reaching
 * requesta are appended to dataBeans, and the whole list goes back to the adapter; fail rolls the
 * page counter back. The presenter is created and attached in initData and released in onDestroy,
 * and the scroll listener relies on it existing by then.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.IncomeDetailAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RevenueListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeDetailFragment extends BaseFragment implements LoginContract.IView {

    private RecyclerView recycler;
    private IncomeDetailAdapter incomeDetailAdapter;
    /**
     * Number of the last page requested. It starts at 1 to match the literal first request in
     * initData, rises by one each time the end of the list is reached and falls back by one when
     * that page's request fails.
     */
    private int page=1;
    private PresenterImpl presenter;
    /**
     * Every entry received so far, in arrival order; each response adds to the end and the full
     * list, not just the new page, is handed to the adapter.
     */
    private List<RevenueListBean.DataBeanX.DataBean> dataBeans=new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_income_detail;
    }

    @Override
    protected void initView() {
        recycler = (RecyclerView)mView. findViewById(R.id.recycler);
        // The adapter starts empty and gets rows only through setDataBeans in requesta.
        incomeDetailAdapter=new IncomeDetailAdapter(getActivity());
        recycler.setAdapter(incomeDetailAdapter);
    }

    @Override
    protected void initData() {
        presenter=new PresenterImpl();
        presenter.attachView(this);
        Map<String ,Object> map=new HashMap<>();
        // Literal 1 here and the field's starting value of 1 must stay in step, or the first
        // scroll would skip or repeat a page.
        map.put("page",1);
        presenter.sendMessage(getActivity(),"api/consultant/revenuelist",map, RevenueListBean.class);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses recycler found in initView and presenter made in initData, so both must have run
        // before this point.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Checking only when scrolling settles gives one check per gesture instead of one
                // per frame; each settle at the bottom sends a request without waiting for an
                // earlier one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个显示的ItemPosition
                    int lastVisibleItem = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    // GridLayoutManager extends LinearLayoutManager, so this case is taken before
                    // the linear one.
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        // 通过LayoutManager找到当前显示的最后的item的position
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        // Each span reports its own last visible position; with spans at 7 and 9
                        // the list is treated as shown up to 9.
                        lastVisibleItem = findMax(lastPositions);
                    }
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // With 20 items, position 19 visible triggers a load; an empty list reports -1
                    // against 0 - 1, so it also triggers one.
                    if (lastVisibleItem == totalItemCount - 1) {
                        // The page advances when the request is sent, not when it returns. fail()
                        // takes it back, so the next scroll asks for the same page again.
                        page++;
                        Map<String ,Object> map=new HashMap<>();
                        map.put("page",page);
                        presenter.sendMessage(getActivity(),"api/consultant/revenuelist",map, RevenueListBean.class);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });

    }

    @Override
    public void requesta(Object o) {
        if (o instanceof RevenueListBean){
            dataBeans.addAll(((RevenueListBean) o).getData().getData());
            incomeDetailAdapter.setDataBeans(dataBeans);

        }
    }

    /**
     * Reads index 0 first, so the array needs at least one entry.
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
    public void fail(String string) {
        // If page 1 fails at start, page becomes 0 and the next bottom scroll requests page 1
        // again.
        page--;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initData ran; presenter is null before that.
        presenter.destory();
    }
}
