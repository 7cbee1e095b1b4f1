// Stand-in for the host app's WrapperExpandableListAdapter: the host is not part of this module; only what the module calls.
// Wraps an expandable list's adapter (for the floating group header list): hands every call to it.
package com.zaltatro.android.common.widget;

/**
 * Every call goes straight to the wrapped adapter, and the observer passes its change and
 * invalidation notices on to this adapter's own observers. With no wrapped adapter, only
 * getGroupCount (0) and hasStableIds (false) have their own answer.
 */
public class WrapperExpandableListAdapter extends android.widget.BaseExpandableListAdapter {
    private final android.widget.BaseExpandableListAdapter wrapped;

    public WrapperExpandableListAdapter() {
        this(null);
    }
    public WrapperExpandableListAdapter(android.widget.BaseExpandableListAdapter wrapped) {
        this.wrapped = wrapped;
        if (wrapped != null) {
            wrapped.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }
    }
    @Override
    public int getGroupCount() {
        return wrapped == null ? 0 : wrapped.getGroupCount();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }
    @Override
    public Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }
    @Override
    public boolean hasStableIds() {
        return wrapped != null && wrapped.hasStableIds();
    }
    @Override
    public android.view.View getGroupView(int groupPosition, boolean isExpanded, android.view.View convertView, android.view.ViewGroup parent) {
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }
    @Override
    public android.view.View getChildView(int groupPosition, int childPosition, boolean isLastChild, android.view.View convertView, android.view.ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }
}
