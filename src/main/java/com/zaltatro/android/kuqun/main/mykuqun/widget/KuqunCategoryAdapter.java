/*
 * Supplies the list rows for a set of rooms, each showing an image, a name, the first label and a
 * member count, and marks one chosen row with an icon and a shared background. The choice is a
 * single index kept in the adapter, with -1 meaning none. setCategories clears the index,
 * setSelectedPosition moves it and redraws, and getSelectedCategory reads the room at that index
 * from the current list. Each inflated row keeps a ViewHolder in its tag, so child lookups happen
 * once per row view.
 */
package com.zaltatro.android.kuqun.main.mykuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;

import java.util.List;

public class KuqunCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<KuQunRoom> categories;
    private Drawable selectedBackground;
    /**
     * -1 means nothing is chosen, and getSelectedCategory then returns null.
     */
    private int selectedPosition = -1;

    public KuqunCategoryAdapter(Context context, List<KuQunRoom> categories) {
        this.context = context;
        this.categories = categories;
        // Built once and reused for every redraw, since only the row whose position equals
        // selectedPosition gets it.
        selectedBackground = KuqunViewUtils.createStrokedDrawable(context, "#00000000", 0f,
                "#6cc950", 1f);
    }

    public void setCategories(List<KuQunRoom> categories) {
        // A null or empty list is ignored, so the old rows and the old choice stay. A new list
        // clears the choice because the old index would name a different room or lie past the end.
        if (categories != null && categories.size() != 0) {
            this.categories = categories;
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public KuQunRoom getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a room when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a fresh row is inflated and tagged with its holder, and a reused row
        // takes the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KuQunRoom category = getCategory(position);
        // Glide shows the placeholder until the image arrives and replaces any earlier request on
        // the same recycled view.
        Glide.with(context).load(category.img).placeholder(R.drawable.c4).into(holder.avatarView);
        holder.nameText.setText(category.name);
        // Only the first label is shown. GONE must be set as well, because a recycled row may
        // still show a label from its last room.
        if (category.labels != null && category.labels.size() > 0) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(category.labels.get(0).labelName);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
        // For example, 12 members gives "12成员".
        holder.countText.setText(String.format("%d成员", category.membersCount));
        // Both branches reset the icon and background because recycled rows keep their old state.
        // With selectedPosition 2, only row 2 shows the icon and stroke.
        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundDrawable(selectedBackground);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.rootView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // notifyDataSetChanged redraws the visible rows, so the old highlight clears and the new
        // one appears in one pass.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public KuQunRoom getSelectedCategory() {
        KuQunRoom result = null;
        // With selectedPosition 1 this returns categories.get(1). With -1 it returns null.
        if (selectedPosition >= 0) {
            result = categories.get(selectedPosition);
        }
        return result;
    }

    /**
     * Holds the six child views found once when a row is inflated.
     */
    public class ViewHolder {
        private View rootView;
        private ImageView avatarView;
        private TextView nameText;
        private TextView tagText;
        private TextView countText;
        private ImageView selectedIcon;

        public ViewHolder(View view) {
            rootView = view.findViewById(R.id.qi);
            avatarView = (ImageView) view.findViewById(R.id.qj);
            nameText = (TextView) view.findViewById(R.id.qk);
            tagText = (TextView) view.findViewById(R.id.ql);
            countText = (TextView) view.findViewById(R.id.qm);
            selectedIcon = (ImageView) view.findViewById(R.id.qn);
        }
    }
}
