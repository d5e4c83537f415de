/*
 * Asks the user to confirm a block list action for one ID. Type 0 shows the add_black text and any
 * other type shows the canal_black text. The wait button only closes the dialog, while confirm
 * closes it and hands the stored ID to OnBlackPerson.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormenex.doctorside.R;

public class BlockDialog extends Dialog {
    private Context mContext;
    private TextView hint;
    private TextView confirm;
    private TextView wait;
    public OnBlackPerson onBlackPerson;
    /**
     * Fixed at construction and passed back unchanged on confirm.
     */
    private String ID;
    private int type;

    public BlockDialog(Context context, int themeResId, String ID, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.ID = ID;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black);
        hint = (TextView) findViewById(R.id.hint);
        wait = (TextView) findViewById(R.id.wait);
        confirm = (TextView) findViewById(R.id.confirm);
        // type only picks the prompt text; confirm behaves the same for both values.
        if (type == 0) {
            hint.setText(mContext.getResources().getString(R.string.add_black));
        } else {
            hint.setText(mContext.getResources().getString(R.string.canal_black));
        }
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closing when the
                // listener runs. onBlackPerson must be set first, because it is called without a
                // null check.
                dismiss();
                onBlackPerson.itemBlackPerson(ID);
            }
        });

    }

    public interface OnBlackPerson {
        void itemBlackPerson(String ID);
    }

    public void setOnBlackPerson(OnBlackPerson onBlackPerson) {
        this.onBlackPerson = onBlackPerson;
    }
}
