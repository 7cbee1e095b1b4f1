/*
 * Drives an in-app banner or item that promotes a companion app. It loads a redirect config and
 * creates one ApkDownloader for the config's download URL. It then mirrors download and install
 * progress onto a RedirectItemView and a RedirectListener. Construction registers a package-added
 * receiver and starts the config request at once; release undoes both and cancels the downloader.
 * User events from the view arrive in onSourceEvent, which starts the download, installs the file
 * or navigates. refreshState recomputes the display state from the installed app, the downloaded
 * file and the download job, while the reporting flags and current target live in the shared
 * RedirectStateHolder singleton.
 */
package com.zaltatro.android.kuqun.main.redirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunAuthRequest;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.main.redirect.protocol.AppRedirectConfigEntity;
import com.zaltatro.android.kuqun.main.redirect.protocol.RedirectProtocol;
import com.zaltatro.android.kuqun.main.redirect.base.RedirectItemView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 酷群App引流控制器
 */
public class AppRedirectController {
    private static final String TAG = AppRedirectController.class.getSimpleName();

    /**
     * Every callback is skipped when no listener was given; onStateChanged receives the same
     * displayState codes that are pushed to the view.
     */
    public interface RedirectListener {
        /**
         * 配置数据加载完成后回调
         *
         * @param config 配置数据
         */
        void onConfigLoaded(AppRedirectConfigEntity.DataBean config);

        /**
         * 引流状态变化回调
         *
         * @param state
         */
        void onStateChanged(int state);

        /**
         * 下载进度回调
         * @param percent
         */
        void onProgress(int percent);

        /**
         * 跳转按钮点击、即将跳转时回调
         */
        void onReady();
    }
    /**
     * Passing this empty listener still matters, because onNext only creates the downloader and
     * refreshes state when the listener is non-null.
     */
    public static class NoOpRedirectListener implements RedirectListener {

        @Override
        public void onConfigLoaded(AppRedirectConfigEntity.DataBean config) {

        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onReady() {

        }
    }

    /**
     * 页面元信息
     */
    private int tabId;
    /**
     * Together with tabId this is forwarded as STARTAPP extras when opening the app home or a
     * group; both stay 0 until setTabIds is called.
     */
    private int childTabId;

    /**
     * 引流浮层状态 前景页面是否应该展示
     */
    private boolean visible;
    /**
     * When true, a built-in default config is used if both the server and the cache yield nothing;
     * when false, no config is delivered and no downloader is created in that case.
     */
    private boolean useDefaultConfig;
    /**
     * May be null; every state or progress push checks for it.
     */
    private RedirectItemView redirectSource;

    /**
     * 上下文Context
     */
    private FragmentActivity activity;
    private RedirectListener listener;
    private SubscriptionManager subscriptions;
    /**
     * When set, this replaces openGroup as the action for a type 2 click.
     */
    private Runnable completeCallback;

    /**
     * 当前引流状态
     */
    private int displayState;

    /**
     * 引流下载的具体实现
     */
    private ApkDownloader redirectWidget;

    /**
     * Set once the install receiver is registered so registerReceiver does not register it a
     * second time.
     */
    private boolean receiverRegistered = false;

    //监听APP是否安装成功操作
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String packageName = intent.getDataString();
                // getDataString has the form package:<name>, with an 8-character prefix; requiring
                // more than 8 keeps the remaining name non-empty, e.g. package:a.b becomes a.b.
                if (packageName != null && packageName.length() > 8) {
                    // 去掉 "package:" 前缀
                    packageName = packageName.substring(8);
                    if (packageName.equals("com.zaltatro.android.kuqunapp")
                            && RedirectStateHolder.getInstance().isInstallPending()) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.log(TAG, "App安装成功");
                        }
                        //清除下载的APK
                        if (redirectWidget != null) {
                            redirectWidget.clearDownloadFolder();
                        }
                        RedirectStateHolder.getInstance().setInstallPending(false);
                        RedirectStateHolder.RedirectTarget target = RedirectStateHolder.getInstance().getTarget();
                        RedirectHelper.reportRedirectExpose(
                                context, target.type, !target.showDialog, target.path);
                    }
                }
            }
        }
    };

    /**
     * Shared setup: visible and useDefaultConfig start true, the receiver is registered and the
     * config request is started immediately.
     */
    private AppRedirectController(FragmentActivity activity) {
        this.visible = true;
        this.useDefaultConfig = true;
        this.activity = activity;
        registerReceiver();
        subscriptions = SubscriptionManager.create();
        loadConfig();
    }

    public AppRedirectController(FragmentActivity activity, RedirectListener listener) {
        this(activity);
        this.listener = listener;
    }

    /**
     * With useDefaultConfig false, nothing is delivered when neither the server nor the cache has
     * a usable config.
     */
    public AppRedirectController(FragmentActivity activity, boolean useDefaultConfig, RedirectListener listener) {
        this(activity);
        this.useDefaultConfig = useDefaultConfig;
        this.listener = listener;
    }

    private void loadConfig() {
        // Fetches on the io scheduler; a network error becomes null via onErrorReturn, so it falls
        // into the same fallback path as a bad response.
        Subscription subscription = RedirectProtocol.getRedirectConfig().subscribeOn(Schedulers.io()).onErrorReturn(new Func1<Throwable, AppRedirectConfigEntity>() {
            @Override
            public AppRedirectConfigEntity call(Throwable throwable) {
                return null;
            }
        }).map(new Func1<AppRedirectConfigEntity, AppRedirectConfigEntity.DataBean>() {
            @Override
            public AppRedirectConfigEntity.DataBean call(AppRedirectConfigEntity config) {
                AppRedirectConfigEntity.DataBean configData = null;
                // A response counts only with code 0, non-null data and a non-empty download URL.
                // Such a response is cached under kuqun_app_redirect_config; otherwise the cached
                // copy is parsed, and the default is used if allowed.
                boolean rightResponse = config != null && config.getCode() == 0 && config.getData() != null
                        && !TextUtils.isEmpty(config.getData().getDownUrl());
                if (rightResponse) {
                    String configJson = RedirectHelper.serializeRedirectConfig(config.getData());
                    HistoryCache.with(KGCommonApplication.getContext()).put("kuqun_app_redirect_config", configJson);
                    configData = config.getData();
                } else {
                    configData = RedirectHelper.parseRedirectConfig(HistoryCache.with(KGCommonApplication.getContext()).getString("kuqun_app_redirect_config"));
                    if (configData == null) {
                        if (useDefaultConfig) {
                            configData = RedirectHelper.createDefaultRedirectConfig();
                        }
                    }
                }
                return configData;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppRedirectConfigEntity.DataBean>() {
            @Override
            public void onCompleted() {

            }


            // Upstream errors are already turned into null, so only exceptions thrown inside map
            // reach here, and they are dropped.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(AppRedirectConfigEntity.DataBean config) {
                // A null config leaves the controller without a downloader, so startDownload and
                // stopDownload then do nothing.
                if (config != null) {
                    // Without a listener the config is ignored entirely: no downloader is created
                    // and no state refresh happens.
                    boolean createWidget = listener != null;
                    if (createWidget) {
                        listener.onConfigLoaded(config);
                        createWidget(config.getDownUrl());
                        refreshState();
                    }
                }
            }
        });
        // Tracked so that release can unsubscribe and no onNext arrives after the controller is
        // released.
        subscriptions.add(subscription);
    }


    public void setCompleteCallback(Runnable completeCallback) {
        this.completeCallback = completeCallback;
    }
    /**
     * 支持重复调用
     */
    public void setSource(RedirectItemView source, boolean activeWidget) {
        if (source == null) {
            return;
        }
        // Replacing the source does not detach the click listener set on an earlier source.
        this.redirectSource = source;
        bindSource();
        // With activeWidget false, clicks are bound but no state is pushed; the view keeps its old
        // state until the next refresh or download callback.
        if (activeWidget) {
            refreshState();
        }
    }

    public RedirectItemView getRedirectSource() {
        return redirectSource;
    }

    /**
     * 创建具体的引流目标小部件实例: 由ApkDownloader来处理Apk下载安装
     */
    private void createWidget(String url) {
        // The downloader is created once; later calls with another URL keep the first one.
        if (redirectWidget == null) {
            redirectWidget = new ApkDownloader(activity, url, new ApkDownloader.DownloadCallback() {
                @Override
                public void onStarted() {
                    // Each callback records displayState even while paused, but pushes it to the
                    // view and listener only when visible; resume reruns refreshState to catch up.
                    displayState = 2;
                    if (visible) {
                        if (redirectSource != null) {
                            redirectSource.setState(displayState);
                        }
                        if (listener != null) {
                            listener.onStateChanged(displayState);
                        }
                    }
                }

                @Override
                public void onProgress(int percent, KGDownloadingInfo downloadingInfo) {
                    if (visible) {
                        if (redirectSource != null) {
                            redirectSource.setProgress(percent);
                        }
                        if (listener != null) {
                            listener.onProgress(percent);
                        }
                    }
                }

                @Override
                public void onFinished(String apkPath, boolean fromCache) {
                    displayState = 3;
                    if (visible) {
                        if (redirectSource != null) {
                            redirectSource.setState(displayState);
                        }
                        if (listener != null) {
                            listener.onStateChanged(displayState);
                        }
                    }
                    // This report is sent even when not visible, and at most once per target
                    // because of the requested flag.
                    launchAfterDownload();
                }

                @Override
                public void onReset() {
                    displayState = 1;
                    if (visible) {
                        if (redirectSource != null) {
                            redirectSource.setState(displayState);
                        }
                        if (listener != null) {
                            listener.onStateChanged(displayState);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    displayState = 1;
                    if (visible) {
                        if (redirectSource != null) {
                            redirectSource.setState(displayState);
                        }
                        if (listener != null) {
                            listener.onStateChanged(displayState);
                        }
                    }
                    // The failure toast is shown regardless of visibility.
                    KGCommonApplication.showMsg("下载失败，请稍后再试");
                }
            });
        }
    }

    public void resume() {
        this.visible = true;
        refreshState();
    }

    public void pause() {
        // While paused, download callbacks stop updating the view and listener; refreshState still
        // notifies them.
        this.visible = false;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this scheme or
        // nothing matches.
        intentFilter.addDataScheme("package");
        if (!receiverRegistered) {
            BroadcastUtil.registerReceiver(installReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        BroadcastUtil.unregisterReceiver(installReceiver);
    }

    private void launchAfterDownload() {
        // Reports the download for the current target only if it has not been reported since the
        // last setTarget, then marks it reported.
        if (!RedirectStateHolder.getInstance().isRequested()) {
            RedirectStateHolder.RedirectTarget target = RedirectStateHolder.getInstance().getTarget();
            RedirectHelper.reportRedirectDownload(activity, target.type, !target.showDialog, target.path);
            RedirectStateHolder.getInstance().markRequested();
        }
    }

    private void launchFallback() {
        if (!RedirectStateHolder.getInstance().isRequested()) {
            RedirectStateHolder.RedirectTarget target = RedirectStateHolder.getInstance().getTarget();
            // Uses the fixed type 6 instead of the target's type; this path runs from refreshState
            // when an already-downloaded file is found.
            RedirectHelper.reportRedirectDownload(activity, 6, !target.showDialog, target.path);
            RedirectStateHolder.getInstance().markRequested();
        }
    }


    public void startDownload() {
        if (redirectWidget != null) {
            redirectWidget.startDownloadIfNeeded();
        }
    }

    public void stopDownload() {
        if (redirectWidget != null) {
            // Event 3 from the source ends here: the downloader installs the file it already
            // holds.
            redirectWidget.installDownloadedApk();
        }
    }

    public boolean hasWidgetTask() {
        // True only once a downloaded file exists; a running download alone returns false.
        return redirectWidget != null && redirectWidget.getApkFile() != null;
    }

    public void setTabIds(int tabId, int childTabId) {
        this.tabId = tabId;
        this.childTabId = childTabId;
    }

    public void openKuqunHome() {
        Bundle extras = new Bundle();
        extras.putInt("STARTAPP_TAB_ID", tabId);
        extras.putInt("STARTAPP_CHILD_TAB_ID", childTabId);
        extras.putLong("current_user_id", EnvironmentHelper.getUserId());
        KuqunAuthRequest authRequest = new KuqunAuthRequest();
        authRequest.launchKuqunApp(activity, 0, extras, 1, -1);
    }
    private void bindSource() {
        if (redirectSource != null) {
            // Each call installs a fresh listener on the current source, routing every click to
            // onSourceEvent.
            redirectSource.setListener(new RedirectItemView.OnRedirectItemClickListener() {
                @Override
                public void onItemClick(int ev, int type, Object data) {
                    AppRedirectController.this.onSourceEvent(ev, type, data);
                }
            });
        }
    }

    private void onSourceEvent(int ev, int type, Object data) {
        // Non-JSON data gives an empty path.
        String path = data instanceof JSONObject ? ((JSONObject) data).optString("sourcePath") : "";
        boolean guideNeeded;
        // guideNeeded is false only for type 2 while the guide is showing; every other case is
        // true.
        if (type == 2) {
            guideNeeded = !GuideManager.getInstance().isGuideShowing();
        } else {
            guideNeeded = true;
        }
        switch (ev) {
            case 1:
                // Without a network the show event is dropped: there is no target update, no
                // report and no download.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    return;
                }
                //同步最新引流类别到Holder
                RedirectStateHolder.getInstance().setTarget(path, type, !guideNeeded);
                RedirectHelper.reportRedirectShow(activity, type, guideNeeded, path);
                startDownload();
                break;
            case 3:
                // Only the path changes here; type, showDialog and the requested flag are kept.
                RedirectStateHolder.getInstance().setTargetPath(path);
                stopDownload();
                break;
            case 4:
                RedirectHelper.reportRedirectClick(activity, type, guideNeeded, path);
                if (type == 2) {
                    // onReady fires before navigation in both branches.
                    if (listener != null) {
                        listener.onReady();
                    }
                    if (completeCallback != null) {
                        completeCallback.run();
                    } else {
                        openGroup();
                    }
                } else {
                    if (listener != null) {
                        listener.onReady();
                    }
                    openKuqunHome();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 横幅使用的跳转方法 分两种情况
     * 1、进入酷群首页
     * 2、进入指定的群组
     */
    public void openGroup() {
        // Does nothing unless the source exists and its data is a JSONObject.
        if (redirectSource != null) {
            Object data = redirectSource.getData();
            if (data instanceof JSONObject) {
                boolean sameGroup = KuqunGroupStatusManager.getInstance().getSafeGroupId() == EnvironmentHelper.getUserId();
                if (sameGroup) {
                    KuqunAuthRequest kuqunAuthRequest = new KuqunAuthRequest();
                    kuqunAuthRequest.startKuqunWithType(activity, 0, null, true);
                } else {
                    Bundle extras = new Bundle();
                    extras.putInt("STARTAPP_TAB_ID", tabId);
                    extras.putInt("STARTAPP_CHILD_TAB_ID", childTabId);
                    // optInt yields 0 when groupId is absent.
                    int groupId = ((JSONObject) data).optInt("groupId");
                    KuqunAuthRequest kuqunAuthRequest = new KuqunAuthRequest();
                    kuqunAuthRequest.startKuqunByRole(activity, groupId, extras);
                }
            }
        }
    }

    private void refreshState() {
        // An installed app wins over everything and deletes the leftover APK. Otherwise the
        // downloader decides: a present file gives 3 and triggers the one-time fallback report, a
        // job id other than -1 gives 2 and lets the downloader reset an idle job, and no job gives
        // 1. With no downloader and no installed app, the previous displayState is re-sent
        // unchanged, 0 at first.
        boolean complete = KuqunAuthRequest.isKuqunAppInstalled(activity);
        if (complete) {
            displayState = 4;
            if (redirectWidget != null) {
                //App已安装，清除下载的安装包
                redirectWidget.clearDownloadFolder();
            }
        } else {
            if (redirectWidget != null) {
                if (redirectWidget.getApkFile() != null) {
                    //安装包已下载
                    displayState = 3;
                    launchFallback();
                } else if (redirectWidget.getDownloadJobId() != -1L) {
                    //下载任务存在
                    displayState = 2;
                    redirectWidget.resetIfIdle();
                } else {
                    displayState = 1;
                }
            }
        }
        // Unlike the download callbacks, this pushes state even while paused.
        notifyState(displayState);
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "刷新引流控件状态:" + displayState);
        }
    }

    private void notifyState(int state) {
        if (redirectSource != null) {
            redirectSource.setState(state);
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }


    public void release(boolean reserveFile) {
        if (redirectWidget != null) {
            // reserveFile is handed to the downloader's cancel. Afterwards the receiver is
            // unregistered and the config subscription is dropped, so no config callback arrives
            // later.
            redirectWidget.cancel(reserveFile);
        }
        unregisterReceiver();
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
    }
}
