/*
 * Shows the members currently banned, as given by the caller, and lets the user lift a ban.
 * newInstance keeps one shared instance in a static field and stores the list and room id as
 * arguments, and initView hands that list to the adapter directly. Tapping a row opens a
 * LoudspeakerDialog with status 1, and its callback itemBlackPerson posts to the unban endpoint,
 * then removes the person from the list, updates the parent LoudspeakerManagementDialog and passes
 * the id to the One fragment. newInstanceData is the reverse path, called by the One fragment with
 * a bean whose status has just changed.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.content.Context;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DialogLoudspeakerTwoFragment extends BaseFragment implements LoudspeakerDialog.OnBlackPerson {
    private RecyclerView relative;
    private DialogLoudspeakerAdapter loudspeakerAdapter;
    private ArrayList<LiveRoomBean> data;
    private ValueListener valueListener;
    private ArrayList<LiveRoomBean> listPerson = new ArrayList<>();
    /**
     * Shared instance reused by newInstance and reached directly by DialogLoudspeakerOneFragment
     * to push ban and unban changes.
     */
    public static DialogLoudspeakerTwoFragment myFragment;
    private String chatroomId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface ValueListener {
        public void sendValue(String str);
    }

    //传递数据
    public static DialogLoudspeakerTwoFragment newInstance(List<LiveRoomBean> listPerson, String chatroomId) {
        if (myFragment == null) {
            myFragment = new DialogLoudspeakerTwoFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) listPerson);
        bundle.putString("chatroomId", chatroomId);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_live_black_two;
    }

    @Override
    protected void initView() {
        relative = mView.findViewById(R.id.relative);
        data = getArguments().getParcelableArrayList("DATA");
        chatroomId = getArguments().getString("chatroomId");
        loudspeakerAdapter = new DialogLoudspeakerAdapter(getActivity());
        relative.setAdapter(loudspeakerAdapter);
        // The adapter shares the data list, so the additions and removals below show once
        // setListPerson is called again.
        loudspeakerAdapter.setListPerson(data);
    }

    @Override
    protected void initData() {
        loudspeakerAdapter.setOnItemPerson(new DialogLoudspeakerAdapter.OnItemPerson() {
            @Override
            public void itemPerson(int position) {
                // The status passed is fixed at 1 because every row in this list stands for a
                // banned person.
                LoudspeakerDialog loudspeakerDialog = new LoudspeakerDialog(getActivity(), R.style.HomeDialog, position, 1);
                loudspeakerDialog.setCanceledOnTouchOutside(true);
                loudspeakerDialog.setCancelable(true);
                loudspeakerDialog.setOnBlackPerson(DialogLoudspeakerTwoFragment.this);
                loudspeakerDialog.show();
                Window window = loudspeakerDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    @Override
    public void itemBlackPerson(int position) {
        String token = LoginUtils.getInfo(getActivity()).getToken();
        LiveRoomBean liveRoomBean = data.get(position);
        int isAudioBan = liveRoomBean.getBannedStatus();
        Map<String, String> map = new HashMap<>();
        // cid carries the row's stored status, read before the request is sent.
        map.put("cid", "" + isAudioBan);
        map.put("uid", liveRoomBean.getId());
        map.put("rid", chatroomId);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addHeader("token", token);
        // Every tap in this list goes to the unban endpoint; unlike the One fragment there is no
        // ban branch.
        builder.url("https://api.example/api/lives/noshutups").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "结果：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "结果：" + response);
                liveRoomBean.setBannedStatus(0);
                for (int i=0;i<data.size();i++){
                    // Matching by the bean's own id removes only the first entry with that id; the
                    // break also keeps the index loop from running on past the shifted elements.
                    if (data.get(i).getId().equals(liveRoomBean.getId())){
                        data.remove(i);
                        break;
                    }
                }
                loudspeakerAdapter.setListPerson(data);
                //语音全体的改变
                LoudspeakerManagementDialog liveManagementDialog = (LoudspeakerManagementDialog) getParentFragment();
                // The sheet may have been closed before the answer came.
                if (liveManagementDialog != null) {
                    liveManagementDialog.updataData(liveRoomBean);
                }
                //高级禁言改变
                // Passes only the id; the One fragment updates its own rows from that id.
                DialogLoudspeakerOneFragment.myFragment.newInstanceData(liveRoomBean.getId());
            }
        });
    }

    /**
     * Merges one bean changed in the One fragment: it is added when its id is absent, then every
     * entry with status 0 is dropped. Example: with data holding A(1) and bean C(1) the list
     * becomes A, C; with bean C(0) it is added and then removed again, leaving A.
     */
    public void newInstanceData(LiveRoomBean liveRoomBean) {
        if (data != null) {
            // On an empty list the bean is added here; the search below then finds it, so it is
            // not added a second time.
            if (data.size() == 0) {
                data.add(liveRoomBean);
            }
            // add the person only once, if not already listed
            boolean found = false;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(liveRoomBean.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                data.add(liveRoomBean);
            }
            //删除
            for (Iterator<LiveRoomBean> it = data.iterator(); it.hasNext(); ) {
                LiveRoomBean x = it.next();
                if (x.getBannedStatus() == 0) {
                    it.remove();
                }
            }
            loudspeakerAdapter.setListPerson(data);
        }
    }
}
