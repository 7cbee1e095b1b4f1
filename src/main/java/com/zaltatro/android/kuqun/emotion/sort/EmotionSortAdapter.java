/*
 * Binds the pannels of the sort page. Each row shows the pannel's icon and name, and shows the
 * drag handle only while sortMode is on. setSortMode only changes the flag, so rows already on
 * screen keep their handle state until the list binds them again.
 */
package com.zaltatro.android.kuqun.emotion.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.common.widget.AbstractKGAdapter;

/**
 * Rows of the emotion sort page. In sort mode each row shows its drag handle.
 */
public class EmotionSortAdapter extends AbstractKGAdapter<EmotionPannel> {

    private final Context context;
    private boolean sortMode;

    public EmotionSortAdapter(Context context, boolean sortMode) {
        this.context = context;
        this.sortMode = sortMode;
    }

    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_emotion_sort_item, parent, false);
        }
        EmotionPannel pannel = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.kuqun_emotion_sort_icon);
        // A nonzero drawable resource is used directly; with 0 the icon URL is loaded through
        // Glide instead.
        if (pannel.getIconRes() != 0) {
            icon.setImageResource(pannel.getIconRes());
        } else {
            Glide.with(context).load(pannel.getIcon()).into(icon);
        }
        ((TextView) convertView.findViewById(R.id.kuqun_emotion_sort_name)).setText(pannel.getName());
        // GONE rather than INVISIBLE, so outside sort mode the handle takes no room in the row.
        convertView.findViewById(R.id.kuqun_emotion_sort_handle).setVisibility(sortMode ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
