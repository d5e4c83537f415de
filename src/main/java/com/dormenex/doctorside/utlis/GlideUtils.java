package com.dormenex.doctorside.utlis;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;

/**
 * Loads an image with the app's default picture while loading and when the load fails.
 */
public class GlideUtils {

    public static void loadDef(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.mipmap.share_app)
                .error(R.mipmap.share_app)
                .into(imageView);
    }

    public static void loadDef(ImageView imageView, int resId) {
        Glide.with(imageView)
                .load(resId)
                .error(R.mipmap.share_app)
                .into(imageView);
    }
}
