/*
 * Binds the picker grid: each MediaFileInfo becomes either a camera cell or a media cell, chosen
 * by its view type. A media cell shows a thumbnail, an optional duration and a check box. Clicks
 * go to OnItemCheckListener together with the position clicked before, so the owner can uncheck
 * that item and keep a single selection. The owner supplies the list through setData and triggers
 * the refresh itself; every cell is forced to a square of the size passed to the constructor.
 */
package com.dorvafen.mfsdk.view.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.entry.MediaFileInfo;

import java.io.IOException;
import java.util.List;

public class MediaPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Side length in pixels for every cell, applied by resetLayoutParams.
     */
    private int mItemSize;
    private OnItemCheckListener itemCheckListener;
    private List<MediaFileInfo> data;

    /**
     * Position of the last media cell clicked, or -1 when there is none. A camera click resets it
     * to -1.
     */
    private int oldPosition = -1;

    public MediaPickAdapter(Context context, int size, OnItemCheckListener listener) {
        this.context = context;
        mItemSize = size;
        itemCheckListener = listener;
    }

    public void setData(List<MediaFileInfo> datas) {
        data = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == MediaFileInfo.TYPE_CAMERA) {
            // Inflated without a parent, so the XML root has no layout params; resetLayoutParams
            // supplies them during binding.
            return new CameraViewHolder(LayoutInflater.from(context).inflate(context.getResources().getIdentifier("mf_item_camera", "layout", context.getPackageName()), null));
        }
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("mf_item_media", "layout", context.getPackageName()), null);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == MediaFileInfo.TYPE_CAMERA) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera cell always reports position 0 with a null Uri, which makes the
                    // owner start a capture.
                    itemCheckListener.onItemChecked(0, oldPosition, null);
                    oldPosition = -1;
                }
            });

            resetLayoutParams(holder.itemView);

            return;
        }

        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

        // Only items with a duration (videos) show the label. INVISIBLE keeps the cell's layout
        // stable.
        if (data.get(position).getDuration() != null) {
            mediaViewHolder.textView.setText(data.get(position).getDuration());
            mediaViewHolder.textView.setVisibility(View.VISIBLE);
        } else {
            mediaViewHolder.textView.setVisibility(View.INVISIBLE);
        }

        try {

            // On API 30+ the thumbnail is loaded from the content Uri at about 400x400, and that
            // call can throw IOException. Older versions look up MICRO_KIND thumbnails by row id,
            // picking the image or video table by media type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mediaViewHolder.imageView.setImageBitmap(context.getContentResolver().loadThumbnail(data.get(position).getUri(), new Size(400, 400), null));
            } else if (data.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                mediaViewHolder.imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), data.get(position).getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null));
            } else {
                mediaViewHolder.imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), data.get(position).getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A recycled cell must not keep the previous item's thumbnail.
            mediaViewHolder.imageView.setImageBitmap(null);
        }

        mediaViewHolder.checkBox.setChecked(data.get(position).isChecked());

        mediaViewHolder.fl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the check box at once from the current data flag; the listener is expected
                // to flip the flag itself so the two stay in step.
                if (data.get(position).isChecked()) {
                    mediaViewHolder.checkBox.setChecked(false);

                } else {
                    mediaViewHolder.checkBox.setChecked(true);

                }
                itemCheckListener.onItemChecked(position, oldPosition, data.get(position).getUri());
                // Recorded after the callback, so the next click reports this position as the one
                // to uncheck.
                oldPosition = position;
            }
        });

        resetLayoutParams(holder.itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }


    @Override
    public int getItemCount() {
        // Zero items until setData supplies a list.
        return data == null ? 0 : data.size();
    }

    private void resetLayoutParams(View view) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A new ViewGroup.LayoutParams is created if the view has none; otherwise the existing one
        // is resized in place. With a 1080px screen split into 4 columns, each cell becomes
        // 270x270.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(mItemSize, mItemSize);
        } else {
            layoutParams.width = layoutParams.height = mItemSize;
        }
        view.setLayoutParams(layoutParams);
    }

    class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;
        private CheckBox checkBox;
        private FrameLayout fl_click;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(context.getResources().getIdentifier("mf_item_media_image", "id", context.getPackageName()));
            textView = itemView.findViewById(context.getResources().getIdentifier("mf_item_media_duration", "id", context.getPackageName()));
            checkBox = itemView.findViewById(context.getResources().getIdentifier("mf_item_media_checkbox", "id", context.getPackageName()));
            fl_click = itemView.findViewById(context.getResources().getIdentifier("mf_item_media_click", "id", context.getPackageName()));
        }
    }


    public interface OnItemCheckListener {
        /**
         * position is the clicked item, oldPosition is the previous click (-1 if none), and chosen
         * is that item's Uri, or null for the camera cell.
         */
        void onItemChecked(int position, int oldPosition, Uri chosen);
    }
}
