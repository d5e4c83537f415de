/*
 * Shows a two-button prompt built from the dialog_logout layout: cancel closes it, and the other
 * button reports "go" through CallBack.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.doctorside.R;

public class AuthenticationDialog extends Dialog {
    private TextView cancel;
    private TextView goAuthentication;
    public CallBack callBack;
    private Context mContext;

    public AuthenticationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        cancel = (TextView) findViewById(R.id.cancel);
        goAuthentication = (TextView) findViewById(R.id.go_authentication);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not dismiss the dialog, so the callback's owner must close it.
                // callBack has to be set first, because it is called without a null check.
                callBack.finish("go");
            }
        });
    }
    /**
     * The type string is the only data passed back, and the shown code only ever sends "go".
     */
    public static interface CallBack{
        void finish(String type);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


}
