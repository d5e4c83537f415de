/*
 * Binds each live-stream entry into a banner page built from one layout: the title fills two text
 * views, the avatar is loaded with rounded corners, and the lm_status flag picks which of two
 * overlay views is visible. Tapping a page only shows a short toast, so the banner never navigates
 * anywhere.
 */
package com.dormenex.doctorside.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MyBaseBannerAdapter extends BaseBannerAdapter<LivesListBean.DataBeanX.DataBean > {


    @Override
    protected void bindData(BaseViewHolder<LivesListBean.DataBeanX.DataBean > holder, LivesListBean.DataBeanX.DataBean  data, int position, int pageSize) {
        View itemView = holder.itemView;
        ImageView img =itemView.findViewById(R.id.item_home_hand);
        TextView type =itemView.findViewById(R.id.item_home_type);
        TextView name =itemView.findViewById(R.id.item_home_name);
        View zbz = itemView.findViewById(R.id.zbz_ll);
        View lm =itemView.findViewById(R.id.lm_rl);
        type.setText(data.getTitle());
        name.setText(data.getTitle()+"心理咨询");
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.share_app);
        // The decoded avatar bitmap gets a corner radius of 15 pixels; this option set is the one
        // passed to apply below.
        RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(15));
        Glide.with(img.getContext())
                .load(data.getAvatar())
                .apply(bitmapTransform)
                .into(img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showShort(img.getContext(),"不能进入其他咨询师的直播间");
            }
        });

        // lm_status 1 shows lm_rl and hides zbz_ll, and any other value, such as 0 or 2, does the
        // reverse, so exactly one of the two views is visible per page.
        if(data.getLm_status()==1){
            zbz.setVisibility(View.GONE);
            lm.setVisibility(View.VISIBLE);

        }else {
            zbz.setVisibility(View.VISIBLE);
            lm.setVisibility(View.GONE);

        }

    }

    /**
     * viewType is ignored, so every page uses this one layout and every id looked up in bindData
     * must exist in it.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_lives;
    }
}
