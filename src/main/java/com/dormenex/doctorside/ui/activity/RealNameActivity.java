/*
 * Real-name verification screen for the consultant. On load it asks api/consultant/realdostates
 * for the current state. requesta then shows the entry form when status is 0; otherwise it shows
 * the stored name and ID number, plus the image from getImgHand() of the locally saved user. The
 * sure button checks that both fields are filled and posts them to api/consultant/realdosub, and a
 * RealDataBean reply closes the screen.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RealDataBean;
import com.dormenex.doctorside.bean.RealNameBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RealNameActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {
    private ImageView back;
    private TextView title;
    private TextView sure;
    private PresenterImpl presenter;
    private EditText edName;
    private EditText edCode;
    private LinearLayout linear1;
    private LinearLayout linear2;
    /**
     * Read-only views for an existing verification, filled when status is not 0.
     */
    private TextView realName, realCode;
    private ImageView img;

    @Override
    protected int getLayout() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        sure = findViewById(R.id.sure);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        title.setText("实名认证");
        linear1 = findViewById(R.id.linear_1);
        linear2 = findViewById(R.id.linear_2);
        realName = findViewById(R.id.real_name);
        realCode = findViewById(R.id.real_code);
        img = findViewById(R.id.img);
        edName = findViewById(R.id.ed_name);
        edCode = findViewById(R.id.ed_code);
    }

    @Override
    protected void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends no parameters; the reply is parsed as a RealNameBean.
        presenter.sendMessage(getActivity(), "api/consultant/realdostates", map, RealNameBean.class);
    }

    @Override
    protected Activity getActivity() {
        return RealNameActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                Map<String, Object> map = new HashMap<>();
                // Input is used as typed with no trimming, so a field holding only spaces passes
                // the isEmpty check and is sent.
                String name = edName.getText().toString();
                String code = edCode.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showLong(getActivity(), "请填写姓名");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showLong(getActivity(), "请填写身份证号");
                    return;
                }

                map.put("realname", name);
                map.put("idnum", code);
                // Success is handled in requesta, which closes the screen.
                presenter.sendMessage(getActivity(), "api/consultant/realdosub", map, RealDataBean.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof RealNameBean) {
            RealNameBean realNameBean = (RealNameBean) data;
            RealNameBean.DataBean realNameBeanData = realNameBean.getData();
            // Status 0 shows the form and hides the title; any other status shows the stored
            // details.
            if (realNameBeanData.getStatus() == 0) {
                //显示填写表单
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {
                //显示认证信息
                linear1.setVisibility(View.GONE);
                linear2.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // Outside status 0, getInfo() is expected to return the stored record.
                realName.setText(realNameBeanData.getInfo().getRealname());
                realCode.setText(realNameBeanData.getInfo().getIdnum());
                // The photo comes from the locally saved login data, not from this reply.
                UserBean userBean = LoginUtils.getInfo(getActivity());
                Glide.with(getActivity()).load(userBean.getImgHand()).into(img);
            }
        } else if (data instanceof RealDataBean) {
            // Any RealDataBean reply closes the screen, whatever its content.
            finish();
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter after the activity's own teardown.
        presenter.destory();
    }

}
