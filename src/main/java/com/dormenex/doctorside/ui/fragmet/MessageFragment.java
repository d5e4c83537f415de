/*
 * Message home screen with two tabs in a ViewPager, all conversations and starred ones, plus fixed
 * rows that open system messages or a service chat. The tab headers and the pager are kept in step
 * both ways: a header click styles the headers and switches the page, and a swipe restyles them
 * through onPageSelected. initData asks api/home/xtnoreadnum for the system unread count, and
 * requesta writes it, or a relative time, into msgSystemNum. Each time the fragment resumes it
 * installs a fresh MyDataProcessor in the Rong conversation list config.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.MessageAdapter;
import com.dormenex.doctorside.adapter.ViewPagerAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.MessageBean;
import com.dormenex.doctorside.rong.MyDataProcessor;
import com.dormenex.doctorside.ui.activity.MsgSystemActivity;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.google.android.material.tabs.TabLayout;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息主界面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView {

    private RelativeLayout relative1;
    private TextView tv1;
    private View view1;
    private RelativeLayout relative2;
    private TextView tv2;
    private View view2;
    private RelativeLayout msgService;
    private ViewPager viewPager;
    private CircleImageView img2;
    private ViewPagerAdapter viewPagerAdapter;
    private MessageAdapter messageAdapter;
    private List<String> strings = new ArrayList<>();
    private TabLayout tab;
    /**
     * Order fixes the page indices: 0 is MessageAllFragment and 1 is MessageStarFragment, which
     * the header styling in onPageSelected and onClick relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout msgSystem;
    private CircleImageView img1;
    private TextView msgStatus;
    private TextView msgStatus1;
    private TextView msgSystemNum;
    private PresenterImpl presenter;


    @Override
    protected int getLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        relative1 = (RelativeLayout) mView.findViewById(R.id.relative_1);
        tv1 = (TextView) mView.findViewById(R.id.tv_1);
        view1 = mView.findViewById(R.id.view_1);
        relative2 = (RelativeLayout) mView.findViewById(R.id.relative_2);
        tv2 = (TextView) mView.findViewById(R.id.tv_2);
        view2 = mView.findViewById(R.id.view_2);
        msgSystem = (RelativeLayout) mView.findViewById(R.id.msg_system);
        img1 = (CircleImageView) mView.findViewById(R.id.img_1);
        msgStatus = (TextView) mView.findViewById(R.id.msg_status);
        msgService = (RelativeLayout) mView.findViewById(R.id.msg_service);
        img2 = (CircleImageView) mView.findViewById(R.id.img_2);
        msgStatus1 = (TextView) mView.findViewById(R.id.msg_status_1);
        viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        msgService.setOnClickListener(this);
        msgSystem.setOnClickListener(this);
        msgSystemNum = (TextView) mView.findViewById(R.id.msg_system_num);
        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
        Map<String ,Object> map=new HashMap<>();
        // Sent with no parameters; the reply arrives through requesta, and a failure leaves the
        // count view as the layout set it.
        presenter.sendMessage(getActivity(),"api/home/xtnoreadnum",map, MessageBean.class);
        fragments.add(new MessageAllFragment());
        fragments.add(new MessageStarFragment());
        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        messageAdapter = new MessageAdapter(getChildFragmentManager(), 0, fragments);
        viewPager.setAdapter(messageAdapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewPager must already have been found in initView.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only position 0 picks the first header; any other position styles the second,
                // which matches a two-page adapter.
                if (position == 0) {
                    tv1.setTextColor(getResources().getColor(R.color.black_333));
                    view1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null, Typeface.BOLD);
                    tv2.setTextColor(getResources().getColor(R.color.black_999));
                    view2.setVisibility(View.GONE);
                    tv2.getPaint().setFakeBoldText(false);


                } else {
                    tv2.setTextColor(getResources().getColor(R.color.black_333));
                    view2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null, Typeface.BOLD);
                    tv1.setTextColor(getResources().getColor(R.color.black_999));
                    view1.setVisibility(View.GONE);
                    tv1.getPaint().setFakeBoldText(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_1:
                // Styles the headers before switching; setCurrentItem then fires onPageSelected,
                // which applies the same styling again, and clicking the tab already shown only
                // restyles.
                tv1.setTextColor(getResources().getColor(R.color.black_333));
                view1.setVisibility(View.VISIBLE);
                tv1.setTypeface(null, Typeface.BOLD);
                tv2.setTextColor(getResources().getColor(R.color.black_999));
                view2.setVisibility(View.GONE);
                tv2.getPaint().setFakeBoldText(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.relative_2:
                tv2.setTextColor(getResources().getColor(R.color.black_333));
                view2.setVisibility(View.VISIBLE);
                tv2.setTypeface(null, Typeface.BOLD);
                tv1.setTextColor(getResources().getColor(R.color.black_999));
                view1.setVisibility(View.GONE);
                tv1.getPaint().setFakeBoldText(false);
                viewPager.setCurrentItem(1);
                break;
            case R.id.msg_system:
                startActivity(new Intent(getActivity(), MsgSystemActivity.class));
                break;
            case R.id.msg_service:
                // Opens a private Rong conversation with the fixed target id written here.
                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE,"227");
                break;
            default:
                break;
        }

    }

    @Override
    public void requesta(Object o) {
        if (o instanceof MessageBean) {
            MessageBean messageBean = (MessageBean) o;
            int no_read_num = ((MessageBean) o).getData().getNo_read_num();
            // Appending "000" turns a seconds value into milliseconds before parsing, so a time of
            // 12 becomes 12000 ms; a time that isn't all digits makes Long.parseLong throw.
            String timeGap = TimeUtils.getInstance().getTimeGap(Long.parseLong(messageBean.getTime() + "000"));
            // The relative time is shown first and is replaced by the count only when there are
            // unread messages.
            msgSystemNum.setText(timeGap);
            // With a count of 0 or less, visibility is left as it was, so the time text shows only
            // if the view was already visible.
            if (no_read_num > 0) {
                msgSystemNum.setVisibility(View.VISIBLE);
                msgSystemNum.setText(no_read_num + "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new processor is installed on every resume, so it is in place before the conversation
        // lists in the child pages show again.
        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor());

    }

    @Override
    public void fail(String string) {

    }
}
