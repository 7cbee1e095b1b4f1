/*
 * Fills a grid page of fetched emotions. Each cell loads its image from the item's URL through
 * Glide. A tap reports the item to the EmotionListener as a selection, and a long press asks the
 * listener to show that item's preview popup. Both listener calls are skipped when no listener was
 * given.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.top.EmotionListener;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.List;

/**
 * One grid page of a fetched pannel. A tap sends the emotion, a long press shows its preview.
 */
public class NetEmotionGridAdapter extends AbstractKGAdapter<EmotionItem> {

    private final Context context;
    private final EmotionListener emotionListener;
    private final int packId;

    public NetEmotionGridAdapter(Context context, List<EmotionItem> emotions, EmotionListener emotionListener, int packId) {
        this.context = context;
        this.emotionListener = emotionListener;
        this.packId = packId;
        setData(emotions);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_emotion_grid_item, parent, false);
        }
        final EmotionItem item = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.kuqun_emotion_image);
        // Glide ties the request to this ImageView, so a recycled cell that gets a new URL shows
        // the new image rather than the previous one.
        Glide.with(context).load(item.getImageUrl()).into(image);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionListener != null) {
                    // The grid position goes in the listener's offsetX argument.
                    emotionListener.onEmotionSelected(item, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (emotionListener != null) {
                    emotionListener.showEmotionPopup(v, item, position);
                }
                // Returning true consumes the long press, so the click listener set above does not
                // also fire when the finger lifts.
                return true;
            }
        });
        return convertView;
    }
}
