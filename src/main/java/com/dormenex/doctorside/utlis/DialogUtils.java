package com.dormenex.doctorside.utlis;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog around the given view (a loading view); the caller dismisses it.
 */
public class DialogUtils {

    public AlertDialog showCustomDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
