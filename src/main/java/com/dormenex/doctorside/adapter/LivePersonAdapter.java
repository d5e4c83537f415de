/*
 * Shows the live room's audience as round avatars loaded with Glide. The host fills it with
 * setList and registers an OnLivePerson listener. Every avatar triggers the same callback with no
 * argument, so the host learns only that the strip was tapped, not which member. getList returns
 * the list the adapter is currently drawing.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatar strip of the live room's audience; a tap on any avatar asks the host to open the member
 * list through OnLivePerson.
 */
public class LivePersonAdapter extends RecyclerView.Adapter<LivePersonAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Starts empty so the strip can be attached before the first setList.
     */
    private List<LiveRoomBean> list = new ArrayList<>();
    /**
     * Public, so it can be assigned directly as well as through setOnLivePerson.
     */
    public OnLivePerson onLivePerson;

    public LivePersonAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getHand is the avatar source; if Glide fails to load it, the bundled mine_hand image is
        // shown instead.
        Glide.with(mContext).load(list.get(position).getHand())
                .error(R.mipmap.mine_hand)
                .into(holder.hand);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onLivePerson must be set before an avatar is tapped.
                onLivePerson.itemLivePerson();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    /**
     * Keeps the caller's list by reference; getList hands the same list back.
     */
    public void setList(List<LiveRoomBean> liveRoomBeans) {
        list = liveRoomBeans;
        notifyDataSetChanged();
    }

    /**
     * Changes the caller makes through this list reach the screen only after the adapter is
     * notified, for example by passing it to setList again.
     */
    public List<LiveRoomBean> getList() {
        return list;
    }

    public void setOnLivePerson(OnLivePerson onLivePerson) {
        this.onLivePerson = onLivePerson;
    }

    public interface OnLivePerson {
        void itemLivePerson();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView hand;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.hand);
        }
    }
}
