/*
 * A two-button dialog that reports the user's choice as a string code through CallBack, then
 * closes: "1" for the swift button and "2" for the later button. onCreate binds both buttons.
 * setCallBack must be called before either is tapped, because callBack is used without a null
 * check.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;

public class ProblemDialog extends Dialog {

    private TextView swift;
    private TextView later;
    public CallBack callBack;
    private Context  mContext;

    public ProblemDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_problem);
        swift = findViewById(R.id.swift);
        later = findViewById(R.id.later);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent before dismiss, so the receiver runs while the dialog is still
                // showing.
                callBack.callProblem("2");
                dismiss();
            }
        });
        swift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.callProblem("1");
                dismiss();
            }
        });

    }

    /**
     * The argument is always "1" or "2" as a String, whatever its parameter name suggests.
     */
    public interface CallBack {
        void callProblem(String prescription);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
