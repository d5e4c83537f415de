/*
 * Builds a bottom-anchored list picker in code rather than from a layout. Each string in the names
 * list becomes one row, and a tap forwards the AdapterView click unchanged to the listener before
 * dismissing.
 */
package com.dormenex.doctorside.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Bottom list picker: one row per name; a tap reports the row to the listener and closes.
 */
public class SelectDialog extends Dialog {
    private Activity mActivity;
    private SelectDialogListener mListener;
    private List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        // Rows use the platform's one-line text item, and a row's position matches its index in
        // mNames: with names ["Male", "Female"], a tap on the second row reports position 1.
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        setContentView(listView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView. The window spans the screen width at the bottom, and its
        // height follows the list, so a short list does not fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
