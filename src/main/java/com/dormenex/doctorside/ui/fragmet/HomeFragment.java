/*
 * Runs the consultant's home screen. Through one PresenterImpl it loads earnings, pending asks,
 * live sessions and profile settings. Every successful reply comes back to requesta, which
 * branches on the reply's class to fill the earnings panel, the ask list, the live banner or the
 * mic-linking switch. Starting a stream is a chain of steps: runtime permissions, then all-files
 * access, then the overlay permission, then OpenDialog, then openCall, which sends the openlives
 * request. Its OpenLiveBean reply stores the room details through LiveBeanUtils and opens
 * NewTestStreamingActivity. Failed requests come to fail, which closes the loading dialog and
 * shows the message.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.HomeAskeAdapter;
import com.dormenex.doctorside.adapter.MyBaseBannerAdapter;
import com.dormenex.doctorside.app.MyApp;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.EarningsBean;
import com.dormenex.doctorside.bean.HomeBean;
import com.dormenex.doctorside.bean.InfoBean;
import com.dormenex.doctorside.bean.InformationstateBean;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.bean.OpenLiveBean;
import com.dormenex.doctorside.bean.PasswordBean;
import com.dormenex.doctorside.bean.RoomMessageBean;
import com.dormenex.doctorside.dialog.AttentionDialog;
import com.dormenex.doctorside.dialog.LoadingDialog;
import com.dormenex.doctorside.dialog.OpenDialog;
import com.dormenex.doctorside.live.NewTestStreamingActivity;
import com.dormenex.doctorside.ui.activity.KnockHallActivity;
import com.dormenex.doctorside.ui.activity.LiveListActivity;
import com.dormenex.doctorside.ui.activity.MyProblemDetailsActivity;
import com.dormenex.doctorside.ui.activity.SearchActivity;
import com.dormenex.doctorside.ui.activity.ShareAppActivity;
import com.dormenex.doctorside.utlis.LiveBeanUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.test.MEIZU;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four callback roles: view clicks, AttentionDialog.Call, presenter replies and
 * failures (LoginContract.IView), and the OpenDialog choice that starts a live session.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AttentionDialog.Call, LoginContract.IView, OpenDialog.OpenCallBack {
    private TextView todayNum, allNum, today, general;
    private ImageView imgAsk, share, search;
    private LinearLayout linearKnock, linearStreaming;
    private CheckBox earningsCheck;
    private BannerViewPager bannerViewPager;
    private MyBaseBannerAdapter myBaseBannerAdapter;
    private RecyclerView homeAsks;
    private HomeAskeAdapter homeAskeAdapter;
    private TextView viewAll;
    /**
     * Source list for the banner. Each LivesListBean reply clears and rebuilds it, then multiplies
     * it before handing it to the banner.
     */
    private List<LivesListBean.DataBeanX.DataBean> beanList = new ArrayList<>();
    private PresenterImpl presenter;
    private CheckBox homeCheck;
    private TextView homeCheckText;
    /**
     * Latest earnings from the server. It stays null until the first EarningsBean reply, and the
     * checkbox listener shows zero placeholders in that case.
     */
    private EarningsBean.DataBean data = null;
    private LinearLayout noData;
    private SmartRefreshLayout swipeRefresh;
    private NestedScrollView nestedScrollView;

    /**
     * Holds the same asks the adapter shows, so a clicked position can be turned into an ask id.
     */
    private List<HomeBean.DataBean.AsksBean> asksAll = new ArrayList<>();
    private AttentionDialog attentionDialog;
    /**
     * Loading dialog for starting a live session. It is created anew in each openCall and is null
     * until the first one, which is why fail checks it before dismissing.
     */
    private LoadingDialog dialog;
    /**
     * Request code for the all-files access screen. onActivityResult only reacts to code 0, which
     * the overlay settings screen uses.
     */
    private static final int REQUEST_MANAGER_PERMISSION = 1003;

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Binds views and routes every tappable view to onClick. Listeners that need the presenter or
     * the adapter are set in onActivityCreated instead.
     */
    @Override
    protected void initView() {

        todayNum = (TextView) mView.findViewById(R.id.today_num);
        allNum = (TextView) mView.findViewById(R.id.all_num);
        today = (TextView) mView.findViewById(R.id.today);
        general = (TextView) mView.findViewById(R.id.general);
        imgAsk = (ImageView) mView.findViewById(R.id.img_ask);
        share = (ImageView) mView.findViewById(R.id.share);
        search = (ImageView) mView.findViewById(R.id.search);
        linearKnock = (LinearLayout) mView.findViewById(R.id.linear_knock);
        linearStreaming = (LinearLayout) mView.findViewById(R.id.linear_streaming);
        earningsCheck = (CheckBox) mView.findViewById(R.id.earnings_check);
        bannerViewPager = (BannerViewPager) mView.findViewById(R.id.banner_view);
        homeAsks = (RecyclerView) mView.findViewById(R.id.home_asks);
        viewAll = (TextView) mView.findViewById(R.id.view_all);
        homeCheckText = (TextView) mView.findViewById(R.id.home_check_text);
        noData = mView.findViewById(R.id.no_data);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);
        nestedScrollView = mView.findViewById(R.id.nestedScrollView);
        homeCheck = (CheckBox) mView.findViewById(R.id.home_check);
        search.setOnClickListener(this);
        linearKnock.setOnClickListener(this);
        linearStreaming.setOnClickListener(this);
        share.setOnClickListener(this);
        imgAsk.setOnClickListener(this);
        viewAll.setOnClickListener(this);
        homeCheck.setOnClickListener(this);
        //轮播图
        bannerViewPager.setPageStyle(4);
        // The same reveal width on both sides lets the neighbouring banner pages show at the left
        // and right edges.
        bannerViewPager.setRevealWidth(getResources().getDimensionPixelOffset(R.dimen.dp_85), getResources().getDimensionPixelOffset(R.dimen.dp_85));
        bannerViewPager.setLifecycleRegistry(getLifecycle());
        myBaseBannerAdapter = new MyBaseBannerAdapter();

        bannerViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(myBaseBannerAdapter);
        // The banner auto-scrolls every 2000 ms, each page change takes 800 ms, and no page
        // indicator is drawn.
        bannerViewPager.setInterval(2000);
        bannerViewPager.setScrollDuration(800);
        bannerViewPager.setIndicatorVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Attaching this fragment makes it the receiver of every reply (requesta) and every error
        // (fail) for the requests below.
        presenter = new PresenterImpl();
        presenter.attachView(this);
        HashMap<String, Object> params = new HashMap<>();
        // Four requests go out one after another, each with its own result class. requesta tells
        // the replies apart only by that class.
        presenter.sendMessage(getActivity(), "api/consultant/myshouyi", params, EarningsBean.class);
        // The adapter is created before the home request is sent, because the HomeBean branch of
        // requesta calls setData on it.
        homeAskeAdapter = new HomeAskeAdapter(getActivity());
        homeAsks.setAdapter(homeAskeAdapter);
        Map<String, Object> params1 = new HashMap<>();
        params1.put("jpush_id", "");
        presenter.sendMessage(getActivity(), "api/home/home", params1, HomeBean.class);
        HashMap<String, Object> parama = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/liveslist", parama, LivesListBean.class);
        HashMap<String, Object> info = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/myinfo", info, InfoBean.class);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefresh.setEnableFooterFollowWhenNoMoreData(true);
        // Pull-to-refresh reloads only the banner and the asks, not earnings or profile. The
        // indicator is closed after 1000 ms whether or not the replies have arrived.
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                HashMap<String, Object> params = new HashMap<>();
                presenter.sendMessage(getActivity(), "api/home/liveslist", params, LivesListBean.class);
                Map<String, Object> params1 = new HashMap<>();
                params1.put("jpush_id", "");
                presenter.sendMessage(getActivity(), "api/home/home", params1, HomeBean.class);
                refreshlayout.finishRefresh(1000);

            }
        });
        // The live list is not paged. After a 1 s delay the footer is marked as having no more
        // data, and the list is fetched again, which replaces the banner contents.
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                //延迟后结束加载并刷新列表
                swipeRefresh.getLayout().postDelayed(() -> {
                    swipeRefresh.finishLoadMoreWithNoMoreData();
                    HashMap<String, Object> params = new HashMap<>();
                    presenter.sendMessage(getActivity(), "api/home/liveslist", params, LivesListBean.class);
                }, 1000);

            }
        });
        // Shows or masks the amounts. Checked shows the stored earnings, or "00.00" before any
        // reply; unchecked shows "***". requesta applies the same rule when new earnings arrive.
        earningsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (data == null) {
                        general.setText("00.00");
                        today.setText("00.00");
                    } else {
                        general.setText(data.getAll_money() + "");
                        today.setText(data.getToday_money() + "");
                    }


                } else {
                    general.setText("***");
                    today.setText("***");
                }
            }
        });
        // A position indexes asksAll. This stays valid because requesta fills asksAll and the
        // adapter from the same list.
        homeAskeAdapter.setOnItemAske(new HomeAskeAdapter.OnItemAske() {
            @Override
            public void itemAske(int position) {
                HomeBean.DataBean.AsksBean asksBean = asksAll.get(position);
                startActivity(new Intent(getActivity(), MyProblemDetailsActivity.class).putExtra("askid", asksBean.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Most cases just open a screen.
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.linear_knock:
                startActivity(new Intent(getActivity(), KnockHallActivity.class));
                break;
            case R.id.img_ask:
                startActivity(new Intent(getActivity(), KnockHallActivity.class));
                break;
            case R.id.share:
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;
            case R.id.view_all:
                startActivity(new Intent(getActivity(), LiveListActivity.class));
                break;
            // A CheckBox has already changed state when its click fires, so isChecked() is the new
            // value. It is sent as sta 1 or 0, and the label is updated before the server answers.
            // The reply comes back as a PasswordBean and its message is shown as a toast.
            case R.id.home_check:
                Map<String, Object> params = new HashMap<>();
                if (homeCheck.isChecked()) {
                    params.put("sta", 1);
                    homeCheckText.setText("接麦功能已开启");
                } else {
                    params.put("sta", 0);
                    homeCheckText.setText("接麦功能已关闭");
                }
                presenter.sendMessage(getActivity(), "api/consultant/savelm_switch", params, PasswordBean.class);
                break;
            // If any permission in mPermission is missing, remind shows a rationale first. Only
            // its confirm handler requests the permissions; the other handler does nothing. If
            // everything is already granted, showLiveWindow runs straight away.
            case R.id.linear_streaming:

                PermissionUtils.init(getActivity());
                if (!PermissionUtils.isGranted(mPermission)) {
                    remind("您好，使用此功能需要访问媒体权限、语音权限、录音权限、相机权限、悬浮窗权限，目前更好的与用户进行交流与分享", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionUtils permissionUtils = PermissionUtils.permission(mPermission);
                            permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    // Granting continues the same path as an already-granted
                                    // start.
                                    showLiveWindow();
                                }

                                @Override
                                public void onDenied() {
                                    //打开应用设置页
                                    PermissionUtils.openAppSettings();
                                    Toast.makeText(getActivity(), "请允许权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                            permissionUtils.request();
                        }
                    }, view -> {
                    });
                } else {
                    showLiveWindow();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The runtime permissions checked before streaming. The overlay permission cannot be requested
     * this way, so showLiveWindow checks it separately.
     */
    private static final String[] mPermission = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * First asks for all-files access, which may open a settings screen. On API 23 and above it
     * then checks the overlay permission. If it is missing, the overlay settings screen opens with
     * request code 0 and onActivityResult carries on from there. If it is present, the start-live
     * dialog opens at the bottom at full width. Below API 23 no dialog is shown.
     */
    private void showLiveWindow() {
        requestManagerPermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "请开启悬浮窗权限", Toast.LENGTH_LONG).show();
                // On Flyme the overlay settings intent is sent without the package URI. Elsewhere
                // the URI points the screen at this app.
                if (!MEIZU.isMeizuFlymeOS()) {
                    //跳系统页面
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 0);

                } else {
                    //特定机型跳转
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                }

            } else {
                OpenDialog callDialog = new OpenDialog(getActivity(), R.style.HomeDialog, 1);
                callDialog.setOpenCallBack(this);
                //  使原本的弹出位置位于底部，并且水平布满全屏
                Window window = callDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.gravity = Gravity.BOTTOM;
                    }
                }
                // The user's choices in this dialog come back through openCall.
                callDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Whether the grant happened is read again from
        // Settings.canDrawOverlays.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                // Builds the same bottom, full-width dialog as showLiveWindow, so the flow picks
                // up where the permission screen interrupted it.
                OpenDialog callDialog = new OpenDialog(getActivity(), R.style.HomeDialog, 1);
                callDialog.setOpenCallBack(this);
                //  使原本的弹出位置位于底部，并且水平布满全屏
                Window window = callDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.gravity = Gravity.BOTTOM;
                    }
                }
                callDialog.show();
            }
        }

    }

    @Override
    public void onCall() {
        attentionDialog.dismiss();
    }

    /**
     * Room details saved for the streaming screen. It is filled from the OpenLiveBean reply.
     */
    private RoomMessageBean roomMessageBean;

    @SuppressLint("SetTextI18n")
    @Override
    public void requesta(Object arg) {
        if (arg instanceof EarningsBean) {
            // The order counts are always shown. Only the money amounts depend on earningsCheck.
            data = ((EarningsBean) arg).getData();
            if (earningsCheck.isChecked()) {
                general.setText(data.getAll_money() + "");
                today.setText(data.getToday_money() + "");
            } else {
                general.setText("***");
                today.setText("***");
            }
            todayNum.setText(data.getToday_order() + "");
            allNum.setText(data.getAll_order() + "");
        } else if (arg instanceof HomeBean) {
            // Both api/home/home and api/home/asklists are parsed into HomeBean and end up here. A
            // null list leaves the current asks in place.
            List<HomeBean.DataBean.AsksBean> asks = ((HomeBean) arg).getData().getAsks();

            if (asks != null) {
                // Each reply replaces asksAll, as the adapter receives just the current batch.
                asksAll.clear();
                asksAll.addAll(asks);
                homeAskeAdapter.setData(asks);
            }
        } else if (arg instanceof LivesListBean) {
            // An empty reply hides the banner and shows noData. Otherwise the list is doubled four
            // times, so n lives become 16n entries; for example, 3 lives give 48.
            List<LivesListBean.DataBeanX.DataBean> lives = ((LivesListBean) arg).getData().getData();
            if (beanList.size() != 0) {
                beanList.clear();
            }
            beanList.addAll(lives);
            if (beanList.size() != 0) {
                bannerViewPager.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // ArrayList.addAll copies its argument before appending, so adding the list to
                // itself doubles it.
                beanList.addAll(beanList);
                beanList.addAll(beanList);
                beanList.addAll(beanList);
                beanList.addAll(beanList);
                bannerViewPager.create(beanList);
            } else {
                bannerViewPager.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }


        } else if (arg instanceof PasswordBean) {
            // Reply to the mic-switch request sent from onClick. Only the server's message is
            // shown.
            PasswordBean bean = (PasswordBean) arg;
            ToastUtil.showShort(getActivity(), bean.getMsg());
        } else if (arg instanceof InfoBean) {
            InfoBean bean = (InfoBean) arg;
            // Syncs the switch with the server: 1 means on, and any other value means off.
            // setChecked does not fire the OnClickListener, so this does not send another
            // savelm_switch request.
            if (bean.getData().getLm_switch() == 1) {
                homeCheck.setChecked(true);
                homeCheckText.setText("接麦功能已开启");
            } else {
                homeCheck.setChecked(false);
                homeCheckText.setText("接麦功能已关闭");
            }
        } else if (arg instanceof OpenLiveBean) {
            // Starts from any saved RoomMessageBean, or a new one, and overwrites the live fields
            // from the reply. The chat room id is the talks room id as a string.
            OpenLiveBean openLiveBean = (OpenLiveBean) arg;

            roomMessageBean = LiveBeanUtils.getInfo(getActivity());
            if (roomMessageBean == null) {
                roomMessageBean = new RoomMessageBean();
            }
            roomMessageBean.setIsLive(1);
            roomMessageBean.setRoomTitle(openLiveBean.getData().getTitle());
            roomMessageBean.setId(openLiveBean.getData().getId());
            roomMessageBean.setLiveID(openLiveBean.getData().getRy_talks_room_id());
            roomMessageBean.setImgPath(openLiveBean.getData().getThumb());
            roomMessageBean.setRoomDesc(openLiveBean.getData().getInfo_desc());
            roomMessageBean.setStream(openLiveBean.getData().getStream());
            roomMessageBean.setLivePush(openLiveBean.getData().getPush());
            int id = openLiveBean.getData().getRy_talks_room_id();
            roomMessageBean.setLm_push(openLiveBean.getData().getLm_push());
            roomMessageBean.setLm_pull(openLiveBean.getData().getLm_pull());
            roomMessageBean.setChatRoomID(id + "");
            // The room info is saved before the code is checked, so it is stored even when the
            // server refuses to start the live session.
            LiveBeanUtils.saveInfo(getActivity(), roomMessageBean);
            int code = openLiveBean.getCode();
            // dialog is non-null here because openCall creates it before sending the openlives
            // request.
            dialog.dismiss();
            if (code == 1) {
                ToastUtils.showLong(getActivity(), openLiveBean.getMsg());
                startActivity(new Intent(getActivity(), NewTestStreamingActivity.class));

            }
        } else if (arg instanceof InformationstateBean) {
            InformationstateBean bean = (InformationstateBean) arg;
            bean.getData().getStatus();

        }
    }

    @Override
    public void fail(String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showLong(getActivity(), msg);
        }
        if ("请先认证咨询师身份".equals(msg)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            presenter.sendMessage(getActivity(), "api/consultant/informationstate", hashMap, InformationstateBean.class);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void openCall(Map<String, Object> params) {
        loadingDialog();
        MyApp.initLive();
        presenter.sendMessage(getActivity(), "api/lives/openlives", params, OpenLiveBean.class);
    }

    private void loadingDialog() {
        dialog = new LoadingDialog(getActivity());
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> params = new HashMap<>();
        presenter.sendMessage(getActivity(), "api/home/liveslist", params, LivesListBean.class);
        Map<String, Object> params1 = new HashMap<>();
        params1.put("jpush_id", "");
        presenter.sendMessage(getActivity(), "api/home/asklists", params1, HomeBean.class);
    }

    //获取权限
    private void requestManagerPermission() {
        // Android 11 is the first level with all-files access. Below it the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGER_PERMISSION);
            }
        }
    }

}
