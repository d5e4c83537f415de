/*
 * Displays one of several text documents in a WebView, chosen by the "text" intent extra. initData
 * maps that extra to a type key and asks the presenter to fetch api/user/text as a TextBean. The
 * presenter reports back through requesta, which wraps the returned HTML fragment in a page shell
 * and loads it. The presenter is attached in initPresenter and released in onDestroy, so results
 * only arrive between those calls.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.TextBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议、隐私政策，知情同意书
 */
public class AgreementActivity extends BaseActivity implements LoginContract.IView {

    private ImageView back;
    private TextView title;
    private WebView web;
    private PresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        web = findViewById(R.id.web);
    }

    @Override
    protected void initData() {
        // The extra is required because it serves both as the visible title and as the type
        // selector. For example, "隐私政策" sends type "yinsi", and an unmatched value sends an empty
        // map.
        String text = getIntent().getStringExtra("text");
        title.setText(text);
        Map<String, Object> map = new HashMap<>();
        if (text.equals("用户协议")) {
            map.put("type", "xieyi");
        } else if (text.equals("隐私政策")) {
            map.put("type", "yinsi");
        } else if (text.equals("知情同意书")) {
            map.put("type", "zhiqing");
        } else if (text.equals("关于平台")) {
            map.put("type", "about_us_content");
        }
        presenter.sendMessage(getActivity(), "api/user/text", map, TextBean.class);
    }

    @Override
    public void requesta(Object result) {
        if (result instanceof TextBean) {
            TextBean textBean = (TextBean) result;
            // Only code 1 loads the page, so any other code leaves the WebView blank.
            if (textBean.getCode() == 1) {
                String data = textBean.getData();
                String htmlData = getHtmlData(data);
                // With a null base URL, the wrapped body is loaded as inline utf-8 text/html.
                web.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            }
        }
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta fits the page to the device width with zoom disabled, and the style
        // stretches every image to full width and removes default margins.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}" +
                "*{margin:0px;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void fail(String result) {

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_agreement;
    }
}
