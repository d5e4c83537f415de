/*
 * Lists live rooms in the item_home_lives_two layout: the title plus a fixed suffix, an avatar
 * with rounded corners and a toast on tap. The status mapping is the reverse of HomeLivesAdapter:
 * lm_status 1 shows lm_rl, and any other value shows zbz_ll. setLives swaps in the caller's list
 * and refreshes all rows.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.LivesListBean;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeLivesTwoAdapter extends RecyclerView.Adapter<HomeLivesTwoAdapter.ViewHolder> {

   private Context mContext;

   public HomeLivesTwoAdapter(Context mContext) {
      this.mContext = mContext;
   }

   /**
    * Starts empty, giving zero rows until setLives supplies the caller's list.
    */
   private List<LivesListBean.DataBeanX.DataBean> lives = new ArrayList<>();

   @NonNull
   @Override
   public HomeLivesTwoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lives_two, parent, false);
      return new HomeLivesTwoAdapter.ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull HomeLivesTwoAdapter.ViewHolder holder, final int position) {
      final LivesListBean.DataBeanX.DataBean dataBean = lives.get(position);
      holder.itemHomeName.setText(dataBean.getTitle() + "心理咨询");

      //推荐图片的配置
      RequestOptions requestOptions = new RequestOptions().error(R.mipmap.share_app);
      //圆角处理
      RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(15));
      Glide.with(mContext).load(dataBean.getAvatar()).apply(bitmapTransform).into(holder.itemHomeHand);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The same fixed toast appears whichever room was tapped.
            ToastUtil.showShort(mContext,"不能进入其他咨询师的直播间");
         }
      });
      //状态
      if (dataBean.getLm_status() == 1){
         holder.zbz_ll.setVisibility(View.GONE);
         holder.lm_rl.setVisibility(View.VISIBLE);
      }else {
         holder.zbz_ll.setVisibility(View.VISIBLE);
         holder.lm_rl.setVisibility(View.GONE);
      }
   }

   @Override
   public int getItemCount() {
      // Both branches give the list size, so an empty list gives 0 rows.
      return lives.size() == 0 ? 0 : lives.size();
   }

   public void setLives(List<LivesListBean.DataBeanX.DataBean> lives) {
      this.lives = lives;
      notifyDataSetChanged();
   }
   public HomeLivesAdapter.OnItemLive onItemLive;

   public void setOnItemLive(HomeLivesAdapter.OnItemLive onItemLive) {
      this.onItemLive = onItemLive;
   }

   public interface OnItemLive{
      void itemLive(int postion);
   }
   class ViewHolder extends RecyclerView.ViewHolder{

      private ImageView itemHomeHand;
      private TextView itemHomeType;
      private TextView itemHomeName;
      private View zbz_ll;
      private View lm_rl;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
         // The item_home_hand view in item_home_lives_two must be a RoundedImageView. Otherwise
         // this cast throws ClassCastException when the holder is built.
         itemHomeHand = (RoundedImageView) itemView.findViewById(R.id.item_home_hand);
         itemHomeType = (TextView) itemView.findViewById(R.id.item_home_type);
         itemHomeName = (TextView) itemView.findViewById(R.id.item_home_name);
         zbz_ll = itemView.findViewById(R.id.zbz_ll);
         lm_rl = itemView.findViewById(R.id.lm_rl);
      }
   }
}
