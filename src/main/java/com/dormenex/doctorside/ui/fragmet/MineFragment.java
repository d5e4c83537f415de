/*
 * Shows the user's profile tab and sends taps on its rows to the matching screens. initView finds
 * the widgets and makes this fragment the one click listener for all of them. initData creates the
 * presenter and attaches this fragment as its view, and every onResume asks it for
 * api/home/myinfo. Replies come back through requesta, which branches on the bean type. An
 * InfoBean fills the header and counters, while an InformationstateBean comes only from the
 * doctor-certification row and decides which certification screen opens once permissions are
 * granted. Request errors reach fail and are shown as a toast.
 */
package com.dormenex.doctorside.ui.fragmet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseFragment;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.InfoBean;
import com.dormenex.doctorside.bean.InformationstateBean;
import com.dormenex.doctorside.ui.activity.AgreementActivity;
import com.dormenex.doctorside.ui.activity.DoctorDataActivity;
import com.dormenex.doctorside.ui.activity.DoctorRealActivity;
import com.dormenex.doctorside.ui.activity.FeedBackActivity;
import com.dormenex.doctorside.ui.activity.InformationActivity;
import com.dormenex.doctorside.ui.activity.MyAnswerActivity;
import com.dormenex.doctorside.ui.activity.MyAttentionActivity;
import com.dormenex.doctorside.ui.activity.MyBlackListActivity;
import com.dormenex.doctorside.ui.activity.MyConsultActivity;
import com.dormenex.doctorside.ui.activity.MyFansActivity;
import com.dormenex.doctorside.ui.activity.MyStarActivity;
import com.dormenex.doctorside.ui.activity.RealNameActivity;
import com.dormenex.doctorside.ui.activity.RelationPlatformActivity;
import com.dormenex.doctorside.ui.activity.SystemSettingActivity;
import com.dormenex.doctorside.utlis.GlideUtils;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

/**
 * This one instance is both the click listener for every row and the presenter's view, so taps and
 * server replies are both handled by methods below.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, LoginContract.IView {
    private CircleImageView mineHand;
    private TextView mineNickname;
    private ImageView mineStatus;
    private TextView mineAye;
    private TextView mineAddress;
    private TextView mineCompile;
    private TextView mineAttentionNum;
    private TextView mineVermicelli;
    private TextView mineStar;
    private TextView mineBlacklist;
    private TextView unpaid;
    private LinearLayout mineProblem;
    private ImageView img;
    private LinearLayout mineConsult;
    private LinearLayout mineReal;
    private LinearLayout mineAbout;
    private LinearLayout mineRelation;
    private LinearLayout mineIdea;
    private LinearLayout SystemSetting;
    /**
     * Created in initData, and used by onResume and by the certification row, so it must exist
     * before the first resume.
     */
    private PresenterImpl presenter;
    /**
     * Badge that shows how many fans are new; it is hidden when that count is zero.
     */
    private TextView newsFans;
    @Override
    protected void initView() {
        // Each id must exist in fragment_mine, because findViewById returns null for a missing id
        // and the setOnClickListener calls below would then throw.
        mineHand = (CircleImageView) mView.findViewById(R.id.mine_hand);
        mineNickname = (TextView) mView.findViewById(R.id.mine_nickname);
        mineStatus = (ImageView) mView.findViewById(R.id.mine_status);
        mineAye = (TextView) mView.findViewById(R.id.mine_aye);
        mineAddress = (TextView) mView.findViewById(R.id.mine_address);
        mineCompile = (TextView) mView.findViewById(R.id.mine_compile);
        mineAttentionNum = (TextView) mView.findViewById(R.id.mine_attention_num);
        mineVermicelli = (TextView) mView.findViewById(R.id.mine_vermicelli);
        mineStar = (TextView) mView.findViewById(R.id.mine_star);
        mineBlacklist = (TextView) mView.findViewById(R.id.mine_blacklist);
        unpaid = (TextView) mView.findViewById(R.id.unpaid);
        mineProblem = (LinearLayout) mView.findViewById(R.id.mine_problem);
        img = (ImageView) mView.findViewById(R.id.img);
        mineConsult = (LinearLayout) mView.findViewById(R.id.mine_consult);
        mineReal = (LinearLayout) mView.findViewById(R.id.mine_real);
        mineAbout = (LinearLayout) mView.findViewById(R.id.mine_about);
        mineRelation = (LinearLayout) mView.findViewById(R.id.mine_relation);
        mineIdea = (LinearLayout) mView.findViewById(R.id.mine_idea);
        SystemSetting = (LinearLayout) mView.findViewById(R.id.SystemSetting);
        mineAttention = (LinearLayout) mView.findViewById(R.id.mine_attention);
        mineFans = (RelativeLayout) mView.findViewById(R.id.mine_fans);
        mStar = (LinearLayout) mView.findViewById(R.id.star);
        mBlacklist = (LinearLayout) mView.findViewById(R.id.blacklist);
        mMineDoctorReal = (LinearLayout) mView.findViewById(R.id.mine_doctor_real);
        newsFans = (TextView) mView.findViewById(R.id.news_fans);

        // Thirteen rows share this listener, and onClick tells them apart by view id, so every id
        // registered here has its own case there.
        mineCompile.setOnClickListener(this);
        mineAttention.setOnClickListener(this);
        mineFans.setOnClickListener(this);
        mStar.setOnClickListener(this);
        mBlacklist.setOnClickListener(this);
        mineProblem.setOnClickListener(this);
        mMineDoctorReal.setOnClickListener(this);
        mineConsult.setOnClickListener(this);
        mineReal.setOnClickListener(this);
        mineRelation.setOnClickListener(this);
        mineIdea.setOnClickListener(this);
        SystemSetting.setOnClickListener(this);
        mineAbout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new PresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile call sends no parameters, so the map stays empty; because it is sent on
        // every resume, the counts are read again whenever the user comes back to this tab.
        HashMap<String, Object> map = new HashMap<>();
        presenter.sendMessage(getActivity(),"api/home/myinfo",map, InfoBean.class);

    }

    /**
     * These fields are declared after the methods but are still assigned in initView, like the
     * ones at the top.
     */
    private LinearLayout mineAttention;
    private RelativeLayout mineFans;
    private LinearLayout mStar;
    private LinearLayout mBlacklist;
    private LinearLayout mMineDoctorReal;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_fans:
                intent = new Intent(getActivity(), MyFansActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_attention:
                intent = new Intent(getActivity(), MyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.star:
                intent = new Intent(getActivity(), MyStarActivity.class);
                startActivity(intent);
                break;
            case R.id.blacklist:
                intent = new Intent(getActivity(), MyBlackListActivity.class);
                startActivity(intent);
                break;
            // This row opens no screen itself: it asks for the certification status, and requesta
            // chooses where to go when the InformationstateBean arrives.
            case R.id.mine_doctor_real:
                HashMap<String, Object> map = new HashMap<>();
                presenter.sendMessage(getActivity(),"api/consultant/informationstate",map, InformationstateBean.class);
                break;
            case R.id.mine_compile:
                // The navigation is handed to remind as a listener, so InformationActivity opens
                // only if remind invokes that listener, after showing the notice about camera and
                // album access.
                remind("使用此功能需要开启相机权限，访问相机或者文件相册权限来获取图片", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), InformationActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.mine_consult://咨询
                startActivity(new Intent(getActivity(), MyConsultActivity.class));
                break;
            case R.id.mine_real://实名认证
                startActivity(new Intent(getActivity(), RealNameActivity.class));
                break;
            case R.id.mine_problem://我的问答
                startActivity(new Intent(getActivity(), MyAnswerActivity.class));
                break;
            case R.id.mine_relation://联系平台
                startActivity(new Intent(getActivity(), RelationPlatformActivity.class));
                break;
            case R.id.mine_idea://意见反馈
                // Same pattern as the profile-edit row: FeedBackActivity opens only from the
                // listener passed to remind.
                remind("使用此功能需要开启相机权限，访问相机或者文件相册权限来获取图片", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.SystemSetting://系统设置
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                break;
            case R.id.mine_about://关于平台
                // The row label is passed to AgreementActivity as the "text" extra.
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("text", "关于平台"));
                break;

        }

    }

    @Override
    public void requesta(Object data) {
        if (data instanceof InfoBean) {
            InfoBean.DataBean info = ((InfoBean) data).getData();
            GlideUtils.loadDef(mineHand,info.getAvatar());
            mineNickname.setText(info.getNickname());
            mineAddress.setText(info.getArea());
            int fans_num = info.getFans_num();
            // The counts are ints, so they are joined to an empty string before setText; passing a
            // bare int to setText would be read as a string resource id.
            mineVermicelli.setText(fans_num + "");
            mineStar.setText(info.getStar_num() + "");
            mineAttentionNum.setText(info.getGuan_num() + "");
            mineBlacklist.setText(info.getBlack_num()+"");
            int new_add_fans_num = info.getNew_add_fans_num();
            // A count of 3, for example, shows the badge as "+3", while zero hides it with GONE so
            // it takes up no space.
            if(new_add_fans_num != 0){
                newsFans.setVisibility(View.VISIBLE);
                newsFans.setText("+"+new_add_fans_num);
            }else {
                newsFans.setVisibility(View.GONE);
            }

            // Gender 0 selects gender_1, and any other value, not only 1, selects gender_2.
            if (info.getGender() == 0) {
                mineStatus.setImageResource(R.mipmap.gender_1);
            } else {
                mineStatus.setImageResource(R.mipmap.gender_2);

            }

            String birthday = info.getBirthday();
            // A null or empty birthday falls back to the "00后" label and returns early, which
            // skips the year parsing below.
            if(TextUtils.isEmpty(birthday)){
                mineAye.setText("00后");
                return;
            }

            // Only the first four characters are read as the year, so the birthday must start with
            // four digits or substring or parseInt throws; "1993-05-12" gives 1993.
            int year = Integer.parseInt(birthday.substring(0, 4));
            // Bands: before 1990 gives "80后", 1990 to 1994 gives "90后", 1995 to 2020 gives "95后",
            // and after 2020 gives "00后"; the year 1993 from the example lands in the second band.
            if (year < 1990) {
                mineAye.setText("80后");
            } else if ((year < 1995) && (year >= 1990)) {
                mineAye.setText("90后");
            } else if ((year >= 1995) && (year <= 2020)) {
                mineAye.setText("95后");
            } else if (year > 2020) {
                mineAye.setText("00后");
            }
        }else if(data instanceof InformationstateBean){
            InformationstateBean bean = (InformationstateBean) data;
            // The listeners below capture status: 4 opens DoctorDataActivity and any other value
            // opens DoctorRealActivity, and both receive the status under the "status" key.
            int status = bean.getData().getStatus();
            remind("使用此功能需要开启相机权限，读取文件权限以及音频相关权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XXPermissions.with(getActivity())
                            // 申请录音权限
                            .permission("android.permission.RECORD_AUDIO")
                            // 申请单个权限
                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                            // 设置权限请求拦截器（局部设置）
                            .interceptor(new PermissionInterceptor() {})
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted; a partial grant shows a toast and opens nothing.
                                    if (all) {
                                        if(status != 4){
                                            startActivity(new Intent(getActivity(), DoctorRealActivity.class).putExtra("status",status));
                                        }else {
                                            startActivity(new Intent(getActivity(), DoctorDataActivity.class).putExtra("status",status));
                                        }
                                    } else {
                                        ToastUtils.showLong(getActivity(), "请授权");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A denial that is not permanent is dropped without any
                                    // message, so the user has to tap the row again to be asked
                                    // once more.
                                    if (never) {
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(getActivity(), permissions);
                                    }
                                }
                            });
                }
            });

        }

    }

    @Override
    public void fail(String error) {
        // The presenter's error text is shown unchanged in a long toast.
        ToastUtil.showLong(getActivity(),error);
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }
}
