/*
 * Adapts city items for BaseSelectAdapter: each row shows the item's name, and a CitySelection
 * tells the selected row apart by comparing name, code and range together.
 */
package com.zaltatro.android.kuqun.search.adapter;

import android.content.Context;

import com.zaltatro.android.kuqun.main.discovery.adapter.BaseSelectAdapter;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.common.utils.StringUtil;

import java.util.List;

public class CityListAdapter extends BaseSelectAdapter<CityEntity.CityItem> {

    public CityListAdapter(Context context, List<CityEntity.CityItem> items, boolean selectable) {
        super(context, items, selectable);
    }

    @Override
    protected String getText(CityEntity.CityItem item) {
        return item.getName();
    }

    @Override
    protected Selection2<CityEntity.CityItem> createSelection() {
        return new CitySelection();
    }

    /**
     * A row counts as selected only when its name, code and range all equal the remembered values
     * under StringUtil.isEqual. The field parent holds the item's code and the field code holds
     * its range. A null item is never selected, and select with null throws NullPointerException
     * in remember.
     */
    private static final class CitySelection implements Selection2<CityEntity.CityItem> {

        private String name = "", parent = "", code = "";

        @Override
        public void select(CityEntity.CityItem s) {
            remember(s);
        }

        @Override
        public boolean isSelected(CityEntity.CityItem s) {
            return matches(s);
        }

        public boolean matches(CityEntity.CityItem s) {
            return s != null && StringUtil.isEqual(name, s.getName())
                    && StringUtil.isEqual(parent, s.getCode())
                    && StringUtil.isEqual(code, s.getRange());
        }

        public void remember(CityEntity.CityItem s) {
            name = s.getName();
            parent = s.getCode();
            code = s.getRange();
        }
    }
}
