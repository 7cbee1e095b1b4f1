package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The classify tabs and the H5 ads (KuQunTabsPresenter) for a main page that takes its tabs as a
 * KuqunPageListener (the KTV merge page).
 */
public class KuqunPresenter extends KuQunTabsPresenter {

    public KuqunPresenter(final KuqunPageListener listener) {
        super(new KuQunMainView() {
            @Override
            public void showClassifyTabs(ArrayList<KuQunClassifyTabInfo> tabs) {
                listener.setTabs(tabs);
            }

            @Override
            public DelegateFragment getDelegateFragment() {
                return listener instanceof DelegateFragment ? (DelegateFragment) listener : null;
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public boolean isAlive() {
                return listener.isAlive();
            }
        });
        EventBus.getDefault().register(this);
    }

    public void requestTabs() {
        loadTabs();
    }

    /** The ad for the page's state on coming back (as the main page does on resume). */
    public void refresh() {
        loadAdForAction();
    }

    public void requestData(int action, boolean force) {
        loadAdH5(action, force);
    }
}
