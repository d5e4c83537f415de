/*
 * Shows a bottom sheet for managing blocked members of a chat room, with one fragment per page in
 * a ViewPager. The "all" page lists members other than the logged-in user, and the "blocked" page
 * lists members whose blackStatus is 1. listPersonALL and blackList are kept in step with status
 * changes, and the blocked count on the second tab is rewritten after each one. Changes come from
 * the page fragments through sendValueOne and sendValue, or from outside through updataData and
 * updataDataOne, which first report the id through CallLiveBlack. Fragment-driven changes are
 * passed on as beans through ValueLiveBlack.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LiveBlackDialogAdapter;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.ui.fragmet.DialogBlacklistOneFragment;
import com.dormenex.doctorside.ui.fragmet.DialogBlacklistTwoFragment;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveBlackDialog extends DialogFragment implements View.OnClickListener, DialogBlacklistTwoFragment.ValueListener, DialogBlacklistOneFragment.ValueListenerOne {
    private Context mContext;
    private ImageView close;                     //取消按钮
    private RelativeLayout relative1;
    private TextView tv1;
    private View view1;
    private RelativeLayout relative2;
    private TextView tv2;
    private View view2;
    private View view;
    private ViewPager viewPager;
    /**
     * Built from the full listPerson, so unlike listPersonALL it is not filtered by user id.
     */
    private ArrayList<LiveRoomBean> blackList = new ArrayList<>();                  //黑名单集合
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the members of listPerson other than the logged-in user, as the same bean objects, so
     * status changes made here also show in listPerson.
     */
    private ArrayList<LiveRoomBean> listPersonALL = new ArrayList<>();
    private List<LiveRoomBean> listPerson;

    private String chatroomId;

    public LiveBlackDialog() {
    }

    /**
     * Only this constructor sets the list; recreation by the framework uses the no-argument one,
     * which leaves it null.
     */
    public LiveBlackDialog(List<LiveRoomBean> listPerson, String chatroomId) {
        this.listPerson = listPerson;
        this.chatroomId = chatroomId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.HomeDialog);
        // Restored after the screen was recreated, the sheet has neither its list nor its
        // callbacks, so it closes; "more" opens it again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;                   // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A fixed height of 400 dp is converted to pixels and applied to the window before
        // super.onStart() shows it.
        lp.height = DensityUtil.dip2px(getActivity(), 400);
        dialogWindow.setAttributes(lp);
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_black, container, false);
        close = (ImageView) view.findViewById(R.id.close);
        relative1 = (RelativeLayout) view.findViewById(R.id.relative_1);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
        view1 = view.findViewById(R.id.view_1);
        relative2 = (RelativeLayout) view.findViewById(R.id.relative_2);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
        view2 = view.findViewById(R.id.view_2);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);
        close.setOnClickListener(this);

        // 当前登录用户不出现在“全部”列表中
        String userId = "" + LoginUtils.getInfo(getActivity()).getUserId();

        // userId is built by string concatenation so that equals can compare it with bean.getId().
        // A blocked logged-in user still lands in blackList, because the status check does not
        // look at the id.
        for (int i = 0; i < listPerson.size(); i++) {
            LiveRoomBean bean = listPerson.get(i);
            if (!bean.getId().equals(userId)) {
                listPersonALL.add(bean);
            }
            if (bean.getBlackStatus() == 1){
                blackList.add(bean);
            }
        }
        // Page 0 is built from listPersonALL and page 1 from blackList, matching the tab order
        // used by onPageSelected and onClick.
        fragments.add(DialogBlacklistOneFragment.newInstance(listPersonALL));
        fragments.add(DialogBlacklistTwoFragment.newInstance(blackList));
        // Both labels are computed once here; afterwards only the blocked count is rewritten, by
        // each update method.
        tv1.setText("全部（" + listPersonALL.size() + "）");
        tv2.setText("已拉黑（" + blackList.size() + "）");
        LiveBlackDialogAdapter pagerAdapter = new LiveBlackDialogAdapter(getChildFragmentManager(), 0, fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab's label takes the login_80 color and bold text with its
                // underline shown; the other label turns white with its underline hidden.
                if (position == 0) {
                    tv1.setTextColor(getResources().getColor(R.color.login_80));
                    view1.setVisibility(View.VISIBLE);
                    tv1.setTypeface(null, Typeface.BOLD);
                    tv2.setTextColor(getResources().getColor(R.color.white));
                    view2.setVisibility(View.GONE);
                    tv2.getPaint().setFakeBoldText(false);
                } else if (position == 1) {
                    tv1.setTextColor(getResources().getColor(R.color.white));
                    view1.setVisibility(View.GONE);
                    tv1.getPaint().setFakeBoldText(false);
                    tv2.setTextColor(getResources().getColor(R.color.login_80));
                    view2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(null, Typeface.BOLD);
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
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.relative_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.relative_2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Set through setCallLiveBlack; it receives the raw id at the start of updataData and
     * updataDataOne.
     */
    public CallLiveBlack callLiveBlack;

    // 第二个fragment（已拉黑的人）
    @Override
    public void sendValue(String  message) {
        // Removes the first blocked entry whose id equals message and passes that bean to
        // valueLiveBlack. With no match nothing is passed on, but the label is still refreshed.
        for (int i = 0; i < blackList.size(); i++) {
            if (blackList.get(i).getId().equals(message)){
                LiveRoomBean removed = blackList.remove(i);
                valueLiveBlack.sendLiveBlack(removed);

                break;
            }
        }
        tv2.setText("已拉黑（" + blackList.size() + "）");

    }

    public interface CallLiveBlack{
        void onCallLiveBlack(String message);
    }

    public void updataData(String ID) {
        // The id goes to callLiveBlack before any local change, so callLiveBlack must already be
        // set. For example, a bean with id "7" and status 0 becomes 1 and joins blackList, turning
        // "已拉黑（2）" into "已拉黑（3）". Calling again with "7" sets it back to 0, and the second loop
        // removes it.
        callLiveBlack.onCallLiveBlack(ID);
        int size = listPersonALL.size();
        // Flips blackStatus between 0 and 1 on every bean with this id, as the server flips the
        // block: a newly blocked bean joins blackList, and an unblocked one leaves it (at most
        // once; the break right after remove keeps the cached size s valid).
        for (int i = 0; i < size; i++) {
            LiveRoomBean bean = listPersonALL.get(i);
            if (bean.getId().equals(ID)){
                if(bean.getBlackStatus() == 0){
                    listPersonALL.get(i).setBlackStatus(1);
                    blackList.add(bean);
                }else {
                    listPersonALL.get(i).setBlackStatus(0);
                }
            }
        }
        int s = blackList.size();
        for (int i = 0; i< s; i++){
            if (blackList.get(i).getId().equals(ID) && blackList.get(i).getBlackStatus() == 0){
                blackList.remove(i);
                break;
            }
        }

        tv2.setText("已拉黑（" + blackList.size() + "）");
    }

    // ID 要拉黑的id
    public void updataDataOne(String ID){
        // Unlike updataData, this does not flip the status. It reads the status already on the
        // matching bean and makes blackList agree with it. Status 1 appends the bean without
        // checking for an existing entry, and status 0 removes the first blocked entry with the
        // id.
        callLiveBlack.onCallLiveBlack(ID);
        int size = listPersonALL.size();
        // Status 1 returns at once. Status 0 returns only after removing a blocked entry, so if
        // there is none the search goes on to later beans with the same id, and the label is left
        // unchanged.
        for (int i = 0; i < size; i++) {
            String s = listPersonALL.get(i).getId();
            if (s.equals(ID)){
                int blackStatus = listPersonALL.get(i).getBlackStatus();
                if(blackStatus == 1){
                    blackList.add(listPersonALL.get(i));
                    listPersonALL.get(i).setBlackStatus(1);
                    tv2.setText("已拉黑（" + blackList.size() + "）");
                    return;
                }else {
                    listPersonALL.get(i).setBlackStatus(0);
                    int s1 = blackList.size();
                    for (int j = 0; j< s1; j++){
                        if (blackList.get(j).getId().equals(ID)){
                            blackList.remove(j);
                            tv2.setText("已拉黑（" + blackList.size() + "）");
                            return;
                        }
                    }

                }
            }
        }
    }

    public void setCallLiveBlack(CallLiveBlack callLiveBlack) {
        this.callLiveBlack = callLiveBlack;
    }

    /**
     * Receives beans changed from within either page: sendValue sends the removed blocked bean,
     * and sendValueOne sends the tapped member.
     */
    private ValueLiveBlack valueLiveBlack;

    public void setValueLiveBlack(ValueLiveBlack valueLiveBlack) {
        this.valueLiveBlack = valueLiveBlack;
    }

    // 第一个fragment（选择成员）
    @Override
    public void sendValueOne(LiveRoomBean liveRoomBean) {
        // The bean from the first page already carries its new status. Status 0 means it was
        // unblocked, so its first entry in blackList with the same id is removed; any other status
        // appends it. Either way the bean goes on to valueLiveBlack and the blocked count is
        // refreshed.
        if (liveRoomBean.getBlackStatus() == 0){
            String id = liveRoomBean.getId();
            for (int i = 0; i< blackList.size(); i++){
                if (blackList.get(i).getId().equals(id)){
                    blackList.remove(i);
                    break;
                }
            }
        }else {
            blackList.add(liveRoomBean);
        }
        // valueLiveBlack is used without a null check, so setValueLiveBlack must be called before
        // either page reports a change.
        valueLiveBlack.sendLiveBlack(liveRoomBean);
        tv2.setText("已拉黑（" + blackList.size() + "）");
    }

    public interface ValueLiveBlack{
        void  sendLiveBlack(LiveRoomBean liveRoomBean);
    }
}
