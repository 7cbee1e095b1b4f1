// Stand-in for the host app's SwipeMenuListView: the host is not part of this module; only what the module calls.
// A list whose rows each hold the adapter's row and, at its end, the row's menu that the menu creator builds
// (hidden); smoothOpenMenu opens a row's menu (one at a time), and a tapped menu item tells the menu item
// listener (row, menu, item index) and closes the menu. Rows open by that call only, not by a swipe.
package com.zaltatro.common.widget.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class SwipeMenuListView extends android.widget.ListView {
    public SwipeMenuListView(android.content.Context context) {
        super(context);
    }
    public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public SwipeMenuListView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public int getCount() {
        return super.getCount();
    }
    private SwipeMenuCreator menuCreator;
    /** The row whose menu is open, or -1. */
    private int openPosition = -1;
    public java.lang.Object smoothOpenMenu(int openPosition) {
        this.openPosition = openPosition;
        invalidateViews();
        return null;
    }
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }
    public java.lang.Object setAdapter(java.lang.Object adapter) {
        setAdapter((android.widget.ListAdapter) adapter);
        return null;
    }
    public java.lang.Object setMenuCreator(com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
        return null;
    }
    protected android.widget.LinearLayout createItemView() {
        return null;
    }
    protected boolean canRequestDisallowInterceptTouchEvent() {
        return false;
    }
    protected boolean shouldTriggerSwipeOnTouchUp(boolean a0) {
        return false;
    }
    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
    /** The swipe menu's item tapped on a row (a menu item's tap calls it too). */
    public void performMenuItemClick(int position, com.zaltatro.common.widget.swipemenulistview.SwipeMenu menu, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }
    private OnMenuItemClickListener menuItemClickListener;
    /** Told which menu item of which row was clicked. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
}

    /** The row's menu: the creator's items side by side, each a titled button of its width. */
    private LinearLayout menuView(final SwipeMenu menu) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.title);
            button.setTextSize(item.titleSize > 0 ? item.titleSize : 14);
            button.setTextColor(item.titleColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) ((View) v.getParent()).getTag();
                    openPosition = -1;
                    performMenuItemClick(position, menu, index);
                    invalidateViews();
                }
            });
            view.addView(button, new LinearLayout.LayoutParams(item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** Puts each of the adapter's rows beside its menu. */
    private class MenuAdapter implements android.widget.WrapperListAdapter {
        private final ListAdapter adapter;
        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View content = row == null ? null : row.getChildAt(0);
            View view = adapter.getView(position, content, parent);
            if (row == null || view != content) {
                row = createItemView();
                if (row == null) {
                    row = new LinearLayout(getContext());
                }
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row.addView(menuView(menu), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View menu = row.getChildAt(1);
            menu.setTag(position);
            menu.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            return row;
        }
        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
        @Override
        public int getCount() {
            return adapter.getCount();
        }
        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }
        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }
        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }
        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }
        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }
        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }
        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }
        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }
        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
