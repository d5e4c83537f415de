/*
 * Lists followers, each with an avatar, the nickname, a labelled nickname line and an attention
 * button whose text comes from the bean. Two separate listeners receive taps: OnItemFans for the
 * attention button and OnItemView for the rest of the row. Both report only the row position, so
 * the receiver looks the follower up in the public data list. setData replaces that list and
 * redraws.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.FansBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {
    public Context mContext;
    public List<FansBean.DataBeanX.DataBean> data = new ArrayList<>();

    public FansAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fans,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FansBean.DataBeanX.DataBean bean = data.get(position);
        Glide.with(mContext).load(bean.getAvatar()).into(holder.imgHand);
        holder.name.setText(bean.getNickname());
        // The same nickname fills two views, the second with a fixed label in front.
        holder.nickname.setText("昵称:"+bean.getNickname());
        // The button text comes from getHxgz_msg on the bean rather than from a fixed resource.
        holder.attention.setText(bean.getHxgz_msg());
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemFans must be set before the attention button is tapped, because it is
                // called without a check.
                onItemFans.itemFans(position);
            }
        });

        // The attention button has its own listener, so a tap on it goes to OnItemFans. Taps
        // elsewhere on the row reach onItemView, which must also be set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemView.itemView(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size()==0?0:data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imgHand;
        private TextView name,nickname,attention;
        public ViewHolder(View itemView) {
            super(itemView);
            imgHand = itemView.findViewById(R.id.img_hand);
            name = itemView.findViewById(R.id.name);
            nickname = itemView.findViewById(R.id.nickname);
            attention = itemView.findViewById(R.id.attention);
        }
    }
    /**
     * The list is used by reference, and the host reads the same list when a listener reports a
     * position.
     */
    public void setData(List<FansBean.DataBeanX.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public OnItemFans onItemFans;

    public void setOnItemFans(OnItemFans onItemFans) {
        this.onItemFans = onItemFans;
    }

    public interface OnItemFans{
        void itemFans(int position);
    }

    public OnItemView onItemView;

    public void setOnItemView(OnItemView onItemView) {
        this.onItemView = onItemView;
    }


    /**
     * Receives the position of a row tapped outside its attention button.
     */
    public interface OnItemView{
        void itemView(int position);
    }
}
