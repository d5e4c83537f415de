/*
 * Binds profile items into rows. Each row shows an avatar, nickname, intro, rating and help
 * counts, a call duration in whole hours, a per-minute price, an availability label and icon, and
 * a nested horizontal list of subjects. Taps on the row and on the video area are passed by
 * position to two host listeners. A voice icon in each row plays a frame animation only when the
 * row's position equals selectIndex. startVoice and stopVoice change that index and redraw every
 * row, so only the selected row animates.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.SearchBean;
import com.dormenex.doctorside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends RecyclerView.Adapter<ConsultAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchBean.DataBeanX.DataBean> dataBeans =new ArrayList<>();

    public ConsultAdapter(Context context){
        mContext=context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SearchBean.DataBeanX.DataBean bean =dataBeans.get(position);
        holder.itemType.setText(bean.getNickname());

        List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects =bean.getSubjects();

        // Each bind builds a new horizontal layout manager and a new ItemSearchAdapter for this
        // row's subjects, so a recycled nested list never keeps the previous row's subjects.
        LinearLayoutManager manager =new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        holder.itemRecycler.setLayoutManager(manager);
        ItemSearchAdapter adapter =new ItemSearchAdapter(mContext,subjects);
        holder.itemRecycler.setAdapter(adapter);

        Glide.with(mContext).load(bean.getAvatar()).into(holder.itemHead);
        holder.itemDesc.setText(bean.getIntro());
        holder.itemGood.setText("好评  "+bean.getGood_com_num());
        holder.itemAllPerson.setText("帮助人数："+bean.getHelp_num()+"人");
        Glide.with(mContext).load(bean.getAvatar()).into(holder.itemHead);
        // Integer division turns seconds into whole hours: 7300 gives 2, 5400 gives 1, and 3599
        // gives 0.
        int hours=bean.getLianmai_time_num()/3600;
        if (hours>0){
            holder.itemAllTime.setText("连麦时长："+hours+"小时");
        }else {
            // When the total is under one hour, including 0 seconds, the label still reads one
            // hour rather than 0.
            holder.itemAllTime.setText("连麦时长："+"1小时");
        }

        int voice_call_price=bean.getVoice_call_price();
        holder.itemTime.setText(voice_call_price+"/分钟");

        // lm_status 0 selects the available label and the message icon. Any other value selects
        // the in-call label and the phone icon.
        if (bean.getLm_status()==0){
            holder.itemState.setText("可连麦");
            holder.itemStateImg.setImageResource(R.mipmap.consult_msg);
        }else {
            holder.itemState.setText("通话中");
            holder.itemStateImg.setImageResource(R.mipmap.consult_phone);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onItem and onItemVideo must be set before any tap. Both receive the position
                // captured when this row was bound.
                onItem.item(position);
            }
        });

        holder.videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemVideo.itemVideo(position);
            }
        });

        holder.imgVoiceTime.setText(bean.getSounds_ms()+"″");
        // The voice drawable is set again on each bind, and the cast below requires voice_anim to
        // be an animation-list resource.
        holder.imgVoice.setBackgroundResource(R.drawable.voice_anim);
        // The shared background field is overwritten on every bind, so it only refers to the
        // drawable of the most recently bound row.
        background = (AnimationDrawable) holder.imgVoice.getBackground();
        // Both branches are needed: stop resets a recycled row that was animating for an earlier
        // position.
        if (selectIndex == position) {
            background.start();
        } else {
            background.stop();
        }
    }

    @Override
    public int getItemCount() {
        return dataBeans.size() == 0 ? 0 : dataBeans.size();
    }

    public void setData(List<SearchBean.DataBeanX.DataBean> dataList){
        dataBeans=dataList;
        notifyDataSetChanged();
    }

    private AnimationDrawable background;

    // 播放动画
    public void startVoice(int po) {
        // Rebinding every row is what stops the previously selected row's animation and starts the
        // new one.
        selectIndex = po;
        notifyDataSetChanged();
    }

    // 停止动画
    public void stopVoice() {
       // -1 matches no position, so after the redraw every row's animation is stopped.
       this.selectIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * -1 means no row is playing. Any other value is the adapter position whose icon animates.
     */
    private int selectIndex=-1;

    public class ViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView itemHead;
        private TextView itemType;
        private TextView itemState;
        private RecyclerView itemRecycler;
        private TextView itemTime;
        private TextView itemGood;
        private TextView itemDesc;
        private TextView itemAllTime;
        private TextView itemAllPerson;
        private LinearLayout videoLinear;
        private RelativeLayout head;
        private ImageView itemStateImg;
        private ImageView imgVoice;
        private TextView imgVoiceTime;


        public ViewHolder(View itemView) {
            super(itemView);
            head = (RelativeLayout) itemView.findViewById(R.id.head);
            itemHead = (RoundedImageView) itemView.findViewById(R.id.item_head);
            itemType = (TextView) itemView.findViewById(R.id.item_type);
            itemState = (TextView) itemView.findViewById(R.id.item_state);
            itemRecycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemGood = (TextView) itemView.findViewById(R.id.item_good);
            itemDesc = (TextView) itemView.findViewById(R.id.item_desc);
            itemAllTime = (TextView) itemView.findViewById(R.id.item_all_time);
            itemAllPerson = (TextView) itemView.findViewById(R.id.item_all_person);
            videoLinear = (LinearLayout) itemView.findViewById(R.id.video_linear);
            itemStateImg = (ImageView) itemView.findViewById(R.id.item_state_img);
            imgVoice = (ImageView) itemView.findViewById(R.id.img_voice);
            imgVoiceTime = (TextView) itemView.findViewById(R.id.img_voice_time);
        }
    }

    public OnItem onItem;

    //子条目点击事件
    public interface OnItem {
        void item(int po);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public OnItemVideo onItemVideo;

    //子条目点击事件
    public interface OnItemVideo {
        void itemVideo(int po);
    }

    public void setOnItemVideo(OnItemVideo onItemVideo) {
        this.onItemVideo = onItemVideo;
    }

}
