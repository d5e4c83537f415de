/*
 * Shows the system notification list and opens each entry in a detail screen. A PresenterImpl
 * posts an empty parameter map to api/home/xitongsms and hands the parsed MsgSystemBean back
 * through requesta, which keeps the entries in messages and pushes them into MsgSystemAdapter. The
 * same request is repeated when the activity restarts and when a matching MsgEvent arrives, so the
 * list is always reloaded whole rather than edited in place. Item clicks read from messages, so a
 * position refers to the list last given to the adapter.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.MsgSystemAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.MsgSystemBean;
import com.dormenex.doctorside.eventBus.MsgEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgSystemActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView title;
    private RelativeLayout relative;
    private RecyclerView recycler;
    private MsgSystemAdapter msgSystemAdapter;
    private PresenterImpl presenter;
    /**
     * Entry list from the latest response; item clicks index into it, so it must be the same list
     * the adapter is showing.
     */
    private List<MsgSystemBean.DataBeanX.DataBean> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // msgSystemAdapter is assigned only in initData, so this call needs initData to have run
        // during super.onCreate.
        msgSystemAdapter.setOnItem(new MsgSystemAdapter.OnItem() {
            @Override
            public void item(int position) {
                MsgSystemBean.DataBeanX.DataBean dataBean = messages.get(position);
                // Only the title and content strings are passed, under the "title" and "content"
                // extras; no entry id goes to MsgDetailsActivity.
                startActivity(new Intent(getActivity(),MsgDetailsActivity.class)
                        .putExtra("title",dataBean.getTitle())
                        .putExtra("content",dataBean.getContent()));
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
        relative = (RelativeLayout)findViewById(R.id.relative);
        title.setText("系统通知");
        back.setOnClickListener(this);
        relative.setOnClickListener(this);
        recycler = (RecyclerView)findViewById(R.id.recycler);

    }

    @Override
    protected void initData() {
        Map<String,Object> map = new HashMap<>();
        // Empty map, so the request carries no parameters; the reply arrives in requesta or fail.
        presenter.sendMessage(getActivity(),"api/home/xitongsms",map, MsgSystemBean.class);
        msgSystemAdapter = new MsgSystemAdapter(getActivity());
        recycler.setAdapter(msgSystemAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the list again each time the activity comes back from the stopped state, for
        // example after returning from MsgDetailsActivity.
        Map<String,Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(),"api/home/xitongsms",map, MsgSystemBean.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_msg_system;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Delivered on the main thread, so the presenter call and later adapter update stay on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        String msg = event.getMsg();
        // Only a message exactly equal to "系统消息" triggers a reload; every other MsgEvent is
        // ignored.
        if (msg.equals("系统消息")){
            Map<String,Object> map = new HashMap<>();
            presenter.sendMessage(getActivity(),"api/home/xitongsms",map, MsgSystemBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.relative:
                // The relative row opens ChitChatActivity with no extras.
                startActivity(new Intent(getActivity(), ChitChatActivity.class));
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof MsgSystemBean){
            MsgSystemBean bean = (MsgSystemBean) data;
            // Takes the new list reference rather than copying it, so messages and the adapter hold
            // the same list.
            messages = bean.getData().getData();
            msgSystemAdapter.setMessages(messages);
        }
    }

    /**
     * Failures are ignored and the previously loaded list stays on screen.
     */
    @Override
    public void fail(String msg) {

    }
}
