/*
 * Lists live-room users as item_invite_live rows, each with a circular avatar, a name and two
 * action buttons. setList swaps in the caller's list and refreshes the rows. Both buttons report
 * to one OnItemInviteLive callback with the row position and a type code: 1 for give_time and 2
 * for invite_live. The callback must be set through setOnItemLive before either button is tapped.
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

public class InviteLiveAdapter extends RecyclerView.Adapter<InviteLiveAdapter.ViewHolder> {

    public Context mContext;

    public InviteLiveAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Starts empty, so no rows show before setList.
     */
    private List<LiveRoomBean> list = new ArrayList<>();

    @NonNull
    @Override
    public InviteLiveAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_invite_live, parent, false);
        return new InviteLiveAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteLiveAdapter.ViewHolder holder, final int position) {
        LiveRoomBean liveRoomBean = list.get(position);
        // If the avatar fails to load, Glide shows the mine_hand image instead.
        Glide.with(mContext).load(liveRoomBean.getHand())
                .error(R.mipmap.mine_hand)
                .into(holder.hand);
        holder.name.setText(liveRoomBean.getName());
        // Type 1 marks the give_time button, so the single callback can tell the two actions
        // apart.
        holder.giveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemInviteLive.itemInviteLive(position, 1);
            }
        });
        // Type 2 marks the invite_live button. The position is the one captured at bind time.
        holder.inviteLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemInviteLive.itemInviteLive(position, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    public void setList(List<LiveRoomBean> liveRoomBeans) {
        // Keeps the caller's list reference rather than a copy.
        list = liveRoomBeans;
        notifyDataSetChanged();
    }

    public OnItemInviteLive onItemInviteLive;

    public void setOnItemLive(OnItemInviteLive onItemInviteLive) {
        this.onItemInviteLive = onItemInviteLive;
    }

    public interface OnItemInviteLive {
        /**
         * postion is the row index captured at bind time, and type is 1 or 2 as assigned in
         * onBindViewHolder.
         */
        void itemInviteLive(int postion, int type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView hand;
        private TextView name;
        private TextView giveTime;
        private TextView inviteLive;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            giveTime = itemView.findViewById(R.id.give_time);
            inviteLive = itemView.findViewById(R.id.invite_live);
        }
    }
}
