/*
 * Lets the user pick a gender with two radio buttons and returns it as a string through
 * CallBackGender. The type passed in chooses the starting button: 1 for man, anything else for
 * girl. The group listener then rewrites type, 0 for girl and 1 for man, and the confirm button
 * sends it.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.doctorside.R;

public class CompileGenderDialog extends Dialog {
    private Context mContext;
    private ImageView close;
    private RadioGroup genderGroup;
    private RadioButton genderGirl;
    private RadioButton genderMan;
    private TextView Goto;
    private int type;
    public CallBackGender callBackGender;

    public CompileGenderDialog(Context context, int themeResId,int type) {
        super(context, themeResId);
        this.mContext=context;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comile_gender);
        close = (ImageView) findViewById(R.id.close);
        genderGroup=findViewById(R.id.gender_Group);
        genderGirl=findViewById(R.id.gender_girl);
        genderMan=findViewById(R.id.gender_man);
        Goto=findViewById(R.id.Goto);
        // The buttons are checked before the group listener is registered, so this initial state
        // neither runs the listener nor changes type.
        if(type==1){
            genderMan.setChecked(true);
            genderGirl.setChecked(false);
        }else{
            genderMan.setChecked(false);
            genderGirl.setChecked(true);
        }
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than gender_girl counts as man.
                if(checkedId==R.id.gender_girl){
                    type=0;
                }else{
                   type=1;
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type as text: "0" or "1" after any change, or the constructor's value as
                // is if nothing changed. callBackGender must be set before this tap, because it is
                // called without a null check.
                callBackGender.finishGender(type+"");
                dismiss();
            }
        });

    }
    public interface CallBackGender{
        void finishGender(String gender);
    }

    public void setCallBackGender(CallBackGender callBackGender) {
        this.callBackGender = callBackGender;
    }
}
