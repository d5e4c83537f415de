/*
 * Lists live-room people from LiveRoomBean, each with an avatar, a name and a status button. The
 * button's label and background depend on getBlackStatus: a value of 0 gives one label on the
 * solid drawable, and any other value gives the other label on the stroke drawable. setListPerson
 * replaces the list and triggers a full rebind. A tap on a row passes its position to the
 * OnItemPerson callback, which has to be set with setOnItemPerson before any tap, because the
 * handler calls it directly.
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

public class LiveBlackListAdapter extends RecyclerView.Adapter<LiveBlackListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Starts empty so the adapter shows no rows until setListPerson supplies data, and the list is
     * held by reference afterwards.
     */
    private List<LiveRoomBean> listPerson;

    public LiveBlackListAdapter(Context mContext) {

        listPerson = new ArrayList<>();
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public LiveBlackListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_blcak_list, parent, false);

        return new LiveBlackListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveBlackListAdapter.ViewHolder holder, final int position) {


        LiveRoomBean liveRoomBean = listPerson.get(position);


        // Glide loads the avatar from getHand into the circular image. Glide replaces any earlier
        // load on a recycled view.
        Glide.with(mContext).load(liveRoomBean.getHand()).into(holder.hand);

        holder.name.setText(liveRoomBean.getName());

        // Only 0 selects the first style. Both branches set the text and the background, so a
        // recycled row cannot keep the other state's look.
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
                // Uses the position from bind time, so the callback indexes the list as it was
                // when the row was bound.
                onItemPerson.itemPerson(position);
            }
        });

    }

    @Override
    public int getItemCount() {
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
