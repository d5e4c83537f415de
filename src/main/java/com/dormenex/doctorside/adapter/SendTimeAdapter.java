/*
 * Turns each time option into a rounded label whose look follows its check flag: solid_login_15
 * with white text when checked, solid_backdrop_15 with dark text otherwise. The choice is held
 * only in the beans' check flags, so the caller's list is at once the data and the current
 * selection.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.SenTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of mic-link time options. A tap checks that option and unchecks the others on the
 * caller's own list, which the give button then reads.
 */
public class SendTimeAdapter extends RecyclerView.Adapter<SendTimeAdapter.ViewHolder> {
    private Context mContext;
    private List<SenTimeBean.DataBean> dataBeans = new ArrayList<>();

    public SendTimeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_contype, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SenTimeBean.DataBean data = dataBeans.get(position);
        // Appends the minutes unit to the server's value, e.g. a time of 30 shows as 30分钟.
        holder.time.setText(data.getTime() + "分钟");
        // Both branches set background and colour because recycled views keep the look of the row
        // they last showed.
        if (data.isCheck()) {
            holder.time.setBackground(mContext.getResources().getDrawable(R.drawable.solid_login_15));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.time.setBackground(mContext.getResources().getDrawable(R.drawable.solid_backdrop_15));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One pass sets the tapped index true and all others false, so at most one option
                // is checked; tapping index 2 of four leaves false, false, true, false.
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataBeans.get(i).setCheck(i == position);
                }
                // Every row is redrawn because the previously checked one, wherever it is, must
                // lose its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    /**
     * Keeps the caller's list itself, so the check flags set here are seen by the caller.
     */
    public void setSenTimeBeanData(List<SenTimeBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.radioButton_1);
        }
    }
}
