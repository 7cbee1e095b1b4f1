/*
 * Lists CategoryLabel items by their text and counts a label as selected only when both its text
 * and its id equal the stored selection state. Callers can also set that state directly through
 * setFilter, without clicking a row.
 */
package com.zaltatro.android.kuqun.main.discovery.adapter;

import android.content.Context;

import com.zaltatro.android.kuqun.main.category.CategoryPage.CategoryLabel;
import com.zaltatro.common.utils.StringUtil;

import java.util.List;

public class CategoryAdapter extends BaseSelectAdapter<CategoryLabel> {
    public CategoryAdapter(Context context, List<CategoryLabel> labels, boolean useSelectedBackground) {
        super(context, labels, useSelectedBackground);
    }


    @Override
    protected String getText(CategoryLabel label) {
        return label.getText();
    }

    @Override
    protected Selection2<CategoryLabel> createSelection() {
        return new CategorySelection();
    }


    /**
     * The cast holds because createSelection always returns a CategorySelection; the list is not
     * redrawn here.
     */
    public void setFilter(String text, int index) {
        CategorySelection selection = (CategorySelection) getSelection();
        selection.setState(text, index);
    }

    private static final class CategorySelection implements Selection2<CategoryLabel> {
        private String text = "";
        private int index = 0;

        @Override
        public void select(CategoryLabel categoryLabel) {
            setValue(categoryLabel);
        }

        @Override
        public boolean isSelected(CategoryLabel categoryLabel) {
            return matches(categoryLabel);
        }

        public boolean matches(CategoryLabel label) {
            // A label matches only if it is non-null and both its text and its id equal the stored
            // state.
            return label != null && StringUtil.isEqual(text, label.getText()) && index == label.getId();
        }

        public void setValue(CategoryLabel label) {
            setState(label.getText(), label.getId());
        }

        public void setState(String text, int index) {
            this.text = text;
            this.index = index;
        }
    }
}
