/*
 * Shows every label in a single-choice AlertDialog with the current label checked. On a pick, it
 * writes the shared static KuqunPreInKuqunLiveFragment.currentLabelId, notifies the listener and
 * closes. The list is read when show runs, so calling setCategories later does not change a dialog
 * already on screen.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.android.kuqun.main.category.entity.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 开播设置页的全部标签：选一个即设为当前标签
 */
public class CategoryDialog {
    private final Context context;
    private final int jumpRoomType;
    private boolean useDefaultBackground;
    private List<String> backgroundUrls;
    private final OnCategorySelectListener listener;
    /**
     * Starts empty, so calling show before setCategories opens an empty dialog. setCategories must
     * not be given null, because show reads the list's size.
     */
    private List<CategoryItem> categories = new ArrayList<>();

    public CategoryDialog(Context context, int jumpRoomType, boolean useDefaultBackground, List<String> backgroundUrls,
                          OnCategorySelectListener listener) {
        this.context = context;
        this.jumpRoomType = jumpRoomType;
        this.useDefaultBackground = useDefaultBackground;
        this.backgroundUrls = backgroundUrls;
        this.listener = listener;
    }

    public void setCategories(List<CategoryItem> categories) {
        this.categories = categories;
    }

    public void updateBackground(boolean useDefaultBackground, List<String> backgroundUrls, boolean isInit) {
        this.useDefaultBackground = useDefaultBackground;
        this.backgroundUrls = backgroundUrls;
    }

    public void show() {
        // Captured once in a final local, so the click handler indexes the same list the names
        // were built from, even if setCategories runs while the dialog is open.
        final List<CategoryItem> items = categories;
        String[] names = new String[items.size()];
        // A value of -1 leaves every row unchecked, which is what happens when no label matches
        // the current id. If several labels share that id, the last one is checked.
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
            if (items.get(i).id == KuqunPreInKuqunLiveFragment.currentLabelId) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CategoryItem item = items.get(which);
                        // The selection is written before the listener runs, so the listener
                        // already sees the new currentLabelId.
                        KuqunPreInKuqunLiveFragment.currentLabelId = item.id;
                        if (listener != null) {
                            listener.onCategorySelected(item);
                        }
                        // The dialog closes on the first tap. Tapping the row that is already
                        // checked still calls the listener again.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(CategoryItem item);
    }
}
