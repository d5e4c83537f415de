/*
 * Shows a vertical list of gifts from a doctor's detail data and takes gift lists pushed in by the
 * host. Gifts pile up in giftBeans: newInstance appends and then refreshes the existing adapter,
 * or builds one if only the RecyclerView exists. If neither exists yet, the gifts wait in
 * giftBeans until onActivityCreated builds the adapter and hands it the list.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.DoctorGiftAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择礼物的类
 */

public class GiftFragment extends BaseFragment {
    private RecyclerView recycler;
    private ArrayList<DoctorDetailBean.DataBean.GiftBean> giftBeans;
    {
        // Created in an initializer so newInstance can append gifts before the view exists.
        giftBeans= new ArrayList<>();
    }
    private DoctorGiftAdapter giftAdapter;
    @Override
    protected int getLayout() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView() {
        recycler = mView.findViewById(R.id.recycler);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        giftAdapter = new DoctorGiftAdapter(getActivity());
        recycler.setAdapter(giftAdapter);
        // Gifts pushed in before this point were held in giftBeans and are shown now.
        giftAdapter.setGiftBeans(giftBeans);
    }

    public void newInstance(List<DoctorDetailBean.DataBean.GiftBean> gift) {
            // Appends rather than replaces, so passing the same gifts twice lists them twice.
            giftBeans.addAll(gift);
            if (giftAdapter != null) {
                giftAdapter.setGiftBeans(giftBeans);
            } else if (recycler != null) {
                giftAdapter = new DoctorGiftAdapter(getActivity());
                recycler.setAdapter(giftAdapter);
                giftAdapter.setGiftBeans(giftBeans);
            }
    }
}
