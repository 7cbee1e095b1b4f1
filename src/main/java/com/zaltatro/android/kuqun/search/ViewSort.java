/*
 * A single-list drop-down for choosing one of two sort orders, whose labels come from string
 * resources and whose values are 0 and 1 at matching indices. Every constructor runs initView,
 * which inflates the layout, builds a SortAdapter over the labels with row 0 checked, and reports
 * a tapped row's value and label to the listener. onShow sizes the view to one row height per
 * option.
 */
package com.zaltatro.android.kuqun.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.widget.DropDownContent;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.search.adapter.SortAdapter;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.KGLog;

public class ViewSort extends RelativeLayout implements DropDownContent, SkinUpdatable {

    /**
     * Field initializers run after the super constructor, so getResources is already usable here.
     * sortNames and sortValues are parallel arrays indexed by the tapped row.
     */
    private final String[] sortNames = {getResources().getString(R.string.cr1), getResources().getString(R.string.cr)};
    private final int[] sortValues = {0, 1};
    /**
     * Starts as the first label and changes only when a row is tapped with a listener set.
     */
    private String showText = getResources().getString(R.string.cr1);
    private OnSortSelectListener selectListener;
    private SortAdapter sortAdapter;
    private ListView list;
    private Context context;
    private final static String initialSort = null;

    public interface OnSortSelectListener {
        void onSortSelected(int value, String name);
    }

    public ViewSort(Context context) {
        super(context);
        initView(context);
    }

    public ViewSort(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewSort(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public String getShowText() {
        return showText;
    }

    private void initView(Context context) {
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.av4, this, true);
        list = (ListView) findViewById(R.id.pm);
        sortAdapter = new SortAdapter(context, sortNames);
        sortAdapter.setTextSize(14.0F);
        if (initialSort != null) {
            for (int i = 0; i < sortValues.length; i++) {
                if (sortNames[i].equals(initialSort)) {
                    sortAdapter.setSelectedPosition(i);
                    showText = sortNames[i];
                    break;
                }
            }
        }
        list.setAdapter(sortAdapter);
        // Row 0 starts checked.
        sortAdapter.setCheckedPosition(0);
        sortAdapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Without a listener, a tap changes nothing, not even showText, so
                // setOnSelectListener must come before the first tap.
                if (selectListener != null) {
                    showText = sortNames[position];
                    selectListener.onSortSelected(sortValues[position], sortNames[position]);
                }
            }
        });
    }

    public void setOnSelectListener(OnSortSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void updateSkin() {
        applySkinColor();
        refreshDrawableState();
    }

    private void applySkinColor() {
        setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.BACKGROUND));
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The height is the row dimension times the option count; for example, 2 rows of 96 px
        // give 192 px. The float from getDimension is truncated before multiplying.
        params.height = ((int) getResources().getDimension(R.dimen.ji)) * sortNames.length;
        if (KGLog.DEBUG) {
            KGLog.debug("", "sort true  " + params.height);
        }
        setLayoutParams(params);
    }
}
