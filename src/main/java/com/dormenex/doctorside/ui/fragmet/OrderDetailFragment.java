/*
 * Fetches the order list from api/consultant/orderinfolist and shows it in a RecyclerView.
 * initView creates the adapter, initData sends the one request, and requesta passes the reply's
 * rows to the adapter. The presenter is released in onDestroy.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.OrderDetailAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.OrderDetailBean;

import java.util.HashMap;

public class OrderDetailFragment extends BaseFragment implements LoginContract.IView {

    private RecyclerView recycler;
    private OrderDetailAdapter orderDetailAdapter;
    private PresenterImpl presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    protected void initView() {
        recycler = (RecyclerView) mView.findViewById(R.id.recycler);

        orderDetailAdapter = new OrderDetailAdapter(getActivity());
        recycler.setAdapter(orderDetailAdapter);
    }
    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
        // The request is sent only here and not on resume, so the list is not fetched again when
        // the user comes back to this screen.
        HashMap<String, Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(),"api/consultant/orderinfolist",map, OrderDetailBean.class);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void requesta(Object data) {
        if(data instanceof OrderDetailBean){
            OrderDetailBean bean = (OrderDetailBean) data;
            // The rows are nested in the reply under data and then data again; this relies on
            // orderDetailAdapter having already been created in initView.
            orderDetailAdapter.setOrders(bean.getData().getData());

        }

    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_detail;
    }
}
