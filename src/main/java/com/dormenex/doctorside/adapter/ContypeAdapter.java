/*
 * Lets the user pick up to four consultation types from a list of toggle-style text buttons and
 * reports the running selection count through OnItemNum. setDataBeans installs the items and seeds
 * the count from the ones already checked. Each bind paints the row from its check flag and
 * records checked ids in a shared id list. Each click flips the item's flag, adjusts the count and
 * the id list, and redraws every row. The id list is read back through getIntegers.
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

public class ContypeAdapter extends RecyclerView.Adapter<ContypeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Running count of selected items; setDataBeans starts it at the number already checked.
     */
    private int num = 0;
    /**
     * Ids of the checked items, kept in the order they were added; getIntegers hands out this same
     * list.
     */
    private List<Integer> integers = new ArrayList<>();
    /**
     * Called on every accepted click, so it must be set before the user can tap a row.
     */
    public OnItemNum onItemNum;
    private List<ContypeBean.DataBean> dataBeans  = new ArrayList<>();
    public ContypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_contype,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener created below can reach the same bean.
        final ContypeBean.DataBean data = dataBeans.get(position);
        holder.radioButton.setText(data.getName());
        if (data.getCheck()){
            holder.radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.solid_login_15));
            holder.radioButton.setTextColor(mContext.getResources().getColor(R.color.white));
            // rebinding must not record the same id twice
            if (!integers.contains(data.getId())){
                integers.add(data.getId());
            }
        }else {
            holder.radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.solid_backdrop_15));
            holder.radioButton.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed. It lowers the count, clears the flag, reports the
                // new count and drops the first matching id. For example, with 4 selected, tapping
                // a checked row leaves 3 and removes its id.
                if (data.getCheck()){
                    num--;
                    data.setCheck(false);
                    onItemNum.itemNum(num);
                    for (int i=0;i<integers.size();i++){
                        if (integers.get(i)==data.getId()){
                            integers.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }else if (num!=4){
                    num++;
                    data.setCheck(true);
                    onItemNum.itemNum(num);
                    integers.add(data.getId());
                    // A full redraw repaints the tapped row's colours, and the bind re-check on
                    // the id keeps this add from being duplicated.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size()==0?0:dataBeans.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView radioButton;
        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton_1);
        }
    }

    /**
     * The count is rebuilt from the new beans' check flags so that the four-item limit holds for
     * preselected data. For example, two checked beans start the count at 2.
     */
    public void setDataBeans(List<ContypeBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        num = 0;
        for (ContypeBean.DataBean bean : dataBeans) {
            if (bean.getCheck()) num++;
        }
        notifyDataSetChanged();
    }

    public List<Integer> getIntegers() {
        return integers;
    }

    public void setOnItemNum(OnItemNum onItemNum) {
        this.onItemNum = onItemNum;
    }


    /**
     * Receives the selection count after each accepted click, a value from 0 to 4.
     */
    public interface OnItemNum{
        void itemNum(int num);
    }
}
