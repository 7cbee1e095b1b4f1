/*
 * Keeps the emotion pannel list and a per-tab cache of emotion items behind one lazily created
 * instance. refreshPannels fetches pannels on an IO thread and merges them with the pannel list
 * stored in HistoryCache. It then calls loadCachedEmotions, which compares stored tabs against the
 * merged pannel versions. savePannels and saveCachedEmotions write both sets back to HistoryCache
 * in the background. loadTabs puts server-fetched tabs into the cache, and getEmotions reads them.
 * The pannels list locks on itself, and emotionCache is guarded by lock.
 */
package com.zaltatro.android.kuqun.emotion;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.emotion.inner.EmotionTab;
import com.zaltatro.android.kuqun.emotion.request.EmotionListRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionPannelRequest;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 活动表情管理
 */
public class EmotionManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile EmotionManager instance = null;
    /**
     * Guards emotionCache; every access to it synchronizes on this object. getInstance locks on the class instead.
     */
    private static final byte[] lock = new byte[0];

    /**
     * The list is synchronized, so code that iterates it must hold the list's own monitor, as
     * getPannelById and refreshPannels do.
     */
    private List<EmotionPannel> pannels;// 表情分类面板数据
    /**
     * 按tab id缓存的表情数据
     */
    private SparseArray<EmotionTab> emotionCache;

    /**
     * Set true before the background refresh is scheduled and false when it ends. Together with
     * loaded, it makes refreshPannels do nothing while a refresh runs.
     */
    private boolean loading;
    /**
     * Becomes true only when the network request returns a non-null list. After a failed refresh
     * it stays false, so the next refreshPannels call tries again.
     */
    private boolean loaded;// 标志表情面板数据是否已从服务器请求到
    /**
     * 缓存中的面板数据是否已排序
     */
    private boolean sorted;
    /**
     * Measured with elapsedRealtime, so changing the wall clock does not affect it. It starts at
     * 0, so isRequestExpired reads true until resetRequestTime is first called.
     */
    private long lastRequestTime;// 上次请求表情数据的时间

    private int currentPannelId;// 当前表情控件所显示的面板id
    private EmotionPannel defaultPannel;// 控件默认面板

    /**
     * Starts with only the default pannel (id 0), so the list is never empty before the first
     * refresh, and currentPannelId ends as 0 to match it.
     */
    public EmotionManager() {
        pannels = Collections.synchronizedList(new ArrayList<EmotionPannel>());
        emotionCache = new SparseArray<EmotionTab>();
        currentPannelId = -1;
        currentPannelId = 0;
        // The default pannel's icon is a local drawable, not a downloaded image.
        defaultPannel = new EmotionPannel(currentPannelId, "默认表情", com.zaltatro.android.kuqun.R.drawable.kuqun_default_emotion_icon);
        pannels.add(defaultPannel);
    }

    public static EmotionManager getInstance() {
        if (instance == null) {
            synchronized (EmotionManager.class) {
                if (instance == null) {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }

    public int getCurrentPannelId() {
        return currentPannelId;
    }

    /**
     * 是否是当前面板
     *
     * @param pannelId
     * @return
     */
    public boolean isCurrentPannel(int pannelId) {
        return currentPannelId == pannelId;
    }

    /**
     * A null or empty argument is ignored and the old pannels stay. Otherwise the same list object
     * is refilled, so anyone holding the list from getPannels sees the new contents.
     */
    public void setPannels(List<EmotionPannel> pannels) {
        if (CollectionUtils.isNotEmpty(pannels)) {
            if (this.pannels != null) {
                this.pannels.clear();
            } else {
                this.pannels = Collections.synchronizedList(new ArrayList<EmotionPannel>());
            }
            this.pannels.addAll(pannels);
        }
    }

    /**
     * Returns the live synchronized list, not a copy. Callers that iterate it should synchronize
     * on it.
     */
    public List<EmotionPannel> getPannels() {
        return pannels;
    }

    public EmotionPannel getPannelById(int pannelId) {
        // Negative ids return null without a scan. When several pannels share an id, the first
        // match wins.
        if (pannelId >= 0 && CollectionUtils.isNotEmpty(pannels)) {
            synchronized (pannels) {
            for (EmotionPannel pannel : pannels) {
                if (pannel.getId() == pannelId) {
                    return pannel;
                }
            }
            }
        }
        return null;
    }

    /**
     * 设置缓存活动表情面板id集合
     *
     * @param ids
     */
    public void loadTabs(SparseArray<EmotionTab> emotions, Object... ids) {
        // Every element of ids must be an Integer or the cast throws. An id with no tab in
        // emotions still gets an empty, up-to-date tab, so it is cached as known-empty rather than
        // absent. Example: ids (3, 7) with emotions holding only tab 3 caches tab 3 and an empty
        // tab 7. A null emotions argument returns with no change.
        synchronized (lock) {
            if (emotions == null) {
                return;
            }

            if (emotionCache == null) {
                emotionCache = new SparseArray<EmotionTab>();
            }

            for (Object object : ids) {
                int id = (Integer) object;
                EmotionTab emotionTab = emotions.get(id);
                if (emotionTab == null) {
                    emotionTab = new EmotionTab(new ArrayList<EmotionItem>());
                }
                if (emotionTab.getEmotions() == null) {
                    emotionTab.setEmotions(new ArrayList<EmotionItem>());
                }
                emotionTab.setUpToDate(true);
                emotionCache.put(id, emotionTab);
            }
        }
    }


    public List<EmotionItem> getEmotions(int tabId, boolean ignoreUpToDate) {
        // Returns null when the tab is absent, or when it is stale and ignoreUpToDate is false.
        // Otherwise it returns the tab's live list, not a copy.
        synchronized (lock) {
        if (emotionCache == null) {
            emotionCache = new SparseArray<EmotionTab>();
        }

        EmotionTab emotionTab = emotionCache.get(tabId);
        if (emotionTab != null && (emotionTab.isUpToDate() || ignoreUpToDate)) {
            return emotionTab.getEmotions();
        }

        return null;
        }
    }

    /**
     * 刷新面板数据和表情缓存数据
     */
    public void refreshPannels() {
        //如果当前网络不可用,则不请求网络数据
        if (!KuqunUtils2.isOnlineAvailable(KGCommonApplication.getContext())) {
            return;
        }

        // With this guard, at most one refresh is in flight, and none starts after a successful
        // one.
        if (loaded || loading) {
            return;
        }

        // subscribe() starts the chain and returns at once. All the work below runs on an IO
        // scheduler thread, and there is no error callback.
        loading = true;
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object t) {
                        long startTime = SystemClock.elapsedRealtime();

                        // A null result means the request failed or the server returned status 0.
                        // An empty list means the request succeeded but returned no pannels.
                        List<EmotionPannel> temp = new EmotionPannelRequest().requestPannels();
                        // Reading the cache also sets sorted, so this call must come before the
                        // merge branch below reads sorted.
                        List<EmotionPannel> cache = getCachedPannels();

                        boolean succeeded = temp != null;
                        boolean hasCache = CollectionUtils.isNotEmpty(cache);
                        synchronized (pannels) {
                        // If both sources are empty the list is left as it is. With only the
                        // network list, that list is used. With only the cache, the cached list is
                        // used. With both and sorted, cached order is kept using clones of the
                        // server's pannels, then the remaining server pannels are appended.
                        // Example: cache [default, A, B] and server [B, C, A] give [default, A, B,
                        // C]. Without sorted, only the server order is used.
                        if (succeeded || hasCache) {
                            pannels.clear();
                            if (succeeded && !hasCache) {
                                if (CollectionUtils.isNotEmpty(temp)) {
                                    pannels.addAll(temp);
                                }
                            } else if (!succeeded && hasCache) {
                                pannels.addAll(cache);
                            } else {
                                if (sorted) {
                                    for (EmotionPannel cache0 : cache) {
                                        if (cache0.equals(defaultPannel)) {
                                            pannels.add(defaultPannel);
                                            continue;
                                        }
                                        Iterator<EmotionPannel> iterator = temp.iterator();
                                        while (iterator.hasNext()) {
                                            EmotionPannel temp0 = iterator.next();
                                            if (cache0.equals(temp0)) {
                                                // If clone returns null, the server pannel is
                                                // neither added here nor removed from temp. It is
                                                // then appended with the other leftover server
                                                // pannels below.
                                                EmotionPannel newPannel = (EmotionPannel) temp0.clone();
                                                if (newPannel != null) {
                                                    pannels.add(newPannel);
                                                    iterator.remove();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (CollectionUtils.isNotEmpty(temp)) {
                                    pannels.addAll(temp);
                                }
                            }
                        }
                        // Makes sure the default pannel is present, at the front if it was
                        // missing. A pannel equal to the default, for example one loaded from
                        // cache, has its icon reset to the local drawable, because parsePannels
                        // never sets an icon resource.
                        if (!pannels.contains(defaultPannel)) {
                            pannels.add(0, defaultPannel);
                        } else {
                            for (EmotionPannel pannel : pannels) {
                                if (pannel.equals(defaultPannel)) {
                                    pannel.setIconRes(com.zaltatro.android.kuqun.R.drawable.kuqun_default_emotion_icon);
                                    break;
                                }
                            }
                        }
                        }

                        if (DebugLog.isDebug()) {
                            long endTime = SystemClock.elapsedRealtime();
                            DebugLog.log("kuqun_emotion", "updateEmotionPannelData time = " + (endTime - startTime));
                        }
                        // Runs after the merge so that stored tab versions are compared against
                        // the newly merged pannel versions.
                        loadCachedEmotions();

                        loading = false;
                        loaded = succeeded;

                        if (loaded) {
                            // Pannels are written back only after a successful network fetch. The
                            // sorted flag read from the cache is passed through unchanged.
                            savePannels(sorted);
                        }
                        return null;
                    }
                }
        ).subscribe();
    }

    public List<EmotionPannel> getCachedPannels() {
        // When the stored content is empty, sorted keeps its old value and parsePannels returns an
        // empty list. A malformed stored value also leaves sorted as it was.
        String cacheContent = HistoryCache.getInstance(KGCommonApplication.getContext()).get("kuqun_emotion_pannel_data");
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                JSONObject json = new JSONObject(cacheContent);
                sorted = json.optInt("isSorted") == 1;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return EmotionPannelRequest.parsePannels(cacheContent);
    }

    /**
     * 保存面板数据到缓存文件
     */
    public void savePannels(final boolean isSorted) {
        // Runs in the background. If pannels is empty, it stores an empty object with no isSorted
        // key, which later reads back as sorted false with no pannels. Otherwise the keys match
        // what parsePannels and getCachedPannels read.
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object t) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (CollectionUtils.isNotEmpty(pannels)) {
                                JSONArray jsonArray = new JSONArray();
                                for (EmotionPannel pannel : pannels) {
                                    JSONObject json = pannel.toJson();
                                    if (json != null) {
                                        jsonArray.put(json);
                                    }
                                }
                                jsonObject.put("pannels", jsonArray);
                                jsonObject.put("isSorted", isSorted ? 1 : 0);
                            }
                            HistoryCache.getInstance(KGCommonApplication.getContext()).put("kuqun_emotion_pannel_data", jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                }
        ).subscribe();
    }

    /**
     * Runs on the calling thread and takes lock while it updates the cache. A cached tab is marked stale when its
     * pannel has a higher version. A tab with no matching pannel keeps pannelVersion -1 and stays
     * up to date. It replaces the in-memory tab only if there is none or its version is strictly
     * higher. Example: pannel ver 5, cached tab ver 3, in-memory tab ver 4 gives a stale cached
     * tab that is not stored.
     */
    public void loadCachedEmotions() {
        long startTime = SystemClock.elapsedRealtime();
        // Reads the same key that saveCachedEmotions writes. parseEmotions marks every tab up to
        // date, and the version check below may then mark some stale.
        SparseArray<EmotionTab> cacheEmotions = EmotionListRequest.parseEmotions(HistoryCache.getInstance(KGCommonApplication.getContext()).get("kuqun_emotion_all_data"));
        if (cacheEmotions == null || cacheEmotions.size() == 0) {
            return;
        }
        int size = cacheEmotions.size();
        synchronized (lock) {
        for (int i = 0; i < size; i++) {
            int tabId = cacheEmotions.keyAt(i);
            EmotionTab tab = cacheEmotions.get(tabId);
            EmotionTab cacheTab = emotionCache.get(tabId);
            if (tab != null) {
                int pannelVersion = -1;
                for (EmotionPannel pannel : pannels) {
                    if (pannel != null && pannel.getId() == tabId) {
                        pannelVersion = pannel.getVersion();
                        break;
                    }
                }
                if (pannelVersion > tab.getVersion()) {
                    tab.setUpToDate(false);
                }
                if (cacheTab == null || tab.getVersion() > cacheTab.getVersion()) {
                    emotionCache.put(tabId, tab);
                }
            }
        }
        }

        if (DebugLog.isDebug()) {
            long endTime = SystemClock.elapsedRealtime();
            DebugLog.log("kuqun_emotion", "getCacheEmotionAllData time = " + (endTime - startTime));
        }
    }

    /**
     * 保存所有表情到缓存文件
     */
    public void saveCachedEmotions() {
        // The start time is taken on the calling thread, so the logged duration includes the wait
        // for the IO scheduler.
        final long startTime = SystemClock.elapsedRealtime();
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object t) {
                        try {
                            JSONObject emotionsObj = new JSONObject();
                            synchronized (lock) {
                            // When the cache is empty, nothing is written and the previously
                            // stored data stays. Tabs with an empty item list are skipped, so
                            // empty tabs from loadTabs are not persisted. Only tabid, icons and
                            // ver are saved, and the up-to-date state is recomputed on load.
                            if (emotionCache != null && emotionCache.size() > 0) {
                                JSONArray emotionsArray = new JSONArray();
                                int size = emotionCache.size();
                                for (int i = 0; i < size; i++) {
                                    int tabId = emotionCache.keyAt(i);
                                    EmotionTab tab = emotionCache.get(tabId);
                                    if (tab != null) {
                                        List<EmotionItem> emotions = tab.getEmotions();
                                        if (CollectionUtils.isNotEmpty(emotions)) {
                                            JSONObject emotionObj = new JSONObject();
                                            JSONArray iconsArray = new JSONArray();
                                            JSONObject iconObj;
                                            for (EmotionItem emotionItem : emotions) {
                                                iconObj = emotionItem.toJson();
                                                if (iconObj != null) {
                                                    iconsArray.put(iconObj);
                                                }
                                            }
                                            emotionObj.put("tabid", tabId);
                                            emotionObj.put("icons", iconsArray);
                                            emotionObj.put("ver", tab.getVersion());
                                            emotionsArray.put(emotionObj);
                                        }
                                    }
                                }
                                emotionsObj.put("emotions", emotionsArray);
                                HistoryCache.getInstance(KGCommonApplication.getContext()).put("kuqun_emotion_all_data", emotionsObj.toString());
                            }
                            }

                            if (DebugLog.isDebug()) {
                                long endTime = SystemClock.elapsedRealtime();
                                DebugLog.log("kuqun_emotion", "cacheAllEmotionsData time = " + (endTime - startTime));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
        ).subscribe();
    }

    /**
     * Returns 0 when the list is empty or no pannel has the id, so an unknown pannel reads the
     * same as level 0.
     */
    public int getPannelLevel(int pannelId) {
        if (CollectionUtils.isNotEmpty(pannels)) {
            for (EmotionPannel pannel : pannels) {
                if (pannel != null && pannel.getId() == pannelId) {
                    return pannel.getLevel();
                }
            }
        }
        return 0;
    }

    /**
     * The default pannel holds the built-in emoticons; every other pannel is fetched.
     */
    public boolean isLocalEmotionPack(int pannelId) {
        return defaultPannel.getId() == pannelId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 记录当前请求时间
     */
    public void resetRequestTime() {
        lastRequestTime = SystemClock.elapsedRealtime();
    }

    // 距上次请求是否已超过3秒
    public boolean isRequestExpired() {
        // Strictly greater than 3000 ms. Example: after a reset at 10000, the check is false at
        // 13000 and true at 13001.
        return SystemClock.elapsedRealtime() - lastRequestTime > 3000L;
    }

}
