/*
 * Shows each GuessResult.Item as one plain TextView row holding the name and the amount, separated
 * by two spaces. The adapter keeps its own list: setData copies the given items, so later changes
 * to the caller's list do not show until setData is called again. Passing null clears all rows.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the guess detail page: one per player, its name and the amount won.
 */
public class GuessResultAdapter extends RecyclerView.Adapter<GuessResultAdapter.Holder> {

    private final Context context;
    private final List<GuessResult.Item> data = new ArrayList<>();

    public GuessResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GuessResult.Item> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The whole list is refreshed at once, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code, with no layout params or styling applied.
        return new Holder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GuessResult.Item item = data.get(position);
        // For example, name "A" with amount 30 shows as "A  30", and a null name shows as "null
        // 30".
        holder.text.setText(item.getName() + "  " + item.getAmount());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder's text field is the row view itself, so binding needs no lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
