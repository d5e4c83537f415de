/*
 * Shows one detail list chosen by the int extra type. Value 1 sets the income-detail title and
 * adds IncomeDetailFragment, and 2 sets the order-detail title and adds OrderDetailFragment. Any
 * other value, including a missing extra read as 0, leaves the title as laid out and the container
 * empty.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.ui.fragmet.IncomeDetailFragment;
import com.dormenex.doctorside.ui.fragmet.OrderDetailFragment;

/**
 * 文件作用:收入明细、订单明细
 */
public class ConsultOrderActivity extends BaseActivity {

    private ImageView  back;
    private TextView title;
    private int type;


    @Override
    protected int getLayout() {
        return R.layout.activity_consult_order;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type",0);

        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        if (type == 1){
            title.setText("收入明细");
        }else if (type == 2){
            title.setText("订单明细");
        }

    }

    @Override
    protected void initData() {
        // A fragment restored with the saved state is kept rather than joined by a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            return;
        }

        // type is only set in initView, so this choice needs initView to have run first. commit is
        // asynchronous, so the fragment appears after this method returns.
        if (type == 1){

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment,new IncomeDetailFragment()).commit();

        }else if (type == 2){

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment,new OrderDetailFragment()).commit();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back comes from initView, which must already have run in super.onCreate, or this line
        // would fail.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
