/*
 * Process-wide singleton that holds the fetched classify tabs and, for each parent tab id, the
 * child tab the user last confirmed. Those choices live in memory as TabSortItem objects and are
 * stored as one JSON array string under a HistoryCache key. They are read back lazily on first use
 * and rewritten whole after each save. release drops the instance, so the next getInstance starts
 * empty and reloads from the cache.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import android.text.TextUtils;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类标签缓存与排序管理器。
 *
 * <p>单例模式，持有标签列表和排序数据。</p>
 */
public class ClassifyTabManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ClassifyTabManager instance = null;

    private List<KuQunClassifyTabInfo> classifyTabs;
    private List<TabSortItem> tabSortItems;

    private ClassifyTabManager() {
    }

    public static ClassifyTabManager getInstance() {
        if (instance == null) {
            synchronized (ClassifyTabManager.class) {
                if (instance == null) {
                    instance = new ClassifyTabManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the caller's list itself, not a copy, so release clears the caller's list too.
     */
    public void setClassifyTabs(List<KuQunClassifyTabInfo> classifyTabs) {
        this.classifyTabs = classifyTabs;
    }

    /**
     * Returns the first non-null tab whose type is 5, or null when none matches or no tabs were
     * set.
     */
    public KuQunClassifyTabInfo getDefaultTab() {
        if (classifyTabs == null) {
            return null;
        }
        for (KuQunClassifyTabInfo info : classifyTabs) {
            if (info != null && info.type == 5) {
                return info;
            }
        }
        return null;
    }

    /**
     * Reloads whenever the in-memory list is null or empty, so an empty store is read again on
     * each call; the parse may leave the field null.
     */
    private void ensureSortItemsLoaded() {
        if (tabSortItems == null || tabSortItems.size() == 0) {
            tabSortItems = parseSortConfig(
                    HistoryCache.getInstance(KGCommonApplication.getContext())
                            .getString("kuqun_tab_sort_config"));
        }
    }

    /**
     * 保存用户选中的标签排序。
     */
    public void saveTabSort(int classifyTabId, int firstClassifyChildTabId, String firstClassifyChildTabName) {
        ensureSortItemsLoaded();
        if (CollectionUtils.isNotEmpty(tabSortItems)) {
            boolean findClassifyTabId = false;
            for (TabSortItem item : tabSortItems) {
                if (item.parentTabId == classifyTabId) {
                    findClassifyTabId = true;
                    // Updating an existing entry changes only the child id; the stored
                    // childTabName keeps its earlier value.
                    item.firstChildTabId = firstClassifyChildTabId;
                    break;
                }
            }
            if (!findClassifyTabId) {
                TabSortItem item = new TabSortItem();
                item.parentTabId = classifyTabId;
                item.firstChildTabId = firstClassifyChildTabId;
                item.childTabName = firstClassifyChildTabName;
                tabSortItems.add(item);
            }
            persistSortConfig(tabSortItems);
        } else {
            // No entries were loaded, so a new list is started with this single choice.
            tabSortItems = new ArrayList<>();
            TabSortItem item = new TabSortItem();
            item.firstChildTabId = firstClassifyChildTabId;
            item.parentTabId = classifyTabId;
            item.childTabName = firstClassifyChildTabName;
            tabSortItems.add(item);
            persistSortConfig(tabSortItems);
        }
    }

    /**
     * 获取该大标签下保存的子标签 ID，无则返回 -1。
     */
    public int getFirstChildTabId(int nowClassifyTabId) {
        // Returns -1 when nothing is stored or no entry has this parent id; otherwise the first
        // matching entry wins.
        ensureSortItemsLoaded();
        if (tabSortItems == null || tabSortItems.size() == 0) {
            return -1;
        }
        for (TabSortItem item : tabSortItems) {
            if (nowClassifyTabId == item.parentTabId) {
                return item.firstChildTabId;
            }
        }
        return -1;
    }

    /**
     * Returns null for an empty string. If the JSON is malformed, the list created before parsing
     * is returned empty. Missing fields become 0 or an empty string through optInt and optString.
     */
    private List<TabSortItem> parseSortConfig(String stringExtra) {
        if (TextUtils.isEmpty(stringExtra)) {
            return null;
        }
        List<TabSortItem> sortItems = null;
        try {
            sortItems = new ArrayList<>();
            JSONArray array = new JSONArray(stringExtra);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        TabSortItem item = new TabSortItem();
                        item.parentTabId = object.optInt("parentTabId");
                        item.firstChildTabId = object.optInt("firstChildTabId");
                        item.childTabName = object.optString("childTabName");
                        sortItems.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortItems;
    }

    private void persistSortConfig(List<TabSortItem> sortItemList) {
        // An empty list is never written, so the cache keeps whatever it held before.
        if (sortItemList == null || sortItemList.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (TabSortItem item : sortItemList) {
            JSONObject object = new JSONObject();
            try {
                object.put("parentTabId", item.parentTabId);
                object.put("firstChildTabId", item.firstChildTabId);
                object.put("childTabName", item.childTabName);
                array.put(object);
            } catch (JSONException e) {
                // A failure on one item drops only that item from the saved array.
                e.printStackTrace();
            }
        }
        HistoryCache.getInstance(KGCommonApplication.getContext()).putString("kuqun_tab_sort_config", array.toString());
    }

    /**
     * Clears both lists before dropping the instance, so anyone still holding the old instance or
     * the list given to setClassifyTabs sees them empty.
     */
    public static void release() {
        if (instance != null) {
            if (instance.classifyTabs != null) {
                instance.classifyTabs.clear();
            }
            if (instance.tabSortItems != null) {
                instance.tabSortItems.clear();
            }
        }
        instance = null;
    }

    /**
     * Each field is saved under a JSON key with the same name.
     */
    public static class TabSortItem {
        /**
         * 大标签 id
         */
        public int parentTabId;

        /**
         * 子标签 id
         */
        public int firstChildTabId;

        /**
         * 子标签名称
         */
        public String childTabName;
    }
}
