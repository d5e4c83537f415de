/*
 * Shows consultation category names, one text row per entry, and reports taps by position. The
 * host hands its list to setData, which redraws every row, and registers an OnItem listener; each
 * bound name view then calls item with the position it was bound at. The adapter holds no
 * selection of its own, so any highlight of the chosen category belongs to the host.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.ContypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of consultation categories; a tap reports the row's position through OnItem.
 */
public class ConsultTypeAdapter extends RecyclerView.Adapter<ConsultTypeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty so the adapter can be attached and counted before setData is called.
     */
    private List<ContypeBean.DataBean> dataBeans = new ArrayList<>();
    public OnItem onItem;

    public ConsultTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_subjects, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(dataBeans.get(position).getName());
        // The position is captured at bind time; notifyDataSetChanged in setData rebinds every
        // row, so captured positions follow the new list.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItem must be set before a category is tapped.
                onItem.item(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(List<ContypeBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem {
        void item(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_type_subject);
        }
    }
}
