/*
 * Renders a live-room message feed with two row kinds chosen in getItemViewType: entries of type
 * "2" use the gift layout, and every other type uses the text layout. Text rows show a join notice
 * for type "0" and a leave notice for type "4", both in the consult colour, and any other type
 * shows its message in white. Gift rows decode the message as JSON into LiveGiftBean to get the
 * gift image, name and count. The constructor keeps the caller's list by reference, so changes
 * made to that list only show once the adapter is notified. Rows from the user loaded at
 * construction get a visible self tag.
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
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.LiveGiftBean;
import com.dormenex.doctorside.bean.UserBean;
import com.dormenex.doctorside.live.LiveRoomBean;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.google.gson.Gson;

import java.util.List;

public class LiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveRoomBean> list;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and compared again in onCreateViewHolder to pick
     * the layout.
     */
    private int TYPE_ONE = 0;
    private int TYPE_TWO = 1;

    /**
     * Read once from LoginUtils when the adapter is built. Later bindings use this snapshot to
     * spot the current user's own messages.
     */
    private final UserBean info;

    public LiveRoomAdapter(Context context, List<LiveRoomBean> list) {

        this.context = context;
        this.list = list;
        info = LoginUtils.getInfo(context);
    }

    @Override
    public int getItemViewType(int position) {
        // getType is compared as a string, so an entry with a null type throws here before any row
        // is created.
        if (list.get(position).getType().equals("2")) {

            return TYPE_TWO;
        }

        return TYPE_ONE;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE) {
            return new ViewHolderOne(LayoutInflater.from(context).inflate(R.layout.item_live_roon, parent, false));
        } else {
            return new ViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_live_roon_gift, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Guards the modulo below against division by zero.
        if (!list.isEmpty()) {
            // RecyclerView only binds positions below getItemCount, which is list.size(), so the
            // modulo leaves the index unchanged. For example, position 3 with 5 entries stays 3.
            LiveRoomBean liveRoomBean = list.get(position % list.size());

            if (holder instanceof ViewHolderOne) {

                ViewHolderOne viewHolderOne = (ViewHolderOne) holder;

                if (liveRoomBean.getType().equals("0")) {
                    viewHolderOne.roomContent.setText("欢迎" + liveRoomBean.getName() + "进入直播间");
                    // The text colour is set in every branch so a recycled row does not keep the
                    // colour of the message it showed before.
                    viewHolderOne.roomContent.setTextColor(context.getResources().getColor(R.color.consult));
                }
                else if (liveRoomBean.getType().equals("4")) {
                    viewHolderOne.roomContent.setText(liveRoomBean.getName() + "退出直播间");
                    viewHolderOne.roomContent.setTextColor(context.getResources().getColor(R.color.consult));
                } else {
                    viewHolderOne.roomContent.setText(liveRoomBean.getMessage());
                    viewHolderOne.roomContent.setTextColor(context.getResources().getColor(R.color.white));
                }


                Glide.with(context).load(liveRoomBean.getHand()).into(viewHolderOne.liveRoomHand);
                viewHolderOne.roomText.setText(liveRoomBean.getName());

                // The user id becomes a string before comparison. For example, user id 42 matches
                // an entry id of "42".
                if (liveRoomBean.getId().equals(info.getUserId() + "")) {
                    viewHolderOne.userType.setText("我");
                    viewHolderOne.userType.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the tag is needed because holders are reused, and a row that once
                    // showed the self tag would otherwise keep it.
                    viewHolderOne.userType.setVisibility(View.GONE);
                }

            } else if (holder instanceof ViewHolderTwo) {

                ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;


                String message = liveRoomBean.getMessage();
                // The message must be a JSON object that maps onto LiveGiftBean, and a malformed
                // string makes Gson throw JsonSyntaxException during bind.
                LiveGiftBean liveGiftBean = new Gson().fromJson(message, LiveGiftBean.class);

                Glide.with(context).load(liveRoomBean.getHand()).into(viewHolderTwo.liveRoomHand);
                viewHolderTwo.roomText.setText(liveRoomBean.getName());
                Glide.with(context).load(liveGiftBean.getImgGift()).into(viewHolderTwo.hand);
                // Joins the gift name and count with "x", so a gift named "Rose" with count 3
                // shows "Rosex3".
                viewHolderTwo.name.setText(liveGiftBean.getName() + "x" + liveGiftBean.getNum());


            }
        }

        // The listener is attached even when the list is empty, and the null check allows the
        // adapter to work with no callback set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemPerson != null) {
                    onItemPerson.itemPerson(position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class ViewHolderOne extends RecyclerView.ViewHolder {

        private CircleImageView liveRoomHand;
        private TextView roomContent;
        TextView roomText;
        private TextView userType;

        public ViewHolderOne(View itemView) {
            super(itemView);
            roomText = itemView.findViewById(R.id.room_text);
            liveRoomHand = itemView.findViewById(R.id.live_room_hand);
            roomContent = itemView.findViewById(R.id.room_content);
            userType = itemView.findViewById(R.id.user_type);


        }
    }

    class ViewHolderTwo extends RecyclerView.ViewHolder {

        private CircleImageView liveRoomHand;
        private TextView roomText;
        private ImageView hand;
        private TextView name;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            liveRoomHand = itemView.findViewById(R.id.live_room_hand);
            roomText = itemView.findViewById(R.id.room_text);
            hand = itemView.findViewById(R.id.hand);
            name = itemView.findViewById(R.id.name);

        }
    }


    public OnItemPerson onItemPerson;

    public void setOnItemPerson(OnItemPerson onItemPerson) {
        this.onItemPerson = onItemPerson;
    }

    public interface OnItemPerson {

        void itemPerson(int position);

    }


}
