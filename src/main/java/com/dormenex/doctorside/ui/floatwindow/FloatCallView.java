/*
 * Floating call view: it inflates its layout into itself, loads the avatar image from the face
 * string through GlideUtils.loadDef, and turns any tap on the whole view into a call on the file's
 * own no-argument OnClickListener, if one has been set.
 */
package com.dormenex.doctorside.ui.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.utlis.GlideUtils;

public class FloatCallView extends RelativeLayout {
    private final Context mContext;
    private OnClickListener mOnClickListener;

    public FloatCallView(Context context,String face) {
        super(context);
        mContext = context;
        initView(context,face);
    }

    private void initView(Context context,String face) {
        LayoutInflater.from(context).inflate(R.layout.tuicalling_floatwindow_layout, this);
        ImageView imgFloatAvatar = findViewById(R.id.img_float_avatar);
        GlideUtils.loadDef(imgFloatAvatar,face);
        // This resolves to View's own setOnClickListener overload, not the one below, because the
        // argument is a View.OnClickListener.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
