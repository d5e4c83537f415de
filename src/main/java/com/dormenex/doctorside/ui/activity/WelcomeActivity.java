/*
 * Shows the first-run welcome pages in a ViewPager with two indicator images. The "come" button
 * inside the first page stores the "first" flag and moves on to LoginActivity. viewpage, check1,
 * check2 and come are only assigned in initView and initData, while onCreate wires listeners on
 * them after super.onCreate, so those two must have run by then.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.WelcomeAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.utlis.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewpage;
    private List<View> views = new ArrayList<>();
    private TextView come;
    private ImageView check1;
    private ImageView check2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only onPageSelected does work; the scroll callbacks are required by the interface.
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 lights check1 and any other page lights check2, so the two images serve
                // as the whole page indicator.
                if (position == 0) {
                    check1.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_true));
                    check2.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_false));
                } else {
                    check1.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_false));
                    check2.setImageDrawable(getResources().getDrawable(R.mipmap.welcome_true));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        come.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before LoginActivity starts, and finish removes this screen so
                // going back does not return to it.
                ShareUtils.put(WelcomeActivity.this, "first", true);
                startActivity(new Intent(WelcomeActivity.this.getActivity(), LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        check1 = findViewById(R.id.check_1);
        check2 = findViewById(R.id.check_2);
    }

    @Override
    protected void initData() {
        // Only welcome_one is added as a page, and come is looked up inside that inflated view, so
        // the button must live in that layout.
        views.add(getView(R.layout.welcome_one));
        WelcomeAdapter welcomeAdapter = new WelcomeAdapter(views);
        viewpage.setAdapter(welcomeAdapter);
        come = views.get(0).findViewById(R.id.come);
    }

    private View getView(int id) {
        // Inflated with no parent, so the page is created detached and is added to the pager by
        // the adapter.
        return LayoutInflater.from(this).inflate(id, null);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
