/*
 * Shows one row per BlacklistBean item, with the nickname and avatar taken from the item's
 * user_info. A fallback image appears when Glide fails to load the avatar. A tap on the status
 * view is passed by position to the OnItemLive listener, which decides the action. setData
 * replaces the list and redraws all rows.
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
import com.dormenex.doctorside.bean.BlacklistBean;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {

    public Context mContext;
    public List<BlacklistBean.DataBeanX.DataBean> data=new ArrayList<>();


    public BlacklistAdapter(Context context){
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BlacklistBean.DataBeanX.DataBean bean =data.get(position);
        // Both the name and the avatar come from getUser_info, which must be non-null for every
        // item or binding throws.
        holder.name.setText(bean.getUser_info().getNickname());
        // If the avatar fails to load, Glide shows the mine_hand mipmap instead.
        Glide.with(mContext).load(bean.getUser_info().getAvatar()).error(R.mipmap.mine_hand).into(holder.hand);

        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemLive must be registered before any tap, because it is invoked without a
                // null check. It receives the position bound for this row.
                onItemLive.itemLive(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    public void setData(List<BlacklistBean.DataBeanX.DataBean> dataList){
        data=dataList;
        notifyDataSetChanged();
    }

    public OnItemLive onItemLive;

    //子条目点击事件
    public interface OnItemLive {
        void itemLive(int po);
    }

    public void setOnItemLive(OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView hand;
        private TextView name;
        private TextView status;


        public ViewHolder(View itemView) {
            super(itemView);
            hand = (ImageView) itemView.findViewById(R.id.hand);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.status);

        }
    }


}
