/*
 * Holds one page of category data: the groups in display order and, keyed by group name, the
 * labels under each, which CategoryAdapter.buildRows joins by that name.
 */
package com.zaltatro.android.kuqun.main.category;

import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPage {
    public boolean isFirstPage;
    public ArrayList<CategoryGroup> groups;
    public HashMap<String, ArrayList<CategoryLabel>> labelsByGroup;

    /**
     * Names in group order; an empty list, not null, when there are no groups.
     */
    public ArrayList<String> getGroupNames() {
        ArrayList<String> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(this.groups)) {
            for (CategoryPage.CategoryGroup group : this.groups) {
                list.add(group.getName());
            }
        }

        return list;
    }

    /**
     * CategoryAdapter treats two labels as the same when both id and text match.
     */
    public static class CategoryLabel {

        public int id = 0;
        public String text = "";

        public CategoryLabel() {
        }

        public CategoryLabel(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return this.id;
        }

        public String getText() {
            return this.text;
        }


    }

    public static class CategoryGroup {
        public String name = "";
        public String iconUrl = "";

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getName() {
            return this.name;
        }

    }
}
