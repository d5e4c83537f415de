/*
 * Shows live broadcasts as rows with the title plus a fixed suffix and the host avatar loaded by
 * Glide. The lm_status value chooses which of two indicator views is visible. setLives replaces
 * the list by reference and rebinds all rows. A tap on any row only shows a short toast with a
 * fixed message, whichever row it is.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LivesAdapter extends RecyclerView.Adapter<LivesAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Starts as an empty list, so the adapter has no rows until setLives is called.
     */
    private List<LivesListBean.DataBeanX.DataBean> lives;
    public OnItemLive onItemLive;

    public LivesAdapter(Context mContext) {

        lives = new ArrayList<>();
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public LivesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lives, parent, false);

        return new LivesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LivesAdapter.ViewHolder holder, final int position) {


        LivesListBean.DataBeanX.DataBean dataBean = lives.get(position);


        // A fixed suffix is appended to each title, so every row reads as the title followed by
        // the same text.
        holder.name.setText(dataBean.getTitle() + "心理咨询");

        Glide.with(mContext).load(dataBean.getAvatar()).into(holder.itemLivesHand);


        dataBean.getIslive();


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every row shows the same short toast, and no position or row data is used.
                ToastUtil.showShort(mContext, "不能进入其他咨询师的直播间");

            }
        });

        // An lm_status of exactly 1 shows lm_rl and hides zbz_ll, and any other value does the
        // reverse. Both views are set in each branch, so recycled rows never show both indicators
        // or neither.
        if (dataBean.getLm_status() == 1){//正在连麦

            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);


        }else {

            holder.zbz_ll.setVisibility(View.VISIBLE);
            holder.lm_rl.setVisibility(View.GONE);


        }


    }

    @Override
    public int getItemCount() {
        // Gives the list size whichever way the condition goes, and 0 when empty.
        return lives.size() != 0 ? lives.size() : 0;
    }

    public void setLives(List<LivesListBean.DataBeanX.DataBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView itemLivesHand;
        private TextView name;
        private TextView type;
        private LinearLayout status;
        private LinearLayout status2;

        private View zbz_ll;
        private View lm_rl;


        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            type = itemView.findViewById(R.id.type);
            name = itemView.findViewById(R.id.name);
            itemLivesHand = itemView.findViewById(R.id.item_lives_hand);
            zbz_ll = itemView.findViewById(R.id.zbz_ll);
            lm_rl = itemView.findViewById(R.id.lm_rl);


        }
    }

    public void setOnItemLive(LivesAdapter.OnItemLive onItemLive) {
        this.onItemLive = onItemLive;
    }

    public interface OnItemLive {
        void itemLive(int position);

    }

}
