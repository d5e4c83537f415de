/*
 * A bottom-sheet DialogFragment with two pages in a ViewPager: room members other than the current
 * user, and members whose banned status is 1. onCreateView splits the constructor's member list
 * into those two lists, builds one fragment per page and shows each count in its tab header. A
 * page-change listener keeps the tab styling in step with the visible page, and tapping a header
 * switches the page. updataData keeps the banned list and its count in step as a member's status
 * changes. The member list comes only from the two-argument constructor, and onCreateView iterates
 * it.
 */
package com.dormenex.doctorside.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LiveBlackDialogAdapter;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.ui.fragmet.DialogLoudspeakerOneFragment;
import com.dormenex.doctorside.ui.fragmet.DialogLoudspeakerTwoFragment;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class LoudspeakerManagementDialog extends DialogFragment implements View.OnClickListener {


    private View     view;
    private Context  mContext;
    private ImageView close;
    private RelativeLayout relative1;
    private TextView tv1;
    private View view1;
    private RelativeLayout relative2;
    private TextView tv2;
    private View view2;
    private ViewPager viewPager;

    /**
     * Holds members with bannedStatus 1. onCreateView fills it and hands it to the banned-tab
     * fragment; updataData edits it later.
     */
    private ArrayList<LiveRoomBean> blackList = new ArrayList<>();
    private List<LiveRoomBean> listPerson;
    private List<Fragment> fragments = new ArrayList<>();
    private String              chatroomId;



    public LoudspeakerManagementDialog() {
    }

    public LoudspeakerManagementDialog(List<LiveRoomBean> listPerson, String chatroomId) {
        this.listPerson = listPerson;
        this.chatroomId = chatroomId;
    }
    /**
     * Members whose id differs from the logged-in user's id. It is filled in onCreateView and
     * shown on the first page.
     */
    private ArrayList<LiveRoomBean> listPersonALL = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.HomeDialog);
        // Restored after the screen was recreated, the sheet has no list, so it closes; "more"
        // opens it again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        // Before the dialog is shown, this makes it full width and 400dp tall, anchored to the
        // bottom. DensityUtil converts the 400dp to pixels for the current screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtil.dip2px(getActivity(), 400);
        window.setAttributes(params);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loudspeaker_management, container, false);

        relative1 = view.findViewById(R.id.relative_1);
        tv1 = view.findViewById(R.id.tv_1);
        view1 = view.findViewById(R.id.view_1);
        relative2 = view.findViewById(R.id.relative_2);
        tv2 = view.findViewById(R.id.tv_2);
        view2 = view.findViewById(R.id.view_2);
        viewPager = view.findViewById(R.id.viewPager);

        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);

        // The user id is turned into a String by concatenation so it can be compared with each
        // bean's id using equals.
        String id = LoginUtils.getInfo(getActivity()).getUserId()+"";

        // The two filters are independent. For example, take members A (own id, status 1), B
        // (status 0) and C (status 1). The banned list becomes [A, C] and the all list becomes [B,
        // C]. The banned count can therefore include the current user even though the all page
        // leaves them out.
        for(int i = 0; i < listPerson.size(); i++) {
            LiveRoomBean bean = listPerson.get(i);
            if( bean.getBannedStatus() == 1){
                blackList.add(bean);
            }
            if(!bean.getId().equals(id)){
                listPersonALL.add(bean);
            }
        }

        fragments.add(DialogLoudspeakerOneFragment.newInstance(listPersonALL,chatroomId));
        fragments.add(DialogLoudspeakerTwoFragment.newInstance(blackList,chatroomId));

        // The headers show the list sizes at build time. Only the banned header is refreshed
        // later, by updataData.
        tv1.setText("全部（" + listPersonALL.size() + "）");
        tv2.setText("已禁言（" + blackList.size() + "）");

        LiveBlackDialogAdapter myAdapter = new LiveBlackDialogAdapter(getChildFragmentManager(), 0, fragments);
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the login_80 colour, a bold typeface and a visible
                // underline. The other tab turns white, loses its underline and has fake-bold
                // turned off.
                if(position == 0){
                    tv1.setTextColor(getResources().getColor(R.color.login_80));
                    view1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null,Typeface.BOLD);
                    tv2.setTextColor(getResources().getColor(R.color.white));
                    view2.setVisibility(View.GONE);
                    tv2.getPaint().setFakeBoldText(false);
                }else if(position == 1){
                    tv1.setTextColor(getResources().getColor(R.color.white));
                    view1.setVisibility(View.GONE);
                    tv1.getPaint().setFakeBoldText(false);
                    tv2.setTextColor(getResources().getColor(R.color.login_80));
                    view2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null,Typeface.BOLD);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


        return view;
    }


    @Override
    public void onClick(View v) {
        // Header taps only change the page. The styling itself is applied by onPageSelected when
        // the page changes.
        switch (v.getId()) {
            case R.id.relative_1:
                //全部
                viewPager.setCurrentItem(0);
                break;
            case R.id.relative_2:
                //已禁言
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Status 0 removes the first entry with a matching id and stops there; if no entry matches,
     * nothing is removed. Any other status appends the bean without checking for an existing
     * entry. For example, with two banned members, unbanning one of them changes the header to
     * show 1. This needs onCreateView to have run, because it writes to tv2.
     */
    public void updataData(LiveRoomBean liveRoomBean){
        //刷新被禁言的数量
        if( liveRoomBean.getBannedStatus() == 0){
            String id = liveRoomBean.getId();
            for(int i = 0; i < blackList.size(); i++){
                if(blackList.get(i).getId().equals(id)){
                    blackList.remove(i);
                    break;
                }
            }
        }else{
            blackList.add(liveRoomBean);
        }
        tv2.setText("已禁言（" + blackList.size() + "）");
    }
}
