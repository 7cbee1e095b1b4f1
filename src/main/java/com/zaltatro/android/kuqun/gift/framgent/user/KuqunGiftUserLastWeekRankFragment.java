package com.zaltatro.android.kuqun.gift.framgent.user;

import android.os.Bundle;
import android.view.View;

/**
 * The user gift rank of the last week as a page of its own: the main list's rank entry (GiftRankView) opens it
 * with the province and sub_rank_type 1 (weekly). Opened alone, it is visible at once and loads.
 */
public class KuqunGiftUserLastWeekRankFragment extends KuqunGiftUserRankFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle("上轮周榜");
        onVisible();
    }

    public boolean hasPlayingBar() {
        return false;
    }
}
