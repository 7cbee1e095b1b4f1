// Own type of the module, written from its callers (the my page and the mine settings page): the
// classify tabs as the tab presenter last cached them ("kuqun_tabs_cache"), and the child type the
// user chose for a tab.
package com.zaltatro.android.kuqun.main.normal.classify;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.kuqun.main.KuqunPreference;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.search.request.SearchResultParser;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;

public class KuqunClassifyManager {
    private static final String TABS_CACHE = "kuqun_tabs_cache";
    private static final String SELECTED_TYPE = "classify_selected_type_";
    private static final String SELECTED_LABEL = "classify_selected_label_";
    private static final KuqunClassifyManager INSTANCE = new KuqunClassifyManager();

    public static KuqunClassifyManager getInstance() {
        return INSTANCE;
    }

    private ArrayList<KuQunClassifyTabInfo> getTabs() {
        ArrayList<KuQunClassifyTabInfo> tabs = SearchResultParser.parseClassifyTabs(
                HistoryCache.getInstance(KGCommonApplication.getContext()).getJsonArray(TABS_CACHE));
        return tabs != null ? tabs : new ArrayList<KuQunClassifyTabInfo>();
    }

    /** The first cached tab that has child tabs (the one the settings page lets the user choose in). */
    public KuQunClassifyTabInfo getClassifyTab() {
        for (KuQunClassifyTabInfo tab : getTabs()) {
            if (tab != null && CollectionUtils.isNotEmpty(tab.children)) {
                return tab;
            }
        }
        return null;
    }

    /** The tab's place among the cached tabs, -1 when it is not there. */
    public int getTabIndex(int tabId) {
        ArrayList<KuQunClassifyTabInfo> tabs = getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != null && tabs.get(i).id == tabId) {
                return i;
            }
        }
        return -1;
    }

    /** The child type chosen for the tab, -1 when none was chosen. */
    public int getSelectedType(int tabId) {
        return KuqunPreference.getInstance().getInt(SELECTED_TYPE + tabId, -1);
    }

    public void saveSelectedType(int tabId, int type, String label) {
        KuqunPreference.getInstance().putInt(SELECTED_TYPE + tabId, type);
        KuqunPreference.getInstance().putString(SELECTED_LABEL + tabId, label);
    }
}
