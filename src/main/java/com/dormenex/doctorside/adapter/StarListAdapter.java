/*
 * Fills one item_fans row per starred customer: the avatar through Glide with mine_hand on error,
 * the nickname twice (bare and after the "昵称:" label) and the follow label. The host supplies rows
 * through setData and a listener through setOnItemLive. The adapter only reports which row's
 * follow button was tapped and leaves the request and any label change to the host.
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
import com.dormenex.doctorside.bean.StarListBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists starred customers with their follow state; a tap on the follow button reports that row's
 * position through OnItemLive.
 */
public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Public, so the host can fetch the bean for a position it receives from itemLive and change
     * it before redrawing.
     */
    public List<StarListBean.DataBeanX.DataBean> data = new ArrayList<>();

    public StarListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fans, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        StarListBean.DataBeanX.DataBean bean = data.get(position);
        Glide.with(mContext).load(bean.getAvatar()).error(R.mipmap.mine_hand).into(holder.imgHand);
        holder.name.setText(bean.getNickname());
        holder.nickname.setText("昵称:" + bean.getNickname());
        // The label is the server's hxgz_msg, flipped locally by the host after a follow toggle.
        holder.attention.setText(bean.getHxgz_msg());
        // Only the follow button gets a listener here; the position is fixed at bind time and
        // refreshed when setData rebinds all rows.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemLive must be set before the button is tapped.
                onItemLive.itemLive(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list size, zero for an empty list, so no rows draw until data arrives.
        return data.size() == 0 ? 0 : data.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(List<StarListBean.DataBeanX.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Public, so it can also be assigned directly rather than through setOnItemLive.
     */
    public OnItemLive onItemLive;

    public interface OnItemLive {
        void itemLive(int position);
    }

    public void setOnItemLive(OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgHand;
        private TextView name, nickname, attention;

        public ViewHolder(View itemView) {
            super(itemView);
            imgHand = itemView.findViewById(R.id.img_hand);
            name = itemView.findViewById(R.id.name);
            nickname = itemView.findViewById(R.id.nickname);
            attention = itemView.findViewById(R.id.attention);
        }
    }
}
