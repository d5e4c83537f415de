/*
 * Lists system messages with a title, HTML-rendered content, a formatted publish time and an
 * unread marker that shows when is_read equals 0. setMessages replaces the list by reference and
 * rebinds every row. A tap on a row sends its position to the OnItem callback. The handler calls
 * that callback directly, so setOnItem has to run before rows can be tapped.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.MsgSystemBean;
import com.dormenex.doctorside.utlis.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemAdapter extends RecyclerView.Adapter<MsgSystemAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Begins empty, so no rows are shown until setMessages supplies data.
     */
    private List<MsgSystemBean.DataBeanX.DataBean> messages;
    public MsgSystemAdapter.OnItem onItem;

    public MsgSystemAdapter(Context mContext) {
        messages = new ArrayList<>();
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public MsgSystemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_system, parent, false);

        return new MsgSystemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgSystemAdapter.ViewHolder holder, final int position) {


        MsgSystemBean.DataBeanX.DataBean dataBean = messages.get(position);
        holder.systemType.setText(dataBean.getTitle());
        // Only is_read == 0 shows the marker, and any other value hides it. Setting visibility in
        // both branches stops recycled rows from keeping a stale marker.
        if (dataBean.getIs_read() == 0) {
            holder.view.setVisibility(View.VISIBLE);

        } else {
            holder.view.setVisibility(View.GONE);

        }



        String msgTime = dataBean.getTime_publish();
        // Appends three zeros to the numeric string, which scales it by 1000 before getStringDate
        // formats it. For example, "12" becomes "12000".
        String time = msgTime + "000";

        // The content is parsed as HTML, so markup in it renders as styled text instead of
        // appearing literally.
        holder.systemContent.setText(Html.fromHtml(dataBean.getContent()));
        holder.time.setText(TimeUtils.getInstance().getStringDate(time));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the position captured at bind time.
                onItem.item(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return messages.size() == 0 ? 0 : messages.size();
    }

    public void setMessages(List<MsgSystemBean.DataBeanX.DataBean> messages) {
        this.messages = messages;
        // A new list reference invalidates every bound row, so all of them are refreshed.
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView systemType;
        private TextView systemContent;
        private TextView time;
        private View view;
        private TextView systemDetails;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            systemType = itemView.findViewById(R.id.system_type);
            systemContent = itemView.findViewById(R.id.system_content);
            time = itemView.findViewById(R.id.time);
            view = itemView.findViewById(R.id.view);
            systemDetails = itemView.findViewById(R.id.system_details);

        }
    }


    public void setOnItem(MsgSystemAdapter.OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem{
        void item(int position);
    }
}
