/*
 * Shows order-detail rows in a RecyclerView, each with an avatar, nickname, info text and a
 * creation time formatted by TimeUtils. The list is supplied by setOrders, which swaps in the
 * caller's list and triggers a full rebind. onBindViewHolder then reads entries by position from
 * that field.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.OrderDetailBean;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists order-detail entries; orders starts empty so getItemCount is 0 before setOrders is called.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and as the Glide context for avatar loads.
     */
    public Context mContext;
    public List<OrderDetailBean.DataBeanX.DataBean> orders = new ArrayList<>();

    public OrderDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row view itself.
        View orderDetailView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
        return new ViewHolder(orderDetailView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position must be below orders.size(); orders is replaced wholesale by setOrders, never
        // edited in place.
        OrderDetailBean.DataBeanX.DataBean dataBean = orders.get(position);
        Glide.with(mContext).load(dataBean.getAvatar()).into(holder.imgHand);
        holder.name.setText(dataBean.getNickname());
        holder.workTime.setText(dataBean.getInfo());
        // append "000" to turn the seconds timestamp into milliseconds
        holder.time.setText(TimeUtils.getInstance().getStringDate(dataBean.getCreate_time() + "000"));


    }

    @Override
    public int getItemCount() {
        // The ternary returns orders.size() in every case, since an empty list already yields 0.
        return orders.size() == 0 ? 0 : orders.size();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list appear
     * only after another notify call; a null list would make getItemCount throw.
     */
    public void setOrders(List<OrderDetailBean.DataBeanX.DataBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }


    /**
     * Caches the four row views once per inflated layout, so binding does no further findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView imgHand;
        private TextView name, workTime, time;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgHand = itemView.findViewById(R.id.img_hand);
            name = itemView.findViewById(R.id.name);
            workTime = itemView.findViewById(R.id.work_time);
            time = itemView.findViewById(R.id.time);


        }
    }


}
