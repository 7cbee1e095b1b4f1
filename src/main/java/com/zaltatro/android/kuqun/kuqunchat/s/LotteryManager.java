/*
 * Drives a lottery entry point and its web dialog in a group chat room. loadLotteryConfig fetches
 * the config on an IO thread and handles it on the main thread. It stores the container type, the
 * web URL and the rich-level threshold, and passes the show flag to handleState, which toggles the
 * entry through the callback. showLotteryDialog builds a new web dialog, loads the URL with the
 * room id added, and shows it once the page reports ready. onH5DialogMsg forwards matching
 * messages into the open dialog. Until the config loads there is no URL to open and no container
 * type to route by; onSizeChanged and onRelease clear this state.
 */
package com.zaltatro.android.kuqun.kuqunchat.s;

import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatCallback;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GameConfigProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.base.lifecycle.LifeCycleSource;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LotteryManager implements KuqunChatCallback {
    /**
     * This is the current dialog. showLotteryDialog replaces it and onRelease sets it to null, and
     * the observer and listeners read it when their events fire.
     */
    KuqunWebDialog pendantDialog;
    private final LotteryViewCallback callback;
    /**
     * Container type from the config; onH5DialogMsg forwards only messages whose type equals it.
     */
    private int lotteryContainer;
    private String h5Url;
    /**
     * The last show flag given to handleState; onRichLevelChanged reloads only while it is 2.
     */
    private int state;
    private int richLevelRequired;
    /**
     * Keeps the exposure report to once, until onSizeChanged resets it.
     */
    private boolean statsSent = false;
    private Subscription configSubscription;
    /**
     * The fragment that already has the dismiss observer, so reopening the dialog on it adds no
     * second observer.
     */
    private KuQunChatFragment observedFragment;

    public LotteryManager(LotteryViewCallback callback) {
        this.callback = callback;
    }

    public void showLotteryDialog(final KuQunChatFragment fragment) {
        // The old dialog is dismissed and the entry hidden first, so the old dialog does not stay
        // on screen behind the new one.
        if (this.pendantDialog != null) {
            this.pendantDialog.dismiss();
        }
        this.callback.onHideLottery();
        this.pendantDialog = new KuqunWebDialog(fragment);
        this.pendantDialog.setMode(3);
        // One observer is added per fragment. It reads the pendantDialog field, not the dialog
        // made here, so it acts on the newest one.
        if (this.observedFragment != fragment) {
            this.observedFragment = fragment;
            fragment.registerKGLifeCycleObserver(new KGLifeCycleObserver() {
                @Override
                public void onLifeCycleChanged(LifeCycleSource host, int event) {
                    KuqunWebDialog dialog = LotteryManager.this.pendantDialog;
                    if ((event == 7 || event == 4) && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        this.pendantDialog.setKeyListener(new KuqunWebDialog.Callback() {
            @Override
            public void onReady() {
                // The dialog shows only while the app is in the foreground and the fragment is at
                // least CREATED, so a page that finishes loading after the user leaves does not
                // pop up. The null check covers onRelease clearing the field in the meantime.
                if (EnvironmentHelper.isAppForeground() && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    LotteryManager.this.callback.onShowLottery();
                    if (LotteryManager.this.pendantDialog != null) {
                        LotteryManager.this.pendantDialog.show();
                    }
                }
            }

            @Override
            public void onDismissed() {
            }
        });
        // With no URL, the dialog is created but nothing is loaded into it.
        if (!TextUtils.isEmpty(this.h5Url)) {
            // Append the room id once
            if (!this.h5Url.contains("?roomid") && !this.h5Url.contains("&roomid")) {
                // A URL with no query gets ?roomid=<group id>, and one that already has a ? gets
                // &roomid=<group id>. The stored field itself is changed, so later calls find
                // roomid and do not add it again.
                this.h5Url += (this.h5Url.contains("?") ? "&" : "?") + "roomid=" + KuqunGroupStatusManager.getInstance().getGroupId();
            }
            if (DebugLog.isEnabled()) {
                DebugLog.log("KuqunchatLotteryManager", "showLotteryDialog --- h5Url:" + this.h5Url);
            }
            this.pendantDialog.showAndCollect(this.h5Url);
        }
    }

    public void loadLotteryConfig() {
        // Below API 21 no config is fetched, so handleState is not called from here.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // The subscription is kept so that onSizeChanged and onRelease can cancel a pending
        // request.
        this.configSubscription = GameConfigProtocol.requestGameConfig(2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GameConfigProtocol.GameConfigResult>() {
                    @Override
                    public void onNext(GameConfigProtocol.GameConfigResult config) {
                        onConfigLoaded(config);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DebugLog.logError("torahlog", throwable);
                        // A failed request hides the entry by setting state 0.
                        LotteryManager.this.handleState(0);
                    }

                    public void onConfigLoaded(GameConfigProtocol.GameConfigResult config) {
                        // A result that isNetSuceed rejects is ignored, which leaves the state and
                        // visibility as they were.
                        if (GameConfigProtocol.GameConfigResult.isNetSuceed(config)) {
                            GameConfigProtocol.GameConfigResult.LotteryInfo info = config.data.drawInfo;
                            LotteryManager.this.lotteryContainer = (int) info.container;
                            LotteryManager.this.h5Url = info.url;
                            LotteryManager.this.richLevelRequired = info.req_rich;
                            // A config without a URL is forced to hidden, since there would be
                            // nothing to open.
                            if (TextUtils.isEmpty(LotteryManager.this.h5Url)) {
                                info.show = 0;
                            }
                            LotteryManager.this.handleState(info.show);
                        }
                    }
                });
    }

    // 0: hidden, 1: shown, 2: hidden until the required rich level is reached
    private void handleState(int show) {
        this.state = show;
        if (show == 0) {
            this.callback.setLotteryVisible(false);
        } else if (show == 1) {
            this.callback.setLotteryVisible(true);
            // Exposure is reported only the first time the entry is shown, not on every reload.
            if (!this.statsSent) {
                this.statsSent = true;
                StatisticsReporter.report(KuqunEasyTraceEvents.liveRoomLotteryWheelExposure);
            }
        } else if (show == 2) {
            this.callback.setLotteryVisible(false);
        }
    }

    @Override
    public void onSizeChanged(int newFmIndex, int oldFmIndex) {
        // Only a real index change resets anything. Exposure may then be reported again, the URL
        // is dropped so showLotteryDialog loads nothing until the config reloads, and a pending
        // request is cancelled so it cannot write old values.
        if (newFmIndex != oldFmIndex) {
            this.statsSent = false;
            this.h5Url = null;
            if (this.configSubscription != null) {
                this.configSubscription.unsubscribe();
            }
        }
    }

    @Override
    public void onRelease() {
        // Cancels the request, closes any open dialog and drops the reference, so the observer and
        // onReady then find null.
        if (this.configSubscription != null) {
            this.configSubscription.unsubscribe();
        }
        if (this.pendantDialog != null && this.pendantDialog.isShowing()) {
            this.pendantDialog.dismiss();
        }
        this.pendantDialog = null;
    }

    public void onH5DialogMsg(H5Message message) {
        // A message is forwarded only when its type matches the container, its content is
        // non-empty and the dialog is on screen; anything else is dropped silently.
        if (message != null && message.type == this.lotteryContainer && !TextUtils.isEmpty(message.content) && this.pendantDialog != null && this.pendantDialog.isShowing()) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("KuqunchatLotteryManager", "onRecH5DialogMsg --- 给h5弹窗发送消息:" + message.content);
            }
            this.pendantDialog.runGroupDataCallback(message.content);
        }
    }

    public void onRichLevelChanged(int level) {
        // While the entry is hidden by rich level, reaching the threshold fetches the config
        // again. For example, with 5 required, level 5 reloads and level 4 does nothing.
        if (this.state == 2 && level >= this.richLevelRequired) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("KuqunchatLotteryManager", "onRichLevelChanged --- 富豪值达标，刷新:" + level);
            }
            loadLotteryConfig();
        }
    }

    /**
     * Implemented by the view layer. setLotteryVisible toggles the entry, onShowLottery runs just
     * before the dialog shows, and onHideLottery runs when a new dialog is being built.
     */
    public interface LotteryViewCallback {
        void setLotteryVisible(boolean visible);

        void onShowLottery();

        void onHideLottery();
    }
}
