/*
 * Shows comment ratings, each row with the commenter's nickname, avatar, a time label and a star
 * rating. It uses the same comment bean type as the impression list but inflates item_score and
 * binds the star value instead of the text. setComments replaces the list and redraws.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.DoctorDetailBean;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorScoreAdapter extends RecyclerView.Adapter<DoctorScoreAdapter.ViewHolder> {

    private Context mContext;
    private List<DoctorDetailBean.DataBean.YinxiangBean> comments = new ArrayList<>();

    public DoctorScoreAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_score,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DoctorDetailBean.DataBean.YinxiangBean comment = comments.get(position);
        holder.name.setText(comment.getNickname());
        Glide.with(mContext).load(comment.getAvatar()).into(holder.itemHand);
        // The comment time must be numeric text, because Long.parseLong throws on anything else.
        holder.time.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(comment.getComment_time())));
        // getStar is parsed as a float. For example, "4.5" sets a rating of 4.5, and the RatingBar
        // then shows it at its own step size. Null or non-numeric text throws here.
        holder.ratingBar.setRating(Float.parseFloat(comment.getStar()));


    }

    @Override
    public int getItemCount() {
        // Returns the list size, 0 for an empty list.
        return comments.size()==0?0:comments.size();
    }

    /**
     * Stored by reference. A null list would make getItemCount throw.
     */
    public void setComments(List<DoctorDetailBean.DataBean.YinxiangBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView itemHand;
        private TextView name,time;
        private RatingBar ratingBar;
        public ViewHolder(View itemView) {
            super(itemView);
            itemHand = itemView.findViewById(R.id.item_hand);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }

}
