/*
 * Keeps two cached groups of gift animation resources, slot 0 and slot 1, in memory. Each group is
 * a GiftResConfig with a timestamp and an item list, mirrored to a per-slot file in the resource
 * directory. onLoadFinished merges an online config into the cached group and saves it, then on a
 * background thread queues the items that still need downloading into resByType; downloadNext
 * drains that queue one item at a time, with each callback starting the next download. groupLock
 * guards the groups list and its files, and downloadLock guards the queues. The lookup methods
 * read groups without loading from disk, so reloadConfig or getGroup must have filled it first.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeChecker;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.apm.trace.ApmTraceManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.preferences.UserConfig;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringEncoder;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton that overrides the GiftResHandler hooks to accept configs, supply the unpack
 * directory, record parsed results and report errors.
 */
public class GiftResourceManager extends GiftResHandler {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GiftResourceManager instance;
    /**
     * Empty arrays used only as monitors: groupLock serialises changes to groups and the config
     * files, downloadLock serialises the download queues in resByType.
     */
    private static final byte[] groupLock = new byte[]{};
    private static final byte[] downloadLock = new byte[]{};

    /**
     * Slot 0 and slot 1 hold the two groups; entries may be null, and saveGroup and getGroup pad
     * the list with nulls so a slot index is always in range before it is set.
     */
    private volatile ArrayList<GiftResConfig> groups;
    /**
     * Busy flag per slot, read by resumeDownloads, which restarts only a slot whose flag is false;
     * onResFail sets it, and onResReady and onResProgress clear it.
     */
    private boolean[] downloadingFlags = new boolean[]{false, false};
    /**
     * Maps a buildReportKey key such as "0-42" to the APM trace id opened in reportStart, so
     * reportEnd can close that same trace later.
     */
    private Map<String, String> pendingReports = Collections.synchronizedMap(new HashMap());

    public static GiftResourceManager getInstance() {
        if (instance == null) {
            synchronized (GiftResourceManager.class) {
                if (instance == null) {
                    instance = new GiftResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null config is ignored and nothing is written. Example: with two slots and index 3, two
     * nulls are appended (size 4) and then slot 3 is set. When the list is null or empty it is
     * rebuilt with at least slots 0 and 1 (Math.max(index, 1)).
     */
    private void saveGroup(GiftResConfig config, int index) {
        synchronized (groupLock) {
            if (config == null) {
                return;
            }

            if (CollectionUtils.isNotEmpty(groups)) {
                int size = groups.size();
                if (index >= size) {
                    while (size <= index) {
                        groups.add(null);
                        ++size;
                    }
                }
                groups.set(index, config);
            } else {
                groups = new ArrayList();
                for (int i = 0; i <= Math.max(index, 1); ++i) {
                    groups.add(null);
                }
                groups.set(index, config);
            }

            // Persists the group right after the in-memory update, under the same lock, so the
            // file matches memory.
            String json = GiftResFileUtils.toJson(config);
            GiftResFileUtils.writeFile(json, getResourceDir() + StringEncoder.encode(getConfigFileName(index)));
            return;
        }
    }

    /**
     * Callers treat a null result as no cached group for that slot.
     */
    private GiftResConfig loadGroupFromFile(int index) {
        String content = GiftResFileUtils.readFile(getResourceDir() + "/" + StringEncoder.encode(getConfigFileName(index)));
        return GiftResFileUtils.parseConfig(content);
    }

    /**
     * Reloads only when the list is empty or force is set, and always rebuilds exactly slots 0 and
     * 1 from disk. The gift resource state becomes 2 when either file yields a group and 1 when
     * neither does.
     */
    void reloadConfig(boolean force) {
        synchronized (groupLock) {
            if (!CollectionUtils.isNotEmpty(groups) || force) {
                if (groups == null) {
                    groups = new ArrayList();
                } else {
                    groups.clear();
                }
                groups.add(loadGroupFromFile(0));
                groups.add(loadGroupFromFile(1));
                if (groups.get(0) != null || groups.get(1) != null) {
                    UserConfig.getInstance().setGiftResState(2);
                } else {
                    UserConfig.getInstance().setGiftResState(1);
                }
            }
            return;
        }
    }

    @Override
    protected boolean validateConfig(ResConfig config) {
        // Accepts only non-null configs whose type GiftTypeChecker counts as animated.
        return config != null && GiftTypeChecker.isAnimatedType(config.type);
    }

    @Override
    protected void onResError(DownloadResItem item, boolean success, String position, int errorCode, String message) {
        // Sends the package-load event and also closes the APM trace that reportStart opened for
        // this item.
        reportShow(success, message);
        reportEnd(item, success, position, errorCode);
    }

    public String getResourceDir() {
        // resBaseDir is filled lazily and recomputed only while it is empty.
        if (TextUtils.isEmpty(resBaseDir)) {
            resBaseDir = GiftResFileUtils.getGiftResDir();
        }
        return resBaseDir;
    }

    @Override
    public String getResDir(DownloadResItem item) {
        return getResourceDir();
    }

    @Override
    public void onResParsed(DownloadResItem parsedItem) {
        // parsedItem.state is the slot index. The group is read from disk first, and the in-memory
        // group is used when the file has no items. The parsed fields are copied onto the item
        // with the same resId, and the group is saved even if no item matched.
        GiftResConfig group = loadGroupFromFile(parsedItem.state);
        if (group == null || !CollectionUtils.isNotEmpty(group.items)) {
            group = getGroup(parsedItem.state);
        }
        if (group != null && CollectionUtils.isNotEmpty(group.items)) {
            for (DownloadResItem item : group.items) {
                if (item.resId == parsedItem.resId) {
                    item.animDirPath = parsedItem.animDirPath;
                    item.animationType = parsedItem.animationType;
                    item.mp4Config = parsedItem.mp4Config;
                    break;
                }
            }
            saveGroup(group, parsedItem.state);
        }
    }

    public DownloadResItem findCurrentItem(GiftMessage message, boolean isBigGift) {
        if (message != null && CollectionUtils.isNotEmpty(groups)) {
            // A big gift looks in slot 0 by getBigGiftResId; any other gift looks in slot 1 by
            // getConfigGiftResId.
            int index = !isBigGift ? 1 : 0;
            GiftResConfig config = groups.get(index);
            if (config != null && CollectionUtils.isNotEmpty(config.items)) {
                for (DownloadResItem item : config.items) {
                    if (isBigGift) {
                        if (item.resId == message.getBigGiftResId()) {
                            return item;
                        }
                    } else if (item.resId == message.getConfigGiftResId()) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * resId must be positive, and index must be a slot that exists in groups.
     */
    public DownloadResItem findItemById(int index, int resId) {
        if (resId > 0 && CollectionUtils.isNotEmpty(groups)) {
            GiftResConfig config = groups.get(index);
            if (config != null && CollectionUtils.isNotEmpty(config.items)) {
                for (DownloadResItem item : config.items) {
                    if (item.resId == resId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public void removeItem(DownloadResItem target) {
        if (CollectionUtils.isNotEmpty(groups) && target != null) {
            GiftResConfig item = groups.get(target.state);
            if (item != null && CollectionUtils.isNotEmpty(item.items)) {
                Iterator iterator = item.items.iterator();
                DownloadResItem found;
                // Scans for the first item with the target resId; when none matches, the method
                // returns without deleting or saving anything.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    found = (DownloadResItem) iterator.next();
                } while (found.resId != target.resId);
                if (!TextUtils.isEmpty(found.animDirPath)) {
                    GiftResFileUtils.deleteFile(new File(getResourceDir() + found.animDirPath));
                }
                // Resets the item to its not-downloaded fields and saves the group, so the file no
                // longer points at the deleted directory.
                found.animDirPath = null;
                found.animationType = -1;
                found.mp4Config = null;
                saveGroup(item, found.state);
            }
        }
    }

    /**
     * Empties the pending queue of one slot only; files and saved groups are untouched.
     */
    void clearGroup(int index) {
        synchronized (downloadLock) {
            if (resByType == null) {
                return;
            }

            if (CollectionUtils.isNotEmpty(resByType.get(index))) {
                resByType.get(index).clear();
            }
        }
    }

    void resumeDownloads() {
        synchronized (downloadLock) {
            if (resByType == null) {
                return;
            }

            // Nothing resumes while the gift animation download switch is off.
            if (!KuqunUtils.isGiftCartoonDownloadOn()) {
                return;
            }

            if (!downloadingFlags[0] && CollectionUtils.isNotEmpty(resByType.get(0))) {
                if (DebugLog.logEnabled) {
                    DebugLog.logDebug("xinshen_gift", "tryContinueDownload 大礼物资源继续下载");
                }

                // Re-enables the handler before restarting, then downloadNext pulls the next
                // queued item for slot 0; slot 1 is handled the same way just below.
                setEnabled(true);
                downloadNext(0);
            }

            if (!downloadingFlags[1] && CollectionUtils.isNotEmpty(resByType.get(1))) {
                if (DebugLog.logEnabled) {
                    DebugLog.logDebug("xinshen_gift", "");
                }

                setEnabled(true);
                downloadNext(1);
            }
            return;
        }
    }

    // returns 0 when the last full load is older than a week or a cached item is missing
    long resolveGroupVersion(final int index) {
        long lastLoadTime = index == 0 ? KuqunPreferences.getLoadAllBigGiftResourceTime() : KuqunPreferences.getLoadAllConfigGiftResourceTime();
        final long now = DisplayUtils.getCurrentTimeSeconds();
        // The check is strict, so a gap of exactly 604800 seconds still counts as fresh. For
        // example, a last load at 1000 and now at 605800 give 604800, which does not return 0.
        if (now - lastLoadTime > 604800L) {
            return 0L;
        }

        // getGroup loads the slot from its file when memory has no items for it.
        GiftResConfig giftResConfig = getGroup(index);
        if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            for (DownloadResItem item : giftResConfig.items) {
                if (index == 0) {
                    // A slot 0 item also listed in slot 1 (with replacement on) skips the cache
                    // check and only has its unzip flag cleared.
                    if (isDuplicateInOther(item, index)) {
                        item.clearUnzipFlag();
                    } else if (!item.isCached(getResourceDir())) {
                        // One missing item ends the scan early, so later items keep their download
                        // flags.
                        return 0L;
                    } else {
                        item.clearDownloadFlag();
                    }
                } else if (index == 1) {
                    if (!item.isCached(getResourceDir())) {
                        return 0L;
                    } else {
                        item.clearDownloadFlag();
                    }
                }
            }

            // Returned only when every item was cached or skipped; an empty or null group returns
            // 0 below.
            return giftResConfig.timestamp;
        }

        return 0;
    }

    void onLoadFinished(final String path, final long localVersion, final int type) {
        // type picks the slot: 0 and 1 go through their own parser and merge.
        if (type == 0) {
            handleKugouConfig(path, localVersion);
        } else if (type == 1) {
            handleCustomConfig(path, localVersion);
        }

        // Queueing runs after the merge and save, so it sees the merged group; it is skipped while
        // the handler is disabled.
        if (enabled) {
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    queueUpdates(type);
                }
            });
        }

    }

    private void handleKugouConfig(String data, long localVersion) {
        GiftResConfig giftResConfig = GiftResFileUtils.parseConfig(data);

        // localVersion 0 means a full reload: an empty online answer wipes the local slot and its
        // directories, and the full-load time is stamped either way. A non-zero version merges
        // only when the answer has items and leaves the stamp alone.
        if (localVersion == 0) {
            if (giftResConfig == null || !CollectionUtils.isNotEmpty(giftResConfig.items)) {
                clearLocalGroup(0);
            } else {
                mergeGroup(giftResConfig, 0, localVersion);
            }
            KuqunPreferences.setLoadAllBigGiftResourceTime(DisplayUtils.getCurrentTimeSeconds());
        } else if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            mergeGroup(giftResConfig, 0, localVersion);
        }

    }

    private void handleCustomConfig(String data, long localVersion) {
        // Same rules as the slot 0 handler, but for slot 1 and parsed with parseCustomConfig.
        GiftResConfig giftResConfig = GiftResFileUtils.parseCustomConfig(data);

        if (localVersion == 0) {
            if (giftResConfig == null || !CollectionUtils.isNotEmpty(giftResConfig.items)) {
                clearLocalGroup(1);
            } else {
                mergeGroup(giftResConfig, 1, localVersion);
            }
            KuqunPreferences.setLoadAllConfigGiftResourceTime(DisplayUtils.getCurrentTimeSeconds());
        } else if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            mergeGroup(giftResConfig, 1, localVersion);
        }
    }

    /**
     * Merges by resId in a HashMap, so among duplicate ids the last one wins, and the saved order
     * follows the map rather than the input. On a full reload (localVersion 0), local items
     * missing online are dropped and their directories deleted. On an incremental load they are
     * kept. The saved group takes the online timestamp, and every slot 0 item is forced to resType
     * 1.
     */
    private void mergeGroup(GiftResConfig giftResConfig, int index, long localVersion) {
        HashMap merged = new HashMap();
        GiftResConfig giftResConfig1 = getGroup(index);
        if (giftResConfig1 != null && CollectionUtils.isNotEmpty(giftResConfig1.items)) {
            for (DownloadResItem localItem : giftResConfig1.items) {
                if (localVersion == 0) {
                    boolean online = false;
                    for (DownloadResItem onlineItem : giftResConfig.items) {
                        if (localItem.resId == onlineItem.resId) {
                            online = true;
                            break;
                        }
                    }

                    if (!online) {
                        if (localItem.hasAnimDir()) {
                            GiftResFileUtils.deleteByPath(getResourceDir() + localItem.animDirPath);
                            if (DebugLog.logEnabled) {
                                DebugLog.logDebug("xinshen_gift", "compareLocalAndOnlineConfig 非在线资源删除 : " + localItem.resName + ", " + localItem.resId);
                            }
                        }
                        // Skipping the put removes the item from the saved group.
                        continue;
                    } else if (isDuplicateInOther(localItem, index) && localItem.hasAnimDir()) {
                        GiftResFileUtils.deleteByPath(getResourceDir() + localItem.animDirPath);
                        // Clears the path so the item no longer refers to the deleted directory.
                        localItem.animDirPath = "";
                        if (DebugLog.logEnabled) {
                            DebugLog.logDebug("xinshen_gift", "" + localItem.resName + ", " + localItem.resId);
                        }
                    }
                }

                localItem.state = index;
                if (index == 0) {
                    localItem.resType = 1;
                }
                merged.put(localItem.resId, localItem);
            }

            for (DownloadResItem onlineItem : giftResConfig.items) {
                if (merged.containsKey(onlineItem.resId)) {
                    DownloadResItem existing = (DownloadResItem) merged.get(onlineItem.resId);
                    // A cached local item whose version is at least the online one is kept. For
                    // example, local v3 against online v2 keeps local; against online v4, the
                    // local directory is deleted and the online item replaces it.
                    if (existing.isCached(getResourceDir()) && existing.resVersion >= onlineItem.resVersion) {
                        continue;
                    }
                    if (existing.hasAnimDir()) {
                        GiftResFileUtils.deleteByPath(getResourceDir() + existing.animDirPath);
                        if (DebugLog.logEnabled) {
                            DebugLog.logDebug("xinshen_gift", "" + onlineItem.resName);
                        }
                    }
                }
                onlineItem.state = index;
                if (index == 0) {
                    onlineItem.resType = 1;
                }
                merged.put(onlineItem.resId, onlineItem);
            }
        } else {
            for (DownloadResItem onlineItem : giftResConfig.items) {
                onlineItem.state = index;
                if (index == 0) {
                    onlineItem.resType = 1;
                }
                merged.put(onlineItem.resId, onlineItem);
            }
        }

        // A fresh config is built rather than editing either input, then saved to memory and file.
        GiftResConfig result = new GiftResConfig();
        result.timestamp = giftResConfig.timestamp;
        result.items = new ArrayList();
        result.items.addAll(merged.values());
        saveGroup(result, index);
    }

    /**
     * Deletes every unpacked directory in the slot and saves an empty item list; a slot that is
     * already empty is left as is.
     */
    private void clearLocalGroup(int index) {
        GiftResConfig config = getGroup(index);
        if (config != null && CollectionUtils.isNotEmpty(config.items)) {
            for (DownloadResItem item : config.items) {
                if (item != null && item.hasAnimDir()) {
                    GiftResFileUtils.deleteByPath(getResourceDir() + item.animDirPath);
                    if (DebugLog.logEnabled) {
                        DebugLog.logDebug("xinshen_gift", "removeAllLocalRes 无网络资源删除 : " + item.resName);
                    }
                }
            }
            GiftResConfig config1 = new GiftResConfig();
            config1.items = new ArrayList();
            saveGroup(config1, index);
        }
    }

    private void queueUpdates(int index) {
        GiftResConfig giftResConfig = getGroup(index);
        if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            ArrayList<DownloadResItem> arrayList = new ArrayList<>();
            for (DownloadResItem resItem : giftResConfig.items) {
                // Queues only items that are not usable, have a downloadable type and are not
                // shadowed by slot 1.
                if (!resItem.isUsable() && isDownloadable(resItem.resType) && !isDuplicateInOther(resItem, index)) {
                    if (DebugLog.isLoggable()) {
                        DebugLog.logInfo("xinshen_gift GiftResoureManager", "updateRes 动画资源下载 " + resItem.resName + ", " + resItem.resUrl);
                    }
                    // Queues a copy, so download callbacks work on separate objects from the saved
                    // group; mp4Config is not copied.
                    DownloadResItem newResItem = new DownloadResItem();
                    newResItem.resId = resItem.resId;
                    newResItem.resName = resItem.resName;
                    newResItem.resUrl = resItem.resUrl;
                    newResItem.resVersion = resItem.resVersion;
                    newResItem.animDirPath = resItem.animDirPath;
                    newResItem.animationType = resItem.animationType;
                    newResItem.state = index;
                    newResItem.resType = resItem.resType;
                    arrayList.add(newResItem);
                }
            }
            if (CollectionUtils.isNotEmpty(arrayList)) {
                synchronized (downloadLock) {
                    if (resByType == null) {
                        resByType = new SparseArray<>();
                    }
                    // Replaces any earlier queue for this slot rather than appending to it.
                    resByType.put(index, arrayList);
                }
                downloadNext(index);
            }
        }
    }

    /**
     * Each call starts at most one download, taken from the head of the queue; onResReady and
     * onResProgress call back into downloadNext, so the queue drains one item at a time. Java
     * monitors are reentrant, so a callback on the same thread can re-enter this lock.
     */
    private void downloadNext(final int index) {
        synchronized (downloadLock) {
            // With downloads disallowed or the handler unavailable, the queue is left intact for
            // resumeDownloads to restart.
            if (!EnvironmentHelper.isDownloadAllowed()) {
                return;
            }

            if (resByType == null) {
                return;
            }
            if (CollectionUtils.isNotEmpty(resByType.get(index))) {
                if (isAvailable()) {
                    ArrayList<DownloadResItem> items = new ArrayList<>();
                    items.add(resByType.get(index).remove(0));
                    ResDownloadManager.getInstance().downloadAll(items, new ResCallback() {

                        @Override
                        public void onResFail(DownloadResItem item) {
                            // Marks the slot busy and opens the APM trace for this item.
                            downloadingFlags[index] = true;
                            reportStart(item);
                        }

                        @Override
                        public void onResReady(DownloadResItem item) {
                            // Errors while handling the downloaded item are only logged, so the
                            // chain still moves on to the next item.
                            UserConfig.getInstance().setGiftResState(2);
                            try {
                                handleDownloadedRes(item);
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                            downloadingFlags[index] = false;
                            downloadNext(index);
                        }

                        @Override
                        public void onResProgress(DownloadResItem item, boolean isOfflineMode, int errorCode) {
                            // In offline mode the item is reported as failed at position "01" with
                            // the given code.
                            if (isOfflineMode) {
                                reportShow(false, String.valueOf(errorCode));
                                reportEnd(item, false, "01", errorCode);
                            }
                            downloadingFlags[index] = false;
                            downloadNext(index);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only slot 0 items can be duplicates, and only while the bigGifDownReplace config equals 1.
     * Then any slot 1 item with the same positive resId counts.
     */
    private boolean isDuplicateInOther(DownloadResItem item, int state) {
        if (state != 0) {
            return false;
        }
        int replaceValue = ConfigManager.getInstance().getInt(KuqunConfigKeys.bigGifDownReplace, 0);
        boolean replaceEnabled = replaceValue == 1;
        if (!replaceEnabled) {
            return false;
        } else {
            GiftResConfig giftResConfig = getGroup(1);
            if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
                for (DownloadResItem other : giftResConfig.items) {
                    if (other != null && other.resId > 0 && other.resId == item.resId) {
                        return true;
                    }
                }

            }
            return false;
        }
    }

    /**
     * Reloads a slot from its file whenever it is out of range, null or has no items, so an empty
     * slot is retried against disk on every call. Example: with size 2 and index 2, one null is
     * appended and then slot 2 is loaded. An empty list is rebuilt with slots 0 through max(index,
     * 1).
     */
    private GiftResConfig getGroup(int index) {
        synchronized (groupLock) {
            if (CollectionUtils.isNotEmpty(groups)) {
                int size = groups.size();
                if (index >= size) {
                    while (size <= index) {
                        groups.add(null);
                        ++size;
                    }
                    groups.set(index, loadGroupFromFile(index));
                } else {
                    GiftResConfig group = groups.get(index);
                    if (group == null || !CollectionUtils.isNotEmpty(group.items)) {
                        groups.set(index, loadGroupFromFile(index));
                    }
                }
            } else {
                groups = new ArrayList();
                for (int j = 0; j <= Math.max(index, 1); ++j) {
                    groups.add(null);
                }
                groups.set(index, loadGroupFromFile(index));
            }
            return groups.get(index);
        }
    }

    public boolean hasCachedGiftRes(GiftMessage message) {
        int giftType = GiftListManager.getInstance().getGiftType(message);
        // Only gift types 1 and 2 are considered, and only slot 1 is searched, for an item with
        // resId 1 that has an animation directory.
        if (giftType != 1 && giftType != 2) {
            return false;
        }

        if (!CollectionUtils.isNotEmpty(groups)) {
            return false;
        }

        GiftResConfig giftResConfig = groups.get(1);

        if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            for (DownloadResItem resItem : giftResConfig.items) {
                if (resItem.resId == 1 && !TextUtils.isEmpty(resItem.animDirPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the rule for this count and uses its slot 1 resource when that resource has a
     * directory, storing the id on the message. Otherwise, while the rule's threshold is above 1,
     * it retries with threshold minus 1 to reach a lower tier. Example: a tier with threshold 10
     * whose gift is not unpacked retries with count 9.
     */
    public boolean useRuleResource(GiftMessage message, int count) {
        GiftListManager.GiftRule rule = GiftListManager.getInstance().findRule(message, count);

        if (rule == null) {
            return false;
        }

        if (!CollectionUtils.isNotEmpty(groups)) {
            return false;
        }

        GiftResConfig config = groups.get(1);

        if (config == null || !CollectionUtils.isNotEmpty(config.items)) {
            return false;
        }

        boolean hasSth = false;

        for (DownloadResItem item : config.items) {
            if (rule.giftId == item.resId) {
                if (!TextUtils.isEmpty(item.animDirPath)) {
                    message.setConfigGiftResId(item.resId);
                    return true;
                } else if (rule.threshold > 1) {
                    return useRuleResource(message, rule.threshold - 1);
                }
                hasSth = true;
            }
        }

        if (rule.threshold > 1 && !hasSth) {
            return useRuleResource(message, rule.threshold - 1);
        }

        return false;
    }

    /**
     * Like useRuleResource for one given rule, without falling back to lower tiers.
     */
    public boolean useMatchedResource(GiftMessage message, GiftListManager.GiftRule rule) {
        if (rule == null) {
            return false;
        }

        if (!CollectionUtils.isNotEmpty(groups)) {
            return false;
        }

        GiftResConfig config = groups.get(1);

        if (config == null || !CollectionUtils.isNotEmpty(config.items)) {
            return false;
        }

        for (DownloadResItem resItem : config.items) {
            if (rule.giftId == resItem.resId && !TextUtils.isEmpty(resItem.animDirPath)) {
                message.setConfigGiftResId(resItem.resId);
                return true;
            }
        }

        return false;
    }

    public DownloadResItem findByGiftDuration(GiftItem giftItem) {
        if (giftItem == null) {
            return null;
        } else if (giftItem.getMp4GiftId() <= 0) {
            return null;
        } else if (!CollectionUtils.isNotEmpty(groups)) {
            return null;
        } else {
            // Looks in slot 1 without exposure reporting, and hides an MP4-ready item while MP4
            // playback is off.
            DownloadResItem getDownloadResItem = findItemInGroup(giftItem.getMp4GiftId(), 1, "", false);
            if (getDownloadResItem != null && getDownloadResItem.isMp4Ready() && !KuqunUtils.isMp4Enabled()) {
                return null;
            } else {
                return getDownloadResItem;
            }
        }
    }

    public DownloadResItem findByGiftType(GiftItem giftItem) {
        if (giftItem != null && giftItem.getGiftId() > 0) {
            if (!CollectionUtils.isNotEmpty(groups)) {
                return null;
            } else {
                int giftId = giftItem.getGiftId();

                if (GiftListManager.getInstance().isAnimationDisabled(giftId)) {
                    return null;
                } else {
                    // Slot 1 wins only for an MP4-ready item with MP4 playback on; otherwise slot
                    // 0 is tried, returned only while cartoon playback is on. Each refusal is
                    // reported with the gift's face image URL.
                    DownloadResItem getDownloadResItem = findItemInGroup(giftId, 1, giftItem.getFaceImgUrl(), true);

                    if (getDownloadResItem != null && getDownloadResItem.isMp4Ready()) {
                        if (KuqunUtils.isMp4Enabled()) {
                            return getDownloadResItem;
                        }

                        unzipRes(giftItem.getFaceImgUrl(), "展示失败_配置为不能播放动画");
                    }

                    DownloadResItem downloadResItem2 = findItemInGroup(giftId, 0, giftItem.getFaceImgUrl(), true);

                    if (downloadResItem2 != null) {
                        if (KuqunUtils.isGiftCartoonPlayOn()) {
                            return downloadResItem2;
                        } else {
                            unzipRes(giftItem.getFaceImgUrl(), "展示失败_配置为不能播放动画");
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads memory only; a slot beyond the list returns null. A match needs an animation directory
     * or MP4 config, and must be a zip animation or MP4-ready; each rejection is reported only
     * when reportExposure is set.
     */
    public DownloadResItem findItemInGroup(int resId, int state, String faceImgUrl, boolean reportExposure) {
        if (!CollectionUtils.isNotEmpty(groups)) {
            return null;
        }
        if (state >= groups.size()) {
            return null;
        }

        GiftResConfig giftResConfig = groups.get(state);

        if (giftResConfig == null || !CollectionUtils.isNotEmpty(giftResConfig.items)) {
            return null;
        }

        for (DownloadResItem resItem : giftResConfig.items) {
            if (resItem.resId == resId) {
                if (!resItem.hasAnimDir() && !resItem.isMp4Ready()) {
                    if (reportExposure) {
                        unzipRes(faceImgUrl, "展示失败_配置文件无动画路径或下载失败");
                    }
                    return null;
                }

                if (!resItem.isZipAnimation() && !resItem.isMp4Ready()) {
                    if (reportExposure) {
                        unzipRes(faceImgUrl, "展示失败_不支持的动画类型");
                    }
                    return null;
                }
                return resItem;
            }
        }
        return null;
    }

    /** True when the resource of this id is downloaded and playable, in either group. */
    public boolean isResourceReady(int resId) {
        return findItemInGroup(resId, 1, "", false) != null || findItemInGroup(resId, 0, "", false) != null;
    }

    /**
     * True only when both groups have items and none has this id; an empty or missing group makes
     * isNotInGroup return false.
     */
    public boolean isAbsentEverywhere(int resId) {
        if (!CollectionUtils.isNotEmpty(groups)) {
            return false;
        }
        boolean absent = isNotInGroup(resId, 0);
        if (absent) {
            absent = isNotInGroup(resId, 1);
        }
        return absent;
    }

    private boolean isNotInGroup(int resId, int index) {
        GiftResConfig giftResConfig = groups.get(index);
        if (giftResConfig != null && CollectionUtils.isNotEmpty(giftResConfig.items)) {
            for (DownloadResItem resItem : giftResConfig.items) {
                if (resItem.resId == resId) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Example: slot 0, resId 42 gives "0-42". Slot 1 is keyed only for types 2 and 3, and anything
     * else gets an empty key, which is not traced.
     */
    private String buildReportKey(int state, int resType, int resId) {
        String key = "";
        if (state == 0) {
            key = state + "-" + resId;
        } else if (state == 1 && (resType == 2 || resType == 3)) {
            key = state + "-" + resId;
        }
        return key;
    }

    /**
     * Records resType as para and resId as para2, then stores the trace id; a second start for the
     * same key replaces the stored id.
     */
    private void reportStart(DownloadResItem downloadResItem) {
        if (downloadResItem != null && isDownloadable(downloadResItem.resType)) {
            String key = buildReportKey(downloadResItem.state, downloadResItem.resType, downloadResItem.resId);
            if (!TextUtils.isEmpty(key)) {
                String traceId = ApmTraceManager.getInstance().startTrace("40155");
                ApmTraceManager.getInstance().addParam(traceId, "para", String.valueOf(downloadResItem.resType));
                ApmTraceManager.getInstance().addParam(traceId, "para2", String.valueOf(downloadResItem.resId));
                pendingReports.put(key, traceId);
            }
        }
    }

    private void reportEnd(DownloadResItem item, boolean success, String position, int errorCode) {
        if (item != null && isDownloadable(item.resType)) {
            String key = buildReportKey(item.state, item.resType, item.resId);
            // Removing the key ensures each stored trace is ended once. A failure also records the
            // position and error code.
            if (!TextUtils.isEmpty(key) && pendingReports.containsKey(key)) {
                String traceId = pendingReports.remove(key);
                if (!TextUtils.isEmpty(traceId)) {
                    ApmTraceManager.getInstance().addParam(traceId, "state", success ? "1" : "0");
                    if (!success) {
                        ApmTraceManager.getInstance().addParam(traceId, "", "");
                        ApmTraceManager.getInstance().addParam(traceId, "position", position);
                        ApmTraceManager.getInstance().addParam(traceId, "", String.valueOf(errorCode));
                    }

                    ApmTraceManager.getInstance().endTrace(traceId);
                }
            }
        }
    }

    private void reportShow(boolean isOfflineMode, String msg) {
        // Reports the package-load event with msg as its second variable.
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftAnimationPackageLoad).setSvar1(isOfflineMode ? "" : "").setSvar2(msg));
    }

    /**
     * Static, so lookups and other classes can report why a gift animation could not be shown,
     * along with the gift's face image URL.
     */
    public static void unzipRes(String faceImgUrl, String reason) {
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.giftAnimationEffectExposure).setSvar1(reason).setSvar2(faceImgUrl));
    }

    /**
     * Slot 0 and slot 1 each have their own file name.
     */
    private String getConfigFileName(int index) {
        if (index == 0) {
            return "config.txt";
        } else {
            return index == 1 ? "config1.txt" : "";
        }
    }

    private boolean isDownloadable(int resType) {
        // Only types 1 and 2 are downloaded or traced; slot 0 items are all forced to type 1
        // during the merge.
        return resType == 1 || resType == 2;
    }

}
