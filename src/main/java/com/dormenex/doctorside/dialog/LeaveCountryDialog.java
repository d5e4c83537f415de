/*
 * Shows one checkbox that reflects the room's leave flag. When the user taps it, the new state is
 * reported through CallBackLeaveCountry, stored on the same RoomMessageBean, and the dialog
 * closes. The close icon dismisses without touching the room.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.RoomMessageBean;

public class LeaveCountryDialog extends Dialog {
    private Context mContext;
    private ImageView close;
    private CheckBox leaveCheck;

    private RoomMessageBean room;
    public CallBackLeaveCountry callBack;

    public LeaveCountryDialog(Context context, int themeResId, RoomMessageBean room) {
        super(context, themeResId);
        mContext = context;
        this.room = room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_leave_country);

        close = (ImageView) findViewById(R.id.close);
        leaveCheck = (CheckBox) findViewById(R.id.leave_check);

        // setChecked unboxes this Boolean, so getISLeave must not return null here.
        Boolean isLeave = room.getISLeave();
        leaveCheck.setChecked(isLeave);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        leaveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the toggled value when the click listener runs, so a box
                // shown unchecked reports true.
                boolean checked = leaveCheck.isChecked();
                if (checked) {
                    // callBack must be set through setCallBackLeaveCountry before the box is
                    // tapped; both branches pass the checked value on unchanged.
                    callBack.setResultLeaveCountry(true);
                } else {
                    callBack.setResultLeaveCountry(false);
                }
                room.setISLeave(checked);
                dismiss();
            }
        });
    }

    public void setCallBackLeaveCountry(CallBackLeaveCountry callBack) {
        this.callBack = callBack;
    }

    public interface CallBackLeaveCountry {
        void setResultLeaveCountry(boolean checked);
    }
}
