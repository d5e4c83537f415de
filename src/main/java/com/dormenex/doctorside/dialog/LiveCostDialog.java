/*
 * A dialog that reads a whole-number amount from a text field and hands it to a registered
 * CallBackLiveCost when the confirm view is tapped. onCreate loads the layout and looks up the
 * views. It wires the close icon to dismiss and the confirm view to the validation path.
 * setCallBack must run before a valid amount is confirmed. After reporting, the dialog does not
 * dismiss itself.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.ToastUtil;

public class LiveCostDialog extends Dialog {

    private ImageView close;
    private EditText  edText;
    private TextView  Goto;
    /**
     * Public and null until setCallBack assigns it; the confirm path calls it without a null
     * check.
     */
    public  CallBackLiveCost   callBackLiveCost;
    /**
     * Kept only so the confirm path can show toasts.
     */
    private Context   mContext;

    public LiveCostDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_cost);

        close = findViewById(R.id.close);
        edText = findViewById(R.id.ed_text);
        Goto = findViewById(R.id.Goto);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing, and any other non-integer text (letters, a decimal
                // point, or a number past int range) is refused with a toast.
                String s = edText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int cost;
                try {
                    cost = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    ToastUtil.showShort(mContext, "请输入整数金额");
                    return;
                }
                // Rejects anything at or below 1. For example "1", "0" and "-5" all get the toast,
                // while "2" passes through to the callback.
                if (cost <= 1) {
                    ToastUtil.showShort(mContext, "设置没用过低");
                    return;
                }
                // Hands over the parsed int unchanged; the dialog stays open, so the receiver
                // decides whether to dismiss it.
                callBackLiveCost.finishLiveCost(cost);

            }
        });
    }

    public interface CallBackLiveCost {
        void finishLiveCost(int cost);
    }

    public void setCallBack(CallBackLiveCost callBackLiveCost) {
        this.callBackLiveCost = callBackLiveCost;
    }
}
