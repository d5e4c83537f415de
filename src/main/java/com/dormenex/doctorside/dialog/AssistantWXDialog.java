/*
 * Shows a dialog holding a fixed image from the app's mipmap resources, with a close button. It
 * also implements the presenter view interface, whose requesta and fail methods receive results.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.LoginContract;
import com.dormenex.doctorside.base.PresenterImpl;
import com.dormenex.doctorside.bean.RelationBean;
import com.dormenex.doctorside.utlis.GlideUtils;

import java.util.List;

public class AssistantWXDialog extends Dialog implements LoginContract.IView {
    private Context mContext;
    private ImageView close;
    PresenterImpl presenter;

    public AssistantWXDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assistant_wx);
       // Called after setContentView, because getQrCode looks up the image view in that layout.
       getQrCode();
        close = findViewById(R.id.close);
        // Closing only dismisses the dialog; no result is reported to anyone.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void getQrCode() {
        ImageView qrcode =findViewById(R.id.qrcode);
        // The image comes from a bundled resource id passed to GlideUtils.loadDef.
        GlideUtils.loadDef(qrcode,R.mipmap.newcode);
    }

    @Override
    public void requesta(Object result) {
        // Only a RelationBean result is examined; results of any other type are ignored.
        if(result instanceof RelationBean){
            RelationBean relationBean =(RelationBean)result;
            List<RelationBean.DataBean> dataBeans =relationBean.getData();
            for (int i=0;i<dataBeans.size();i++){
                dataBeans.get(i).getName().equals("qq_num");
                dataBeans.get(i).getName().equals("weixin_num");
                dataBeans.get(i).getName().equals("mobile_num");
                dataBeans.get(i).getName().equals("email_num");
            }
        }
    }

    @Override
    public void fail(String result) {

    }
}
