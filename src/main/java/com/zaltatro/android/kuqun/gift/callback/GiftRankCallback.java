package com.zaltatro.android.kuqun.gift.callback;

import java.util.ArrayList;

/**
 * What a rank loader tells its page: loading, the rank of a type (or empty, or failed), the top avatars;
 * the page answers its current type and whether a type may load now (every int is a rank type).
 */
public interface GiftRankCallback {
    void onDataLoaded(Object data, int type);

    int getCurrentType();

    void showLoadingView();

    void showErrorView(int type);

    boolean updateRankType(boolean enabled, int type);

    void showNetError(int type);

    void loadCityList(ArrayList<String> items);
}
