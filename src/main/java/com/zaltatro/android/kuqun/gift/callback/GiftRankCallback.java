package com.zaltatro.android.kuqun.gift.callback;

import java.util.ArrayList;

/**
 * List-style callbacks in which every position argument is an int index.
 */
public interface GiftRankCallback {
    void bindItem(Object item, int position);

    int getItemCount();

    void refresh();

    void removeItem(int position);

    boolean setScrollEnabled(boolean enabled, int position);

    void selectItem(int position);

    void setItems(ArrayList<String> items);
}
