/*
 * Holds a category-list response: an error flag driven by a private status, the top-level category
 * items, and a map from string keys to sub-category lists. getCategoryNames flattens the items
 * into their names in list order, and SubCategory equality and hashing depend on id alone.
 */
package com.zaltatro.android.kuqun.main.category;

import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryResponse {
    public int errorCode;
    public String errorMessage;
    public ArrayList<CategoryItem> categories;
    public HashMap<String, ArrayList<SubCategory>> childrenMap;

    private int status;

    /**
     * Any status other than 1 counts as an error, including the default 0 when setStatus is never
     * called.
     */
    public boolean isError() {
        return status != 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<String> getCategoryNames() {
        ArrayList<String> list = new ArrayList<>();
        // When CollectionUtils does not report categories as non-empty, the caller gets an empty
        // new list rather than null.
        if (CollectionUtils.isNotEmpty(categories)) {
            for (CategoryItem item: categories) {
                list.add(item.getName());
            }
        }
        return list;
    }

    public static class CategoryItem {
        public String name = "";
        public String imageUrl = "";

        public String getName() {
            return name;
        }
    }

    public static class SubCategory {
        public int id = 0;
        public String name = "";

        /**
         * Two sub-categories with the same id are equal even if their names differ, so (3, "a")
         * equals (3, "b"); hashCode returns the id, which keeps it consistent with this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SubCategory that = (SubCategory) o;

            return id == that.id;

        }

        @Override
        public int hashCode() {
            return id;
        }

        public SubCategory() {

        }

        public SubCategory(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
