/*
 * Shows live-room participants as rows with an avatar and a name, plus a tappable view that
 * reports the participant. setListPerson installs the list and redraws. A tap passes the whole
 * LiveRoomBean to OnItemLive instead of a position, so the receiver does not need to index into
 * the adapter's list.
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
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DialogStaeamingChatAdapter extends RecyclerView.Adapter<DialogStaeamingChatAdapter.ViewHolder> {

    private Context mContext;
    private List<LiveRoomBean> listPerson = new ArrayList<>();


    public DialogStaeamingChatAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_staeaming_chat,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous listener below captures this row's bean.
        final LiveRoomBean liveRoomBean = listPerson.get(position);
        holder.chatName.setText(liveRoomBean.getName());
        // If loading fails, Glide shows the share_app mipmap in place of the avatar.
        Glide.with(mContext).load(liveRoomBean.getHand())
                .error(R.mipmap.share_app).into(holder.chatHand);
        holder.chatPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is passed rather than the position, and onItemLive must already be set
                // or this call fails.
                onItemLive.itemLive(liveRoomBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 when empty.
        return listPerson.size()==0 ? 0: listPerson.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView chatHand;
        private TextView chatName,chatPerson;

        public ViewHolder(View itemView) {
            super(itemView);
            chatHand = itemView.findViewById(R.id.chat_hand);
            chatName = itemView.findViewById(R.id.chat_name);
            chatPerson = itemView.findViewById(R.id.chat_person);
        }
    }

    /**
     * The list is kept by reference and must not be null.
     */
    public void setListPerson(List<LiveRoomBean> listPerson) {
        this.listPerson = listPerson;
        notifyDataSetChanged();
    }



    public OnItemLive onItemLive;

    public void setOnItemLive(OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    public interface OnItemLive{
        void itemLive(LiveRoomBean liveRoomBean);
    }
}
