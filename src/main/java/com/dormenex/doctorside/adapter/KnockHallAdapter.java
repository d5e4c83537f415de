/*
 * Shows ask-hall entries in a RecyclerView, one row per AskHallBean.DataBeanX.DataBean, with its
 * info text, asking price, current answer count and how long ago it was added. The list starts
 * empty and setDataBeans swaps the whole list in, then rebinds everything. Taps go out by adapter
 * position through two callbacks: OnItem for the row itself and OnItemRob for the rob view. The
 * onClick handlers call these callbacks directly, so setOnItem and setOnItemRob must both be
 * called before the user can tap a row.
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

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.AskHallBean;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class KnockHallAdapter extends RecyclerView.Adapter<KnockHallAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Rows to display. It starts as an empty list so getItemCount returns 0 before data arrives,
     * and setDataBeans replaces it by reference.
     */
    private List<AskHallBean.DataBeanX.DataBean> dataBeans;
    public KnockHallAdapter.OnItem onItem;
    public KnockHallAdapter.OnItemRob onItemRob;

    public KnockHallAdapter(Context mContext) {
        dataBeans = new ArrayList<>();
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public KnockHallAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ask_hall, parent, false);

        return new KnockHallAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KnockHallAdapter.ViewHolder holder, final int position) {


        AskHallBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        holder.itemContent.setText(dataBean.getInfo());
        holder.itemMoney.setText(dataBean.getAsk_price());
        // Appends a fixed label to the answer count, so a count of 3 shows as "3" followed by the
        // label.
        holder.itemStatus.setText(dataBean.getAnwser_now_num()+"解答");
        // add_time arrives as a string and is parsed as a long for TimeUtils.getTimeGap, which
        // produces the relative-time label. An empty or non-numeric value throws
        // NumberFormatException during bind.
        long time = Long.parseLong(dataBean.getAdd_time());


        holder.itemTime.setText(TimeUtils.getInstance().getTimeGap(time));


        // The handler keeps the position from bind time, and the rob callback receives that index
        // into dataBeans.
        holder.itemRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemRob.itemRob(position);

            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItem.item(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives 0 rows.
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setDataBeans(List<AskHallBean.DataBeanX.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        // The whole list reference changed and no finer change is known, so every visible row is
        // rebound.
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        private ImageView itemImg;
        private TextView itemContent;
        private TextView itemTime;
        private TextView itemStatus;
        private TextView itemMoney;
        private TextView itemRob;



        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            itemImg = itemView.findViewById(R.id.item_img);
            itemContent = itemView.findViewById(R.id.item_content);
            itemTime = itemView.findViewById(R.id.item_time);
            itemStatus = itemView.findViewById(R.id.item_status);
            itemMoney = itemView.findViewById(R.id.item_money);
            itemRob = itemView.findViewById(R.id.item_rob);

        }
    }


    public void setOnItem(KnockHallAdapter.OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem{
        void item(int position);
    }

    public interface OnItemRob{
        void itemRob(int position);
    }

    public void setOnItemRob(KnockHallAdapter.OnItemRob onItemRob) {
        this.onItemRob = onItemRob;
    }
}
