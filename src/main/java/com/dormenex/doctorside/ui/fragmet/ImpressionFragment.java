/*
 * Shows a doctor's impression entries in a vertical list. Entries passed to newInstance collect in
 * one list. That list goes to the adapter once the view is set up in onActivityCreated, or at once
 * if the view already exists, so entries supplied before or after view creation both appear.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.DoctorImpressionAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ImpressionFragment extends BaseFragment {
    private RecyclerView recycler;
    private DoctorImpressionAdapter doctorImpressionAdapter;

    /**
     * Holds every batch given to newInstance and is never cleared here. The same list object is
     * always the adapter's data.
     */
    private ArrayList<DoctorDetailBean.DataBean.YinxiangBean> comments = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_impression;
    }

    @Override
    protected void initView() {
        recycler = (RecyclerView) mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        doctorImpressionAdapter = new DoctorImpressionAdapter(getActivity());
        recycler.setAdapter(doctorImpressionAdapter);
        // Binds any entries newInstance stored before the view existed. If the list is still
        // empty, an empty list is bound.
        doctorImpressionAdapter.setComments(comments);

    }

    /**
     * Appends rather than replaces, so calling it twice shows both batches. Before the view
     * exists the entries are only kept, and onActivityCreated binds them.
     */
    public void newInstance(List<DoctorDetailBean.DataBean.YinxiangBean> yinxiangBeans) {
        comments.addAll(yinxiangBeans);
        if (doctorImpressionAdapter != null) {
            doctorImpressionAdapter.setComments(comments);
        } else if (recycler != null) {
            doctorImpressionAdapter = new DoctorImpressionAdapter(getActivity());
            recycler.setAdapter(doctorImpressionAdapter);
            doctorImpressionAdapter.setComments(comments);
        }
    }

}
