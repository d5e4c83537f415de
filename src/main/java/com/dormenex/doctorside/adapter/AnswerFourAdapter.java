/*
 * Binds the same answer item type as AnswerAdapter into a different row layout, showing a fixed
 * type label, the question text, the answer count, the price and the elapsed time. A row tap opens
 * the answer detail screen directly with the question and answer ids. It makes no permission
 * request and passes no found_time extra. setDataBeans replaces the list and redraws all rows.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.AnswerBean;
import com.dormenex.doctorside.ui.activity.AnswerDetailsActivity;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerFourAdapter extends RecyclerView.Adapter<AnswerFourAdapter.ViewHolder> {

    public Context mContext;
    private List<AnswerBean.DataBeanX.DataBean> dataBeans =new ArrayList<>();

    public AnswerFourAdapter(Context context){
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_answer_four, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AnswerBean.DataBeanX.DataBean dataBean=dataBeans.get(position);
        dataBean.getAnswer_status();
        holder.answerType.setText("类型：追答");
        holder.answerContent.setText(dataBean.getInfo());
        holder.answerNum.setText(dataBean.getAnwser_now_num()+"解答");
        // A null price displays as 0 after the currency sign.
        holder.answerMoney.setText("￥"+(dataBean.getAsk_price()==null?"0":dataBean.getAsk_price()));
        //转换时间和当前时间差

        try {
            // The add time must parse as a long. On any exception the label keeps whatever text
            // the recycled row already held.
            holder.answerTime.setText(TimeUtils.getInstance().getTimeGap(Long.valueOf(dataBean.getAsk_add_time())));//获得时间差
        }catch (Exception e){}

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bean bound at this position, so taps after a rebind
                // use the new bean's ask id and id.
                mContext.startActivity(new Intent(mContext, AnswerDetailsActivity.class)
                        .putExtra("askid",dataBean.getAsk_id())
                        .putExtra("anid", dataBean.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // List size, which is 0 when the list is empty.
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setDataBeans(List<AnswerBean.DataBeanX.DataBean> dataBeans) {
        // Stores the caller's list itself. It must not be null, because getItemCount calls size on
        // it.
        this.dataBeans=dataBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView answerType;
        private TextView answerContent;
        private TextView answerNum;
        private TextView answerMoney;
        private TextView answerTime;

        public ViewHolder(View itemView) {
            super(itemView);
            answerType = (TextView) itemView.findViewById(R.id.answer_type);
            answerContent = (TextView) itemView.findViewById(R.id.answer_content);
            answerNum = (TextView) itemView.findViewById(R.id.answer_num);
            answerMoney = (TextView) itemView.findViewById(R.id.answer_money);
            answerTime = (TextView) itemView.findViewById(R.id.answer_time);
        }
    }


}
