/*
 * Builds the pages of a ViewPager in which each page is a grid showing up to nine sub-category
 * labels taken from a CategoryResponse. The constructor flattens and deduplicates the labels and
 * splits them into pages, and instantiateItem creates one GridView with its own LabelGridAdapter
 * per page. Selection state lives in the static KuqunPreInKuqunLiveFragment.currentLabelId, which
 * LabelGridAdapter reads to choose each label's background. Clicking a label reports a trace
 * event, updates that id and asks the adapters of the clicked page and its neighbours to redraw.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.category.CategoryResponse;
import com.zaltatro.android.kuqun.trace.KuqunTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.trace.TraceReporter;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Map;

public class KuqunPreInLabelsViewPagerAdapter extends PagerAdapter {

    private final DelegateFragment fragment;
    private final int type;
    /**
     * One list per page, each holding at most nine labels; there is always at least one page,
     * possibly empty.
     */
    private final ArrayList<ArrayList<CategoryResponse.SubCategory>> pages;
    /**
     * Indexed by page position and filled only when instantiateItem runs for that page, so any
     * entry may still be null when a click walks the array.
     */
    private final LabelGridAdapter[] adapters;

    /**
     * currentLabelId is read once here, so the selected label is moved to the front of page 0 only
     * when the adapter is built, not after later clicks.
     */
    public KuqunPreInLabelsViewPagerAdapter(DelegateFragment fragment, CategoryResponse category, int type) {
        this.fragment = fragment;
        this.type = type;
        ArrayList<CategoryResponse.SubCategory> allLabels = collectLabels(category);
        pages = paginate(allLabels);
        adapters = new LabelGridAdapter[pages.size()];
    }

    // Splits the labels into pages of 9
    private static ArrayList<ArrayList<CategoryResponse.SubCategory>>
                paginate(ArrayList<CategoryResponse.SubCategory> allLabels) {
        // size / 9 rounded up, with at least one page. For example, 20 labels give 3 pages of 9, 9 and 2,
        // and an empty list gives a single empty page.
        int totalPages = Math.max(1, (allLabels.size() + 8) / 9);
        ArrayList<ArrayList<CategoryResponse.SubCategory>> pages =
                new ArrayList<ArrayList<CategoryResponse.SubCategory>>(totalPages);
        for (int page = 0; page < totalPages; page++) {
            ArrayList<CategoryResponse.SubCategory> currentPage =
                    new ArrayList<CategoryResponse.SubCategory>();
            for (int item = 0; item < 9; item++) {
                // This bounds check is what leaves the last page short rather than failing with an
                // index error.
                if (page * 9 + item < allLabels.size()) {
                    currentPage.add(allLabels.get(page * 9 + item));
                }
            }
            pages.add(currentPage);
        }
        return pages;
    }

    // Collects distinct labels; the currently selected one is placed first
    private static ArrayList<CategoryResponse.SubCategory>
                collectLabels(CategoryResponse category) {
        ArrayList<CategoryResponse.SubCategory> allLabels =
                new ArrayList<CategoryResponse.SubCategory>();
        // Label order follows the iteration order of childrenMap, and a label that appears in
        // several groups is kept only at its first occurrence.
        for (Map.Entry<String, ArrayList<CategoryResponse.SubCategory>> entry : category.childrenMap.entrySet()) {
            for (CategoryResponse.SubCategory l : entry.getValue()) {
                // contains compares with equals, so "distinct" means whatever equality SubCategory
                // defines; each check scans the list so far.
                if (!allLabels.contains(l)) {
                    if(l.id == KuqunPreInKuqunLiveFragment.currentLabelId) {
                        allLabels.add(0, l);
                    } else {
                        allLabels.add(l);
                    }
                }
            }
        }
        return allLabels;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and recreate every page whenever
        // notifyDataSetChanged is called on this adapter.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout root must be a GridView for this cast; it is inflated unattached and then
        // added to the container explicitly below.
        GridView gridView = (GridView) fragment.getLayoutInflater()
                .inflate(R.layout.go, container, false);
        LabelGridAdapter adapter = new LabelGridAdapter(fragment.getLayoutInflater());
        // Overwrites any adapter stored earlier for this position, so later clicks notify the
        // newest grid.
        adapters[position] = adapter;
        adapter.setData(pages.get(position));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PageItemClickListener(position));
        container.addView(gridView);
        return gridView;
    }

    private class PageItemClickListener implements AdapterView.OnItemClickListener {

        private final int position;

        PageItemClickListener(int position) {
            this.position = position;
        }

        public void handleItemClick(AdapterView<?> av, View v, int i, long l) {
            // The second trace value is one of two fixed strings, picked by whether type equals 1.
            TraceReporter.report(new EasyTraceTask(KuqunTraceEvents.preInLabelClick)
                    .setSvar1(type == 1 ? "进入聊天" : "开始直播"));
            // The clicked view's tag is the LabelViewHolder set in getView, whose item was
            // assigned when the row was last bound.
            KuqunPreInKuqunLiveFragment.currentLabelId = ((LabelGridAdapter.LabelViewHolder) v.getTag()).item.id;
            // Refresh the neighbouring pages so the selection highlight updates
            for (int index = position - 1; index <= position + 1; index++) {
                // For example, a click on page 0 of 3 refreshes indices 0 and 1; index -1 is
                // skipped by this check.
                if (index >= 0 && index < adapters.length) {
                    LabelGridAdapter adapter = adapters[index];
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView av, View v, int i, long l) {
            // Any failure in the data collector is swallowed so that the label selection still
            // runs.
            try {
                DataCollector.getInstance().onItemClick(av, v, i, l);
            } catch (Throwable igone) {}
            handleItemClick(av, v, i, l);
        }
    }

    public static class LabelGridAdapter extends AbstractKGAdapter<CategoryResponse.SubCategory> {

        private final LayoutInflater inflater;

        public LabelGridAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View recyclable, ViewGroup parent) {
            LabelViewHolder holder;
            // A recycled row already carries its holder as its tag, so only new rows are inflated
            // and tagged.
            if (recyclable != null) {
                holder = (LabelViewHolder) recyclable.getTag();
            } else {
                recyclable = inflater.inflate(R.layout.gn, parent, false);
                holder = new LabelViewHolder(recyclable);
                recyclable.setTag(holder);
            }

            CategoryResponse.SubCategory item = getItem(position);
            // Kept on the holder so the click listener can read which label this row shows.
            holder.item = item;
            holder.labelText.setText(item.name);

            // The selected label gets the highlight drawable; every other label is reset
            // explicitly because recycled rows keep their old background.
            if(item.id == KuqunPreInKuqunLiveFragment.currentLabelId) {
                holder.labelText.setBackgroundResource(R.drawable.bh);
            } else {
                holder.labelText.setBackgroundResource(R.drawable.bg);
            }

            return recyclable;
        }

        public static class LabelViewHolder {
            CategoryResponse.SubCategory item;
            TextView labelText;

            public LabelViewHolder(View root) {
                this.labelText = (TextView) root.findViewById(R.id.aa9);
            }
        }
    }
}
