/*
 * Draws the places of one map-page list as rows of name, optional address and a tick, and hands a
 * tapped place to the listener. The tick compares each place's g() with the chosen place's name.
 * That name is read fresh on every draw, from KuqunSongSelection.notice in create mode or from
 * KuqunDetailCache.poiName otherwise. The data methods only change the list, so the page calls
 * notifyDataSetChanged after them for the rows to update.
 */
package com.zaltatro.android.kuqun.create.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.detail.KuqunDetailCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of one list of the map page. A tap hands the place to the listener; the place already
 * chosen is ticked: the new group's in create mode, the edited group's (KuqunDetailCache.poiName) else.
 */
public class PoiAdapter extends BaseAdapter {

    public interface PoiSelectListener {
        void onPoiSelected(PoiItem item);
    }

    private final Context context;
    private final PoiSelectListener listener;
    private final boolean createMode;
    private final List<PoiItem> items = new ArrayList<PoiItem>();

    public PoiAdapter(Context context, PoiSelectListener listener, boolean createMode) {
        this.context = context;
        this.listener = listener;
        this.createMode = createMode;
    }

    /**
     * Clears before adding, so this replaces the rows. With null it leaves the list empty.
     */
    public void setData(List<PoiItem> list) {
        items.clear();
        addData(list);
    }

    /**
     * Appends to the current rows, keeping earlier pages and any repeated places.
     */
    public void addData(List<PoiItem> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kuqun_poi_item, parent, false);
        }
        final PoiItem item = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.kuqun_poi_name);
        TextView address = (TextView) convertView.findViewById(R.id.kuqun_poi_address);
        ImageView check = (ImageView) convertView.findViewById(R.id.kuqun_poi_check);
        name.setText(item.g());
        Object snippet = item.e();
        address.setText(snippet == null ? "" : String.valueOf(snippet));
        // With no e() value the address line is gone, so the row shrinks instead of showing a
        // blank line.
        address.setVisibility(snippet == null ? View.GONE : View.VISIBLE);
        String chosen = createMode ? KuqunSongSelection.getInstance().notice : KuqunDetailCache.getInstance().poiName;
        // INVISIBLE keeps the tick's space so rows line up. For a chosen "Park" and a place whose
        // g() is "Park" the tick shows, while an empty or null chosen name ticks no row.
        check.setVisibility(!TextUtils.isEmpty(chosen) && chosen.equals(item.g()) ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on each draw so a recycled row hands on the place it shows
        // now, not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPoiSelected(item);
                }
            }
        });
        return convertView;
    }
}
