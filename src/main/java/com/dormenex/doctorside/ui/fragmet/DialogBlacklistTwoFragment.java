/*
 * Tapping a row opens a BlockDialog for that room with status 1. The dialog's callback,
 * itemBlackPerson, drops the room from dataALL, refreshes the list and tells both the parent
 * LiveBlackDialog and the first tab. In the other direction, the first tab calls newInstanceData
 * whenever it toggles a room; that method appends the room here when its status is 1 and removes
 * it by id otherwise. Both tabs are reached through their static myFragment fields, and this tab
 * must sit inside a LiveBlackDialog.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LiveBlackListTwoAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.dialog.BlockDialog;
import com.dormenex.doctorside.dialog.LiveBlackDialog;
import com.dormenex.doctorside.live.LiveRoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Second blacklist tab: it lists only blacked rooms, kept in dataALL, filled from its arguments
 * and by DialogBlacklistOneFragment.
 */
public class DialogBlacklistTwoFragment extends BaseFragment implements BlockDialog.OnBlackPerson, LoginContract.IView {

    private RecyclerView relative;
    /**
     * Public and static because DialogBlacklistOneFragment calls newInstanceData on it directly;
     * it is null until newInstance runs.
     */
    public static DialogBlacklistTwoFragment myFragment;
    private ArrayList<LiveRoomBean> data;
    private LiveBlackListTwoAdapter liveBlackListAdapter;
    private PresenterImpl presenter;
    private ArrayList<LiveRoomBean> listPerson = new ArrayList<>();
    private List<LiveRoomBean> dataALL = new ArrayList<>();
    private ValueListener valueListener;
    /**
     * The shared static instance is returned on every call; every call gives it the current list
     * as its arguments.
     */
    public static DialogBlacklistTwoFragment newInstance(List<LiveRoomBean> listPerson) {
        if (myFragment == null) {
            myFragment = new DialogBlacklistTwoFragment();
        }
        Bundle bundle = new Bundle();
        // Needs an ArrayList from the caller, or the cast throws.
        bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) listPerson);
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Override
    protected void initView() {
        relative = mView.findViewById(R.id.relative);
        // The arguments must come from newInstance.
        data = getArguments().getParcelableArrayList("DATA");
        // The rooms already blacked when the sheet opens; cleared first, as the view is rebuilt
        // each time the sheet opens.
        dataALL.clear();
        dataALL.addAll(data);
        liveBlackListAdapter = new LiveBlackListTwoAdapter(getActivity());
        relative.setAdapter(liveBlackListAdapter);
        liveBlackListAdapter.setListPerson(dataALL);
    }

    @Override
    protected void initData() {



        liveBlackListAdapter.setOnItemPerson(new LiveBlackListTwoAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {
                // Indexes dataALL, the same list the adapter was given, so positions line up.
                LiveRoomBean liveRoomBean = dataALL.get(position);
                String id = liveRoomBean.getId();
                // Status 1 is passed for every row, since only blacked rooms are listed here.
                BlockDialog blockDialog = new BlockDialog(getActivity(), R.style.HomeDialog, id,1);
                blockDialog.setCanceledOnTouchOutside(true);
                blockDialog.setCancelable(true);
                blockDialog.setOnBlackPerson(DialogBlacklistTwoFragment.this);
                blockDialog.show();
                Window dialogWindow = blockDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * Removes the matching room, notifies the parent dialog, which flips the room back to 0,
     * then tells the first tab. The break stops the loop before it can skip an index after remove.
     */
    @Override
    public void itemBlackPerson(String id) {
        //取消拉黑
        for (int i = 0; i < dataALL.size(); i++) {
          LiveRoomBean liveRoomBean = dataALL.get(i);
            if(liveRoomBean.getId().equals(id)){
                // Only the first room with this id is removed.
                dataALL.remove(i);
                liveBlackListAdapter.setListPerson(dataALL);
                //解除之后刷新DialogBlacklistOneFragment的数据
                LiveBlackDialog liveBlackDialog = (LiveBlackDialog) getParentFragment();
                // The cast requires the parent fragment to be a LiveBlackDialog.
                liveBlackDialog.updataData(id);
                // Needs the first tab's static instance to exist.
                DialogBlacklistOneFragment.myFragment.newInstanceData(liveRoomBean.getId());
                break;
            }
        }

    }



    public void newInstanceData(LiveRoomBean liveRoomBean) {
        // Status 1 appends the room at the end without checking for an id already present, so the
        // same room added twice shows twice.
        if(liveRoomBean.getBlackStatus()==1){
            dataALL.add(liveRoomBean);
            liveBlackListAdapter.setListPerson(dataALL);
        }else {
            // An empty list skips the search. For dataALL [A, B] and room B at status 0, the loop
            // removes index 1 and leaves [A].
            if(!(dataALL.size()==0)){
                for (int i = 0; i < dataALL.size(); i++) {
                    if (dataALL.get(i).getId().equals(liveRoomBean.getId())) {
                        dataALL.remove(i);
                        liveBlackListAdapter.setListPerson(dataALL);
                       break;
                    }
                }
            }
        }
    }

    @Override
    public void requesta(Object data) {

    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_live_black_two;
    }
    public interface ValueListener {
        void sendValue(String sendValueNormolBlackRemove);
    }
}
