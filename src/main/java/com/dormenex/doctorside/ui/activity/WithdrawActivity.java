/*
 * Withdrawal request form. The available earnings arrive as the "money" intent extra and are
 * shown; the user enters an amount, picks one of two payout CheckBoxes, checkWx or checkZfb, and
 * taps next. The amount is checked against the earnings and posted with the payout details to
 * api/consultant/submitmoney through the presenter. The reply's message is shown and the screen
 * closes; a failure only shows its message.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.WithdrawBean;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private TextView title;
    private CheckBox checkZfb;
    private CheckBox checkWx;
    private TextView momey;
    private EditText edMoney;
    private EditText edRealname;
    private EditText edRealphone;
    /**
     * Raw earnings text from the intent; it is parsed with Double.valueOf on each submit, so a
     * null or non-numeric value throws there.
     */
    private String money;
    private TextView next;
    private PresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initPresenter() {
        presenter=new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        checkZfb = (CheckBox) findViewById(R.id.check_zfb);
        checkWx = (CheckBox) findViewById(R.id.check_wx);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("提现");
        back.setOnClickListener(this);
        checkWx.setOnClickListener(this);
        checkZfb.setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        momey = findViewById(R.id.momey);
        edMoney = findViewById(R.id.ed_money);
        edRealname = findViewById(R.id.ed_realname);
        edRealphone = findViewById(R.id.ed_realphone);
    }

    @Override
    protected void initData() {
        money = getIntent().getStringExtra("money");
        momey.setText(money);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping one box clears the other, so at most one is checked; tapping a checked box
            // unchecks it and can leave neither checked.
            case R.id.check_wx:
                checkZfb.setChecked(false);
                break;
            case R.id.check_zfb:
                checkWx.setChecked(false);
                break;
            case R.id.next:
                Map<String,Object> map=new HashMap<>();
                String amount = edMoney.getText().toString();
                if (TextUtils.isEmpty(amount)){
                    ToastUtil.showLong(getActivity(),"请填写提现金额");
                    return;
                }
                // Both values go through double before BigDecimal, so both are compared as the
                // same kind of binary value. With 150 entered and earnings of 100.5, compareTo
                // returns 1 and the request is refused; an equal amount returns 0 and passes. Text
                // that is no number, such as a lone ".", is refused.
                Double moneyDouble;
                try {
                    moneyDouble=Double.valueOf(amount);
                } catch (NumberFormatException e) {
                    ToastUtil.showLong(getActivity(),"请正确填写提现金额");
                    return;
                }
                Double earnings =Double.valueOf(money);
                BigDecimal bigDecimalMoney=new BigDecimal(moneyDouble);
                BigDecimal bigDecimalEarnings=new BigDecimal(earnings);
                int compare = bigDecimalMoney.compareTo(bigDecimalEarnings);
                if (compare==1){
                    ToastUtil.showLong(getActivity(),"提现金额大于您的收益");
                    return;
                }
                // With neither box checked the user is asked to choose one.
                if (!checkWx.isChecked() && !checkZfb.isChecked()){
                    ToastUtil.showLong(getActivity(),"请选择提现方式");
                    return;
                }
                if (checkWx.isChecked()){
                    map.put("type",2);
                }
                // This choice also needs a name and a phone; if either is empty the request is not
                // sent.
                if (checkZfb.isChecked()){
                    String realname = edRealname.getText().toString();
                    String realphone = edRealphone.getText().toString();
                    if (TextUtils.isEmpty(realphone)||TextUtils.isEmpty(realname)){
                        ToastUtil.showLong(getActivity(),"请正确填写姓名和手机号");
                        return;
                    }
                    map.put("type",1);
                    map.put("real_name",realname);
                    map.put("mobile",realphone);
                }
                // The amount is sent as the text typed, not as the parsed number.
                map.put("jine", amount);
                presenter.sendMessage(getActivity(),"api/consultant/submitmoney",map,WithdrawBean.class);
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        // Any WithdrawBean reply is shown and closes the screen, whatever its result.
        if (data instanceof WithdrawBean){
            WithdrawBean withdrawBean = (WithdrawBean) data;
            ToastUtil.showLong(getActivity(),withdrawBean.getMsg());
            finish();
        }
    }

    @Override
    public void fail(String msg) {
        ToastUtil.showLong(getActivity(),msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }
}
