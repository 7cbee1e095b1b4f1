/*
 * Splits a list of network emotion items into pages of up to 8, each shown in its own grid whose
 * adapter receives the listener and pack id. The items are copied into this adapter's own list
 * before paging. The page count is the ceiling of the item count over 8, so an empty list produces
 * no pages.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.top.EmotionListener;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NetEmotionContainerAdapter extends EmotionContainerAdapter {

    private final int pageSize = 8;
    private List<EmotionItem> emotions;

    public NetEmotionContainerAdapter(Context context) {
        super(context);
        emotions = new ArrayList<EmotionItem>();
    }

    public NetEmotionContainerAdapter(Context context, List<EmotionItem> emotions, EmotionListener emotionListener, int packgeId) {
        // The chained constructor creates the emotions list, and it must be filled before the loop
        // because getCount reads it.
        this(context);
        this.emotions.addAll(emotions);
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.fr, null);
            GridView gridView = (GridView) view.findViewById(R.id.a5z);
            ArrayList<EmotionItem> itemList = new ArrayList<EmotionItem>();
            for (int j = 0; j < pageSize; j++) {
                int position = j + i * pageSize;
                if (position < 0 || position >= this.emotions.size()) {
                    break;
                }
                itemList.add(this.emotions.get(position));
            }
            AbstractKGAdapter netEmotionGridAdapter = new NetEmotionGridAdapter(this.context, itemList, emotionListener, packgeId);
            gridView.setAdapter(netEmotionGridAdapter);
            netEmotionGridAdapter.notifyDataSetChanged();
            views.add(view);
            gridAdapters.add(netEmotionGridAdapter);
        }
    }

    @Override
    public int getCount() {
        int result = 0;
        if (CollectionUtils.isNotEmpty(emotions)) {
            // For example, 17 items give 17/8 = 2 with remainder 1, so 3 pages, the last holding
            // one item.
            result = emotions.size() / pageSize;
            if (emotions.size() % pageSize != 0) {
                result++;
            }
        }
        return result;
    }

}
