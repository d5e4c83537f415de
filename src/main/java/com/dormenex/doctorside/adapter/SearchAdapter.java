/*
 * Shows counselor search results. Each row has an avatar, nickname, intro, rating and help counts,
 * a per-minute price, a call-availability badge and a horizontal nested list of subjects. Taps on
 * a row and taps on its video area are forwarded by position to the OnItem and OnItemVideo
 * callbacks. A voice-sample icon animates only on the row whose position equals selectIndex, which
 * startVoice and stopVoice set before rebinding every row.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.SearchBean;
import com.dormenex.doctorside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchBean.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    /**
     * Holds the animation of the most recently bound row and is overwritten on every bind.
     */
    private AnimationDrawable background;
    private int selectIndex = -1;
    /**
     * Both onItem and onItemVideo must be set before rows are tapped; an unset one throws
     * NullPointerException inside its click listener.
     */
    public OnItem onItem;
    public OnItemVideo onItemVideo;

    public SearchAdapter(Context mContext) {
        this.mContext = mContext;

    }


    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detailsView = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(detailsView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        SearchBean.DataBeanX.DataBean dataBean = dataBeans.get(position);
        holder.itemType.setText(dataBean.getNickname());

        List<SearchBean.DataBeanX.DataBean.SubjectsBean> subjects = dataBean.getSubjects();
        // Each bind builds a new horizontal LinearLayoutManager and ItemSearchAdapter for the
        // row's subjects, replacing whatever a recycled holder carried.
        LinearLayoutManager linear = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        holder.itemRecycler.setLayoutManager(linear);
        ItemSearchAdapter adapter = new ItemSearchAdapter(mContext,subjects);
        holder.itemRecycler.setAdapter(adapter);

        holder.itemDesc.setText(dataBean.getIntro());
        holder.itemGood.setText("好评  "+dataBean.getGood_com_num());
        holder.itemAllPerson.setText("帮助人数："+dataBean.getHelp_num()+"人");
        Glide.with(mContext).load(dataBean.getAvatar()).into(holder.itemHead);

        // Integer division floors seconds to whole hours: 7200 gives 2, while anything under 3600,
        // such as 3599, gives 0 and falls to the else branch, which shows 1 hour.
        int hours = dataBean.getLianmai_time_num() / 3600;
        if(hours>0){
            holder.itemAllTime.setText("连麦时长："+hours+"小时");

        }else {
            holder.itemAllTime.setText("连麦时长："+1+"小时");
        }

        int price = dataBean.getVoice_call_price();
        holder.itemTime.setText(price+"/分钟");

        // lm_status 0 shows the available text with the message icon; any other value shows the
        // in-call text with the phone icon.
        if(dataBean.getLm_status()==0){
            holder.itemState.setText("可连麦");
            holder.itemStateImg.setImageResource(R.mipmap.consult_msg);

        }else {
            holder.itemState.setText("通话中");
            holder.itemStateImg.setImageResource(R.mipmap.consult_phone);
        }

        // Both listeners pass the position captured at bind time to their callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItem.item(position);
            }
        });
        holder.videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemVideo.itemVideo(position);
            }
        });




        holder.imgVoiceTime.setText(dataBean.getSounds_ms()+"″");
        // Setting the background on each bind gives the row the voice_anim drawable; the cast
        // assumes that resource is an animation-list and throws ClassCastException otherwise.
        holder.imgVoice.setBackgroundResource(R.drawable.voice_anim);
        background = (AnimationDrawable) holder.imgVoice.getBackground();

        // Only the row matching selectIndex starts its animation and all others stop, so after
        // stopVoice sets -1 every row stops.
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

    /**
     * Keeps the caller's list reference, not a copy, and rebinds every row.
     */
    public void setData(List<SearchBean.DataBeanX.DataBean> data) {
        dataBeans = data;
        notifyDataSetChanged();

    }

    /**
     * Sets selectIndex and rebinds all rows, so the previous row's animation stops and this one
     * starts.
     */
    public void startVoice(int position) {
        selectIndex = position;
        notifyDataSetChanged();
    }

    public void stopVoice() {
        selectIndex = -1;
        notifyDataSetChanged();

    }

    /**
     * Looks up all row views once, when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private RoundedImageView itemHead;
        private TextView itemType,itemState,itemTypeContent,itemTime,itemGood,itemDesc;
        private TextView itemAllTime,itemAllPerson;
        private RecyclerView itemRecycler;
        private LinearLayout videoLinear;
        private ImageView itemStateImg,imgVoice;
        private TextView imgVoiceTime;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemHead = itemView.findViewById(R.id.item_head);
            itemType = itemView.findViewById(R.id.item_type);
            itemState = itemView.findViewById(R.id.item_state);
            itemTypeContent = itemView.findViewById(R.id.item_type_content);
            itemTime = itemView.findViewById(R.id.item_time);
            itemGood = itemView.findViewById(R.id.item_good);
            itemDesc = itemView.findViewById(R.id.item_desc);
            itemAllTime =itemView.findViewById(R.id.item_all_time);
            itemAllPerson = itemView.findViewById(R.id.item_all_person);
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            videoLinear = itemView.findViewById(R.id.video_linear);
            itemStateImg = itemView.findViewById(R.id.item_state_img);

            imgVoice = itemView.findViewById(R.id.img_voice);
            imgVoiceTime = itemView.findViewById(R.id.img_voice_time);





        }
    }

    public void setOnItem(OnItem onItem){
        this.onItem=onItem;
    }
    public interface OnItem{
        void item(int position);
    }

    public void setOnItemVideo(OnItemVideo onItemVideo){
        this.onItemVideo=onItemVideo;
    }
    public interface OnItemVideo{
        void itemVideo(int position);
    }


}
