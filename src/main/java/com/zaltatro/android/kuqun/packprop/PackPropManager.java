/*
 * Keeps the user's current chat bubble prop and serves prop images from a memory cache, falling
 * back to files on disk and then to PackPropDownloader. A lookup tries the cache first, then
 * decodes the file at the downloader's path on an io thread, and finally starts a download.
 * Downloaded bitmaps come back through the PropBitmapListener set in the constructor and enter the
 * cache under the same key the lookups use. The bubble id and color are set from the server's prop
 * list in refreshUsage, throttled to once per two minutes, and from useBubble and cancelBubble.
 * One shared instance is built lazily by getInstance, and release clears it so the next call
 * builds a fresh one.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @ClassName: PackPropManager
 * @Description: 背包
 */
public class PackPropManager {

    private static final String TAG = "KuqunPackPropResStatus";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PackPropManager instance;
    /**
     * Keys are image URLs from buildImageUrl or raw effect ids, the same strings passed to the
     * downloader as ids.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private PackPropDownloader propDownloader;

    // 消息边框相关
    private String bubbleId = "";
    private String bubbleColor = ""; //气泡边框颜色

    // 每两分钟刷新一次道具信息
    private long lastRefreshTime = 0;

    private PackPropManager() {
        // The cache budget is one eighth of the max heap in bytes, matching sizeOf, which counts
        // bitmap bytes; e.g. a 256 MB heap gives a 32 MB cache.
        final int mem = (int) (Runtime.getRuntime().maxMemory() / 8);
        this.bitmapCache = new LruCache<String, Bitmap>(mem) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return byteSize(key, value);
            }

            protected int byteSize(String key, Bitmap value) {
                return value.getByteCount();
            }

        };
        if (propDownloader == null) {
            propDownloader = new PackPropDownloader();
            // Puts each bitmap the downloader decodes into the cache, so a later getCachedBitmap
            // or load call is served from memory.
            propDownloader.setListener(new PropBitmapListener() {
                @Override
                public void onBitmapReady(String id, Bitmap bitmap) {
                    if (bitmapCache != null) {
                        bitmapCache.put(id, bitmap);
                    }
                }
            });
        }
    }

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building one.
     */
    public static PackPropManager getInstance() {
        if (instance == null) {
            synchronized (PackPropManager.class) {
                if (instance == null) {
                    instance = new PackPropManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取个人所有道具使用情况
     * 记录下气泡使用情况
     */
    public void refreshUsage() {
        // Throttled and gated on login: nothing is requested when the last refresh was within two
        // minutes or when no user is logged in with a positive id. Request errors are ignored.
        if (shouldRefresh()) {
            if (EnvironmentHelper.isLogin() && !(EnvironmentHelper.getUserId() <= 0)) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG, "开始拉取个人的道具使用情况");
                }
                // Asks for type 2 props and, on the main thread, applies the list of each type 2
                // entry; a response with a status other than 1 or with no data changes nothing.
                PackPropApi.getPropTypeList(EnvironmentHelper.getUserId(), String.valueOf(2))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PackagePropTypeListEntity>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(PackagePropTypeListEntity propTypeData) {
                                handlePropTypes(propTypeData);
                            }

                            private void handlePropTypes(PackagePropTypeListEntity propTypeData) {
                                if (propTypeData == null || propTypeData.getStatus() != 1 || propTypeData
                                        .getData() == null) {
                                    return;
                                }
                                List<PackagePropTypeListEntity.PropTypeData> datas = propTypeData.getData();
                                if (datas != null) {
                                    for (PackagePropTypeListEntity.PropTypeData data : datas) {
                                        if (data == null) {
                                            continue;
                                        }
                                        if (data.getType() == 2) {
                                            applyPropList(data.getList());
                                        }
                                    }
                                }
                            }
                        });
            }
        } else if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "2分钟前刷新过道具使用情况，无需太频繁");
        }
    }

    /**
     * True before the first apply (time 0), or when more than 120000 ms of elapsed realtime have
     * passed since the last applyPropList. The time is set when a list is applied, not when a
     * request is sent, so a failed request does not hold off the next one.
     */
    private boolean shouldRefresh() {
        if (lastRefreshTime == 0) {
            return true;
        }
        if (lastRefreshTime > 0 && SystemClock.elapsedRealtime() - lastRefreshTime > 2 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 设置指定类型道具的使用情况
     *
     * @param proplist 道具列表
     */
    public void applyPropList(List<PackagePropItem> proplist) {
        // Records the refresh time and clears the bubble first, so an empty or null list leaves no
        // bubble. Among several active bubble items, the last one in the list wins.
        lastRefreshTime = SystemClock.elapsedRealtime();
        resetBubbleState();
        if (CollectionUtils.isNotEmpty(proplist)) {
            for (PackagePropItem item : proplist) {
                if (item == null) {
                    continue;
                }
                applyBubbleItem(item);

            }
        }
    }

    private void resetBubbleState() {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "清空气泡状态，准备重置");
        }
        updateBubble("", "");
    }

    //====================气泡逻辑===========================
    private void applyBubbleItem(PackagePropItem item) {
        // Only a type 2 item with status 1 changes the bubble; with no extra, the bubble id is
        // empty and the color is 000000.
        if (item.getType() == 2 && item.getStatus() == 1) {
            PackagePropItem.ExtraBean extra = item.getExtra();
            String bubble = "";
            String rgb = "000000";
            if (extra != null) {
                bubble = extra.bubble;
                rgb = extra.rgb;
            }
            updateBubble(bubble, rgb);
        }
    }

    /**
     * @param id 根据id获取对应的已缓存bitmap，此处先拼接出图片地址
     */
    public Bitmap getCachedBitmap(String id) {
        // The cache is keyed by the built image URL, not the raw id, matching loadBitmap.
        String fileUrl = KuqunUtils.buildImageUrl(id);
        return lookupBitmap(fileUrl);
    }

    public void loadBitmap(String id, String type, final PropLoadCallback callback) {
        String fileUrl = KuqunUtils.buildImageUrl(id);
        loadOrDefer(fileUrl, type, callback);
    }

    /**
     * @param fileUrl 按地址获取已缓存的bitmap
     */
    public Bitmap getCachedBitmapByUrl(String fileUrl) {
        return lookupBitmap(fileUrl);
    }

    /**
     * Effects use the raw id both as cache key and as file name under the effect type, so they
     * must be looked up with that same raw id.
     */
    public void loadEffectBitmap(String effectId, final PropLoadCallback callback) {
        loadOrDefer(effectId, "effect", callback);
    }

    private Bitmap lookupBitmap(String fileUrl) {
        Bitmap cached = bitmapCache.get(fileUrl);
        if (cached != null && !cached.isRecycled()) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "直接返回了已缓存的bitmap -- fileUrl：" + fileUrl);
            }
            return cached;
        }
        return null;
    }

    /**
     * A cache hit calls onLoadSuccess at once on the caller's thread; otherwise loading is handed
     * to fetchBitmap.
     */
    private void loadOrDefer(String fileUrl, String type, final PropLoadCallback callback) {
        Bitmap cached = bitmapCache.get(fileUrl);
        if (cached != null && !cached.isRecycled()) {
            if (callback != null) {
                callback.onLoadSuccess(cached);
            }
        } else {
            fetchBitmap(fileUrl, type, callback);
        }
    }

    /**
     * Returns without any callback when the id is empty, the bitmap is already cached, or the
     * downloader was released. If the file is absent, it signals onLoadStart and starts a
     * download, but the callback is not passed on. The finished bitmap then reaches only the
     * cache, announced through the downloader's EventBus events. Otherwise the file is decoded on
     * an io thread and the result is delivered on the main thread.
     */
    private void fetchBitmap(final String id, final String type, final
    PropLoadCallback callback) {
        if (TextUtils.isEmpty(id) || isBitmapCached(id) || propDownloader == null) {
            return;
        }
        String path = propDownloader.getFilePath(type, id);
        // An in-flight download reports onLoadStart here; if its file is not yet present, the
        // branch below reports it a second time.
        if (propDownloader.isDownloading(type, id)) {
            //下载中回调外层正在下载中
            if (callback != null) {
                callback.onLoadStart();
            }
        }
        if (!FileUtils.exists(path)) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, path + " 当前路径图片资源不存在，需要进行下载");
            }
            if (callback != null) {
                callback.onLoadStart();
            }
            downloadIfMissing(id, type);
            return;
        }
        Observable.just(id)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String fileUrl) {
                        String itemId = fileUrl;
                        String path = propDownloader.getFilePath(type, itemId);
                        // Checked again on the io thread in case the file is gone by the time
                        // decoding runs.
                        if (!FileUtils.exists(path)) {
                            return null;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.log(TAG, path + " 文件存在，将decodeFile加载bitmap");
                        }
                        return KuqunUtils.decodeFileDefault(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Cached under id, the same key used for lookups, before the caller is
                        // told.
                        if (bitmap != null) {
                            bitmapCache.put(id, bitmap);
                            if (DebugLog.isDebug()) {
                                DebugLog.log(TAG, "加载道具图片资源成功：" + id);
                            }
                            if (callback != null) {
                                callback.onLoadSuccess(bitmap);
                            }
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log(TAG, "加载道具图片资源失败：" + id);
                            }
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Skips ids already in flight so repeat requests do not start duplicate downloads; passes
     * FileUtils.getFileName(id) as the downloader's url argument.
     */
    private void downloadIfMissing(String id, String type) {
        if (isPropDownloading(type, id) || propDownloader == null) {
            return;
        }
        String fname = FileUtils.getFileName(id);
        propDownloader.downloadProp(id, fname, type);
    }

    public boolean isPropDownloading(String type, String id) {
        return propDownloader != null && propDownloader.isDownloading(type, id);
    }

    private boolean isBitmapCached(String fileUrl) {
        Bitmap cached = bitmapCache.get(fileUrl);
        return cached != null && !cached.isRecycled();
    }

    /**
     * Sets both fields without checks; empty strings mean no bubble, as resetBubbleState and
     * cancelBubble use them.
     */
    public void updateBubble(String id, String color) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "更新聊天我的聊天气泡: id:" + id + " color:" + color);
        }
        setBubbleId(id);
        setBubbleColor(color);
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    private void setBubbleColor(String bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    private void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    /**
     * 使用道具
     */
    public void useBubble(PackagePropItem info) {
        // Type 2 items go through applyBubbleItem, so an item whose status is not 1 leaves the
        // current bubble unchanged.
        if (info != null) {
            if (info.getType() == 2) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG, "使用了聊天气泡:" + info.getProp_id());
                }
                applyBubbleItem(info);
            }
        }
    }

    /**
     * 取消使用道具
     */
    public void cancelBubble(PackagePropItem item) {
        // Clears the bubble for any type 2 item, whichever bubble is currently set.
        if (item != null && item.getType() == 2) {
            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "取消了聊天气泡:" + item.getProp_id() + "当前无聊天气泡效果");
            }
            setBubbleId("");
            setBubbleColor("");
        }
    }

    /**
     * Implemented in the constructor to feed decoded downloads into the cache.
     */
    public interface PropBitmapListener {
        void onBitmapReady(String id, Bitmap bitmap);
    }

    /**
     * onLoadSuccess and onLoadFailed come only from the cache or disk path; a request that starts
     * a download gets only onLoadStart.
     */
    public interface PropLoadCallback {
        void onLoadStart(); // 回调在下载前

        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed(); // 回调后可置为加载失败，或者默认资源图
    }

    /**
     * Empties the cache, unregisters the downloader and drops the instance; the next getInstance
     * builds a new manager with an empty cache, no bubble and the refresh throttle reset.
     */
    public static void release() {
        if (instance != null) {
            if (instance.bitmapCache != null) {
                instance.bitmapCache.evictAll();
            }
            if (instance.propDownloader != null) {
                instance.propDownloader.release();
                instance.propDownloader = null;
            }
        }
        instance = null;
    }

}
