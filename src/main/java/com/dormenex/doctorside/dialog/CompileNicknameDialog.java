/*
 * Shows a one-field edit dialog whose title and keyboard type depend on the mode number given to
 * the constructor, and hands the entered text back to the caller. onCreate picks the mode. The
 * confirm button checks the field, and a non-empty value goes to CallBackCompile with the same
 * mode number before the dialog closes. The close icon only dismisses.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.ToastUtil;

/**
 * 编辑资料
 */

public class CompileNicknameDialog extends Dialog {
    private Context mContext;
    private TextView title;
    private ImageView close;
    private EditText edText;
    private TextView Goto;
    private int num;//1昵称 2手机号 其余微信号

    public CallBackCompile callBackCompile;

    public CompileNicknameDialog(Context context, int themeResId, int num) {
        super(context, themeResId);
        mContext = context;
        this.num = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comile_nickname);

        title = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        edText = (EditText) findViewById(R.id.ed_text);
        Goto = (TextView) findViewById(R.id.Goto);

        // Mode 2 gets a number keyboard for a phone number. Mode 1 and every other value get plain
        // text input, so 3 or 0 both open the WeChat form.
        if (num == 1) {
            title.setText("修改昵称");
            edText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (num == 2) {
            title.setText("更换手机号");
            edText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            title.setText("添加微信号");
            edText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edText.getText().toString();

                // TextUtils.isEmpty only rejects null or zero length, so input made only of spaces
                // passes and is sent untrimmed.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLong(mContext, "请填写信息");
                    return;
                }

                // callBackCompile is used without a null check, so setCallBackCompile must be
                // called before the confirm button is tapped.
                callBackCompile.finishCompile(num, content);
                dismiss();
            }
        });
    }

    public void setCallBackCompile(CallBackCompile callBackCompile) {
        this.callBackCompile = callBackCompile;
    }


    public interface CallBackCompile {
        void finishCompile(int num, String update);
    }
}
