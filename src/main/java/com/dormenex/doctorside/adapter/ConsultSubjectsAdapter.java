/*
 * Shows each subject of a doctor as a one-line text row in a RecyclerView. The list starts empty,
 * so nothing is drawn until setData supplies the subjects and requests a full redraw.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.DoctorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ConsultSubjectsAdapter extends RecyclerView.Adapter<ConsultSubjectsAdapter.ViewHolder>{

    private Context mContext;
    private List<DoctorDetailBean.DataBean.SubjectsBean> subjects = new ArrayList<>();

    public ConsultSubjectsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView while leaving the attaching to the RecyclerView itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_subjects,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the subject name is bound, so no per-row state has to be reset when a holder is
        // reused.
        holder.itemTypeSubject.setText(subjects.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        return subjects.size()==0?0:subjects.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView itemTypeSubject;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTypeSubject = itemView.findViewById(R.id.item_type_subject);
        }
    }

    /**
     * The list is stored by reference, not copied, and must not be null because getItemCount reads
     * its size.
     */
    public void setData(List<DoctorDetailBean.DataBean.SubjectsBean> subjects){
        this.subjects = subjects;
        notifyDataSetChanged();
    }

}
