/*
 * First tab of the blacklist dialog, showing every room passed in its arguments. Tapping a row
 * opens a BlockDialog for that room, and the dialog reports back through itemBlackPerson. That
 * method flips the room's blackStatus and passes the room to the second tab's static instance so
 * it can add or drop it. It then refreshes the list and tells the parent LiveBlackDialog. The two
 * tabs reach each other through their static myFragment fields, so both must have been created
 * through newInstance first, and this tab must be hosted inside a LiveBlackDialog.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.LiveBlackListAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.dialog.BlockDialog;
import com.dormenex.doctorside.dialog.LiveBlackDialog;
import com.dormenex.doctorside.live.LiveRoomBean;

import java.util.ArrayList;
import java.util.List;

public class DialogBlacklistOneFragment extends BaseFragment implements BlockDialog.OnBlackPerson {
    private RecyclerView relative;
    /**
     * Package-visible so the second tab can call newInstanceData on it.
     */
    static DialogBlacklistOneFragment myFragment;
    private ArrayList<LiveRoomBean> data;
    private LiveBlackListAdapter liveBlackListAdapter;
    private ArrayList<LiveRoomBean> listPerson = new ArrayList<>();
    private ValueListenerOne valueListenerOne;

    /**
     * Only one instance is ever created. Every call gives it the current list as its arguments.
     */
    public static DialogBlacklistOneFragment newInstance(List<LiveRoomBean> listPerson) {
        if (myFragment == null) {
            myFragment = new DialogBlacklistOneFragment();
        }
        Bundle bundle = new Bundle();
        // The cast needs the caller to pass an ArrayList; another List type fails here.
        bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) listPerson);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected void initView() {
        // listPerson is cleared before refilling, so rebuilding the view does not add the arguments
        // twice.
        listPerson.clear();
        relative = mView.findViewById(R.id.relative);
        // Needs arguments set by newInstance; without them getArguments returns null.
        data = getArguments().getParcelableArrayList("DATA");
        listPerson.addAll(data);
        Log.e("initViewdata", "" + data.size());
        liveBlackListAdapter = new LiveBlackListAdapter(getActivity());
        relative.setAdapter(liveBlackListAdapter);
        liveBlackListAdapter.setListPerson(listPerson);

    }


    @Override
    protected void initData() {
        liveBlackListAdapter.setOnItemPerson(new LiveBlackListAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {
                // Reads from data, not listPerson. Both come from the same arguments, so the positions
                // agree.
                LiveRoomBean liveRoomBean = data.get(position);
                String id = liveRoomBean.getId();
                // The room's current blackStatus goes to the dialog along with its id.
                BlockDialog blockDialog = new BlockDialog(getActivity(), R.style.HomeDialog, id,liveRoomBean.getBlackStatus());
                blockDialog.setCanceledOnTouchOutside(true);
                blockDialog.setCancelable(true);
                blockDialog.setOnBlackPerson(DialogBlacklistOneFragment.this);
                blockDialog.show();
                Window dialogWindow = blockDialog.getWindow();
                // Centers the dialog and sizes it to its content.
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

    }

    @Override
    public void itemBlackPerson(String id) {
        // No break: every room whose id matches is toggled.
        for (int i = 0; i < listPerson.size(); i++) {
            if(listPerson.get(i).getId().equals(id)){
                //先把不在拉黑名单中的直播拉入黑名单中
                if(listPerson.get(i).getBlackStatus()==0){
                    listPerson.get(i).setBlackStatus(1);
                    //在DialogBlacklistTwoFragment添加数据
                    DialogBlacklistTwoFragment.myFragment.newInstanceData(listPerson.get(i));
                }else{
                    listPerson.get(i).setBlackStatus(0);
                    DialogBlacklistTwoFragment.myFragment.newInstanceData(listPerson.get(i));
                }
            }
        }
        liveBlackListAdapter.setListPerson(listPerson);
        //通知父弹窗
        LiveBlackDialog liveBlackDialog = (LiveBlackDialog) getParentFragment();
        liveBlackDialog.updataDataOne(id);

    }

    /**
     * Sets the room with id, just unblocked in the second tab, back to status 0; the other rooms
     * keep theirs.
     */
    public void newInstanceData(String id) {
        if (listPerson != null) {
            //刷新数据
            for (int i = 0; i < listPerson.size(); i++) {
                    if(listPerson.get(i).getId().equals(id)){
                        //将不在拉黑名单中的属性值刷新掉
                        listPerson.get(i).setBlackStatus(0);
                }
            }
            // Refreshes the adapter even when no id matched.
            liveBlackListAdapter.setListPerson(listPerson);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_live_black_one;
    }




    public interface ValueListenerOne {
        void sendValueOne(LiveRoomBean sendValueNormolBlackRemove);
    }
}
