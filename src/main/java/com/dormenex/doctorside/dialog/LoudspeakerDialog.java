/*
 * A yes/no confirmation dialog for one list item. The constructor stores an item position and a
 * type. In onCreate, the type chooses which hint string is shown. Confirm passes the stored
 * position back through OnBlackPerson and then dismisses; the wait button only dismisses.
 * setOnBlackPerson must be called before confirm can be tapped.
 */
package com.dormenex.doctorside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.doctorside.R;

public class LoudspeakerDialog extends Dialog {


    public OnBlackPerson onBlackPerson;
    private TextView      wait;
    private TextView      confirm;
    /**
     * Returned unchanged to the callback, so the caller can tell which row the confirmation refers
     * to.
     */
    private int           position;
    /**
     * Only affects the hint text: 0 selects one message, any other value selects the other.
     */
    private int           type;
    private Context       mContext;
    private TextView      hint;

    public LoudspeakerDialog(@NonNull Context context, int themeResId, int position, int type) {
        super(context, themeResId);
        mContext = context;
        this.position = position;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loudspeaker);

        hint = findViewById(R.id.hint);
        wait = findViewById(R.id.wait);
        confirm = findViewById(R.id.confirm);

        // Only exactly 0 takes the first branch. Values such as 1 or -1 both show the
        // canal_loudspeaker text.
        if (type == 0) {
            hint.setText(mContext.getResources().getString(R.string.add_loudspeaker));
        } else {
            hint.setText(mContext.getResources().getString(R.string.canal_loudspeaker));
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
                // The callback runs before dismiss and is not null-checked.
                onBlackPerson.itemBlackPerson(position);
                dismiss();
            }
        });
    }

    public interface OnBlackPerson {
        void itemBlackPerson(int position);
    }

    public void setOnBlackPerson(OnBlackPerson onBlackPerson){
        this.onBlackPerson = onBlackPerson;
    }

}
