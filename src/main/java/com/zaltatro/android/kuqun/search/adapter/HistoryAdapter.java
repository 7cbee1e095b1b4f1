/*
 * A list adapter for up to ten recent search keywords, newest first, held in memory and persisted
 * through HistoryStore under the key from R.string.d9f. addHistory moves a keyword to the front
 * and saves the list, and clearHistory empties both the store and the list. Each row's delete
 * button removes its keyword; when that leaves the list empty, it clears the store and calls the
 * OnHistoryClearListener.
 */
package com.zaltatro.android.kuqun.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.userfeedback.history.store.HistoryStore;
import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private ArrayList<String> history = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    private OnHistoryClearListener listener;

    public interface OnHistoryClearListener {
        void onHistoryCleared();
    }

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows at most the first ten entries. It copies them but does not write to the store.
     */
    public void setHistory(List<String> bars) {
        history.clear();
        if (bars != null) {
            if (bars.size() > 10) {
                bars = bars.subList(0, 10);
            }
            history.addAll(bars);
        }
        notifyDataSetChanged();
    }

    public void clearHistory() {
        HistoryStore.getInstance(context).clear(context.getString(R.string.d9f));
        history.clear();
        notifyDataSetChanged();
    }

    public void addHistory(String keyword) {
        // A repeated keyword moves to the front instead of appearing twice; for example, adding
        // "b" to [a, b, c] gives [b, a, c]. Past ten entries the last, oldest one is dropped, and
        // then the whole list is saved.
        if (history.contains(keyword)) {
            history.remove(keyword);
        }
        history.add(0, keyword);
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        HistoryStore.getInstance(context).save(context.getString(R.string.d9f), history);
        notifyDataSetChanged();
    }

    public void saveHistory() {
        HistoryStore.getInstance(context).save(context.getString(R.string.d9f), history);
    }


    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        return position < history.size() ? history.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_row, parent, false);
            holder = new ViewHolder();
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.hy);
            holder.text = (TextView) convertView.findViewById(R.id.hx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Past the end, getItem returns null and the view is returned without binding.
        final String text = (String) getItem(position);
        if (text == null) {
            return convertView;
        }
        holder.text.setText(text);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by value, so the first equal keyword goes. The store is written only
                // when the list becomes empty; otherwise saveHistory or addHistory must write it.
                // listener must be set by then.
                history.remove(text);
                if (history.size() == 0) {
                    HistoryStore.getInstance(context).clear(context.getString(R.string.d9f));
                    listener.onHistoryCleared();
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView text;
        ImageView deleteButton;
    }

    public void setOnClearListener(OnHistoryClearListener listsner) {
        listener = listsner;

    }
}
