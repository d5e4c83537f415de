/*
 * Binds a list of answer items into RecyclerView rows, each showing a fixed type label, the
 * question text, the answer count, the price and the elapsed time. The status label appears only
 * for items whose status is not 1. A row tap first asks for camera, audio and storage permissions
 * through XXPermissions. Only when all of them are granted does it open one of two detail screens,
 * chosen by the same status value. The list is empty until setDataBeans supplies one, which
 * replaces it and redraws every row.
 */
package com.dormenex.doctorside.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.AnswerBean;
import com.dormenex.doctorside.ui.activity.AnswerDetailsActivity;
import com.dormenex.doctorside.ui.activity.ProblemDetailsTwoActivity;
import com.dormenex.doctorside.utlis.CountDownUtil;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setDataBeans replaces it
     * wholesale.
     */
    private List<AnswerBean.DataBeanX.DataBean> dataBeans =new ArrayList<>();

    public AnswerAdapter(Context context){
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_answer, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Read at bind time. The click listener below captures this bean and its status, so each
        // rebind installs a fresh listener for the row's new data.
        AnswerBean.DataBeanX.DataBean dataBean=dataBeans.get(position);
        int answer_status=dataBean.getAnswer_status();
        //1未解答2已解答
        if (answer_status==1){
            holder.answerStatus.setText("解答中");
            holder.answerStatus.setVisibility(View.GONE);
        }else {
            holder.answerStatus.setVisibility(View.VISIBLE);
            holder.answerStatus.setText("已解答");
        }
        holder.answerType.setText("类型：抢题");
        holder.answerContent.setText(dataBean.getInfo());
        holder.answerNum.setText(dataBean.getAnwser_now_num()+"解答");
        // A null price is shown as 0, so the row prints the currency sign followed by 0 rather
        // than the word null.
        holder.answerMoney.setText("￥"+(dataBean.getAsk_price()==null?"0":dataBean.getAsk_price()));
        //转换时间和当前时间差

        try {
            // Long.valueOf needs the add time as a numeric string. Any exception, including one
            // from a non-numeric or null value, is swallowed, and the label keeps its current
            // text.
            holder.answerTime.setText(TimeUtils.getInstance().getTimeGap(Long.valueOf(dataBean.getAsk_add_time())));//获得时间差
        }catch (Exception e){}

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four permissions are requested together, and the callback below only
                // navigates when every one of them is granted.
                XXPermissions.with(mContext)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor() {})
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // With status 1 the detail screen gets the bean's id as anid plus
                                // found_time. Otherwise the other screen gets getAid as anid, so
                                // the two screens receive different ids under the same key.
                                if (all) {
                                    //1未解答2已解答
                                    if (answer_status==1){
                                        Log.e("onGranted","111111111111111111111");
                                        int found_time=dataBean.getFound_time();//剩余时间
                                        mContext.startActivity(new Intent(mContext, AnswerDetailsActivity.class)
                                                .putExtra("askid",dataBean.getAsk_id())
                                                .putExtra("anid", dataBean.getId())
                                                .putExtra("found_time",found_time));
                                    }else {
                                        Log.e("onGranted","222222222222222222");
                                        mContext.startActivity(new Intent(mContext, ProblemDetailsTwoActivity.class)
                                                .putExtra("askid",dataBean.getAsk_id())
                                                .putExtra("anid", dataBean.getAid()));
                                    }
                                } else {
                                    // This is a partial grant: some permissions were refused, so
                                    // no screen opens and a toast asks for consent.
                                    ToastUtil.showLong(mContext, "请同意权限");
                                }
                            }
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never means the refusal is permanent, so the user is sent to the
                                // permission settings screen. A refusal that can still be asked
                                // again does nothing here.
                                if (never) {
                                    XXPermissions.startPermissionActivity(mContext, permissions);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the list size, and is 0 when the list is empty. It throws if setDataBeans was
        // given null.
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setDataBeans(List<AnswerBean.DataBeanX.DataBean> dataBeans) {
        // Keeps the caller's list reference rather than a copy, so later edits to that list appear
        // only after another notify.
        this.dataBeans=dataBeans;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's text views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        CountDownUtil countDownTimer;

        private TextView answerType;
        private TextView answerContent;
        private TextView answerNum;
        private TextView answerMoney;
        private TextView answerStatus;
        private TextView answerTime;

        public ViewHolder(View itemView) {
            super(itemView);
            answerType = (TextView) itemView.findViewById(R.id.answer_type);
            answerContent = (TextView) itemView.findViewById(R.id.answer_content);
            answerNum = (TextView) itemView.findViewById(R.id.answer_num);
            answerMoney = (TextView) itemView.findViewById(R.id.answer_money);
            answerStatus = (TextView) itemView.findViewById(R.id.answer_status);
            answerTime = (TextView) itemView.findViewById(R.id.answer_time);
        }
    }


}
