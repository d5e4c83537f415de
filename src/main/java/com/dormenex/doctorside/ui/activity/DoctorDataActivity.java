/*
 * Collects a counselor's certification details and hands them to DoctorDataThreeActivity. Tapping
 * a field opens a dialog, and its callback writes the chosen value both to the field's TextView
 * and to a shared map keyed by request-style names. Tapping an ID image records the slot, then
 * offers album or camera; the picked file is uploaded and the returned URL lands in the map and
 * the image view. The next button checks the required keys in a fixed order and passes the whole
 * map on only when all are present.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.dialog.AddressDialog;
import com.dormenex.doctorside.dialog.AssistantWXDialog;
import com.dormenex.doctorside.dialog.BirthdayDialog;
import com.dormenex.doctorside.dialog.CompileGenderDialog;
import com.dormenex.doctorside.dialog.CompileNicknameDialog;
import com.dormenex.doctorside.dialog.LiveCostDialog;
import com.dormenex.doctorside.utlis.DensityUtil;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师认证
 */
public class DoctorDataActivity extends BaseActivity implements View.OnClickListener, BirthdayDialog.CallBackBirthday, AddressDialog.CallBackAddress, CompileNicknameDialog.CallBackCompile, CompileGenderDialog.CallBackGender, LiveCostDialog.CallBackLiveCost {

    private ImageView back;
    private TextView next;
    private TextView title;

    /**
     * These TextViews are never typed into; each one opens a dialog in onClick, and the matching
     * callback sets its text.
     */
    private TextView edName;
    private TextView edGender;
    private TextView edPhone;
    private TextView edDate;
    private TextView edAddress;
    private TextView wxCode;
    private TextView assistantWx;


    /**
     * Each ID view serves twice: tapping it opens the photo source popup, and after a successful
     * upload Glide loads the returned URL into the same view.
     */
    private ImageView doctorID1;
    private ImageView doctorID2;

    private TextView liveCost;
    /**
     * Holds the popup that is currently open; closePopupWindow clears it, and showPop builds a new
     * one on every tap.
     */
    private PopupWindow pop;
    /**
     * Records which ID image slot was tapped: 1 for the front photo, 2 for the back photo, 0
     * before any tap. upAvatar reads this value when the upload starts, so a later tap on the
     * other slot does not move the answer there.
     */
    private int idSlot = 0;

    /**
     * Form state shared by the dialog callbacks and the upload response; it holds only String
     * values, which the casts in the next check rely on.
     */
    private Map<String,Object> map = new HashMap<>();

    private int maxSelectNum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /*7.0以上要添加这个*/
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        assistantWx = findViewById(R.id.assistant_wx);
        doctorID1 = findViewById(R.id.doctor_ID_1);
        doctorID2 = findViewById(R.id.doctor_ID_2);
        next = findViewById(R.id.next);

        wxCode = findViewById(R.id.wx_code);
        edName = findViewById(R.id.ed_name);
        edGender = findViewById(R.id.ed_gender);
        edPhone = findViewById(R.id.ed_phone);
        edDate = findViewById(R.id.ed_date);
        edAddress = findViewById(R.id.ed_address);

        edDate.setOnClickListener(this);
        edAddress.setOnClickListener(this);

        title.setVisibility(View.VISIBLE);
        title.setText("咨询师认证");

        back.setOnClickListener(this);
        next.setOnClickListener(this);
        doctorID1.setOnClickListener(this);
        doctorID2.setOnClickListener(this);

        edName.setOnClickListener(this);
        edPhone.setOnClickListener(this);
        edGender.setOnClickListener(this);
        wxCode.setOnClickListener(this);
        assistantWx.setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Pre-fills only the phone text from the stored login info; the map gets a "mobile" entry
        // only when the phone dialog returns through finishCompile with flag 2.
        String phone = LoginUtils.getInfo(getActivity()).getPhone();
        edPhone.setText(phone);
        initImagePicker();
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_doctor_data;
    }

    @Override
    public void onClick(View v) {
        Window mWindow;
        switch (v.getId()) {
            case R.id.assistant_wx:
                AssistantWXDialog assistantWXDialog = new AssistantWXDialog(getActivity(), R.style.HomeDialog);
                mWindow = assistantWXDialog.getWindow();
                if (mWindow != null) {
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }

                }
                assistantWXDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            // Both ID slots share one popup and upload path; only the value left in idSlot decides
            // which map key and image view receive the result.
            case R.id.doctor_ID_1:
                idSlot = 1;
                IDshow();
                break;
            case R.id.doctor_ID_2:
                idSlot = 2;
                IDshow();
                break;
            case R.id.ed_address://地址
                AddressDialog addressDialog = new AddressDialog(getActivity(), R.style.transparentFrameWindowStyle);
                addressDialog.setCanceledOnTouchOutside(true);
                addressDialog.setCancelable(true);
                addressDialog.setCallBackAddress(this);
                addressDialog.show();

                Window addressWindow = addressDialog.getWindow();
                addressWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                addressWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                addressWindow.setBackgroundDrawable(new BitmapDrawable());
                break;
            case R.id.ed_date://出生年月
                BirthdayDialog birthdayDialog = new BirthdayDialog(getActivity(), R.style.HomeDialog);
                birthdayDialog.setCanceledOnTouchOutside(true);
                birthdayDialog.setCancelable(true);
                birthdayDialog.setCallBackBirthday(this);
                birthdayDialog.show();
                Window window = birthdayDialog.getWindow();
                window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
                window.setLayout(DensityUtil.dip2px(getActivity(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new BitmapDrawable());
                break;
            case R.id.ed_gender://性别
                // Answers come back through finishGender, which maps "0" and "1" to the two
                // labels.
                CompileGenderDialog compileGenderDialog = new CompileGenderDialog(getActivity(), R.style.HomeDialog, 0);
                compileGenderDialog.setCanceledOnTouchOutside(true);
                compileGenderDialog.setCancelable(true);
                compileGenderDialog.setCallBackGender(this);
                compileGenderDialog.show();
                Window genderWindow = compileGenderDialog.getWindow();
                genderWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
                genderWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
                genderWindow.setBackgroundDrawable(new BitmapDrawable());
                break;
            case R.id.ed_name://姓名
                // Flag 1 makes finishCompile fill the name field and the "counselor_name" key.
                CompileNicknameDialog nameDialog = new CompileNicknameDialog(getActivity(), R.style.HomeDialog, 1);
                nameDialog.setCanceledOnTouchOutside(true);
                nameDialog.setCancelable(true);
                nameDialog.setCallBackCompile(this);
                nameDialog.show();
                Window nameWindow = nameDialog.getWindow();
                nameWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
                nameWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.ed_phone://手机号
                // Flag 2 makes finishCompile fill the phone field and the "mobile" key.
                CompileNicknameDialog phoneDialog = new CompileNicknameDialog(getActivity(), R.style.HomeDialog, 2);
                phoneDialog.setCanceledOnTouchOutside(true);
                phoneDialog.setCancelable(true);
                phoneDialog.setCallBackCompile(this);
                phoneDialog.show();
                Window phoneWindow = phoneDialog.getWindow();
                phoneWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
                phoneWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
                break;

            case R.id.next:
                // An empty map gets the general prompt; otherwise the keys are checked in order
                // (birthday, sex, counselor_name, wx_number, id_img, id_b_img) and only the first
                // missing one is reported. For example, with just a birthday chosen, the map has
                // size 1 and passes the first two checks, so the sex check shows the gender prompt
                // and stops. TextUtils.isEmpty also covers absent keys, since get returns null.
                if (map.size() == 0){
                    ToastUtils.showLong(getActivity(), "请填写信息");
                    return;
                }if (TextUtils.isEmpty((String) map.get("birthday"))){
                    ToastUtils.showLong(getActivity(), "请填写出生日期");
                    return;
                }if (TextUtils.isEmpty((String) map.get("sex"))){
                    ToastUtils.showLong(getActivity(), "请选择性别");
                    return;
                }
                if (TextUtils.isEmpty((String) map.get("counselor_name"))){
                    ToastUtils.showLong(getActivity(), "请填写昵称");
                    return;
                }
                if (TextUtils.isEmpty((String) map.get("wx_number"))){
                    ToastUtils.showLong(getActivity(), "请填写微信号");
                    return;
                }
                if (TextUtils.isEmpty((String) map.get("id_img"))){
                    ToastUtils.showLong(getActivity(), "请上传身份证正面照片");
                    return;
                }
                if (TextUtils.isEmpty((String) map.get("id_b_img"))){
                    ToastUtils.showLong(getActivity(), "请上传身份证反面照片");
                    return;
                }else{
                    Bundle bundle = new Bundle();
                    List<Map<String, Object>> listMap = new ArrayList<>();
                    // The whole map is wrapped as the single element of a list so it can travel as
                    // one Serializable extra. DoctorDataThreeActivity reads it back from the
                    // "bundle" extra under the "listMap" key, so these key names must stay in step
                    // with that screen.
                    listMap.add(map);
                    //向下一个Activity传值
                    bundle.putSerializable("listMap", (Serializable) listMap);
                    startActivity(new Intent(getActivity(), DoctorDataThreeActivity.class).putExtra("bundle", bundle));
                }
                break;
            case R.id.wx_code:
                // Flag 3 is not 1 or 2, so finishCompile's final branch stores it as "wx_number".
                CompileNicknameDialog wx_codeDialog = new CompileNicknameDialog(getActivity(), R.style.HomeDialog, 3);
                wx_codeDialog.setCanceledOnTouchOutside(true);
                wx_codeDialog.setCancelable(true);
                wx_codeDialog.setCallBackCompile(this);
                wx_codeDialog.show();
                Window wxCodeWindow = wx_codeDialog.getWindow();
                wxCodeWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
                wxCodeWindow.setLayout(DensityUtil.dip2px(getActivity(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    /**
     * Only forwards to showPop; the slot was already set by the caller.
     */
    private void IDshow() {
        showPop();
    }

    /**
     * 显示弹窗
     */
    private void showPop() {
        View bottomView = View.inflate(getActivity(), R.layout.layout_bottom_dialog, null);//找到底部弹框的布局并显示
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        // A new PopupWindow is built on every call. Being focusable and touchable outside, with a
        // non-null background, lets an outside tap or back press dismiss it as well as the
        // buttons.
        pop = new PopupWindow(bottomView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        //弹窗显示时背景变暗，关闭后恢复
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half alpha while the popup is open; the dismiss listener
        // below puts it back to 1.0 on every kind of dismissal.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//设置在屏幕底部显示

        //相册、拍照、取消按钮的点击处理，处理后关闭弹窗
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_album:
                        PictureSelector.create(getActivity())
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(1)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // The album picker is limited to one image, so the first
                                        // result is the only pick, and its real path is turned
                                        // into the File to upload.
                                        String path = result.get(0).getRealPath();
                                        upAvatar(new File(path));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(getActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // The camera returns the single photo taken; a cancelled
                                        // capture only shows a toast and uploads nothing.
                                        String path = result.get(0).getRealPath();
                                        upAvatar(new File(path));
                                    }

                                    @Override
                                    public void onCancel() {
                                        ToastUtils.showLong(getActivity(),"拍照失败");
                                    }
                                });
                        break;
                }
                // Runs for all three buttons, cancel included. The picker has already been
                // launched by then, and its result arrives later through the callback, while
                // dismissing here also restores the window alpha.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(onClickListener);
        mCamera.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
    }

    /**
     * Safe to call twice: the null and isShowing guards make a second call a no-op once pop has
     * been cleared.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public void finishBirthday(String birthday) {
        // Stores the birthday string exactly as the dialog delivered it; the next check only tests
        // that it is non-empty.
        edDate.setText(birthday);
        map.put("birthday",birthday);
    }

    @Override
    public void finishAddress(String address) {
        edAddress.setText(address);
        // Kept under "display", which is not among the keys the next button checks.
        map.put("display",address);
    }

    private void initImagePicker() {
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1);
    }

    /**
     * 身份证上传
     */
    private void upAvatar(File file) {
        // Sends a multipart POST carrying the login token and the file. The answer comes back
        // asynchronously through the callback, so slot is copied from idSlot first so that the
        // callback knows which ID image this upload belongs to.
        String token = LoginUtils.getInfo(getActivity()).getToken();
        final int slot = idSlot;
        OkHttpUtils.post()
                .url("https://api.example/api/common/upload")
                .addParams("token",token)
                .addFile("file",file.getName(),file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code 1 counts as success; any other code leaves the map and
                            // image view as they were, so the next check keeps asking for that
                            // photo.
                            if (object.getInt("code") == 1){
                                String imgUrl = object.getJSONObject("data").getString("fullurl");
                                // The URL is stored and shown only for slot 1 or 2. When idSlot was
                                // still 0, a successful upload changes nothing on screen or in the
                                // map.
                                if (slot == 1){
                                    Glide.with(getActivity())
                                            .load(imgUrl)
                                            .into(doctorID1);
                                    map.put("id_img",imgUrl);
                                }else if (slot == 2){
                                    map.put("id_b_img",imgUrl);
                                    Glide.with(getActivity())
                                            .load(imgUrl)
                                            .into(doctorID2);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response leaves the slot empty, like any other failed
                            // upload.
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void finishCompile(int flg, String name) {
        // The flag tells which dialog answered: 1 sets the name, 2 the phone, and any other value,
        // in practice 3, sets the WeChat number.
        if (flg == 1){
            edName.setText(name);
            map.put("counselor_name",name);
        }else if (flg == 2){
            edPhone.setText(name);
            map.put("mobile",name);
        }else {
            map.put("wx_number",name);
            wxCode.setText(name);
        }
    }

    @Override
    public void finishGender(String gender) {
        // Only "0" and "1" are recognised; any other value changes neither the map nor the label,
        // leaving the previous choice in place.
        if (gender.equals("0")) {
            map.put("sex","0");
            edGender.setText("女");
        }else if (gender.equals("1")){
            map.put("sex","1");
            edGender.setText("男");
        }
    }

    @Override
    public void finishLiveCost(int cost) {

    }
}
