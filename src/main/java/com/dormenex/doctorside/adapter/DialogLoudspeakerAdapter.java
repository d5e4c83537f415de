/*
 * Lists the people in a live room, each with an avatar, a name and a button whose label and
 * background follow that person's banned status. Tapping the button only reports the row position
 * through OnItemPerson, and the host decides what to do. Any change to a person's status reaches
 * the screen only when setListPerson is called again, which redraws every row.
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

public class DialogLoudspeakerAdapter extends RecyclerView.Adapter<DialogLoudspeakerAdapter.ViewHolder> {
    public Context mContext;
    private List<LiveRoomBean> listPerson = new ArrayList<>();

    public DialogLoudspeakerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_loudspeaker,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row and its click both rely on the position passed to this bind, which stays correct
        // because every update goes through a full notifyDataSetChanged.
        LiveRoomBean roomBean = listPerson.get(position);
        // Glide loads the avatar URL or resource from getHand into the circular image view.
        Glide.with(mContext).load(roomBean.getHand()).into(holder.hand);
        holder.name.setText(roomBean.getName());
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap, because this call is made without a
                // check.
                onItemPerson.itemPerson(position);
            }
        });
        // A banned status of 0 picks the first label with the solid drawable. Any other value, for
        // example 1, picks the second label with the stroke drawable.
        if (roomBean.getBannedStatus()==0){
            holder.status.setText("禁 言");
            holder.status.setBackground(mContext.getResources().getDrawable(R.drawable.solid_login_22));
        }else {
            holder.status.setText("取消禁言");
            holder.status.setBackground(mContext.getResources().getDrawable(R.drawable.stroke_while_22));
        }
    }

    @Override
    public int getItemCount() {
        return listPerson.size()==0?0:listPerson.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView hand;
        private TextView name;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
        }
    }

    /**
     * The given list is used directly and must not be null.
     */
    public void setListPerson(List<LiveRoomBean> listPerson) {
        this.listPerson = listPerson;
        notifyDataSetChanged();
    }

    public OnItemPerson onItemPerson;

    public void setOnItemPerson(OnItemPerson onItemPerson) {
        this.onItemPerson = onItemPerson;
    }

    public interface OnItemPerson{
        void itemPerson(int position);
    }

}
