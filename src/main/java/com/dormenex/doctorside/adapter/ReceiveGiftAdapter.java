/*
 * Lists gifts received in a live room. Each LiveRoomBean supplies the sender's avatar, name and
 * time, and its message field holds JSON that Gson turns into a LiveGiftBean giving the gift
 * image, name and count. setListPerson swaps in the caller's list and rebinds every row.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.LiveGiftBean;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.view.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGiftAdapter extends RecyclerView.Adapter<ReceiveGiftAdapter.ViewHolder> {

    public Context mContext;
    private  List<LiveRoomBean> listPerson=new ArrayList<>();

    public ReceiveGiftAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detailsView = LayoutInflater.from(mContext).inflate(R.layout.item_receive_gift, parent, false);
        return new ViewHolder(detailsView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveRoomBean liveRoomBean = listPerson.get(position);
        // A null entry is skipped, so a recycled holder keeps whatever the previous row bound into
        // it.
        if (liveRoomBean!=null){
            Glide.with(mContext).load(liveRoomBean.getHand()).into(holder.hand);
            holder.name.setText(liveRoomBean.getName());
            String message = liveRoomBean.getMessage();
            Gson gson = new Gson();
            // message must be JSON matching LiveGiftBean: malformed text makes Gson throw
            // JsonSyntaxException, and a null message yields a null bean that fails on the next
            // line.
            LiveGiftBean liveGiftBean = gson.fromJson(message, LiveGiftBean.class);
            Glide.with(mContext).load(liveGiftBean.getImgGift()).into(holder.gift);
            // Builds the gift line from name and count; a gift named Rose with num 3 reads
            // 送出「Rose×3」.
            holder.giftInfo.setText("送出「"+liveGiftBean.getName()+"×"+liveGiftBean.getNum()+"」");
            holder.giftTime.setText(liveRoomBean.getTime());
        }

    }

    @Override
    public int getItemCount() {
        // The ternary yields listPerson.size() in every case.
        return listPerson.size() == 0 ? 0 : listPerson.size();
    }

    public void setListPerson(List<LiveRoomBean> listPerson) {
        this.listPerson = listPerson;
        notifyDataSetChanged();
    }

    /**
     * Looks up the five row views once, when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {



        private CircleImageView hand;
        private TextView name,giftInfo,giftTime;
        private ImageView gift;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);
            giftInfo = itemView.findViewById(R.id.gift_info);
            giftTime = itemView.findViewById(R.id.gift_time);
            gift = itemView.findViewById(R.id.gift);




        }
    }

}
