/*
 * Lists live rooms as item_home_lives rows, each with the room title plus a fixed suffix, an
 * avatar with rounded corners and one of two status views. setLives replaces the backing list and
 * redraws every row. Tapping a row only shows a short toast. The lm_status of each bean decides
 * whether zbz_ll or lm_rl is visible.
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

import java.util.ArrayList;
import java.util.List;

public class HomeLivesAdapter extends RecyclerView.Adapter<HomeLivesAdapter.ViewHolder> {

   private Context mContext;

   public HomeLivesAdapter(Context mContext) {
      this.mContext = mContext;
   }

   /**
    * Empty until setLives is called, so no rows show. After that call it is the caller's own list.
    */
   private List<LivesListBean.DataBeanX.DataBean> lives = new ArrayList<>();

   @NonNull
   @Override
   public HomeLivesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lives, parent, false);
      return new HomeLivesAdapter.ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull HomeLivesAdapter.ViewHolder holder, final int position) {
      final LivesListBean.DataBeanX.DataBean dataBean = lives.get(position);
      holder.itemHomeName.setText(dataBean.getTitle() + "心理咨询");

      //推荐图片的配置
      RequestOptions requestOptions = new RequestOptions().error(R.mipmap.share_app);
      //圆角处理
      RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(15));

      Glide.with(mContext).load(dataBean.getAvatar()).apply(bitmapTransform).into(holder.itemHomeHand);
      // Every row gives the same toast, whatever its position.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ToastUtil.showShort(mContext,"不能进入其他咨询师的直播间");
         }
      });


      //状态
      switch (dataBean.getLm_status()){
         // Status 1 shows zbz_ll and hides lm_rl. Status 0 and every other value show lm_rl and
         // hide zbz_ll. Both views are set on each bind, because a recycled row would otherwise
         // keep the visibility from its previous item.
         case 0:
            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);
            break;
         case 1:
            holder.zbz_ll.setVisibility(View.VISIBLE);
            holder.lm_rl.setVisibility(View.GONE);
            break;
         default:
            holder.zbz_ll.setVisibility(View.GONE);
            holder.lm_rl.setVisibility(View.VISIBLE);
            break;
      }
   }

   @Override
   public int getItemCount() {
      // Returns the list size, so an empty list gives 0 rows.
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
   /**
    * Caches the row's child views once per inflated row so each bind reuses them. zbz_ll and lm_rl
    * are held as plain View because only their visibility changes.
    */
   class ViewHolder extends RecyclerView.ViewHolder{

      private ImageView itemHomeHand;
      private TextView itemHomeType;
      private TextView itemHomeName;
      private View zbz_ll;
      private View lm_rl;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
         itemHomeHand = (ImageView) itemView.findViewById(R.id.item_home_hand);
         itemHomeType = (TextView) itemView.findViewById(R.id.item_home_type);
         itemHomeName = (TextView) itemView.findViewById(R.id.item_home_name);
         zbz_ll = itemView.findViewById(R.id.zbz_ll);
         lm_rl = itemView.findViewById(R.id.lm_rl);
      }
   }
}
