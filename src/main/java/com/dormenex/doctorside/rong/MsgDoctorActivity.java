/*
 * Chat screen for one counselor. It embeds the Rong ConversationFragment and shows a header with
 * the counselor's avatar, intro, follow status and subjects. initData reads the counselor id and
 * name from the launching intent and asks the presenter for the detail. The presenter answers
 * through requesta, which fills the header. initData uses presenter, title and the other views, so
 * initPresenter and initView must have run before it.
 */
package com.dormenex.doctorside.rong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.adapter.MsgDoctorAdapter;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.view.CircleImageView;

import io.rong.imkit.conversation.ConversationFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDoctorActivity extends BaseActivity implements View.OnClickListener, LoginContract.IView {

    private ImageView back;
    private PresenterImpl presenter;
    private int doctorid;
    private TextView title;
    private RelativeLayout msgCall;
    private RecyclerView recycler;
    private CircleImageView imgHand;
    private TextView introductory;
    private TextView guanzhu;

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
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        msgCall = (RelativeLayout) findViewById(R.id.msg_call);
        back.setOnClickListener(this);
        msgCall.setOnClickListener(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        imgHand = (CircleImageView) findViewById(R.id.img_hand);
        introductory = (TextView) findViewById(R.id.introductory);
        guanzhu = (TextView) findViewById(R.id.guanzhu);
        // Shows a notice that voice needs the recording permission and the album needs the storage
        // permission. The click callback passed here adds no action of its own.
        remind("使用語音功能需要訪問錄音權限!\n使用相冊文件需要訪問存儲權限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        ConversationFragment fragment = new ConversationFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity does not
        // end up with two stacked conversation views.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
        // The intent must carry a bundle under putExtra. If doctorid is absent it falls back to 0,
        // and 0 is then sent as counselor_id.
        Bundle bundleExtra = getIntent().getBundleExtra("putExtra");
        doctorid = bundleExtra.getInt("doctorid", 0);
        String name = bundleExtra.getString("name");

        title.setText(name + "心理咨询");
        Map<String, Object> params = new HashMap<>();
        params.put("counselor_id", doctorid);
        // This hits the same endpoint as NewLiveMode.doctorDetail. Here the result comes back
        // through the presenter to requesta, not through LiveData.
        presenter.sendMessage(getActivity(), "api/home/getCounDetail", params, DoctorDetailBean.class);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    private DoctorDetailBean.DataBean doctorData;
    @Override
    public void requesta(Object requestBean) {
        if (requestBean instanceof DoctorDetailBean) {
            DoctorDetailBean detailBean = (DoctorDetailBean) requestBean;
            doctorData = detailBean.getData();
            // If the avatar fails to load, the share_app image is shown in its place.
            Glide.with(getActivity()).load(doctorData.getAvatar()).error(R.mipmap.share_app).into(imgHand);
            introductory.setText(doctorData.getIntro());
            // A value of 0 shows the not-following text with a 5-message allowance. Any other
            // value, not only 1, shows the following text with 10.
            if (detailBean.getData().getIs_guanzhu() == 0) {
                guanzhu.setText("您未关注该咨询师，可以发5条咨询");
            } else {
                guanzhu.setText("您关注该咨询师，可以发10条咨询");
            }
            List<DoctorDetailBean.DataBean.SubjectsBean> subjects = doctorData.getSubjects();
            // The subjects are laid out in one horizontally scrolling row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recycler.setLayoutManager(linearLayoutManager);
            MsgDoctorAdapter msgDoctorAdapter = new MsgDoctorAdapter(getActivity());
            recycler.setAdapter(msgDoctorAdapter);
            msgDoctorAdapter.setSubjects(subjects);
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_msg_doctor;
    }

}
