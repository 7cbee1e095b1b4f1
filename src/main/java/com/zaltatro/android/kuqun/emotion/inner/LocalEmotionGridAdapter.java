/*
 * Fills a grid page of built-in emoticons. Each cell shows the bean's drawable resource and name,
 * and a tap passes the bean to the click listener given at construction. The list goes to
 * AbstractKGAdapter through setData, and getView reads it back with getItem.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.EmoticonGridAdapter;
import com.zaltatro.android.app.msgchat.bean.EmoticonBean;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.List;

/**
 * One grid page of built-in emoticons; a tap hands the emoticon to the listener.
 */
public class LocalEmotionGridAdapter extends AbstractKGAdapter<EmoticonBean> {

    private final Context context;
    private final EmoticonGridAdapter.OnEmoticonClickListener2 listener;

    public LocalEmotionGridAdapter(Context context, List<EmoticonBean> emoticons, EmoticonGridAdapter.OnEmoticonClickListener2 listener) {
        this.context = context;
        this.listener = listener;
        setData(emoticons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Its image, name and click listener are all bound
        // again below, so it does not keep the previous emoticon.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_emotion_grid_item, parent, false);
        }
        final EmoticonBean bean = getItem(position);
        ((ImageView) convertView.findViewById(R.id.kuqun_emotion_image)).setImageResource(bean.resId);
        ((TextView) convertView.findViewById(R.id.kuqun_emotion_name)).setText(bean.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; a tap then does nothing.
                if (listener != null) {
                    listener.onEmotionClicked(bean);
                }
            }
        });
        return convertView;
    }
}
