/*
 * Backs an image-selection grid in which the chosen LocalMedia items are followed by an extra add
 * tile while fewer than maxImgCount images are picked. setImages copies the caller's list, appends
 * a blank LocalMedia as that tile and records this in isAdded. getImages strips the tile back off.
 * Each holder's bind picks between the add tile and a Glide preview, and clicks are routed to the
 * delete or item listener with the bound position, or -1 for the add tile.
 */
package com.dormenex.doctorside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormenex.doctorside.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;
    private OnDeleteItemListener listenerDelete;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteItemClick(OnDeleteItemListener listenerDelete) {
        this.listenerDelete = listenerDelete;
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(View v, int position);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The limit on real images. The constructor sets it before calling setImages, since setImages
     * compares against it.
     */
    private int maxImgCount;
    /**
     * True when the last element of mData is the blank add-tile placeholder rather than a real
     * image.
     */
    private boolean isAdded;

    private List<LocalMedia> mData;

    /**
     * Copies into a new ArrayList, so later edits to the caller's list don't reach the adapter. A
     * null list makes the ArrayList constructor throw. With maxImgCount 9, three images give 4
     * rows with the last one as the add tile, while nine images give 9 rows and no tile.
     */
    public void setImages(List<LocalMedia> images) {
        this.mData = new ArrayList<>(images);
        // getItemCount here is the size of the fresh copy, taken before any placeholder is added.
        if (getItemCount() < maxImgCount) {
            mData.add(new LocalMedia());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * When the placeholder is present, returns a new list of every element but the last. Otherwise
     * it returns mData itself, so changes the caller makes land in the adapter's own list.
     */
    public List<LocalMedia> getImages() {
        if (isAdded) {
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        } else {
            return mData;
        }
    }

    /**
     * The context and the limit are assigned before setImages runs, because setImages reads
     * maxImgCount.
     */
    public ImagePickerAdapter(Context context, List<LocalMedia> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedPicViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView iv_img;
        private ImageView iv_img_show;
        private ImageView imgDelete;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_img_show = itemView.findViewById(R.id.iv_img_show);
            imgDelete = itemView.findViewById(R.id.img_delete);
        }

        public void bind(int position) {
            // Both listeners are attached again on every bind. The holder handles the clicks
            // itself, so clickPosition decides which position is reported.
            this.itemView.setOnClickListener(this);
            imgDelete.setOnClickListener(this);

            final LocalMedia image = mData.get(position);
            // Only the last row, and only while isAdded is true, is the add tile. It shows iv_img,
            // hides the preview and the delete icon, and reports -1.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setVisibility(View.VISIBLE);
                iv_img_show.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
                clickPosition = -1;
            } else {
                iv_img.setVisibility(View.GONE);
                iv_img_show.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.VISIBLE);
                // For real images, Glide loads the LocalMedia's real path into the preview.
                Glide.with(mContext)
                        .load(image.getRealPath())
                        .into(iv_img_show);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on the delete icon go to listenerDelete, and any other click on the row goes
            // to listener. Either call is skipped while its listener is unset.
            switch (v.getId()) {
                case R.id.img_delete:
                    if (listenerDelete != null) {
                        listenerDelete.onDeleteItemClick(v, clickPosition);
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(v, clickPosition);
                    }
                    break;
            }
        }
    }

}
