/*
 * Lets the user pick a date in a DatePicker that starts at today and returns it as a
 * "year-month-day" string through CallBackBirthday. The change listener copies each picked date
 * into the get fields with the month made 1-based, and confirm falls back to today when nothing
 * was picked.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;

import java.util.Calendar;

public class BirthdayDialog extends Dialog {
    private Context mContext;
    private ImageView close;
    private DatePicker datePicker;
    private TextView Goto;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int getYear;
    private int getMonth;
    private int getDay;
    // 声明Calendar 日历定义
    private Calendar mCalendar;

    public BirthdayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birthday);
        close = (ImageView) findViewById(R.id.close);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        Goto = (TextView) findViewById(R.id.Goto);

        //得到系统的日历
        mCalendar = Calendar.getInstance();
        //得到当前的年月日
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0) and Calendar.DATE is the day of the month,
        // which matches what DatePicker.init expects.
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DATE);
        //将控件日历初始化到当前的日期
        //注册监听函数 并设置响应函数
        datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //得到年月日
                getDay = dayOfMonth;
                getYear = year;
                // monthOfYear is zero-based, so March arrives as 2 and is stored as 3.
                getMonth = monthOfYear + 1;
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
                // getYear is still 0 only when the listener never fired, meaning the date was left
                // unchanged, so today's values are used instead.
                if (getYear == 0) {
                    getDay = mDay;
                    getYear = mYear;
                    getMonth = mMonth + 1;
                }
                // The fields are not zero-padded, so year Y, month 3 and day 7 give "Y-3-7".
                // callBackBirthday must be set beforehand, because it is called without a null
                // check.
                callBackBirthday.finishBirthday(getYear + "-" + getMonth + "-" + getDay);
                dismiss();
            }
        });


    }

    public interface CallBackBirthday {
        void finishBirthday(String birthday);
    }

    public void setCallBackBirthday(CallBackBirthday callBackBirthday) {
        this.callBackBirthday = callBackBirthday;
    }

    public CallBackBirthday callBackBirthday;
}
