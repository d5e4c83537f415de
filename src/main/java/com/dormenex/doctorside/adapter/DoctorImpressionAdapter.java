/*
 * Renders each impression comment in its own row. Holders are built from item_impression and bound
 * in place, and setComments swaps the list and redraws all rows. Display only: the rows have no
 * click listeners, and the comment beans are never changed.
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
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists impression comments (YinxiangBean entries), showing nickname, avatar, elapsed time and
 * text.
 */
public class DoctorImpressionAdapter extends RecyclerView.Adapter<DoctorImpressionAdapter.ViewHolder> {
    private Context mContext;
    private List<DoctorDetailBean.DataBean.YinxiangBean> comments = new ArrayList<>();

    public DoctorImpressionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_impression,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind takes every field from the comment at this position, so a reused holder keeps
        // nothing from an earlier row.
        DoctorDetailBean.DataBean.YinxiangBean comment = comments.get(position);
        holder.name.setText(comment.getNickname());
        Glide.with(mContext).load(comment.getAvatar()).into(holder.itemHand);
        // getComment_time must parse as a long. A null, empty or non-numeric value throws
        // NumberFormatException here, and the number is then passed to TimeUtils.getTimeGap for
        // display.
        holder.time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(comment.getComment_time())));
        holder.content.setText(comment.getContent());

    }

    @Override
    public int getItemCount() {
        // Returns the list size, 0 when empty.
        return comments.size()==0?0:comments.size();
    }

    /**
     * The list reference is stored as is and must not be null, since getItemCount calls size on
     * it.
     */
    public void setComments(List<DoctorDetailBean.DataBean.YinxiangBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView itemHand;
        private TextView name,time,content;
        public ViewHolder(View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
        }
    }




}
