/*
 * Lists the consultant's fans and lets the user follow a fan back or open a private chat with one.
 * initData creates the adapter and requests the fan list; requesta appends the returned rows to
 * dataAll and hands that list to the adapter. A tap on a row's follow control stores the row in
 * dataBean and then either shows AttentionDialog, whose onCall sends the follow request, or sends
 * that request at once. The follow response flips that row's label between two values and redraws
 * the list. A tap on the row itself opens a private conversation keyed by the fan's id.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.FansAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.FansBean;
import com.dormenex.doctorside.bean.FocusBean;
import com.dormenex.doctorside.dialog.AttentionDialog;
import com.dormenex.doctorside.utlis.ToastUtils;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends BaseActivity implements View.OnClickListener, AttentionDialog.Call, LoginContract.IView {

    private RecyclerView recycler;
    private ImageView mBack;
    private RelativeLayout mRelative;
    private TextView mName;
    private TextView mAttention;
    private ImageView mImgHand;
    private TextView mTitle;

    private FansAdapter fansAdapter;
    private AttentionDialog attentionDialog;
    private PresenterImpl presenter;
    /**
     * Every row received so far, in the order the server sent them; adapter positions index into
     * this list.
     */
    private List<FansBean.DataBeanX.DataBean> dataAll = new ArrayList<>();
    /**
     * The row whose follow control was tapped last. onCall and the follow response both act on it,
     * so it must still be that row when the reply arrives.
     */
    private FansBean.DataBeanX.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fansAdapter is only assigned in initData, so initData must have run before this point or
        // this line throws a NullPointerException.
        fansAdapter.setOnItemFans(new FansAdapter.OnItemFans() {
            @Override
            public void itemFans(int position) {

                dataBean = dataAll.get(position);

                // A fan already followed back ("互相关注") goes through AttentionDialog before the
                // follow is taken off; any other fan is followed at once with the same request
                // that onCall sends.
                if ("互相关注".equals(dataBean.getHxgz_msg())) {
                    // The dialog is created on the first such tap and reused for later ones.
                    if (attentionDialog == null) {
                        attentionDialog = new AttentionDialog(getActivity(), R.style.HomeDialog);
                    }


                    Window window = attentionDialog.getWindow();

                    //设置宽高
                    if (attentionDialog != null && window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (params != null) {
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                        }
                    }

                    attentionDialog.show();

                }else {
                    Map<String, Object> map = new HashMap<>();
                    // oid carries the fan id of the tapped row.
                    map.put("oid", dataBean.getFans_id());
                    presenter.sendMessage(getActivity(), "api/home/doguanzhu", map, FocusBean.class);

                }
            }
        });

        fansAdapter.setOnItemView(new FansAdapter.OnItemView() {
            @Override
            public void itemView(int position) {
                FansBean.DataBeanX.DataBean dataBean = dataAll.get(position);
                Log.e("setOnItemView", "" + position);
                Log.e("setOnItemView", "" + dataBean.getUser_id());
                Log.e("setOnItemView", "" + dataBean.getNickname());
                // The chat target is the fan id turned into a string; for example 42 becomes "42".
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, "" + dataBean.getFans_id());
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
        recycler = (RecyclerView) findViewById(R.id.recycler);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("我的粉丝");

        mBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter starts empty and is filled once the fan list arrives in requesta.
        fansAdapter = new FansAdapter(getActivity());
        recycler.setAdapter(fansAdapter);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "fans");
        presenter.sendMessage(getActivity(), "api/consultant/fanslist", map, FansBean.class);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_fans;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Called back by AttentionDialog; it sends the same follow request as the direct path, for the
     * row saved in dataBean.
     */
    @Override
    public void onCall() {

        Map<String, Object> map = new HashMap<>();
        map.put("oid", dataBean.getFans_id());
        presenter.sendMessage(getActivity(), "api/home/doguanzhu", map, FocusBean.class);
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof FansBean) {
            FansBean bean = (FansBean) data;
            List<FansBean.DataBeanX.DataBean> rows = bean.getData().getData();
            // Rows are appended rather than replaced, so a second list response would add its rows
            // after the existing ones.
            dataAll.addAll(rows);
            fansAdapter.setData(dataAll);
        } else if (data instanceof FocusBean) {
            FocusBean bean = (FocusBean) data;
            ToastUtils.showLong(getActivity(), bean.getMsg());

            // The label toggles: 回关 becomes 互相关注, and any other value becomes 回关.
            if (dataBean.getHxgz_msg().equals("回关")) {
                dataBean.setHxgz_msg("互相关注");
            } else {
                dataBean.setHxgz_msg("回关");
            }
            // The whole list is redrawn because only a field of an existing row changed, and the
            // adapter is not told which position that row is at.
            fansAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are ignored, so a failed request leaves the list and labels unchanged.
     */
    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with attachView in initPresenter.
        presenter.destory();
    }
}
