/*
 * Shows rooms in a ListView through KuqunCategoryAdapter inside a dialog. Tapping a row only moves
 * the adapter's highlight. Tapping the confirm view passes the highlighted room, or null if none,
 * to the CategoryChooseListener. Views and the adapter are built in the constructor, and onCreate
 * later sets the window width to 80% of the screen. Every click is first handed to DataCollector,
 * with any failure swallowed, before it is handled.
 */
package com.zaltatro.android.kuqun.main.mykuqun.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

public class KuqunCategoryDialog extends VolumeKeyDialog implements View.OnClickListener {

    private ListView categoryList;
    private TextView confirmButton;
    private KuqunCategoryAdapter adapter;
    private List<KuQunRoom> categories;
    private CategoryChooseListener listener;

    public KuqunCategoryDialog(Context context, CategoryChooseListener listener,
                               List<KuQunRoom> categories) {
        super(context, 2131624161);
        this.categories = categories;
        this.listener = listener;
        // Binding happens here, so the adapter exists before setCategories can be called.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080 px screen gives a width of 864 px.
        lp.width = (int) ((double) SystemUtils.getScreenWidth(getContext()) * 0.8D);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Catching Throwable keeps a tracking failure from stopping handleClick.
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
            // 统计失败不影响点击处理
        }
        handleClick(view);
    }

    public void handleClick(View v) {
        int id = v.getId();
        // Only the confirm view is handled. The listener gets null when no row was tapped, and the
        // dialog is not dismissed here.
        if (id == R.id.qh) {
            if (listener != null) {
                listener.onCategoryChosen(adapter.getSelectedCategory());
            }
        }
    }

    protected int onCreateLayout() {
        return R.layout.bt;
    }

    public void setCategories(List<KuQunRoom> categories) {
        // The list is stored even when it is null or empty, but the adapter ignores such lists and
        // keeps its old rows.
        this.categories = categories;
        if (adapter != null) {
            adapter.setCategories(categories);
        }
    }

    private void initViews() {
        categoryList = (ListView) findViewById(R.id.qg);
        confirmButton = (TextView) findViewById(R.id.qh);
        confirmButton.setOnClickListener(this);
        adapter = new KuqunCategoryAdapter(mContext, categories);
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    DataCollector.getInstance().trackItemClick(parent, view, position, id);
                } catch (Throwable e) {
                    // 统计失败不影响选择处理
                }
                pickItem(parent, view, position, id);
            }

            public void pickItem(AdapterView<?> parent, View view, int position, long id) {
                // The choice is only shown as a highlight and reaches the listener when confirm is
                // tapped.
                adapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * Receives the chosen room, or null, when confirm is tapped.
     */
    public interface CategoryChooseListener {
        void onCategoryChosen(KuQunRoom kuQunRoom);
    }
}
