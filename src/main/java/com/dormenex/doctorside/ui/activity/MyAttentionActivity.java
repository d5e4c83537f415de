/*
 * Lists entries from the api/home/fanslist endpoint under the title "我的关注" and lets the user
 * follow an entry or open a private chat with it. initData sends the request, and requesta appends
 * the MyAttentionBean entries to dataAll, which is the list AttentionAdapter displays. Tapping an
 * entry's follow control stores that entry in dataBean. If it shows "互相关注", an
 * AttentionDialog opens and its onCall callback later posts api/home/doguanzhu; otherwise the
 * request is posted at once. Every AttentionBean reply flips dataBean's hxgz_msg and redraws the
 * list, so dataBean must still point at the entry whose request is being answered.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.dormenex.doctorside.adapter.AttentionAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.AttentionBean;
import com.dormenex.doctorside.bean.MyAttentionBean;
import com.dormenex.doctorside.dialog.AttentionDialog;
import com.dormenex.doctorside.utlis.ToastUtil;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView, AttentionDialog.Call {

    private ImageView back;
    private TextView title;
    private RelativeLayout relative;
    private RecyclerView recycler;
    private AttentionAdapter fansAdapter;
    private PresenterImpl presenter;
    /**
     * Collects every fanslist response and is never cleared; the adapter is handed this same list
     * object.
     */
    private List<MyAttentionBean.DataBeanX.DataBean> dataAll = new ArrayList<>();
    /**
     * Created on the first tap that needs it and reused for later taps.
     */
    private AttentionDialog attentionDialog;
    /**
     * Entry from the last follow-control tap, shared by the click handler, onCall and requesta.
     */
    private MyAttentionBean.DataBeanX.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fansAdapter is assigned only in initData, so these listener calls need initData to have
        // run inside super.onCreate.
        fansAdapter.setOnItemFans(new AttentionAdapter.OnItemFans() {
            @Override
            public void itemFans(int position) {
                dataBean = dataAll.get(position);
                // A mutual entry ("互相关注") goes to the confirmation dialog; any other entry
                // sends the follow request directly, using user_id as oid.
                if ("互相关注".equals(dataBean.getHxgz_msg())){
                    if (attentionDialog == null){
                        attentionDialog = new AttentionDialog(getActivity(),R.style.HomeDialog);
                    }
                    // The window is set to wrap content both ways and centred before every show,
                    // not only when the dialog is first created.
                    Window window = attentionDialog.getWindow();
                    if (attentionDialog != null && window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            attributes.gravity = Gravity.CENTER;
                        }
                    }
                    attentionDialog.show();
                }else {
                    Map<String,Object> map = new HashMap<>();
                    map.put("oid",dataBean.getUser_id());
                    presenter.sendMessage(getActivity(),"api/home/doguanzhu",map,AttentionBean.class);
                }
            }
        });
        fansAdapter.setOnItemView(new AttentionAdapter.OnItemView() {
            @Override
            public void itemView(int position) {
                MyAttentionBean.DataBeanX.DataBean dataBean = dataAll.get(position);
                // The conversation target is the entry's id field turned into a string, not its
                // user_id.
                RouteUtils.routeToConversationActivity(getActivity(),Conversation.ConversationType.PRIVATE,String.valueOf(dataBean.getId()));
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
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        recycler = (RecyclerView)findViewById(R.id.recycler);
        title.setText("我的关注");
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        fansAdapter = new AttentionAdapter(getActivity());
        recycler.setAdapter(fansAdapter);
        Map<String,Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(),"api/home/fanslist",map, MyAttentionBean.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_attention;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back){
            finish();
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof AttentionBean){
            AttentionBean bean = (AttentionBean)data;
            // For example, an entry showing "回关" becomes "互相关注" after a reply, and any other text,
            // including "互相关注", becomes "回关".
            if (dataBean.getHxgz_msg().equals("回关")){
                dataBean.setHxgz_msg("互相关注");
            }else {
                dataBean.setHxgz_msg("回关");
            }
            // Redraws every row because only the changed object is known here, not its adapter
            // position.
            fansAdapter.notifyDataSetChanged();
            ToastUtil.showLong(getActivity(),bean.getMsg());
        }else if (data instanceof MyAttentionBean){
            MyAttentionBean bean = (MyAttentionBean)data;
            List<MyAttentionBean.DataBeanX.DataBean> rows = bean.getData().getData();
            // Appends rather than replaces, so a second fanslist response would add its entries
            // after the first set.
            dataAll.addAll(rows);
            fansAdapter.setData(dataAll);
        }
    }

    @Override
    public void fail(String msg) {
        ToastUtil.showShort(getActivity(),msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class has finished its own teardown.
        presenter.destory();
    }

    @Override
    public void onCall() {
        Map<String,Object> map = new HashMap<>();
        // Like the direct path, this sends the stored entry's user_id as oid.
        map.put("oid",dataBean.getUser_id());
        presenter.sendMessage(getActivity(),"api/home/doguanzhu",map,AttentionBean.class);
    }
}
