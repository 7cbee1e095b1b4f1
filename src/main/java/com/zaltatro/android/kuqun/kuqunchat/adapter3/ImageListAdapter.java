/*
 * Shows SoundResItem entries in a RecyclerView as a cover image loaded with Glide plus a title,
 * and reports taps to an OnImageClickListener. The adapter keeps its own list, which setItems
 * replaces and clearItems empties, each followed by notifyDataSetChanged. Every bound row's
 * container shares one click listener, which finds its item through the tag set during binding.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.resource.SoundResItem;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private Context context;
    /**
     * Owned by the adapter. setItems copies the entries into this list instead of keeping the
     * caller's list.
     */
    private List<SoundResItem> items;
    private OnImageClickListener listener;



    public static interface OnImageClickListener {
        void onImageClick(SoundResItem item);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public ImageListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<SoundResItem>();
    }

    /**
     * A null argument is ignored and the current items stay shown, while an empty list clears the
     * adapter.
     */
    public void setItems(List<SoundResItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_sound_item, parent, false);
        return new ImageViewHolder(convertView);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(ImageViewHolder holder, int position) {
        SoundResItem item = items.get(position);
        if (item != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(item.imagePath)
                    .into(holder.coverImage);
            holder.titleText.setText(item.resName);
            // The tag is how the shared clickListener finds which item was tapped.
            holder.container.setTag(item);
            holder.container.setOnClickListener(clickListener);
        }
    }

    /**
     * One instance serves every row. The listener field is read at click time, so
     * setOnImageClickListener can be called before or after binding.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void handleClick(View view) {
            SoundResItem item = (SoundResItem) view.getTag();
            if (listener != null)
                listener.onImageClick(item);
        }

        @Override
        public void onClick(View view) {
            // Any Throwable raised by click tracking is caught and dropped, so the image callback
            // still runs.
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable throwable) {}
            handleClick(view);
        }
    };

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView coverImage;
        public TextView titleText;

        public ImageViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.lm);
            coverImage = (ImageView) view.findViewById(R.id.ln);
            titleText = (TextView) view.findViewById(R.id.lo);
            // With the default SRC_ATOP mode, an opaque white filter paints every visible pixel of
            // the cover white, leaving only its shape and alpha.
            coverImage.setColorFilter(0xffffffff);
        }
    }

}
