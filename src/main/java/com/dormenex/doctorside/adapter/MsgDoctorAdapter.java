/*
 * Shows a doctor's subject names as coloured tags from DoctorDetailBean.DataBean.SubjectsBean. The
 * tag style is picked from the row position. setSubjects swaps the list in by reference and
 * redraws every row. No click handling is attached to the tags.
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
import com.dormenex.doctorside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class MsgDoctorAdapter extends RecyclerView.Adapter<MsgDoctorAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Empty until setSubjects runs, so no tags show at first.
     */
    private List<DoctorDetailBean.DataBean.SubjectsBean> subjects;


    public MsgDoctorAdapter(Context mContext) {
        this.mContext = mContext;
        subjects = new ArrayList<>();

    }

    @NonNull
    @Override
    public MsgDoctorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_doctor, parent, false);

        return new MsgDoctorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgDoctorAdapter.ViewHolder holder, final int position) {


        // The four styles repeat: the fifth tag looks like the first.
        switch (position % 4) {
            // Positions are never negative, so position % 4 is between 0 and 3 and one of the four
            // cases always runs. For example, position 6 gives 2 and takes the msg_text3 and
            // msg_selector_4 style.
            case 0:
                // Each case sets the text, the colour and the background together, so a recycled
                // holder picks up the full style for its new position.
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text1));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_2));
                break;

            case 1:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text2));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_3));

                break;

            case 2:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text3));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_4));
                break;

            case 3:
                holder.type1.setText(subjects.get(position).getName());
                holder.type1.setTextColor(mContext.getResources().getColor(R.color.msg_text4));
                holder.type1.setBackground(mContext.getResources().getDrawable(R.drawable.msg_selector_5));

                break;


        }
    }


    @Override
    public int getItemCount() {
        // Both outcomes equal the list size, which is 0 for an empty list.
        return subjects.size() == 0 ? 0 : subjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView type1;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            type1 = itemView.findViewById(R.id.type_1);

        }
    }


    public void setSubjects(List<DoctorDetailBean.DataBean.SubjectsBean> subjects) {
        this.subjects = subjects;
        // The full list was replaced, so all rows are rebound and recoloured by their new
        // positions.
        notifyDataSetChanged();

    }
}
