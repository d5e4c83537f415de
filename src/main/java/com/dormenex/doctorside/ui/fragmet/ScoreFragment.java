/*
 * Lists the impression entries (YinxiangBean) taken from a doctor-detail reply. Entries arrive
 * through newInstance, which can be called before or after the view is ready. They all collect in
 * one list, and onActivityCreated sets up a vertical layout and the adapter, then binds whatever
 * has arrived so far.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.DoctorScoreAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragment extends BaseFragment{

    private DoctorScoreAdapter scoreAdapter;
    private RecyclerView recycler;
    /**
     * Owned by this fragment and only ever added to, never cleared; the same list instance is
     * handed to the adapter on every rebind.
     */
    private ArrayList<DoctorDetailBean.DataBean.YinxiangBean> comments = new ArrayList<>();

    @Override
    protected void initView() {
        recycler = (RecyclerView) mView.findViewById(R.id.recycler);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager and adapter are set up here, after initView has found recycler;
        // initData does nothing in this fragment.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        scoreAdapter = new DoctorScoreAdapter(getActivity());
        recycler.setAdapter(scoreAdapter);
        scoreAdapter.setComments(comments);
    }

    /**
     * This appends to the entries already held rather than replacing them. Calling it twice with
     * the same list shows duplicates. Before the view exists the entries are only kept, and
     * onActivityCreated binds them.
     */
    public void newInstance(List<DoctorDetailBean.DataBean.YinxiangBean> yinxiangBeans) {
        comments.addAll(yinxiangBeans);
        // If the adapter already exists it is given the whole list again, so three earlier entries
        // plus two new ones show as five rows.
        if(scoreAdapter != null){
            scoreAdapter.setComments(comments);
        }else if (recycler != null) {
            scoreAdapter = new DoctorScoreAdapter(getActivity());
            recycler.setAdapter(scoreAdapter);
            scoreAdapter.setComments(comments);

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_score;
    }
}
