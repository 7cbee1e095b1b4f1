package com.zaltatro.android.kuqun.main.category.entity;

/**
 * One label shown in the pre-live label grid (a sub-category), or the "more" cell.
 */
public class CategoryItem {
    public int id;
    public String name = "";
    public int type;

    public CategoryItem(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryItem && ((CategoryItem) o).id == id && ((CategoryItem) o).type == type;
    }

    @Override
    public int hashCode() {
        return id * 31 + type;
    }
}
