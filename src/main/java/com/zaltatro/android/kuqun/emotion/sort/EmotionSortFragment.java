/*
 * Shows the emotion panels in a drag-sort list and lets the user reorder them. Tapping the title's
 * right text toggles sort mode, which turns dragging on or off and swaps the label. The adapter
 * holds a copy of EmotionManager's panel list, so drags change only that copy. When sort mode
 * ends, ids are compared position by position with the manager's list. At the first difference the
 * new order is stored, saved, posted as an EmotionChangedEvent and reported, and the fragment then
 * finishes.
 */
package com.zaltatro.android.kuqun.emotion.sort;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.EmotionChangedEvent;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.common.base.annotation.PageInfo;
import com.zaltatro.common.statistics.event.EventStatistics;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfo(id = 186165489)
public class EmotionSortFragment extends DelegateFragment {
    private DragSortListView                         listView;
    private EmotionSortAdapter                       adapter;
    /**
     * Starts false and is flipped only by the title's right text click; it drives the adapter's
     * mode, list dragging and the button label together.
     */
    private boolean                                  sortMode;
    /**
     * Moves one row by inserting a copy at the target and then removing the original, so the
     * remove index must account for the insert.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (LogUtil.enabled) {
                LogUtil.debug("xinshen_emotion", "mDropListener : drop : from = " + from + ", to = " + to);
            }
            if (adapter == null) {
                return;
            }
            // A drop onto the same slot changes nothing and skips the refresh.
            if (from == to) return;
            // Inserting after the source leaves its index intact. For [A,B,C,D] from 0 to 2,
            // addData(3, A) gives [A,B,C,A,D], and removing index 0 leaves [B,C,A,D].
            if (from < to) {
                adapter.addData(to + 1, adapter.getItem(from));
                adapter.removeData(from);
            } else {
                // Inserting before the source shifts it up one, hence from + 1. For [A,B,C,D] from
                // 3 to 1, addData(1, D) gives [A,D,B,C,D], and removing index 4 leaves [A,D,B,C].
                adapter.addData(to, adapter.getItem(from));
                adapter.removeData(from + 1);
            }
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.co, container, false);
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title delegate is enabled inside initTitleBar, before setTitle uses it here.
        initTitleBar();

        getTitleDelegate().setTitle("表情管理");

        initListView();
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setRightText("排序");
        // The dimension is already in pixels, and COMPLEX_UNIT_PX stops setTextSize from scaling
        // it a second time.
        getTitleDelegate().getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131234062));
        getTitleDelegate().getRightTextView().setBackgroundResource(2130837990);


        getTitleDelegate().setOnRightTextClickListener(new TitleDelegate.OnRightTextClickListener() {
            @Override
            public void onRightTextClick(View v) {
                if (adapter == null) {
                    return;
                }
                sortMode = !sortMode;
                adapter.setSortMode(sortMode);
                adapter.notifyDataSetChanged();
                listView.setDragEnabled(sortMode);
                getTitleDelegate().setRightText(sortMode ? "完成" : "排序");
                if (!sortMode) {
                    // The loop stops at the shorter list, and equal ids at every compared index
                    // mean nothing is saved.
                    final List<EmotionPannel> newlys = adapter.getDatas();
                    final List<EmotionPannel> origins = EmotionManager.getInstance().getPannels();
                    if (CollectionUtils.isNotEmpty(newlys)
                            && CollectionUtils.isNotEmpty(origins)) {
                        for (int i = 0; i < newlys.size(); i++) {
                            if (i < origins.size()) {
                                if (newlys.get(i).getId() != origins.get(i).getId()) {
                                    // The adapter's own list becomes the manager's list; the save,
                                    // event and report happen at most once because of the break.
                                    EmotionManager.getInstance().setPannels(adapter.getDatas());
                                    EmotionManager.getInstance().savePannels(true);
                                    EventBus.getDefault().post(new EmotionChangedEvent());
                                    EventStatistics.report(StatKeys.EMOTION_SORT_SAVE);
                                    break;
                                }
                            }
                        }
                    }
                    // Leaving sort mode always closes the screen, whether or not the order changed
                    // and even when either list is empty.
                    finish();
                }
            }
        });
    }

    private void initListView() {
        listView = (DragSortListView) findViewById(android.R.id.list);
        adapter = new EmotionSortAdapter(getContext(), false);
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
        // Copied into a new ArrayList so drag edits do not touch the manager's list until it is
        // replaced on save.
        final List<EmotionPannel> items = new ArrayList<>(EmotionManager.getInstance().getPannels());
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Clears the list's listeners once the view is gone.
            listView.setDropListener(null);
            listView.setDragListener(null);
        }
    }

}
