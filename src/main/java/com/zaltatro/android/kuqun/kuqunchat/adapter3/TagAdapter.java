/*
 * Shows strings as clickable tag chips in a RecyclerView and reports the tapped string to an
 * OnTagClickListener. applyTheme derives the normal and pressed chip colours and the corner radius
 * that onBindViewHolder uses for each chip's StateListDrawable. It therefore needs to run before
 * rows are bound, because until then those fields stay at 0. Each chip's tag holds its position,
 * which the shared click listener uses to look up the string again.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private Context context;
    private OnTagClickListener listener;
    private List<String> tags;
    private int paddingPx;
    private int normalColor;
    private int pressedColor;



    public static interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public TagAdapter(Context context, OnTagClickListener listener) {
        this.context = context;
        this.tags = new ArrayList<String>();
        this.listener = listener;
    }

    /**
     * Normal chips use the colour at alpha factor 0.6 and pressed chips at 0.4. With updateView
     * false, the new values appear only on rows bound later.
     */
    public void applyTheme(int color, boolean updateView) {
        paddingPx = context.getResources().getDimensionPixelSize(R.dimen.b9);
        normalColor = SkinColorUtils.withAlpha(color, 0.6f);
        pressedColor = SkinColorUtils.withAlpha(color, 0.4f);
        if (updateView)
            notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and the current tags stay on screen.
     */
    public void setTags(List<String> tags) {
        if (CollectionUtils.isNotEmpty(tags)) {
            this.tags.clear();
            this.tags.addAll(tags);
            notifyDataSetChanged();
        }
    }

    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.b8, parent, false);
        return new TagViewHolder(convertView);
    }


    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.tagText.setText(tags.get(position));
        // paddingPx from applyTheme becomes the corner radius of both state drawables.
        StateListDrawable drawable = createTagBackground(normalColor, pressedColor, paddingPx);
        holder.tagText.setBackgroundDrawable(drawable);
        holder.tagText.setOnClickListener(clickListener);
        holder.tagText.setTag(position);
    }

    /**
     * The pressed entry is added first, and the negated state_pressed entry matches every other
     * state, so pressedColor shows only while the view is pressed.
     */
    public static StateListDrawable createTagBackground(int normalColor, int pressedColor, int radiusPixelSize) {
        StateListDrawable drawable = new StateListDrawable();
        float radius = radiusPixelSize;
        Drawable normalDrawable = KuqunViewUtils.createRoundedSolidDrawable(normalColor, radius);
        Drawable pressedDrawable = KuqunViewUtils.createRoundedSolidDrawable(pressedColor, radius);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return drawable;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void handleClick(View view) {
            // The position was stored at bind time. notifyDataSetChanged in setTags rebinds rows,
            // so the stored position refers to the current list.
            int position = (Integer) view.getTag();
            String tag = tags.get(position);
            if (listener != null)
                listener.onTagClick(tag);
        }

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable throwable) {}
            handleClick(view);
        }
    };

    class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        public TagViewHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.na);
            // Making the text clickable lets it receive the pressed state that selects the pressed
            // background.
            tagText.setClickable(true);
        }
    }

}
