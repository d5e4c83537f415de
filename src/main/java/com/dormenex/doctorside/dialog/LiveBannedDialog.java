/*
 * Shows a bottom sheet with two tabs over a ViewPager for the members of a live room. The first
 * tab label counts every member, and the second counts members whose blackStatus is 1. The member
 * list comes in through the constructor and is read in onCreateView, where the counts are
 * computed, the pager is filled, and tab clicks and page changes are wired up. onStart sizes the
 * window. The only page given to the pager is a DialogBlacklistOneFragment built from the whole
 * list.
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
import com.dormenex.doctorside.utlis.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveBannedDialog extends DialogFragment implements View.OnClickListener {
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
     * Filled in onCreateView with the members whose blackStatus is 1; only its size is used, for
     * the second tab label.
     */
    private ArrayList<LiveRoomBean> blackList = new ArrayList<>();                  //黑名单集合
    private List<Fragment> fragments = new ArrayList<>();

    private List<LiveRoomBean> listPerson;

    /**
     * When the framework recreates the fragment it uses this constructor, which leaves listPerson
     * null.
     */
    public LiveBannedDialog() {
    }

    public LiveBannedDialog(List<LiveRoomBean> listPerson) {
        this.listPerson = listPerson;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HomeDialog style is set in onCreate so that it applies before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.HomeDialog);
        // Restored after the screen was recreated, the sheet has no list, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        // getDialog() is available by the time onStart runs, and the window attributes are changed
        // before super.onStart() shows the dialog.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;                   // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is a fixed 400 dp, converted to pixels for the current screen by
        // DensityUtil.dip2px.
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

        // listPerson must be non-null here; only the one-argument constructor sets it.
        for (int i = 0; i < listPerson.size(); i++) {
            LiveRoomBean bean = listPerson.get(i);
            if (bean.getBlackStatus() == 1){
                blackList.add(bean);
            }
        }
        fragments.add(DialogBlacklistOneFragment.newInstance(listPerson));
        // For example, five members with two at blackStatus 1 give the labels "全部（5）" and
        // "已拉黑（2）".
        tv1.setText("全部（" + listPerson.size() + "）");
        tv2.setText("已拉黑（" + blackList.size() + "）");
        // The pager adapter receives the fragments list, which holds just the one page added
        // above.
        LiveBlackDialogAdapter pagerAdapter = new LiveBlackDialogAdapter(getChildFragmentManager(), 0, fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab's label gets the login_80 color and a bold typeface, and its
                // underline view is shown. The other tab's label turns white and its underline is
                // hidden.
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
                // Tapping a tab header only moves the pager; the labels are restyled through
                // onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.relative_2:
                viewPager.setCurrentItem(1);
                break;
        }
    }




}
