/*
 * Shows the result entries for a keyword passed in the search extra: initData posts the keyword to
 * the list endpoint, and requesta appends the results to dataBeans, which SearchAdapter displays.
 * Tapping a row opens DoctorDetailsActivity for that entry. Tapping its voice control stores the
 * entry's sound URL, asks for audio and storage permissions, then plays the clip through SPlayer
 * while the adapter marks that row as playing. onDestroy stops playback if a clip is still
 * playing.
 */
package com.dormenex.doctorside.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private RecyclerView recycler;
    private ImageView back;
    private ImageView searchResultImg;
    private EditText searchResultEd;
    private PresenterImpl presenter;
    private SearchAdapter searchAdapter;
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * Sound URL of the last voice tap, read later in the permission callback; empty means there is
     * nothing to play.
     */
    private String fileName = "";
    private RelativeLayout itemRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchAdapter is dereferenced right after super.onCreate, so initData must already have
        // created it by this point.
        searchAdapter.setOnItem(new SearchAdapter.OnItem() {
            @Override
            public void item(int position) {
                // position indexes dataBeans, so adapter positions must follow the same order as that
                // list.
                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class).putExtra("doctor_id", dataBeans.get(position).getId()).putExtra("type", "search").putExtra("name", dataBeans.get(position).getNickname()));
            }
        });

        searchAdapter.setOnItemVideo(new SearchAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int position) {
                // The callback reads this field rather than a copy, so a later tap's URL replaces
                // an earlier one still waiting for permission.
                fileName = dataBeans.get(position).getSounds();
                permissions(position);

            }
        });
    }

    private void permissions(int position) {
        // Both permissions must be granted; a partial grant, where all is false, plays nothing.
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //获取权限成功
                        if (all) {

                            // The empty check runs only after permission, so a row without a
                            // recording still triggers the permission prompt first.
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                                return;
                            }

                            SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {
                                @Override
                                public void LoadSuccess(SMediaPlayer mediaPlayer) {
                                    // Playback starts only once the URL has loaded, and only then
                                    // does the row switch to its playing state; onCompletion
                                    // resets it.
                                    mediaPlayer.start();
                                    searchAdapter.startVoice(position);
                                }

                                @Override
                                public void Loading(SMediaPlayer mediaPlayer, int i) {
                                    Log.e("MainActivity", i + "%");
                                }

                                @Override
                                public void onCompletion(SMediaPlayer mediaPlayer) {
                                    Log.e("MainActivity", "播放完成");
                                    ToastUtil.showLong(getActivity(), "播放完成");
                                    searchAdapter.stopVoice();
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showLong(getActivity(), "播放");
                                    Log.e("MainActivity", "e-------" + e.toString());
                                }
                            });

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means permanent denial, so the permission settings page is opened
                        // for a manual grant; otherwise the denial is only logged.
                        if (never) {
                            Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e("SPlayer", "onDenied: 权限获取失败");
                        }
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
        recycler = (RecyclerView) findViewById(R.id.recycler);
        back = (ImageView) findViewById(R.id.back);
        searchResultImg = (ImageView) findViewById(R.id.search_result_img);
        searchResultEd = (EditText) findViewById(R.id.search_result_ed);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String string_search = getIntent().getStringExtra("search");
        searchResultEd.setText(string_search);
        Map<String, Object> map = new HashMap<>();
        map.put("search", string_search);
        // The request goes out before the adapter is created below; requesta uses searchAdapter,
        // so the reply must arrive after this method returns.
        presenter.sendMessage(getActivity(), "api/home/counList", map, SearchBean.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        searchAdapter = new SearchAdapter(getActivity());
        recycler.setAdapter(searchAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();


        if (i == R.id.back) {
            finish();

        }

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    public void requesta(Object object) {
        if (object instanceof SearchBean) {
            SearchBean searchBean = (SearchBean) object;
            List<SearchBean.DataBeanX.DataBean> data = searchBean.getData().getData();
            // Results are appended, not replaced, and the same dataBeans list goes to the adapter,
            // so item indices match those used in the click callbacks.
            dataBeans.addAll(data);
            searchAdapter.setData(dataBeans);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
        // Stops the shared player only if a clip is still playing.
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    /**
     * Failures are ignored, so the list stays as it was.
     */
    @Override
    public void fail(String s) {

    }
}
