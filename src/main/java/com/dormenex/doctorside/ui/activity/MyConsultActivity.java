/*
 * Shows the consultant's earnings summary and links to withdrawal, withdrawal history and the
 * income and order lists. initPresenter attaches the activity as the view. initData posts an empty
 * request to the earnings endpoint, and the presenter answers through requesta, which keeps the
 * result in earnings and fills the six amount and count labels. It is the only shared state: the
 * withdraw button reads it, and while it is still null the button sends the same request again
 * instead of opening the next screen. Errors arrive in fail as a long toast, and onDestroy
 * releases the presenter.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.EarningsBean;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MyConsultActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private TextView withdraw;
    private TextView withdrawRecord;
    private ImageView back;
    private TextView money;
    private TextView moneyToday;
    private TextView moneyAll;
    private TextView orderToday;
    private TextView orderAll;
    private TextView incomeDetail;
    private TextView orderDetail;
    private PresenterImpl presenter;
    private ImageView query;
    private TextView monthMoney;
    /**
     * Earnings from the latest successful response; it stays null until requesta has run, which
     * the withdraw handler checks.
     */
    private EarningsBean.DataBean earnings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initPresenter() {
        // initData and onClick both dereference presenter, so it must exist first; attaching this
        // activity routes results to requesta and errors to fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        withdraw = (TextView) findViewById(R.id.withdraw);
        withdrawRecord = (TextView) findViewById(R.id.withdraw_record);
        monthMoney = (TextView) findViewById(R.id.month_money);
        money = (TextView) findViewById(R.id.money);
        orderAll = (TextView) findViewById(R.id.order_all);
        moneyToday = (TextView) findViewById(R.id.money_today);
        moneyAll = (TextView) findViewById(R.id.money_all);
        orderToday = (TextView) findViewById(R.id.order_today);
        incomeDetail = (TextView) findViewById(R.id.income_detail);
        orderDetail = (TextView) findViewById(R.id.order_detail);
        back = (ImageView) findViewById(R.id.back);
        query = (ImageView) findViewById(R.id.query);
        // All six views share this activity as their listener; onClick tells them apart by view
        // id.
        back.setOnClickListener(this);
        query.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        withdrawRecord.setOnClickListener(this);
        incomeDetail.setOnClickListener(this);
        orderDetail.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        // No parameters are sent; the response is parsed as EarningsBean and delivered to
        // requesta.
        presenter.sendMessage(getActivity(), "api/consultant/myshouyi", map, EarningsBean.class);

    }

    @Override
    protected Activity getActivity() {
        return this;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_my_consult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw:
                // Before the first response arrives, a tap retries the fetch rather than opening
                // withdrawal with no balance, so the user must tap again once earnings is set.
                if (earnings != null) {
                    String money = earnings.getMoney();
                    // The current balance goes along as a string extra under the key money.
                    startActivity(new Intent(getActivity(), WithdrawActivity.class).putExtra("money", money));
                } else {
                    Map<String, Object> map = new HashMap<>();
                    presenter.sendMessage(getActivity(), "api/consultant/myshouyi", map, EarningsBean.class);

                }
                break;
            case R.id.withdraw_record:
                startActivity(new Intent(getActivity(), WithdrawRecordActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.query:
                showPopUp(query);
                break;
            case R.id.income_detail:
                // Both detail links open ConsultOrderActivity and differ only in the int extra
                // type: 1 for the income link, 2 for the order link.
                startActivity(new Intent(getActivity(), ConsultOrderActivity.class).putExtra("type", 1));
                break;
            case R.id.order_detail:
                startActivity(new Intent(getActivity(), ConsultOrderActivity.class).putExtra("type", 2));
                break;
        }
    }

    private void showPopUp(ImageView query) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_text, null);
        // The popup has a fixed size of 163 by 85 dp, converted to pixels so it keeps the same
        // physical size across screen densities.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(getActivity(), 163), DensityUtil.dip2px(getActivity(), 85));

        contentView.measure(0, 0);
        contentView.getMeasuredWidth();
        contentView.getMeasuredHeight();

        int[] location = new int[2];
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        query.getLocationOnScreen(location);
        // Shown below the query icon and aligned to its left edge.
        popupWindow.showAsDropDown(query);


        // An alpha of 1 leaves the window fully opaque, so the page behind is not dimmed while the
        // popup is open.
        setBackgroundAlpha(MyConsultActivity.this, 1f); //0.0-1.0


    }

    /**
     * Changes the alpha of the given activity's whole window; the attributes must be written back
     * with setAttributes for the change to take effect.
     */
    private void setBackgroundAlpha(MyConsultActivity myConsultActivity, float alpha) {
        WindowManager.LayoutParams lp = myConsultActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        myConsultActivity.getWindow().setAttributes(lp);
    }


    @Override
    public void requesta(Object data) {
        // Only EarningsBean results are handled; any other type is ignored.
        if (data instanceof EarningsBean) {
            EarningsBean bean = (EarningsBean) data;
            earnings = bean.getData();
            // Amounts get a yuan sign in front, so a today_money of 12.5 shows as ￥12.5.
            moneyToday.setText("￥" + earnings.getToday_money());
            moneyAll.setText("￥" + earnings.getAll_money());
            // Counts are concatenated with an empty string so setText receives a String; for
            // example 3 becomes "3".
            orderToday.setText(earnings.getToday_order() + "");
            orderAll.setText(earnings.getAll_order() + "");
            monthMoney.setText("￥" + earnings.getMonth_money());
            money.setText("￥" + earnings.getMoney());
        }
    }

    @Override
    public void fail(String error) {
        ToastUtil.showLong(getActivity(), error);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with attachView in initPresenter, once the activity is being destroyed.
        presenter.destory();
    }
}
