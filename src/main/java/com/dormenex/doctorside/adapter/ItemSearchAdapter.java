/*
 * Shows the names of search subjects as item_type rows in a RecyclerView. The list is given once
 * in the constructor and never replaced. Each bind writes the subject's name into the row's single
 * text view, and no click handling is attached.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.SearchBean;

import java.util.List;

public class ItemSearchAdapter extends RecyclerView.Adapter<ItemSearchAdapter.ViewHolder> {

   private Context mContext;
   private List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects;

   /**
    * subjects must not be null, because getItemCount calls size on it. The adapter keeps the
    * caller's list, so later changes to it show only after the adapter is notified.
    */
   public ItemSearchAdapter(Context mContext, List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects) {
      this.mContext = mContext;
      this.subjects= subjects;
   }

   @NonNull
   @Override
   public ItemSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_type, parent, false);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull ItemSearchAdapter.ViewHolder holder, int position) {
      holder.itemTypeContent.setText(subjects.get(position).getName());
   }

   @Override
   public int getItemCount() {
      // Both branches give the list size, so an empty list gives 0 rows.
      return subjects.size() == 0 ? 0 : subjects.size();
   }

   public class ViewHolder extends RecyclerView.ViewHolder{

      private TextView itemTypeContent;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
         itemTypeContent = (TextView) itemView.findViewById(R.id.item_type_content);
      }
   }
}
