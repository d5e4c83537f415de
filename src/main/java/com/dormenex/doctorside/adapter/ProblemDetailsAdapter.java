/*
 * Lists answers to a question, marks which ones belong to the logged-in counselor, and lets only
 * those be played back as audio. The user id is read once in the constructor and compared with
 * each answer's uuid during binding, and the same comparison gates the voice button. A tap on an
 * owned answer requests audio and storage permissions, then streams the answer's audio URL through
 * SPlayer while a loading dialog shows progress and the row's frame animation runs.
 * upAnimationDrawable keeps the last played row's animation across taps, so starting a new clip
 * stops the previous one's animation.
 */
package com.dormenex.doctorside.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;
import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.dormenex.doctorside.bean.AskInfoBean;
import com.dormenex.doctorside.utlis.DialogUtils;
import com.dormenex.doctorside.utlis.LoginUtils;
import com.dormenex.doctorside.utlis.PermissionInterceptor;
import com.dormenex.doctorside.utlis.TimeUtils;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.utlis.ToastUtils;
import com.dormenex.doctorside.view.CircleImageView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class ProblemDetailsAdapter extends RecyclerView.Adapter<ProblemDetailsAdapter.ViewHolder> {

    private Context mContext;
    private List<AskInfoBean.DataBean.AnswerBean> answerBeans = new ArrayList<>();
    private AnimationDrawable background;
    /**
     * Set by startVoice and reset to -1 by stopVoice; -1 matches no row because positions start at
     * 0.
     */
    private int selectIndex = -1;
    public OnItemView onItemView;
    /**
     * Captured once at construction, so a later login change is not seen until a new adapter is
     * built.
     */
    private final int userId;
    /**
     * Frame animation of the row whose clip was last requested; it is stopped before another row's
     * clip begins.
     */
    private AnimationDrawable upAnimationDrawable;


    public ProblemDetailsAdapter(Context mContext) {
        this.mContext = mContext;

        userId = LoginUtils.getInfo(mContext).getUserId();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detailsView = LayoutInflater.from(mContext).inflate(R.layout.item_problem_details, parent, false);
        return new ViewHolder(detailsView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AskInfoBean.DataBean.AnswerBean answerBean = answerBeans.get(position);
        holder.itemName.setText(answerBean.getNickname()+"心理咨询");
        Glide.with(mContext).load(answerBean.getAvatar()).into(holder.itemHand);
        // Concatenating with an empty string turns the coin into a CharSequence; a bare int passed
        // to setText would be read as a string resource id.
        holder.price.setText(answerBean.getCoin()+"");
        holder.intro.setText(answerBean.getIntro());

        // Rows whose uuid equals the logged-in user id show the mine label and hide the lock icon,
        // and all other rows do the reverse.
        if(userId==(answerBean.getUuid())){
            holder.mine.setVisibility(View.VISIBLE);
            holder.itemLock.setVisibility(View.GONE);
        }else {
            holder.mine.setVisibility(View.GONE);
            holder.itemLock.setVisibility(View.VISIBLE);

        }

        // answer_time must be a numeric string; Long.parseLong throws NumberFormatException on
        // null, empty or non-digit text, which aborts the bind.
        holder.itemTime.setText(TimeUtils.getInstance().getTimeGap(Long.parseLong(answerBean.getAnswer_time())));
        int asr_mis = answerBean.getAsr_mis();
        holder.itemAskTime.setText(asr_mis+"″");


        String comments = answerBean.getComments();
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // evaluation view; the else branch restores visibility on a recycled holder.
        if(TextUtils.isEmpty(comments)){
            holder.itemEvaluate.setVisibility(View.GONE);
        }else {
            holder.itemEvaluate.setVisibility(View.VISIBLE);
            holder.itemEvaluate.setText(comments);

        }
        // Each bind builds a fresh three-frame animation at 500 ms per frame, so one cycle takes
        // 1500 ms. It stays stopped until playback loads, and the click listener below captures
        // this instance.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(mContext.getDrawable(R.mipmap.dong1), 500);
        animationDrawable.addFrame(mContext.getDrawable(R.mipmap.dong2), 500);
        animationDrawable.addFrame(mContext.getDrawable(R.mipmap.dong3), 500);

        holder.videoImg.setImageDrawable(animationDrawable);


        holder.itemVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(userId==(answerBean.getUuid())){
                    permissions(position,animationDrawable);
                }else {
                    ToastUtils.showLong(mContext,"不能查看其他咨询师答案");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return answerBeans.size() == 0 ? 0 : answerBeans.size();
    }

    /**
     * Stores the caller's list reference and rebinds every row; a null list would make
     * getItemCount throw.
     */
    public void setAnswerBeans(List<AskInfoBean.DataBean.AnswerBean> answerBeans) {
        this.answerBeans = answerBeans;
        notifyDataSetChanged();
    }


    /**
     * Both startVoice and stopVoice rebind every row, and each rebind replaces the row's animation
     * with a new stopped one.
     */
    public void startVoice(int position) {
        selectIndex = position;
        notifyDataSetChanged();
    }

    public void stopVoice() {
        selectIndex = -1;
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView intro;
        private TextView price;
        private CircleImageView itemHand;
        private TextView itemName;
        private LinearLayout itemVoice;
        private ImageView itemLock,videoImg;
        private TextView itemTime, itemEvaluate,mine;
        private TextView itemAskTime;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            intro = itemView.findViewById(R.id.intro);
            price = itemView.findViewById(R.id.price);
            itemHand = itemView.findViewById(R.id.item_hand);
            itemName = itemView.findViewById(R.id.item_name);
            itemVoice = itemView.findViewById(R.id.item_voice);
            itemLock = itemView.findViewById(R.id.item_lock);
            itemTime = itemView.findViewById(R.id.item_time);
            itemEvaluate = itemView.findViewById(R.id.item_evaluate);
            mine = itemView.findViewById(R.id.mine);
            itemAskTime = itemView.findViewById(R.id.item_ask_time);
            videoImg = itemView.findViewById(R.id.video_img);





        }
    }

    public void setOnItemView(OnItemView onItemView){
        this.onItemView=onItemView;
    }

    /**
     * Callback that receives a row position; it is registered through setOnItemView.
     */
    public interface OnItemView{
        void itemPosition(int position);

    }

    /**
     * Requests microphone and external storage access through XXPermissions with
     * PermissionInterceptor, then plays the answer at position. Play continues only when the
     * callback reports all as true; a partial grant or a denial does nothing further.
     */
    private void permissions(int position,AnimationDrawable animationDrawable ){


        XXPermissions.with(mContext)
                // 申请录音权限
                .permission(Manifest.permission.RECORD_AUDIO )
                // 申请文件读写权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // The entry is read again by the position captured at bind time, from
                            // whatever list answerBeans holds at that moment.
                            AskInfoBean.DataBean.AnswerBean answerBean = answerBeans.get(position);
                            // A null or empty audio URL ends with a toast, and no dialog or
                            // playback starts.
                            if(TextUtils.isEmpty(answerBean.getAnswer_info())){
                                ToastUtil.showLong(mContext,"咨询师没有上传录音");
                            }else {

                                // Stops the previous row's animation and remembers this row's.
                                // This row's animation is stopped too, so it starts again from a
                                // stopped state when loading succeeds.
                                if (upAnimationDrawable != null) {
                                    upAnimationDrawable.stop();
                                }
                                upAnimationDrawable = animationDrawable;
                                animationDrawable.stop();

                                // The loading layout is kept in a local so the Loading callback
                                // can write progress into its tv text view.
                                DialogUtils dialogUtils = new DialogUtils();
                                View loading = View.inflate(mContext, R.layout.loading, null);
                                AlertDialog alertDialog = dialogUtils.showCustomDialog
                                        (mContext, loading);

                                String answerInfo = answerBean.getAnswer_info();
                                // mContext must be an Activity because both playByUrl and
                                // runOnUiThread need this cast; any other Context throws
                                // ClassCastException.
                                SPlayer.instance().playByUrl((Activity) mContext, answerInfo, new PlayerListener() {
                                    @Override
                                    public void LoadSuccess(SMediaPlayer mp) {
                                        // Playback, the row animation and closing the loading
                                        // dialog all wait until loading succeeds.
                                        mp.start();
                                        animationDrawable.start();
                                        alertDialog.dismiss();

                                    }

                                    @Override
                                    public void Loading(SMediaPlayer mp, final int progress) {

                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Runs through runOnUiThread because it changes a
                                                // TextView; for progress 40 the label ends with
                                                // "40%".
                                                Log.e("加载中",progress+"%");
                                                TextView jiazai = loading.findViewById(R.id.tv);
                                                jiazai.setText("加载中a"+progress+"%");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCompletion(SMediaPlayer mp) {
                                        // Completion closes the dialog and stops the row
                                        // animation, while upAnimationDrawable still points at it.
                                        alertDialog.dismiss();
                                        Log.e("MainActivityAAAA","播放完成");
                                        animationDrawable.stop();
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        // On error the dialog is closed and a toast shown; the
                                        // animation is only started in LoadSuccess.
                                        alertDialog.dismiss();

                                        ToastUtil.showLong(mContext, "文件无法播放");
                                        Log.e("MainActivity", "e-------" + ex.toString());
                                    }
                                });
                            }



                        }

                    }

                    // Empty, so a denial leaves the row unchanged and shows no message.
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }

                });


    }
}
