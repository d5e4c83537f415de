/*
 * Lists the counselors of one category. The string extra type becomes the title, and the int extra
 * typeId is sent as category_id to api/home/counList. Each SearchBean reply is appended to
 * dataBeans and handed to SearchAdapter, whose item taps open DoctorDetailsActivity with the row's
 * id, nickname and type search. A voice-button tap saves the row's sounds URL, asks for audio and
 * storage permissions, and plays it through SPlayer. onDestroy releases the presenter and stops
 * any playback.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.SearchAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.SearchBean;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各种类
 */
public class ConsultTypeActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {


    private ImageView back;
    private TextView title;
    //分类请求到的数据
    private SearchAdapter searchAdapter;

    /**
     * Holds every row from the list replies in arrival order. Adapter positions index into it when
     * an item or its voice button is tapped.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private RecyclerView recycler;

    @Override
    protected int getLayout() {
        return R.layout.activity_consult_type;
    }

    @Override
    protected void initPresenter() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("type");
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText(type);

        back.setOnClickListener(this);


        recycler = (RecyclerView) findViewById(R.id.recycler);



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recycler.setLayoutManager(linearLayoutManager);
        searchAdapter = new SearchAdapter(getActivity());

        recycler.setAdapter(searchAdapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        String type = intent.getStringExtra("type");
        // A missing typeId is sent as category_id 0.
        int typeId = intent.getIntExtra("typeId", 0);

        title.setText(type);


        //请求数据
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("category_id", typeId);

        presenter.sendMessage(getActivity(), "api/home/counList",objectMap,SearchBean.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // searchAdapter is created in initView, so initView must have run in super.onCreate before
        // these listeners are set.
        searchAdapter.setOnItem(new SearchAdapter.OnItem() {
            @Override
            public void item(int position) {

                //获取咨询师信息
                SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(position);

                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class)
                        .putExtra("doctor_id",dataBean.getId())
                        .putExtra("type", "search")
                        .putExtra("name",dataBean.getNickname()));

            }
        });
        searchAdapter.setOnItemVideo(new SearchAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int position) {

                SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(position);

                // The URL is kept in a field because the permission callback runs later and reads
                // it from there. A newer tap overwrites it.
                fileName = dataBean.getSounds();
                permissions();

            }
        });
    }

    private String fileName = "";

    /**
     * 申请权限
     */
    private void permissions() {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Playback happens only when every requested permission is granted, and a
                        // partial grant does nothing. An empty or null sounds URL shows a toast
                        // that the counselor has no voice introduction instead of playing.
                        if (all)
                        {

                            if (TextUtils.isEmpty(fileName)){
                                ToastUtil.showLong(getActivity(),"咨询师没有提交语音介绍");
                                return;
                            }
                            SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(final SMediaPlayer mediaPlayer) {
                                    // Playback begins as soon as the player reports the source
                                    // loaded.
                                    mediaPlayer.start();

                                }

                                @Override
                                public void Loading(SMediaPlayer mMediaPlayer, int precent) {
                                    Log.e("MainActivity",precent+"%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mMediaPlayer) {
                                    Log.e("MainActivity","播放完成");
                                    ToastUtil.showLong(getActivity(),"播放完成");
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(),"文件无法播放");
                                    Log.e("MainActivity","e-------"+e.toString());

                                }

                            });

                        }



                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never marks a permanent denial, which is answered by opening the app's
                        // permission settings page. An ordinary denial is only logged, so a later
                        // tap asks again.
                        if (never){
                            Log.e("SPlayer","onDenied：被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);

                        } else {
                            Log.e("SPlayer","onDenied: 权限获取失败");

                        }
                    }

                });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item_relative:
                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class));
                break;
        }
    }

    @Override
    public void requesta(Object data) {
        if (data instanceof SearchBean) {
            SearchBean search = (SearchBean) data;
            //积累查询到的数据
            List<SearchBean.DataBeanX.DataBean> rows = search.getData().getData();
            // Rows are appended rather than replaced, so a second reply lands after the first and
            // positions stay aligned with the adapter.
            dataBeans.addAll(rows);
            searchAdapter.setData(dataBeans);
        }
    }

    /**
     * Failures are dropped without a message, and the list keeps whatever rows it already has.
     */
    @Override
    public void fail(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
        // Playback is stopped only when SPlayer reports it playing, so leaving the screen ends a
        // voice introduction still in progress.
        if (SPlayer.instance().isPlaying()) {

            SPlayer.instance().stop();
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    private PresenterImpl presenter;
}
