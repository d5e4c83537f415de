/*
 * Binds a list of LiveRoomBean entries to rows from the item_live_blcak_list layout, showing each
 * person's avatar, name and a two-state status button. The button state comes from getBlackStatus:
 * 0 picks the first label with solid_login_22, and any non-zero value picks the second label with
 * stroke_while_22. New data arrives through setListPerson, which refreshes all rows. Row taps are
 * handed by position to OnItemPerson, and the handler calls it without checking, so
 * setOnItemPerson must be called before any tap.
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
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveBlackListTwoAdapter extends RecyclerView.Adapter<LiveBlackListTwoAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Empty at construction so the count is 0. setListPerson later swaps in the caller's list
     * itself.
     */
    private List<LiveRoomBean> listPerson;

    public LiveBlackListTwoAdapter(Context mContext) {

        listPerson = new ArrayList<>();
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public LiveBlackListTwoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_blcak_list, parent, false);

        return new LiveBlackListTwoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveBlackListTwoAdapter.ViewHolder holder, final int position) {


        LiveRoomBean liveRoomBean = listPerson.get(position);


        Glide.with(mContext).load(liveRoomBean.getHand()).into(holder.hand);

        holder.name.setText(liveRoomBean.getName());

        // The label and the background are both set in each branch. Recycled holders need this so
        // a row that once showed the other state is fully restyled.
        if (liveRoomBean.getBlackStatus() == 0){
            holder.status.setText("拉 黑");
            holder.status.setBackground(mContext.getResources().getDrawable(R.drawable.solid_login_22));

        }else {
            holder.status.setText("取消拉黑");
            holder.status.setBackground(mContext.getResources().getDrawable(R.drawable.stroke_while_22));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound and passed straight to the
                // callback.
                onItemPerson.itemPerson(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the list size either way, so an empty list yields 0.
        return listPerson.size() == 0 ? 0 : listPerson.size();
    }

    public void setListPerson(List<LiveRoomBean> listPerson) {
        this.listPerson = listPerson;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView hand;
        private TextView name;
        private TextView status;


        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);


        }
    }

    public OnItemPerson onItemPerson;

    public void setOnItemPerson(OnItemPerson onItemPerson) {
        this.onItemPerson = onItemPerson;
    }

    public interface OnItemPerson {
        void itemPerson(int position);

    }


}
