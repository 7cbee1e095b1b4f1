package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.kuqun.KuQunBaseView;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;

import java.util.ArrayList;

/**
 * A main page fed by KuqunPresenter: it gets the classify tabs, and is asked to refresh.
 */
public interface KuqunPageListener extends KuQunBaseView {
    void onRefresh();

    void setTabs(ArrayList<KuQunClassifyTabInfo> list);
}
