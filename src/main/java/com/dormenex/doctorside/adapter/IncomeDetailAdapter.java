/*
 * Shows income records as item_income_detail rows: the avatar and nickname, the info text, the
 * amount with a leading plus sign and the record time. setDataBeans swaps in the caller's list and
 * redraws every row. The list and the context are public fields, so outside code can also replace
 * them, and that path triggers no refresh.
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
import com.dormenex.doctorside.bean.RevenueListBean;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailAdapter extends RecyclerView.Adapter<IncomeDetailAdapter.ViewHolder> {

    public Context mContext;

    public IncomeDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Starts empty, so nothing shows until setDataBeans is called.
     */
    public List<RevenueListBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();

    @NonNull
    @Override
    public IncomeDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false);
        return new IncomeDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeDetailAdapter.ViewHolder holder, int position) {
        RevenueListBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        Glide.with(mContext).load(dataBean.getAvatar()).into(holder.imgHand);
        holder.name.setText(dataBean.getNickname());
        holder.workTime.setText(dataBean.getInfo());
        // The plus sign is prefixed to rmb_price as it comes, with no formatting of its own.
        holder.workMoney.setText("+" + dataBean.getRmb_price());
        // Appending "000" to addtime multiplies the value by 1000 in text form before
        // TimeUtils.getStringDate formats it. For example, 1700 becomes "1700000".
        holder.time.setText(TimeUtils.getInstance().getStringDate(dataBean.getAddtime() + "000"));
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setDataBeans(List<RevenueListBean.DataBeanX.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView workTime;
        private ImageView imgHand;
        private TextView name;
        private TextView time;
        private TextView workMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            workTime = (TextView) itemView.findViewById(R.id.work_time);
            imgHand = (ImageView) itemView.findViewById(R.id.img_hand);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            workMoney = (TextView) itemView.findViewById(R.id.work_money);
        }
    }
}
