/*
 * Keeps a single shared catalog of downloadable gift resources. It loads a JSON config from disk
 * and asks the server for updates, sending the highest version that is fully present locally. It
 * merges new entries with old ones, deletes forbidden or outdated files, and saves the result.
 * applyConfig then sorts the entries: type 2 entries with a valid unpacked manifest become
 * SoundResItem objects in mSoundItems, and entries that still need files are queued by type in
 * resByType. Downloads go through ResDownloadManager. Type 3 entries are taken from the queue one
 * at a time, and each download callback clears its record in mDownloadingRecords and polls for the
 * next. refreshResources is the entry point; it runs the work on an RxJava io thread and uses
 * mLoading to block overlapping runs.
 */
package com.zaltatro.android.kuqun.kuqunchat.resource;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.data.PageRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResHandler;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.ResDownloadManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileNameEncoder;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunGiftResManager extends GiftResHandler {
    /**
     * Guards replacement of resByType and the type 3 polling, so the in-flight check and the
     * removal from the queue happen as one step.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile KuqunGiftResManager sInstance;
    /**
     * The config in use, replaced on each saveConfig call. It is written on the io thread and read
     * from callers' threads, hence volatile.
     */
    private volatile GiftResConfig mConfig;
    /**
     * Set before the background refresh starts and cleared at its end; refreshResources returns at
     * once while it is set.
     */
    private volatile boolean mLoading = false;
    /**
     * While false, downloadResources skips type 2 entries and they stay queued until
     * setAutoDownload(true) resubmits them.
     */
    private volatile boolean mAutoDownload = false;
    /**
     * Maps resType to the ids (stored as strings) that have been dispatched for download and not
     * yet reported back by a callback.
     */
    private SparseArray<ArrayList<String>> mDownloadingRecords = new SparseArray<>();
    /**
     * Synchronized because the io thread fills it while other threads read it through
     * getSoundResItems.
     */
    private List<SoundResItem> mSoundItems = Collections.synchronizedList(new ArrayList<SoundResItem>());

    public static KuqunGiftResManager getInstance() {
        if (sInstance == null) {
            synchronized (KuqunGiftResManager.class) {
                if (sInstance == null) {
                    sInstance = new KuqunGiftResManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isNetworkReady() {
        // Both device connectivity and the app environment must report online.
        return DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext()) && EnvManager.isOnline();
    }

    /**
     * 获取本地资源最大的版本号，返回0说明有一些资源没有落地
     *
     * @return 当前本地资源最大的版本号
     */
    private int getResMaxVersion() {
        // The current config version is reported only if every item's files are cached. The first
        // missing item returns 0 so the server answers with a full list. Example: a config at
        // version 12 with three items whose second item is not cached returns 0, and the third
        // item is never checked or has its flag cleared.
        if (mConfig != null && CollectionUtils.isNotEmpty(mConfig.items)) {
            for (DownloadResItem item : mConfig.items) {
                if (item.isCached(getResDir(item))) {
                    item.clearDownloadFlag();
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.warn("FuncResourceManager", "getResMaxVerson 资源路径为空 : " + item.resName);
                    }
                    return 0;
                }
            }
            return mConfig.resVersion;
        }
        return 0;
    }

    private void loadConfigIfNeeded() {
        // Loads only once; later refreshes reuse the in-memory config instead of rereading the
        // file.
        if (mConfig == null) {
            mConfig = loadConfigFromDisk();
        }
    }

    /**
     * 解析config json
     *
     * @param json 下载的json文本
     * @return 配置类
     */
    private GiftResConfig parseConfig(String json) {
        // Null or empty text gives null, which every caller treats as "no config".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GiftResConfig config = new GiftResConfig();
        // A failure partway keeps what was already parsed. If the third entry of "list" is not an
        // object, getJSONObject throws and the config keeps its version, its forbidden ids and the
        // first two items.
        try {
            JSONObject jsonObject = new JSONObject(json);
            config.resVersion = jsonObject.optInt("res_version");
            // These ids are matched against operateId, not resId, in removeForbidden.
            JSONArray forbiddenArray = jsonObject.optJSONArray("forbidden");
            if (forbiddenArray != null && forbiddenArray.length() > 0) {
                config.forbiddenIds = new ArrayList<>();
                for (int i = 0; i < forbiddenArray.length(); i++) {
                    config.forbiddenIds.add(forbiddenArray.optInt(i));
                }
            }
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                config.items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    DownloadResItem item = new DownloadResItem();
                    item.resId = itemObject.optInt("identify");
                    item.operateId = itemObject.optInt("");
                    item.resName = itemObject.optString("name");
                    item.resVersion = itemObject.optInt("res_version");
                    item.resUrl = itemObject.optString("url");
                    item.resType = itemObject.optInt("classify");
                    item.animDirPath = itemObject.optString("animDirPath");
                    item.source = 2;
                    String mp4Path = itemObject.optString("mp4Path");
                    // The MP4 fields are read only when an mp4Path is present, and animationType
                    // then defaults to -1 if it is absent.
                    if (!TextUtils.isEmpty(mp4Path)) {
                        MP4ConfigModel mp4ConfigModel = new MP4ConfigModel();
                        mp4ConfigModel.path = mp4Path;
                        item.mp4Config = mp4ConfigModel;
                        item.animationType = itemObject.optInt("animationType", -1);
                        item.parsedTime = itemObject.optLong("duration");
                    }

                    config.items.add(item);
                }
            }
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return config;
    }

    /**
     * 序列化配置
     *
     * @param config 配置对象
     * @return json文本
     */
    private String serializeConfig(GiftResConfig config) {
        // A null config becomes empty text, which parseConfig maps back to null.
        if (config == null) {
            return "";
        }

        // Stays empty if building the JSON throws, because json is assigned only after toString
        // succeeds.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res_version", config.resVersion);
            // Forbidden ids are not written, so a config reloaded from disk has no forbidden list.
            JSONArray jsonArray = new JSONArray();
            if (CollectionUtils.isNotEmpty(config.items)) {
                for (DownloadResItem item : config.items) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("identify", item.resId);
                    itemObject.put("", item.operateId);
                    itemObject.put("name", item.resName);
                    itemObject.put("res_version", item.resVersion);
                    itemObject.put("url", item.resUrl);
                    itemObject.put("classify", item.resType);
                    itemObject.put("animDirPath", item.animDirPath);
                    // Mirrors parseConfig: the MP4 fields are written only when mp4Config exists,
                    // so a save-and-load round trip keeps them.
                    if (item.mp4Config != null) {
                        itemObject.put("animationType", item.animationType);
                        itemObject.put("mp4Path", item.mp4Config.path);
                        itemObject.put("duration", item.parsedTime);
                    }
                    jsonArray.put(itemObject);
                }
            }
            jsonObject.put("list", jsonArray);
            json = jsonObject.toString();
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return json;
    }

    /**
     * 获取资源更新配置
     */
    private void fetchConfig(boolean isLimit) {
        // Makes a blocking network call on the calling thread, which is the io thread when reached
        // from refreshResources. If the status is not 1 or the data is empty, the current config
        // is reapplied so queued downloads still resume.
        KuqunResUpdateRequest request = new KuqunResUpdateRequest();
        EmotionResponse response = request.fetchUpdate(getResMaxVersion(), isLimit);
        if (response.status == 1 && !TextUtils.isEmpty(response.data)) {
            applyConfigJson(response.data);
        } else {
            applyConfig(mConfig, true);
        }
    }

    /**
     * 返回的json处理(插除缓存)
     *
     * @param json 返回的json
     */
    private void applyConfigJson(String json) {
        // Forbidden entries are removed from mConfig before the merge, even when the new list
        // turns out to be empty.
        GiftResConfig configNew = parseConfig(json);
        /** 处理新增违禁 */
        if (configNew != null && CollectionUtils.isNotEmpty(configNew.forbiddenIds)) {
            removeForbidden(configNew.forbiddenIds);
        }

        // With no new items the current config is kept and reapplied unchanged.
        if (configNew == null || !CollectionUtils.isNotEmpty(configNew.items)) {
            applyConfig(mConfig, true);
            return;
        }
        /** 当前礼物列表 */
        Map<Integer, DownloadResItem> currentMap = new HashMap<>();
        /** 上一次的礼物列表 */
        GiftResConfig configOld = loadConfigFromDisk();
        // Merges by resId, starting from every old entry. Old entries that the server no longer
        // lists stay in the map, so absence from a response never drops an entry.
        if (configOld != null && CollectionUtils.isNotEmpty(configOld.items)) {
            for (DownloadResItem item : configOld.items) {
                currentMap.put(item.resId, item);
            }
            for (DownloadResItem itemNew : configNew.items) {
                if (currentMap.containsKey(itemNew.resId)) {
                    DownloadResItem itemOld = currentMap.get(itemNew.resId);
                    // Example: old id 5 at version 2 is cached and new id 5 comes at version 3, so
                    // the old extracted files are deleted and the new entry replaces it. If the
                    // new entry were also at version 2, the old entry and its local paths would be
                    // kept instead.
                    if (!itemOld.isCached(getResDir(itemOld)) || itemOld.resVersion < itemNew.resVersion) {
                        /** 删除本地旧有缓存 */
                        if (itemOld.hasAnimDir()) {
                            GiftResFileUtils.deleteFile(new File(getResDir(itemOld) + itemOld.animDirPath));
                        }
                    } else {
                        itemOld.clearDownloadFlag();
                        continue;
                    }
                }
                currentMap.put(itemNew.resId, itemNew);
            }
        } else {
            for (DownloadResItem item : configNew.items) {
                currentMap.put(item.resId, item);
            }
        }
        // The merged config takes the new version and forbidden ids. Its item order follows
        // HashMap iteration, not the server order.
        GiftResConfig configAll = new GiftResConfig();
        configAll.resVersion = configNew.resVersion;
        configAll.items = new ArrayList<>();
        configAll.items.addAll(currentMap.values());
        if (configNew.forbiddenIds != null) {
            configAll.forbiddenIds = new ArrayList<>();
            configAll.forbiddenIds.addAll(configNew.forbiddenIds);
        }
        applyConfig(configAll, true);
    }

    /**
     * 移除违禁的本地资源并保存配置
     */
    private void removeForbidden(List<Integer> forbidden) {
        // Uses the iterator so entries can be removed while looping. The config is saved even when
        // nothing matched.
        if (mConfig != null && CollectionUtils.isNotEmpty(mConfig.items)) {
            for (Iterator<DownloadResItem> iterator = mConfig.items.iterator(); iterator.hasNext(); ) {
                DownloadResItem item = iterator.next();
                if (forbidden.contains(item.operateId)) {
                    iterator.remove();
                    /** 删除本地缓存 */
                    GiftResFileUtils.deleteFile(new File(getResDir(item) + item.animDirPath));

                }
            }
            saveConfig(mConfig);
        }
    }

    /**
     * 下载资源
     *
     * @param needProcess 需要处理的资源列表
     */
    public void downloadResources(List<DownloadResItem> needProcess) {
        // Does nothing when offline or when there is nothing to process.
        if (!CollectionUtils.isNotEmpty(needProcess) || !isNetworkReady()) {
            return;
        }
        List<DownloadResItem> pending = new ArrayList<>();
        for (DownloadResItem item : needProcess) {
            /** 需要下载且类型受支持的资源（类型3除外） */
            if (item.needsDownload() && isSupportedType(item.resType) && item.resType != 3) {
                // The download works on a fresh item that carries only these six fields, so
                // operateId and the MP4 fields are not passed to the downloader.
                DownloadResItem pendingItem = new DownloadResItem();
                pendingItem.resId = item.resId;
                pendingItem.resName = item.resName;
                pendingItem.resUrl = item.resUrl;
                pendingItem.resVersion = item.resVersion;
                pendingItem.resType = item.resType;
                pendingItem.animDirPath = item.animDirPath;
                if (item.resType == 2 && !mAutoDownload) {
                    continue;
                }
                // Recorded before dispatch so hasPendingResources and isResDownloaded already see
                // the item as in flight.
                recordDownloading(item);
                pending.add(pendingItem);
            }
        }

        dispatchDownload(pending);
    }

    /** 判断等待队列是否需要取处理任务 */
    private void pollPendingDownload(boolean force, DownloadResItem item) {
        // Runs when forced or after a callback for a type 3 item. It proceeds only if downloading
        // is allowed, no type 3 item is in flight, the type 3 queue is not empty and isAvailable
        // passes. It then takes the head of the queue, so this path starts at most one type 3
        // download at a time.
        if ((item != null && item.resType == 3) || force) {
            if (!EnvironmentHelper.isDownloadAllowed()) {
                return;
            }

            synchronized (LOCK) {
                if (mDownloadingRecords == null || CollectionUtils.isNotEmpty(mDownloadingRecords.get(3))) {
                    return;
                }

                if (resByType == null || !CollectionUtils.isNotEmpty(resByType.get(3))) {
                    return;
                }

                if (isAvailable()) {
                    List<DownloadResItem> tasks = new ArrayList<>();
                    tasks.add(resByType.get(3).remove(0));
                    recordDownloading(tasks.get(0));
                    dispatchDownload(tasks);
                }
            }
        }
    }

    private void dispatchDownload(List<DownloadResItem> downloadResItems) {
        // A ready callback stores the result, clears the record along with the sound-item
        // handling, and polls for the next type 3 item. A progress callback also clears the record
        // and polls, so the next type 3 item can start as soon as progress is reported.
        ResDownloadManager.getInstance().downloadAll(downloadResItems, new ResCallback() {
            @Override
            public void onResReady(DownloadResItem downloadResItem) {
                handleDownloadedRes(downloadResItem);
                removeDownloadingRecord(downloadResItem, true);
                pollPendingDownload(false, downloadResItem);
            }

            @Override
            public void onResFail(DownloadResItem downloadResItem) {

            }

            @Override
            public void onResProgress(DownloadResItem downloadResItem, boolean inCache, int progress) {
                removeDownloadingRecord(downloadResItem, false);
                pollPendingDownload(false, downloadResItem);
            }
        });
    }

    /**
     * 读取礼物配置
     *
     * @return 读取结果
     */
    private GiftResConfig loadConfigFromDisk() {
        // The config file sits directly in the base resource directory under an encoded file name.
        String json = GiftResFileUtils.readFile(getResDir() + "/" + FileNameEncoder.encode("config.txt"));
        return parseConfig(json);
    }

    private void saveConfig(GiftResConfig config) {
        if (config == null) {
            return;
        }
        // mConfig is updated before the write, so readers see the new config even if writing the
        // file fails.
        mConfig = config;
        String json = serializeConfig(config);
        GiftResFileUtils.writeFile(json, getResDir() + "" + FileNameEncoder.encode("config.txt"));
    }

    /**
     * 同步之前的相关数据
     *
     * @param config     配置
     * @param updateType 是否更新对应的种类
     */
    private void applyConfig(GiftResConfig config, boolean updateType) {
        // A null or empty config changes nothing and starts no downloads.
        if (config == null || !CollectionUtils.isNotEmpty(config.items)) {
            return;
        }

        List<SoundResItem> soundItems = new ArrayList<>();
        SparseArray<List<DownloadResItem>> resTypeArray = new SparseArray<>();
        for (DownloadResItem item : config.items) {
            boolean isValid = true;
            // A type 2 entry with an unpacked, valid manifest becomes a sound item and is not
            // queued. Without one it is queued for download.
            if (item.resType == 2) {
                /** 如果有关联(资源文件已经解压，并且有manifest文件） */
                KuqunChatRoomData manifest = loadValidManifest(item);
                if (manifest != null) {
                    soundItems.add(buildSoundResItem(item, manifest));
                    isValid = false;
                }
            } else if (item.resType != 3 || item.isCached(getResDir(item))) {
                isValid = false;
            }

            if (isValid) {
                // Queued entries share their objects with config, so the cleared path is written
                // to disk by the save below.
                item.animDirPath = "";
                if (resTypeArray.get(item.resType) == null) {
                    resTypeArray.put(item.resType, Collections.synchronizedList(new ArrayList<DownloadResItem>()));
                }
                resTypeArray.get(item.resType).add(item);
            }

            if (DebugLog.isDebug()) {
                DebugLog.debug("FuncResourceManager", "checkLocalResExist item = " + item.toString());
            }
        }
        this.saveConfig(config);
        // The sound list is replaced as a whole, not merged with earlier results.
        if (CollectionUtils.isNotEmpty(mSoundItems)) {
            mSoundItems.clear();
        }
        mSoundItems.addAll(soundItems);
        // When false, as on the offline path of refreshResources, the existing queue is kept and
        // the freshly built one is discarded.
        if (updateType) {
            synchronized (LOCK) {
                if (resByType != null && resByType.size() > 0) {
                    resByType.clear();
                }
                resByType = resTypeArray;
            }
        }


        // After saveConfig, mConfig is this config. Downloads start for all of its items, and the
        // type 3 queue is polled once.
        if (mConfig != null) {
            downloadResources(mConfig.items);
            pollPendingDownload(true, null);
        }

    }

    /**
     * Reads the config.txt inside the item's extracted directory. Returns null when the item, the
     * type directory or animDirPath is empty.
     */
    private KuqunChatRoomData loadManifest(DownloadResItem item) {
        if (item == null) {
            return null;
        }

        String resDir = getResDir(item);
        if (TextUtils.isEmpty(resDir) || TextUtils.isEmpty(item.animDirPath)) {
            return null;
        }

        String path = resDir + item.animDirPath;
        /** 读取解压后目录中的config.txt */
        String json = GiftResFileUtils.readFile(path + File.separator + GiftResFileUtils.toLocalName("config.txt"));
        return GiftResFileUtils.parseManifest(json);
    }

    private KuqunChatRoomData loadValidManifest(DownloadResItem item) {
        // Besides the manifest's own check, the first image file and the first sound file it lists
        // must exist on disk.
        KuqunChatRoomData manifest = loadManifest(item);
        if (manifest == null || !manifest.isValid()) {
            return null;
        }

        String path = getResDir(item) + item.animDirPath;
        String imageFile = path + File.separator + GiftResFileUtils.toLocalName(manifest.imageFiles.get(0));
        String soundFile = path + File.separator + GiftResFileUtils.toLocalName(manifest.soundFiles.get(0));
        if (!GiftResFileUtils.isFileExists(imageFile) || !GiftResFileUtils.isFileExists(soundFile)) {
            return null;
        }

        return manifest;
    }

    /**
     * Ids are stored as strings and duplicates are allowed. A later remove(String) deletes only
     * one occurrence.
     */
    private void recordDownloading(DownloadResItem item) {
        if (item == null) {
            return;
        }

        if (mDownloadingRecords.get(item.resType) == null) {
            mDownloadingRecords.put(item.resType, new ArrayList<String>());
        }
        mDownloadingRecords.get(item.resType).add(String.valueOf(item.resId));
    }

    private void removeDownloadingRecord(DownloadResItem item, boolean ready) {
        if (item == null) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.debug("FuncResourceManager", "removeDownloadingRecord item = " + item.resName + ", resType = " + item.resType);
        }
        // Only the matching id is removed. The type's list stays in the map even when it becomes
        // empty.
        if (CollectionUtils.isNotEmpty(mDownloadingRecords.get(item.resType))) {
            mDownloadingRecords.get(item.resType).remove(String.valueOf(item.resId));
        }
        removePendingAndNotify(item, ready);
    }

    private void removePendingAndNotify(DownloadResItem item, boolean ready) {
        // Only type 2 items affect the sound list and the type 2 queue.
        if (item == null ||
                item.resType != 2) {
            return;
        }
        /** 如果解压成功 */
        if (ready) {
            KuqunChatRoomData manifest = loadValidManifest(item);
            if (manifest != null) {
                mSoundItems.add(buildSoundResItem(item, manifest));
            }
        }
        getPendingDownloads().remove(item);
        /** 如果扩展资源下载完成 */
        if (hasPendingSound()) {
            EventBus.getDefault().post(new PageRefreshEvent());
        }
    }

    private SoundResItem buildSoundResItem(DownloadResItem item, KuqunChatRoomData manifest) {
        SoundResItem soundResItem = new SoundResItem();
        // Builds the same paths that loadValidManifest checked, from the first image name and the
        // first sound name.
        String path = getResDir(item) + item.animDirPath;
        soundResItem.imagePath = path + File.separator + GiftResFileUtils.toLocalName(manifest.imageFiles.get(0));
        soundResItem.soundPath = path + File.separator + GiftResFileUtils.toLocalName(manifest.soundFiles.get(0));
        soundResItem.resId = item.resId;
        soundResItem.resName = item.resName;
        soundResItem.resType = item.resType;
        soundResItem.resUrl = item.resUrl;
        soundResItem.animDirPath = item.animDirPath;
        soundResItem.resVersion = item.resVersion;

        if (DebugLog.isDebug()) {
            DebugLog.debug("FuncResourceManager", "createSoundResItem soundResItem = " + soundResItem.toString());
        }
        return soundResItem;
    }

    /**
     * 刷新资源配置
     */
    public void refreshResources(boolean isLimit) {
        // setEnabled(true) runs before the guards, so even an early return leaves the handler
        // enabled.
        setEnabled(true);

        if (mLoading) {
            return;
        }

        // While any download is in flight, no new config is fetched; only the type 3 queue is
        // polled.
        if (hasPendingResources()) {
            pollPendingDownload(true, null);
            return;
        }

        mLoading = true;

        // The work runs in map on an io scheduler thread. subscribe has no handlers, so nothing
        // observes the null result.
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, String>() {
            @Override
            public String call(Object along) {
                loadConfigIfNeeded();
                if (isNetworkReady()) {
                    fetchConfig(isLimit);
                } else {
                    applyConfig(mConfig, false);
                }
                mLoading = false;
                return null;
            }
        }).subscribe();
    }

    /**
     * True when sound items exist and nothing of type 2 is still queued.
     */
    public boolean hasPendingSound() {
        return CollectionUtils.isNotEmpty(mSoundItems) && !CollectionUtils.isNotEmpty(getPendingDownloads());
    }

    public void setAutoDownload(boolean isAutoDownload) {
        mAutoDownload = isAutoDownload;
        // Resubmits the queued type 2 entries only when enabling and no type 2 download is already
        // in flight.
        if (mAutoDownload &&
                CollectionUtils.isNotEmpty(getPendingDownloads()) &&
                !CollectionUtils.isNotEmpty(mDownloadingRecords.get(2))) {
            downloadResources(getPendingDownloads());
        }
    }

    public DownloadResItem getResItem(int resId) {
        // Ids of zero or less are rejected. Otherwise this is a linear search that returns the
        // first match.
        if (resId <= 0) {
            return null;
        }

        if (mConfig != null && CollectionUtils.isNotEmpty(mConfig.items)) {
            for (DownloadResItem item : mConfig.items) {
                if (item != null && item.resId == resId) {
                    return item;
                }
            }
        }

        return null;
    }

    public DownloadResItem getEnabledItem(int resId) {
    DownloadResItem item = this.getResItem(resId);
    // Only type 3 items whose MP4 is ready are returned; every other case gives null.
    if(item != null && item.resType == 3) {
      return !item.isMp4Ready()?null:item;
    } else {
      return null;
    }
  }

    public KuqunChatRoomData getResManifest(int resId) {
        DownloadResItem item = getResItem(resId);
        if (item == null) {
            return null;
        }

        KuqunChatRoomData manifest = loadManifest(item);
        if (manifest == null) {
            return null;
        }

        // For types 1 to 3 the first listed file must have a non-empty name, a positive size and a
        // matching size on disk. resDir is the type directory with animDirPath appended directly,
        // plus a trailing separator.
        if (item.resType == 1 || item.resType == 2 || item.resType == 3) {
            List<String> fileNames = manifest.fileNames;
            List<Integer> fileSizes = manifest.fileSizes;

            if (!CollectionUtils.isNotEmpty(fileNames) ||
                    !CollectionUtils.isNotEmpty(fileSizes) ||
                    TextUtils.isEmpty(fileNames.get(0)) ||
                    fileSizes.get(0) <= 0) {
                return null;
            }

            /** 赋值资源目录 */
            manifest.resDir = getResDir(item) + item.animDirPath + File.separator;
            String path = manifest.resDir + fileNames.get(0);
            if (!GiftResFileUtils.isSizeMatch(fileSizes.get(0), path)) {
                return null;
            }

            return manifest;
        }

        return null;
    }

    public boolean isResDownloaded(int type, int resId) {
        // True while resId is recorded as dispatched and not yet reported back for that type.
        ArrayList<String> resIds = mDownloadingRecords.get(type);
        return CollectionUtils.isNotEmpty(resIds) && resIds.contains(String.valueOf(resId));
    }


    public boolean hasPendingResources() {
        if (mDownloadingRecords == null || mDownloadingRecords.size() == 0) {
            return false;
        }

        // Only types 1, 2 and 3 are checked; records under other types are ignored.
        return CollectionUtils.isNotEmpty(mDownloadingRecords.get(1))
                || CollectionUtils.isNotEmpty(mDownloadingRecords.get(2))
                || CollectionUtils.isNotEmpty(mDownloadingRecords.get(3));
    }


    public List<SoundResItem> getSoundResItems() {
        // Returns the live synchronized list, so callers iterating over it must synchronize on the
        // list.
        return mSoundItems;
    }

    public String getResDir() {
        // Resolved once and cached in resBaseDir.
        if (TextUtils.isEmpty(resBaseDir)) {
            resBaseDir = KuqunUtils2.getKuqunDir("1");
        }
        return resBaseDir;
    }


    /**
     * 资源保存路径
     *
     * @param item 资源项
     * @return 路径
     */
    @Override
    public String getResDir(DownloadResItem item) {
        if (item == null) {
            return getResDir();
        }
        // Each type has its own subdirectory, for example the base directory plus "/2" for a type
        // 2 item.
        return getResDir() + "/" + item.resType;
    }

    @Override
    public void onResParsed(DownloadResItem item) {
        // Rereads the disk copy, copies the parsed animation fields onto the entry with the same
        // resId and saves it, which also replaces mConfig. The config is saved even when no entry
        // matches.
        GiftResConfig config = loadConfigFromDisk();

        if (config != null && CollectionUtils.isNotEmpty(config.items)) {
            for (DownloadResItem i : config.items) {
                if (i.resId == item.resId) {
                    i.animDirPath = item.animDirPath;
                    i.animationType = item.animationType;
                    i.mp4Config = item.mp4Config;
                    i.parsedTime = item.parsedTime;
                    break;
                }
            }
            saveConfig(config);
        }
    }

    public void deleteItemResources(DownloadResItem item) {
        if (item == null) {
            return;
        }
        // Does nothing when there is no extracted path. Otherwise it resets the passed item's
        // parsed fields and persists them through onResParsed.
        if (!TextUtils.isEmpty(item.animDirPath)) {
            if (item.hasAnimDir()) {
                GiftResFileUtils.deleteFile(new File(getResDir(item) + item.animDirPath));
            }
            item.animDirPath = null;
            item.animationType = -1;
            item.mp4Config = null;
            item.parsedTime = 0L;
            onResParsed(item);
        }
    }

    /**
     * 是否存在扩展资源
     *
     * @return true: 存在扩展资源
     */
    public boolean hasPendingAny() {
        // True if sound items exist or any type 2 entry is still queued.
        return CollectionUtils.isNotEmpty(mSoundItems) || CollectionUtils.isNotEmpty(getPendingDownloads());
    }

    private List<DownloadResItem> getPendingDownloads() {
        // Creates the map and the type 2 list on demand, so this never returns null.
        if (resByType == null) {
            resByType = new SparseArray<>();
        }
        if (resByType.get(2) == null) {
            resByType.put(2, Collections.synchronizedList(new ArrayList<DownloadResItem>()));
        }
        return resByType.get(2);
    }

    private boolean isSupportedType(int type) {
        return (type == 2 ||
                type == 1 ||
                type == 3);
    }
}
