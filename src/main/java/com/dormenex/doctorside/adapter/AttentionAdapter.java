/*
 * Shows user rows with an avatar loaded by Glide, the nickname twice (once plain, once after a
 * prefix) and a caption on the attention button. Clicks are not handled here. Taps on that button
 * and on the row body are passed by position to the two listener interfaces the host registers.
 * setData swaps in a new list and redraws every row.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.MyAttentionBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.ViewHolder> {

    public Context mContext;
    public List<MyAttentionBean.DataBeanX.DataBean> data=new ArrayList<>();


    public AttentionAdapter(Context context){
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fans, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyAttentionBean.DataBeanX.DataBean bean =data.get(position);
        // Glide.with(mContext) ties the image request to that context's lifecycle and loads the
        // avatar into the circular view.
        Glide.with(mContext).load(bean.getAvatar()).into(holder.imgHand);
        holder.name.setText(bean.getNickname());
        holder.nickname.setText("昵称"+bean.getNickname());
        // The button caption comes from the bean's getHxgz_msg value, not from a fixed string.
        holder.attention.setText(bean.getHxgz_msg());

        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time. onItemFans must be set before the
                // first tap, since it is called without a null check.
                onItemFans.itemFans(position);
            }
        });

        holder.itemRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row body go to onItemView with the same bound position, so it too
                // must be set beforehand.
                onItemView.itemView(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    public void setData(List<MyAttentionBean.DataBeanX.DataBean> dataList){
        // Replaces the public data list with the caller's reference and redraws every row.
        data=dataList;
        notifyDataSetChanged();
    }

    public OnItemFans onItemFans;

    //子条目点击事件
    public interface OnItemFans {
        void itemFans(int po);
    }

    public void setOnItemFans(OnItemFans onItemFans) {
        this.onItemFans = onItemFans;
    }


    public OnItemView onItemView;

    //子条目点击事件
    public interface OnItemView {
        void itemView(int po);
    }

    public void setOnItemView(OnItemView onItemView) {
        this.onItemView = onItemView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView imgHand;
        private TextView name;
        private TextView attention;
        private TextView nickname;
        private RelativeLayout itemRelative;


        public ViewHolder(View itemView) {
            super(itemView);
            imgHand = (CircleImageView) itemView.findViewById(R.id.img_hand);
            name = (TextView) itemView.findViewById(R.id.name);
            attention = (TextView) itemView.findViewById(R.id.attention);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            itemRelative = (RelativeLayout) itemView.findViewById(R.id.item_relative);

        }
    }


}
