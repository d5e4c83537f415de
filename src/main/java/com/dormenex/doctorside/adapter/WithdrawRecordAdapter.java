/*
 * Reuses the income-detail row layout for withdrawals, hiding its avatar and putting the channel
 * in name, the review state in work_time, the negative amount in work_money and the request date
 * in time. The host replaces the rows through setData; no row reacts to taps.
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
import com.dormenex.doctorside.bean.WithdrawLogBean;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal history; each row shows the channel (type 1 Alipay, 2 WeChat, as WithdrawActivity
 * sends them), the review state, the amount and the request date.
 */
public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Public and held by reference, so the host can read rows back; it starts empty so the list
     * draws nothing before setData.
     */
    public List<WithdrawLogBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();

    public WithdrawRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WithdrawLogBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        // Hidden on every bind, since the reused layout carries an avatar that withdrawal rows do
        // not use.
        holder.imgHand.setVisibility(View.GONE);
        // Any type other than 1 reads as WeChat, e.g. type 2 and type 0 both show 提现到微信.
        holder.name.setText(dataBean.getType() == 1 ? "提现到支付宝" : "提现到微信");
        // 0 waits for review, 1 is paid out, 2 is refused.
        int status = dataBean.getStatus();
        // Any status other than 1 or 2, unknown values included, falls through to 审核中.
        holder.workTime.setText(status == 1 ? "已到账" : status == 2 ? "已驳回" : "审核中");
        // Puts a minus sign before the amount text as sent, e.g. jine "50.00" shows as -50.00.
        holder.workMoney.setText("-" + dataBean.getJine());
        // addtime is in seconds; "000" turns it into the milliseconds getStringDate expects.
        holder.time.setText(TimeUtils.getInstance().getStringDate(dataBean.getAddtime() + "000"));
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    /**
     * Keeps the caller's list by reference and replaces all rows.
     */
    public void setData(List<WithdrawLogBean.DataBeanX.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgHand;
        private TextView name;
        private TextView workTime;
        private TextView workMoney;
        private TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgHand = itemView.findViewById(R.id.img_hand);
            name = itemView.findViewById(R.id.name);
            workTime = itemView.findViewById(R.id.work_time);
            workMoney = itemView.findViewById(R.id.work_money);
            time = itemView.findViewById(R.id.time);
        }
    }
}
