/*
 * Shows a list of chat room members and lets the user ban or unban one through a
 * LoudspeakerDialog. newInstance keeps one shared instance in a static field and stores the member
 * list and room id as arguments, which initView copies into dataALL, the list the adapter shows
 * and the handlers change. Tapping a row opens the dialog with that row's position and banned
 * status, and the dialog reports back through itemBlackPerson, which posts to the ban or unban
 * endpoint depending on that status. On success the bean is updated, the adapter is refreshed, and
 * the parent LoudspeakerManagementDialog and the shared Two fragment instance are both given the
 * changed bean. The Two fragment calls newInstanceData here after its own unbans, passing the id.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.DialogLoudspeakerAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.dialog.LoudspeakerDialog;
import com.dormenex.doctorside.dialog.LoudspeakerManagementDialog;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the dialog's callback so the dialog can hand the chosen row position back to
 * itemBlackPerson.
 */
public class DialogLoudspeakerOneFragment extends BaseFragment implements LoudspeakerDialog.OnBlackPerson{
    private RecyclerView relative;
    private DialogLoudspeakerAdapter loudspeakerAdapter;
    private ArrayList<LiveRoomBean> data;
    /**
     * Working copy that the adapter displays and that every handler indexes by adapter position;
     * it is refilled from the arguments each time the view is built.
     */
    private ArrayList<LiveRoomBean> dataALL = new ArrayList<>();
    private String chatroomId;
    /**
     * Shared instance reused by newInstance and reached directly by DialogLoudspeakerTwoFragment
     * to push unban updates.
     */
    public static DialogLoudspeakerOneFragment myFragment;

    //传递数据
    public static DialogLoudspeakerOneFragment newInstance(List<LiveRoomBean> listPerson,String chatroomId) {
        // Only the first call builds the instance; every call replaces its arguments, so the
        // latest list and room id take effect the next time the view is built.
        if (myFragment == null) {
            myFragment = new DialogLoudspeakerOneFragment();
        }
        Bundle bundle = new Bundle();
        // The cast needs the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) listPerson);
        bundle.putString("chatroomId",chatroomId);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_live_black_one;
    }

    @Override
    protected void initView() {
        relative = mView.findViewById(R.id.relative);
        data = getArguments().getParcelableArrayList("DATA");
           // Clearing first keeps rows from an earlier view build of the same shared instance from
           // being listed twice.
           dataALL.clear();
           dataALL.addAll(data);

        Log.e("listPerson","" + data.size());
        chatroomId = getArguments().getString("chatroomId");
        loudspeakerAdapter = new DialogLoudspeakerAdapter(getActivity());
        relative.setAdapter(loudspeakerAdapter);
        // The adapter is given dataALL itself, so later changes to its beans show after the next
        // setListPerson call.
        loudspeakerAdapter.setListPerson(dataALL);
    }

    @Override
    protected void initData() {
        loudspeakerAdapter.setOnItemPerson(new DialogLoudspeakerAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {
                // The position comes from the adapter, which was given dataALL, so it indexes the
                // same list.
                LiveRoomBean liveRoomBean = dataALL.get(position);
                int bannedStatus = liveRoomBean.getBannedStatus();
                // Passes the row position and its current banned status; the position comes back
                // through itemBlackPerson.
                LoudspeakerDialog loudspeakerDialog = new LoudspeakerDialog(getActivity(), R.style.HomeDialog, position,bannedStatus);
                loudspeakerDialog.setCanceledOnTouchOutside(true);
                loudspeakerDialog.setCancelable(true);
                loudspeakerDialog.setOnBlackPerson(DialogLoudspeakerOneFragment.this);
                loudspeakerDialog.show();
                // The window is sized after show(), once the dialog's window is set up for
                // display.
                Window window = loudspeakerDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    //点击更改值
    @Override
    public void itemBlackPerson(int position) {
        LiveRoomBean liveRoomBean = dataALL.get(position);
        String token = LoginUtils.getInfo(getActivity()).getToken();
        int isAudioBan = dataALL.get(position).getBannedStatus();
        Map<String, String> map = new HashMap<>();
        // The current status goes out as cid, so a ban request sends 0 and an unban request sends
        // the stored non-zero value.
        map.put("cid",""+ isAudioBan);
        map.put("uid",liveRoomBean.getId());
        map.put("rid",chatroomId);
        // Status 0 means not banned, so this branch posts to the ban endpoint; any other value
        // takes the unban branch below.
        if (isAudioBan == 0) {
            if (isAudioBan == 0) {
                PostFormBuilder builder = OkHttpUtils.post();
                builder.addHeader("token",token);
                builder.url("https://api.example/api/lives/shutups").params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "结果：" + e);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "结果："+response);
                        // Changes the same bean object held in dataALL, so that row shows the new
                        // status when the adapter redraws.
                        liveRoomBean.setBannedStatus(1);
                        for (int i=0;i<dataALL.size();i++){
                            if (dataALL.get(i).getId().equals(id)){
                                dataALL.get(i).setBlackStatus(1);
                                break;
                            }
                        }
                        // Re-sets the same list so the adapter redraws with the changed status.
                        loudspeakerAdapter.setListPerson(dataALL);
                        //语音全体的改变
                        LoudspeakerManagementDialog liveManagementDialog = (LoudspeakerManagementDialog) getParentFragment();
                        // The sheet may have been closed before the answer came.
                        if (liveManagementDialog != null) {
                            liveManagementDialog.updataData(liveRoomBean);
                        }
                        // Hands the now banned bean to the Two fragment's shared instance, which
                        // adds it to its list when its id is not yet listed.
                        DialogLoudspeakerTwoFragment.myFragment.newInstanceData(liveRoomBean);
                    }
                });
            }
        }else {
            PostFormBuilder builder = OkHttpUtils.post();
            builder.addHeader("token",token);
            builder.url("https://api.example/api/lives/noshutups").params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("TAG", "结果：" + e);
                }
                @Override
                public void onResponse(String response, int id) {
                    Log.e("TAG", "结果："+response);
                    // With status 0, the Two fragment drops this bean when it filters out unbanned
                    // entries in its newInstanceData.
                    liveRoomBean.setBannedStatus(0);
                    for (int i=0;i<dataALL.size();i++){
                        if (dataALL.get(i).getId().equals(id)){
                            dataALL.get(i).setBlackStatus(0);
                            break;
                        }
                    }
                    // Re-sets the same list so the row redraws as unbanned.
                    loudspeakerAdapter.setListPerson(dataALL);
                    //语音全体的改变
                    LoudspeakerManagementDialog liveManagementDialog = (LoudspeakerManagementDialog) getParentFragment();
                    if (liveManagementDialog != null) {
                        liveManagementDialog.updataData(liveRoomBean);
                    }
                    DialogLoudspeakerTwoFragment.myFragment.newInstanceData(liveRoomBean);
                }
            });

        }
    }

    /**
     * Called by the Two fragment after an unban, with the id of the person who was unbanned: that
     * row shows as unbanned, and the others keep their status.
     */
    public void newInstanceData(String id) {
        if (dataALL != null) {
            for (int i = 0; i < data.size(); i++) {
                if (dataALL.get(i).getId().equals(id)) {
                    // Every row with a matching id is set, not just the first, because the loop
                    // has no break.
                    dataALL.get(i).setBannedStatus(0);
                }
            }
            // Redraws even when no id matched, so the list is always re-bound once dataALL exists.
            loudspeakerAdapter.setListPerson(dataALL);
        }
    }
}
