/*
 * Lists plain strings as their own labels and treats a row as selected when its string equals the
 * last selected one; it never uses the selected background for every row.
 */
package com.zaltatro.android.kuqun.main.discovery.adapter;

import android.content.Context;

import com.zaltatro.common.utils.StringUtil;

import java.util.List;

public class StringAdapter extends BaseSelectAdapter<String> {
    public StringAdapter(Context context, List<String> strings) {
        super(context, strings, false);
    }

    @Override
    protected String getText(String s) {
        return s;
    }

    @Override
    protected Selection2<String> createSelection() {
        return new StringSelection();
    }

    private static final class StringSelection implements Selection2<String> {
        /**
         * Last selected string, compared with StringUtil.isEqual in matches.
         */
        private String text = "";

        @Override
        public void select(String s) {
            setValue(s);
        }

        @Override
        public boolean isSelected(String s) {
            return matches(s);
        }

        public boolean matches(String text) {
            return StringUtil.isEqual(this.text, text);
        }

        public void setValue(String text) {
            this.text = text;
        }
    }
}
