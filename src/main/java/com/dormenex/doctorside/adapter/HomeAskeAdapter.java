/*
 * Shows a list of asked questions in a RecyclerView, one item_home_asks row per AsksBean. setData
 * takes the caller's list and refreshes every row. onBindViewHolder then fills each row with the
 * price, the question text, the answer count and a relative time. A tap on a row hands the
 * position it was bound with to the OnItemAske callback, which must be set through setOnItemAske
 * before any row is tapped.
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
import com.dormenex.doctorside.bean.HomeBean;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAskeAdapter extends RecyclerView.Adapter<HomeAskeAdapter.ViewHolder> {

   private Context mContext;

   public HomeAskeAdapter(Context mContext) {
      this.mContext = mContext;
   }

   /**
    * Starts empty, so getItemCount returns 0 before setData is first called. setData then replaces
    * this reference with the caller's own list rather than a copy.
    */
   private List<HomeBean.DataBean.AsksBean> asks = new ArrayList<>();

   @NonNull
   @Override
   public HomeAskeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_asks, parent, false);
      return new HomeAskeAdapter.ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull HomeAskeAdapter.ViewHolder holder, int position) {
      HomeBean.DataBean.AsksBean asksBean = asks.get(position);
      // The yuan sign is prefixed to ask_price as it comes, with no number formatting.
      holder.itemMoney.setText("￥" + asksBean.getAsk_price());
      holder.itemContent.setText(asksBean.getInfo());
      holder.itemNum.setText(asksBean.getAnwser_now_num() + "解答");
      // add_time arrives as text and is parsed to a long for TimeUtils.getTimeGap. A value that is
      // not a plain integer makes Long.parseLong throw NumberFormatException during binding.
      long time = Long.parseLong(asksBean.getAdd_time());
      holder.itemTime.setText(TimeUtils.getInstance().getTimeGap(time));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The position passed is the one captured when this row was last bound.
            onItemAske.itemAske(position);
         }
      });
   }

   @Override
   public int getItemCount() {
      // Both branches yield the list size, so an empty list gives 0 rows.
      return asks.size() == 0 ? 0 : asks.size();
   }

   public void setData(List<HomeBean.DataBean.AsksBean> asks) {
      this.asks = asks;
      notifyDataSetChanged();
   }
   public HomeAskeAdapter.OnItemAske onItemAske;

   public void setOnItemAske(HomeAskeAdapter.OnItemAske onItemAske) {
      this.onItemAske = onItemAske;
   }

   public interface OnItemAske{
      void itemAske(int postion);
   }
   class ViewHolder extends RecyclerView.ViewHolder{

      private ImageView homeView;
      private TextView itemContent;
      private TextView itemTime;
      private TextView itemNum;
      private TextView itemMoney;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
         homeView = (ImageView) itemView.findViewById(R.id.home_view);
         itemContent = (TextView) itemView.findViewById(R.id.item_content);
         itemTime = (TextView) itemView.findViewById(R.id.item_time);
         itemNum = (TextView) itemView.findViewById(R.id.item_num);
         itemMoney = (TextView) itemView.findViewById(R.id.item_money);
      }
   }
}
