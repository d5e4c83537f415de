/*
 * Lists open questions from the askhall endpoint and loads further pages when the user scrolls to
 * the end. The activity sets up its views, then the adapter, and then sends the first request.
 * onCreate adds listeners to an adapter that already exists, so these steps must run in that
 * order. Every page of results is appended to one shared list, and the click positions index into
 * that list. Tapping a row or its rob button opens ProblemDetailsActivity for that question. A
 * RobBean result either opens the details screen or shows a RobDialog.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.KnockHallAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AskHallBean;
import com.dormenex.doctorside.bean.RobBean;
import com.dormenex.doctorside.dialog.RobDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢题大厅界面
 */

public class KnockHallActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private TextView title;
    private ImageView back;
    private RecyclerView askRecycle;
    private PresenterImpl presenter;
    private KnockHallAdapter knockHallAdapter;
    /**
     * This one list builds up across pages and is what the adapter shows, so an adapter position
     * is also an index into it.
     */
    private List<AskHallBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * Counts the pages requested; the first request sends no page, and the first load at the
     * bottom sends page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // knockHallAdapter is built in initData, which must have run by the time super.onCreate
        // returns, or this call throws.
        knockHallAdapter.setOnItem(new KnockHallAdapter.OnItem() {
            @Override
            public void item(int position) {
                // The row position picks the question, whose id goes to the details screen as
                // "askid".
                startActivity(new Intent(getActivity(), ProblemDetailsActivity.class).putExtra("askid", dataBeans.get(position).getId()));
            }
        });
        knockHallAdapter.setOnItemRob(new KnockHallAdapter.OnItemRob() {
            @Override
            public void itemRob(int position) {
                // The rob button opens the same details screen as tapping the row.
                startActivity(new Intent(getActivity(), ProblemDetailsActivity.class).putExtra("askid", dataBeans.get(position).getId()));
            }
        });
        askRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only when scrolling comes to rest, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // 获取最后一个可见的ItemPosition
                    int lastVisibleItem = -1;
                    // GridLayoutManager extends LinearLayoutManager, so it is tested first to
                    // reach its own branch.
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                        lastVisibleItem = gridManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
                        lastVisibleItem = linearManager.findLastVisibleItemPosition();

                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredManager = ((StaggeredGridLayoutManager) layoutManager);
                        // A staggered grid reports one last visible position per span, and findMax
                        // takes the largest of them.
                        int[] lastPositions = new int[staggeredManager.getSpanCount()];
                        staggeredManager.findLastVisibleItemPositions(lastPositions);
                        lastVisibleItem = findMax(lastPositions);
                    }

                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // With 20 rows, stopping while row 19 is visible loads the next page; each
                    // stop at the bottom sends another request.
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        page++;
                        Map<String, Object> map = new HashMap<>();
                        map.put("page", page);
                        // The follow-up pages come from the same endpoint as initData and are
                        // appended in requesta.
                        presenter.sendMessage(getActivity(), "api/consultant/askhall", map, AskHallBean.class);
                    }
                }
            }
        });

    }

    /**
     * Returns the largest entry and expects at least one element; for example [7, 9, 8] gives 9.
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
        // Results from the presenter come back in requesta and fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_knock_hall;
    }


    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("抢题大厅");
        askRecycle = (RecyclerView) findViewById(R.id.ask_recycle);
        back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The layout manager and the adapter are set before the first request, so the first result
        // has somewhere to go.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        askRecycle.setLayoutManager(linearLayoutManager);
        knockHallAdapter = new KnockHallAdapter(getActivity());
        askRecycle.setAdapter(knockHallAdapter);
        Map<String, Object> map = new HashMap<>();
        // The empty map sends no page number for the first page.
        presenter.sendMessage(getActivity(), "api/consultant/askhall", map, AskHallBean.class);

    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof AskHallBean) {
            AskHallBean askHallBean = (AskHallBean) data;
            List<AskHallBean.DataBeanX.DataBean> rows = askHallBean.getData().getData();
            // The empty-state view is shown only when the server reports a total of 0.
            findViewById(R.id.no_data).setVisibility(askHallBean.getData().getTotal() == 0 ? View.VISIBLE : View.GONE);
            if (page == 0) {
                dataBeans.clear();
            }
            // New rows are added after the rows already loaded, and the whole list is handed to
            // the adapter again.
            dataBeans.addAll(rows);
            knockHallAdapter.setDataBeans(dataBeans);
        } else if (data instanceof RobBean) {
            RobBean robBean = (RobBean) data;
            String msg = robBean.getMsg();
            // Only the exact message "抢题成功" counts as a success and opens the details screen.
            if (msg.equals("抢题成功")) {
                startActivity(new Intent(getActivity(), ProblemDetailsActivity.class));
            } else {
                // Any other message opens a RobDialog with the HomeDialog style, and the window's
                // attributes are set to wrap-content size and centered.
                RobDialog robDialog = new RobDialog(getActivity(), R.style.HomeDialog);
                Window window = robDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if (layoutParams != null) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
                robDialog.show();
            }
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached once the activity is destroyed.
        presenter.destory();
    }
}
