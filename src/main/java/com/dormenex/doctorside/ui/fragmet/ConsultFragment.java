/*
 * Runs a consult home screen with a banner, a horizontal row of consultant categories, up to four
 * live entries in a two-column grid, and a paged consultant list that tabs can filter and taps can
 * sort. Every request goes through a PresenterImpl that has this fragment as its view, and every
 * reply reaches requesta, which branches on the bean class to fill the matching adapter. The list
 * query sits in the shared map2 together with page: tab and sort taps rebuild map2, while refresh
 * and load-more change only its page.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.ConsultAdapter;
import com.dormenex.doctorside.adapter.ConsultTypeAdapter;
import com.dormenex.doctorside.adapter.HomeLivesTwoAdapter;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.ConsultBean;
import com.dormenex.doctorside.bean.ContypeBean;
import com.dormenex.doctorside.bean.InformationstateBean;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.bean.SearchBean;
import com.dormenex.doctorside.ui.activity.LiveListActivity;
import com.dormenex.doctorside.ui.activity.ConsultTypeActivity;
import com.dormenex.doctorside.ui.activity.DoctorDataActivity;
import com.dormenex.doctorside.ui.activity.DoctorDetailsActivity;
import com.dormenex.doctorside.ui.activity.DoctorRealActivity;
import com.dormenex.doctorside.ui.activity.SearchActivity;
import com.dormenex.doctorside.ui.activity.ShareAppActivity;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView {

    private Banner mBanner;
    private RecyclerView homeLives;
    private HomeLivesTwoAdapter homeLivesAdapter;
    private RecyclerView recyclerType;
    private TextView consultStreaming;
    private ImageView share,search;
    private ConsultTypeAdapter consultTypeAdapter;
    /**
     * The same list instance is handed to consultTypeAdapter, and category clicks index into it,
     * so it is refilled in place rather than replaced.
     */
    private List<ContypeBean.DataBean> categoryBeans = new ArrayList<>();
    private RadioGroup radioGroup;
    private RecyclerView recyclerList;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    private TextView consult0;
    private LinearLayout consultTv1, consultTv2, consultTv3, consultTv4, consultTv5;
    private ConsultAdapter consultAdapter;
    private LinearLayout linearConsultPrice, linearConsultReputation, linearConsultTime;
    private CheckBox checkConsultPrice, checkConsultReputation, checkConsultTime;
    private TextView textConsultPrice, textConsultReputation, textConsultTime;
    /**
     * Holds at most four live entries, taken from the start of the latest live-list reply.
     */
    private List<LivesListBean.DataBeanX.DataBean> beanList = new ArrayList<>();
    /**
     * Backs the consultant list. Row and voice taps look entries up here by adapter position. It
     * is cleared only when a list reply arrives while page is 1.
     */
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private LinearLayout noData;
    /**
     * index is the selected filter tab (0 to 3 for radioButton_1 to radioButton_4). indexText is
     * the highlighted sort entry and its position in textViews: 0 default, 1 price, 2 reputation,
     * 3 time.
     */
    private int indexText = 0, index = 0;
    /**
     * Filled in initView in the order consult0, price, reputation, time, so a sort number can be
     * used directly as an index into this list.
     */
    private List<TextView> textViews = new ArrayList<>();
    private PresenterImpl presenter;
    private SmartRefreshLayout swipeRefresh;
    /**
     * URL of the last tapped voice clip. It is set before the permission request because the grant
     * callback runs later and reads this field.
     */
    private String fileName = "";

    /**
     * Page that the next consultant-list reply belongs to. requesta compares it with 1 to decide
     * between replacing the rows and appending to them.
     */
    private int page = 1;
    /**
     * Shared query for api/home/counList. Filter and order_type keys survive refresh and
     * load-more, which only overwrite the "page" key.
     */
    private Map<String, Object> map2 = new HashMap<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_consult;
    }

    @Override
    protected void initView() {
        // Looks up every view from mView and routes all clicks to onClick.
        mBanner = mView.findViewById(R.id.banner);
        homeLives = mView.findViewById(R.id.home_lives);
        consultStreaming = mView.findViewById(R.id.consult_streaming);
        search = mView.findViewById(R.id.search);
        share = mView.findViewById(R.id.share);
        consultStreaming.setOnClickListener(this);
        share.setOnClickListener(this);
        recyclerType = mView.findViewById(R.id.recycler_type);
        recyclerList = mView.findViewById(R.id.recycler_list);
        radioGroup = mView.findViewById(R.id.radioGroup);
        radioButton1 = mView.findViewById(R.id.radioButton_1);
        radioButton2 = mView.findViewById(R.id.radioButton_2);
        radioButton3 = mView.findViewById(R.id.radioButton_3);
        radioButton4 = mView.findViewById(R.id.radioButton_4);
        consult0 = mView.findViewById(R.id.consult_0);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);
        linearConsultPrice = mView.findViewById(R.id.linear_consult_price);
        checkConsultPrice = mView.findViewById(R.id.check_consult_price);
        linearConsultReputation = mView.findViewById(R.id.linear_consult_reputation);
        checkConsultReputation = mView.findViewById(R.id.check_consult_reputation);
        linearConsultTime = mView.findViewById(R.id.linear_consult_time);
        checkConsultTime = mView.findViewById(R.id.check_consult_time);
        textConsultPrice = mView.findViewById(R.id.text_consult_price);
        textConsultReputation = mView.findViewById(R.id.text_consult_reputation);
        textConsultTime = mView.findViewById(R.id.text_consult_time);
        noData = mView.findViewById(R.id.no_data);
        textViews.add(consult0);
        textViews.add(textConsultPrice);
        textViews.add(textConsultReputation);
        textViews.add(textConsultTime);

        consult0.setOnClickListener(this);
        linearConsultPrice.setOnClickListener(this);
        linearConsultReputation.setOnClickListener(this);
        linearConsultTime.setOnClickListener(this);
        search.setOnClickListener(this);


    }


    @Override
    protected void initData() {
        // The presenter is created first because every request below and every listener uses it.
        // attachView makes replies arrive in requesta and fail.
        presenter = new PresenterImpl();
        presenter.attachView(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerType.setLayoutManager(linearLayoutManager);
        consultTypeAdapter = new ConsultTypeAdapter(getActivity());
        recyclerType.setAdapter(consultTypeAdapter);
        HashMap<String, Object> map = new HashMap<>();
        // The reply refills categoryBeans and the category row.
        presenter.sendMessage(getActivity(), "api/home/contypes", map, ContypeBean.class);

        HashMap<String, Object> map1 = new HashMap<>();
        // This reply carries the banner image URLs.
        presenter.sendMessage(getActivity(), "api/home/consult", map1, ConsultBean.class);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        homeLives.setLayoutManager(gridLayoutManager);
        homeLivesAdapter = new HomeLivesTwoAdapter(getActivity());
        homeLives.setAdapter(homeLivesAdapter);
        // The live list is always fetched without parameters.
        HashMap<String, Object> livesParams = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/liveslist", livesParams, LivesListBean.class);


        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerList.setLayoutManager(manager);
        consultAdapter = new ConsultAdapter(getActivity());
        recyclerList.setAdapter(consultAdapter);
        // The first list request carries only page 1, with no filter or order key, so its reply
        // replaces dataBeans.
        map2.put("page", page);
        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listeners set here dereference swipeRefresh, consultAdapter and consultTypeAdapter,
        // so initView and initData must already have assigned them.
        super.onActivityCreated(savedInstanceState);

        swipeRefresh.setEnableFooterFollowWhenNoMoreData(true);
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Goes back to page 1 but keeps map2's current filter and order keys, so a refresh
                // repeats the active query from its start and the reply replaces the list.
                page = 1;
                map2.put("page", page);
                presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);

                // The live list request stays parameterless.
                HashMap<String, Object> livesParams = new HashMap<>();
                presenter.sendMessage(getActivity(), "api/home/liveslist", livesParams, LivesListBean.class);
                // Closes the header after 1000 ms, whether or not the replies have arrived by
                // then.
                refreshlayout.finishRefresh(1000);
            }
        });
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is advanced before sending so that requesta appends. If the request fails,
                // fail steps it back: from page 2 a pull sends 3, and a failure returns page to 2.
                page++;
                map2.put("page", page);
                presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);

                HashMap<String, Object> livesParams = new HashMap<>();
                // The live grid is fetched again as well; requesta rebuilds it from scratch on
                // each reply.
                presenter.sendMessage(getActivity(), "api/home/liveslist", livesParams, LivesListBean.class);
            }
        });


        consultAdapter.setOnItem(new ConsultAdapter.OnItem() {
            @Override
            public void item(int postion) {
                // postion indexes dataBeans, the same list the adapter was last given, so the
                // row's id and nickname are passed on.
                startActivity(new Intent(getActivity(), DoctorDetailsActivity.class)
                        .putExtra("doctor_id", dataBeans.get(postion).getId())
                        .putExtra("type", "search")
                        .putExtra("name", dataBeans.get(postion).getNickname())
                );
            }
        });
        consultAdapter.setOnItemVideo(new ConsultAdapter.OnItemVideo() {
            @Override
            public void itemVideo(int postion) {
                // The clip URL is stored before asking for permissions because playback happens in
                // a later callback that reads fileName.
                fileName = dataBeans.get(postion).getSounds();
                permissions(postion);

            }
        });
        consultTypeAdapter.setOnItem(new ConsultTypeAdapter.OnItem() {
            @Override
            public void item(int position) {
                // Opens the category screen with the tapped category's name and id from
                // categoryBeans.
                startActivity(new Intent(getActivity(), ConsultTypeActivity.class)
                        .putExtra("type", categoryBeans.get(position).getName())
                        .putExtra("typeId", categoryBeans.get(position).getId()));
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab first makes the sort entries it uses visible. It then resets to the
                // default sort (textColor(0) sets indexText to 0) and reloads page 1 with that
                // tab's filter.
                if (checkedId == R.id.radioButton_1) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    // index must be updated here, because later sort taps in onClick pass this
                    // field to httpData.
                    index = 0;
                    textColor(0);
                    httpData(0, 0, 0);

                } else if (checkedId == R.id.radioButton_2) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    index = 1;
                    textColor(0);
                    httpData(1, 0, 0);
                } else if (checkedId == R.id.radioButton_3) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    // The third tab hides price, so only the default, reputation and time
                    // orderings can be tapped.
                    if (linearConsultPrice.getVisibility() == View.VISIBLE) {
                        linearConsultPrice.setVisibility(View.GONE);
                    }
                    if (linearConsultReputation.getVisibility() == View.GONE) {
                        linearConsultReputation.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultTime.getVisibility() == View.GONE) {
                        linearConsultTime.setVisibility(View.VISIBLE);
                    }
                    index = 2;
                    textColor(0);
                    httpData(2, 0, 0);
                } else if (checkedId == R.id.radioButton_4) {
                    if (consult0.getVisibility() == View.GONE) {
                        consult0.setVisibility(View.VISIBLE);
                    }
                    if (linearConsultPrice.getVisibility() == View.GONE) {
                        linearConsultPrice.setVisibility(View.VISIBLE);
                    }
                    // The fourth tab hides reputation and time, which leaves default and price,
                    // the two orderings that the gender branch of childHttpData sends.
                    if (linearConsultReputation.getVisibility() == View.VISIBLE) {
                        linearConsultReputation.setVisibility(View.GONE);
                    }
                    if (linearConsultTime.getVisibility() == View.VISIBLE) {
                        linearConsultTime.setVisibility(View.GONE);
                    }
                    index = 3;
                    textColor(0);
                    httpData(3, 0, 0);
                }
            }
        });
    }

    private void permissions(int position) {
        // Asks for audio recording and storage management. Playback starts only when every
        // permission is granted; a partial grant does nothing.
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor() {
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // An empty or null URL shows a message instead of playing.
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtil.showLong(getActivity(), "咨询师没有提交语音介绍");
                            } else {
                                // When the clip loads it starts playing and the adapter marks that
                                // row. On completion the mark is cleared. On an error the code
                                // only shows a message and logs it.
                                SPlayer.instance().playByUrl(getActivity(), fileName, new PlayerListener() {

                                    @Override
                                    public void LoadSuccess(SMediaPlayer s) {
                                        s.start();
                                        consultAdapter.startVoice(position);
                                    }

                                    @Override
                                    public void Loading(SMediaPlayer s, int progress) {
                                        Log.e("MainActivity", progress + "%");
                                    }

                                    @Override
                                    public void onCompletion(SMediaPlayer s) {
                                        Log.e("MainActivity", "播放完成");
                                        ToastUtil.showLong(getActivity(), "播放完成");
                                        consultAdapter.stopVoice();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.showLong(getActivity(), "文件无法播放");
                                        Log.e("MainActivity", "e-------" + e.toString());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Outside the permanent case the denial is only logged, so the tap has no
                        // visible effect.
                        if (never) {
                            Log.e("SPlayer", "onDenied：被永久拒绝授权，请手动授予权限 ");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            Log.e("SPlayer", "onDenied: 权限获取失败");
                        }
                    }
                });
    }

    private void httpData(int index, int indexText, int desc) {
        // Maps the tab number to the filter that childHttpData sends: 0 gives youxuan, 1 and 2
        // both give lm_status with the same request, and 3 gives gender. Any other number sends
        // nothing. The parameter shadows the field, and callers pass either the field or a
        // literal.
        switch (index) {
            case 0:
                childHttpData("youxuan", indexText, desc);
                break;
            case 1:
                childHttpData("lm_status", indexText, desc);
                break;
            case 2:
                childHttpData("lm_status", indexText, desc);
                break;

            case 3:
                childHttpData("gender", indexText, desc);
                break;
        }

    }

    private void childHttpData(String type, int indexText, int desc) {
        // Rebuilds map2 from empty with one filter key, resets page to 1, and adds order_type for
        // sort entries 1 to 3. desc 0 picks the even value and desc 1 the odd one below it: price
        // 2/1, reputation 4/3, time 6/5. For example, youxuan with indexText 2 and desc 1 sends
        // {youxuan=1, order_type=3}. The rebuilt map has no "page" key until a refresh or
        // load-more adds one.
        switch (type) {
            case "youxuan":
                map2.clear();
                page = 1;
                map2.put(type, 1);
                switch (indexText) {
                    case 0:
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        return;
                    case 1:
                        if (desc == 0) {
                            map2.put("order_type", 2);

                        } else {

                            map2.put("order_type", 1);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 2:
                        if (desc == 0) {
                            map2.put("order_type", 4);

                        } else {

                            map2.put("order_type", 3);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 3:
                        if (desc == 0) {
                            map2.put("order_type", 6);

                        } else {

                            map2.put("order_type", 5);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
            case "lm_status":
                map2.clear();
                page = 1;
                // lm_status is sent with 0, while youxuan and gender are sent with 1.
                map2.put(type, 0);
                switch (indexText) {
                    case 0:
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 1:
                        if (desc == 0) {
                            map2.put("order_type", 2);

                        } else {

                            map2.put("order_type", 1);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 2:
                        if (desc == 0) {
                            map2.put("order_type", 4);

                        } else {

                            map2.put("order_type", 3);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 3:
                        if (desc == 0) {
                            map2.put("order_type", 6);

                        } else {

                            map2.put("order_type", 5);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
            case "gender":
                map2.clear();
                page = 1;
                map2.put(type, 1);
                // This branch handles only sort entries 0 and 1. Any other indexText clears map2
                // and resets page without sending a request.
                switch (indexText) {
                    case 0:
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                    case 1:
                        if (desc == 0) {
                            map2.put("order_type", 2);

                        } else {

                            map2.put("order_type", 1);
                        }
                        presenter.sendMessage(getActivity(), "api/home/counList", map2, SearchBean.class);
                        break;
                }
                break;
        }
    }

    private void textColor(int index) {
        // Turns the previously highlighted entry (textViews at indexText) to black_333 and the new
        // one to the login color, then records the new one in indexText. When price is active and
        // time is tapped, entry 1 turns grey, entry 3 is highlighted, and indexText becomes 3. A
        // value outside 0 to 3 changes nothing.
        switch (index) {
            case 0:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(index).setTextColor(getResources().getColor(R.color.login));
                indexText = 0;
                break;
            case 1:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(index).setTextColor(getResources().getColor(R.color.login));
                indexText = 1;
                break;
            case 2:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(index).setTextColor(getResources().getColor(R.color.login));
                indexText = 2;
                break;
            case 3:
                textViews.get(indexText).setTextColor(getResources().getColor(R.color.black_333));
                textViews.get(index).setTextColor(getResources().getColor(R.color.login));
                indexText = 3;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_streaming:
                //直播
                startActivity(new Intent(getActivity(), LiveListActivity.class));
                break;
            case R.id.share:
                //分享
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;
            case R.id.consult_0:
                // The default entry drops any order_type but keeps the current tab's filter.
                page = 1;
                textColor(0);
                httpData(index, indexText, 0);
                break;
            case R.id.linear_consult_price:
                page = 1;
                // The first tap on an inactive entry unchecks the box and sends desc 0. Further
                // taps on the same entry flip the box and alternate desc. For price, the first tap
                // sends order_type 2, the next sends 1, and the one after sends 2 again.
                if (indexText == 1) {
                    if (checkConsultPrice.isChecked()) {
                        checkConsultPrice.setChecked(false);
                        httpData(index, 1, 0);
                    } else {
                        checkConsultPrice.setChecked(true);
                        httpData(index, 1, 1);
                    }
                } else {
                    checkConsultPrice.setChecked(false);
                    httpData(index, 1, 0);
                }
                // textColor runs only after the comparison above, so indexText still names the
                // previous entry while the toggle is decided.
                textColor(1);

                break;
            case R.id.linear_consult_reputation:
                // Same toggle as price, with order_type 4 for desc 0 and 3 for desc 1.
                page = 1;
                if (indexText == 2) {
                    if (checkConsultReputation.isChecked()) {
                        checkConsultReputation.setChecked(false);
                        httpData(index, 2, 0);
                    } else {
                        checkConsultReputation.setChecked(true);
                        httpData(index, 2, 1);
                    }
                } else {
                    checkConsultReputation.setChecked(false);
                    httpData(index, 2, 0);
                }
                textColor(2);
                break;
            case R.id.linear_consult_time:
                // Same toggle as price, with order_type 6 for desc 0 and 5 for desc 1.
                page = 1;
                if (indexText == 3) {
                    if (checkConsultTime.isChecked()) {
                        checkConsultTime.setChecked(false);
                        httpData(index, 3, 0);
                    } else {
                        checkConsultTime.setChecked(true);
                        httpData(index, 3, 1);
                    }
                } else {
                    checkConsultTime.setChecked(false);
                    httpData(index, 3, 0);
                }
                textColor(3);
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void requesta(Object o) {
        // Single callback for every presenter reply. Several requests can be pending at once, so
        // the bean class decides which view the reply updates.
        if (o instanceof ContypeBean) {
            List<ContypeBean.DataBean> data = ((ContypeBean) o).getData();
            // categoryBeans is cleared and refilled in place because the adapter and the click
            // listener both hold this same list.
            if (categoryBeans.size() != 0) {
                categoryBeans.clear();
            }
            categoryBeans.addAll(data);
            consultTypeAdapter.setData(categoryBeans);
        } else if (o instanceof ConsultBean) {
            List<String> banner = ((ConsultBean) o).getData().getBanner();
            //轮播图
            mBanner.setAdapter(new BannerImageAdapter<String>(banner) {

                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                }
            }).setIndicator(new CircleIndicator(getContext())).setLoopTime(2000)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            HashMap<String, Object> map = new HashMap<>();
                            presenter.sendMessage(getActivity(), "api/consultant/informationstate", map, InformationstateBean.class);
                        }
                    });

        } else if (o instanceof LivesListBean) {
            List<LivesListBean.DataBeanX.DataBean> data = ((LivesListBean) o).getData().getData();
            if (beanList.size() != 0) {
                beanList.clear();
            }
            // Keeps at most the first four entries: 7 entries keep indices 0 to 3, and 3 entries
            // keep all three. An empty reply shows noData and hides the grid, without passing the
            // empty list to the adapter.
            if (data.size() > 4) {
                for (int i = 0; i < data.size(); i++) {
                    if (i < 4) {
                        beanList.add(data.get(i));
                    } else break;
                }
            } else {
                beanList.addAll(data);
            }

            if (beanList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                homeLives.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                homeLives.setVisibility(View.VISIBLE);
                homeLivesAdapter.setLives(beanList);
            }
        } else if (o instanceof SearchBean) {
            List<SearchBean.DataBeanX.DataBean> data = ((SearchBean) o).getData().getData();
            // Page 1 replaces the rows and later pages append, so a load-more to page 2 adds its
            // rows after those of page 1. finishLoadMore runs on every list reply, including
            // refresh and filter replies.
            if (page == 1) {
                dataBeans.clear();
            }
            swipeRefresh.finishLoadMore();
            dataBeans.addAll(data);
            consultAdapter.setData(dataBeans);
        } else if (o instanceof InformationstateBean) {

            // The status is read before the permission request, and the callback uses that value
            // once the user answers.
            int status = ((InformationstateBean) o).getData().getStatus();

            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .interceptor(new PermissionInterceptor() {
                    })
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // With all permissions granted, status 4 opens DoctorDataActivity and
                            // any other value opens DoctorRealActivity, both with the status
                            // extra. A partial grant still opens DoctorDataActivity, but without
                            // the status.
                            if (all) {
                                if (status != 4) {
                                    startActivity(new Intent(getActivity(), DoctorRealActivity.class)
                                            .putExtra("status", status));
                                } else {
                                    startActivity(new Intent(getActivity(), DoctorDataActivity.class)
                                            .putExtra("status", status));
                                }
                            } else {
                                startActivity(new Intent(getActivity(), DoctorDataActivity.class));
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent does nothing.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getActivity(), permissions);
                            }
                        }
                    });
        }
    }

    @Override
    public void fail(String msg) {
        // A failed load-more gives its page back and closes the footer, so the next pull asks for
        // that page again.
        if (swipeRefresh.isLoading()) {
            page--;
            swipeRefresh.finishLoadMore(false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and stops the shared SPlayer if it is still playing, so a clip
        // does not outlive the screen.
        super.onDestroy();
        presenter.destory();
        if (SPlayer.instance().isPlaying()) {
            SPlayer.instance().stop();
        }
    }

    @Override
    public void onResume() {
        // Each resume fetches the live grid and the banner again. The consultant list and the
        // categories are not fetched again here.
        super.onResume();
        HashMap<String, Object> livesParams = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/liveslist", livesParams, LivesListBean.class);
        HashMap<String, Object> map1 = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/consult", map1, ConsultBean.class);
    }


}
