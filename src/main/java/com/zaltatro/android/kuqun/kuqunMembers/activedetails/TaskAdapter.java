/*
 * Adapter that mixes two kinds of row in one list: section headers naming a task group, and task
 * rows with name, description and progress. Each ActivenessTaskItem's isHeader flag picks the
 * kind. getItemViewType reports the same choice, so a recycled view only comes back to a row of
 * its own layout.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTask;
import com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity.ActivenessTaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The activeness details page's task list: a header row before each task group (sectionType 1 for the
 * app's tasks, 2 for the group's), then one row per task with its name, description and progress
 * (current/total in the page's theme colour).
 */
class TaskAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int themeColor;
    /**
     * setData replaces this list whole; the adapter keeps the caller's list rather than copying
     * it.
     */
    private List<ActivenessTaskItem> items = new ArrayList<>();

    TaskAdapter(Context context, int themeColor) {
        this.inflater = LayoutInflater.from(context);
        this.themeColor = themeColor;
    }

    /** A null list empties the rows. */
    void setData(List<ActivenessTaskItem> data) {
        // Null becomes a new empty list, so getCount and getItem never touch null.
        items = data == null ? new ArrayList<ActivenessTaskItem>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActivenessTaskItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the header value 0 and task value 1 returned below.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivenessTaskItem item = getItem(position);
        // Any sectionType other than 2 gets the app tasks title; only 2 gets the group tasks
        // title.
        if (item.isHeader) {
            // A non-null convertView here is always a header view, because the view type keeps
            // headers and tasks apart.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.members_activeness_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.members_activeness_section_title)).setText(
                    item.sectionType == 2 ? R.string.members_activeness_group_tasks : R.string.members_activeness_app_tasks);
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.members_activeness_task, parent, false);
        }
        ActivenessTask task = item.t;
        ((TextView) convertView.findViewById(R.id.members_activeness_task_name)).setText(task.name);
        ((TextView) convertView.findViewById(R.id.members_activeness_task_desc)).setText(task.desc);
        TextView progress = (TextView) convertView.findViewById(R.id.members_activeness_task_progress);
        // Progress reads current over total, e.g. 3 of 5 done shows 3/5, in the theme colour
        // passed to the constructor.
        progress.setText(task.current + "/" + task.total);
        progress.setTextColor(themeColor);
        return convertView;
    }
}
