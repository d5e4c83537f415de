/*
 * Lists the gifts a doctor has received. Each row shows the gift name, a count prefixed with "×",
 * the gift image and a time label worked out from the gift's add time. setGiftBeans replaces the
 * list and redraws. There is no click handling.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorGiftAdapter extends RecyclerView.Adapter<DoctorGiftAdapter.ViewHolder> {
    private Context mContext;
    private List<DoctorDetailBean.DataBean.GiftBean> giftBeans = new ArrayList<>();

    public DoctorGiftAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_gift,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DoctorDetailBean.DataBean.GiftBean giftBean = giftBeans.get(position);
        // The count is appended to a multiplication sign, so a count of 3 shows as "×3".
        holder.num.setText("×"+giftBean.getGift_num());
        holder.name.setText(giftBean.getGift_name());
        Glide.with(mContext).load(giftBean.getGift_img()).into(holder.gift);
        // The same gift image URL is loaded into the circular hand view as well as the gift view.
        Glide.with(mContext).load(giftBean.getGift_img()).into(holder.hand);
        // getAddtime must be a whole-number string. Long.parseLong throws NumberFormatException on
        // empty or non-numeric text, which breaks the bind. The parsed number goes to
        // TimeUtils.getTimeGap for the shown text.
        holder.time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(giftBean.getAddtime())));

    }

    @Override
    public int getItemCount() {
        return giftBeans.size()==0?0:giftBeans.size();
    }

    /**
     * The list is kept by reference, not copied, and must not be null.
     */
    public void setGiftBeans(List<DoctorDetailBean.DataBean.GiftBean> giftBeans) {
        this.giftBeans = giftBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView hand;
        private TextView name,time,num;
        private ImageView gift;
        public ViewHolder(View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            num = itemView.findViewById(R.id.num);
            gift = itemView.findViewById(R.id.gift);
        }
    }
}
