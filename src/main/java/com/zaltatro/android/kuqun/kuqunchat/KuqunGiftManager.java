/*
 * Holds one lazily created manager that owns a single gift panel for the current chat fragment.
 * setChatFragment must come first, because the show and send paths dereference the fragment.
 * ensurePanel builds the panel on first use, and later calls retarget and reload it instead.
 * Showing or sending first makes sure the KTV module is loaded. If it is not, the module is
 * force-loaded and the work continues in its success callback. release dismisses and clears the
 * panel and drops the instance, so the next getInstance starts fresh.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.ktvgift.GiftSendDelegate;
import com.zaltatro.android.kuqun.ktvgift.KtvGiftPresenter;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl.GiftSearchCallback;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.model.source.SourceInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.module.KtvModuleLoader;

public class KuqunGiftManager {
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    private volatile static KuqunGiftManager instance;
    private KuQunChatFragment chatFragment;
    /**
     * Null until ensurePanel first runs, and set back to null only by release.
     */
    private GiftSendDelegate giftPanel;

    private KuqunGiftManager() {
    }

    public static KuqunGiftManager getInstance() {
        if (instance == null) {
            synchronized (KuqunGiftManager.class) {
                if (instance == null) {
                    instance = new KuqunGiftManager();
                }
            }
        }
        return instance;
    }

    public void setChatFragment(KuQunChatFragment fragment) {
        this.chatFragment = fragment;
    }

    /**
     * Static synchronized locks the same class monitor as the creation block in getInstance, so
     * creation and teardown cannot interleave there.
     */
    public synchronized static void release() {
        KuqunGiftManager manager = instance;
        if (manager != null) {
            KtvGiftPresenter panel = manager.giftPanel;
            if (panel != null) {
                panel.dismiss2();
                panel.clear();
            }
            manager.giftPanel = null;
        }
        instance = null;
    }

    private KtvGiftPresenter ensurePanel(long playerId, int enableBatch) {
        return ensurePanel(playerId, enableBatch, false);
    }

    /**
     * Both paths end by rebinding the fragment's gift listener and resetting the send type to 0.
     * On creation, the shop is enabled when the config value is 1, which is also its default.
     */
    public KtvGiftPresenter ensurePanel(long cPlayerId, int enableBatch, boolean send) {
        if (giftPanel == null) {
            boolean enableShop = ConfigManager.getInstance().getInt(AppConfigKeys.GIFT_SHOP_ENABLED, 1) == 1;
            giftPanel = new GiftSendDelegate(chatFragment.getActivity(), chatFragment, KuqunGroupStatusManager.getInstance().getGroupId(),
                    cPlayerId, enableShop, enableBatch, KuqunGroupStatusManager.getInstance().getSafeGroupId(), send);
        } else {
            // A player id of -1 keeps the reused panel's current target.
            if(cPlayerId != -1) {
                giftPanel.setTarget(1, cPlayerId, KuqunGroupStatusManager.getInstance().getGroupId());
            }
            giftPanel.setGiftEnabled(enableBatch, send);
            giftPanel.loadGiftList(KuqunGroupStatusManager.getInstance().getSafeGroupId());
        }
        giftPanel.setGiftListener(chatFragment.getGiftListener());
        giftPanel.setSendType(0);
        return giftPanel;
    }

    /**
     * Sends straight away when the KTV module is already loaded. On load failure, the callback
     * gets false and null, so it must be non-null on that path.
     */
    public void sendGiftAfterLogin(final long targetId, final int giftId, final GiftSearchCallback callback) {
        boolean isSearchHasLoad = KtvModuleLoader.isLoaded();
        if (isSearchHasLoad) {
            sendGift(targetId, giftId, callback);
        } else {
            KtvModuleLoader.setForceLoad(true);
            KtvModuleLoader.load(chatFragment.getContext(), "KuQunChatFragment.loginAndloadKtvModuleForSearchOrSend",
                    new KtvModuleLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            sendGift(targetId, giftId, callback);
                        }

                        @Override
                        public void onFail(String msg) {
                            if (DebugLog.isDebugEnabled()){
                                DebugLog.debug("devlog","fail --- msg:"+msg);
                            }
                            callback.onGiftFound(false, null);
                        }
                    });
        }
    }

    private void sendGift(final long targetId, final int giftId, GiftSearchCallback callback) {
        // Uses batch mode 0 and no direct send, aimed at the given target.
        ensurePanel(targetId, 0);
        giftPanel.showDetail(giftId, callback);
    }

    /**
     * The headline's send, once its lock is granted: the gift goes to the group through the panel, and
     * the success trace is reported (the failure trace is the caller's when the lock is refused). The
     * panel's send below takes the gift id first, then the count, the image, the name, the gift's type
     * and the total price.
     */
    public void sendGiftWithStats(int giftId, int count, long targetId, String giftName, int totalPrice,
                                  String giftImage, int giftType, com.zaltatro.common.statistics.task.base.BaseTraceTask success,
                                  com.zaltatro.common.statistics.task.base.BaseTraceTask failure) {
        // Only the success trace is reported here, after the panel send has been started.
        sendGiftWithStats(giftId, count, targetId, giftType, totalPrice, giftImage, giftName, null, null);
        com.zaltatro.common.statistics.core.StatisticsReporter.report(success);
    }

    public void sendGiftWithStats(int starLevel, int count, long targetId, int giftId, int fromSourceType, String fromSourceId,
                                  String fromSourceExtra, SourceInfo fo, SourceInfo sourceStats) {
        // The panel is aimed at targetId before the send is handed to it.
        ensurePanel(targetId, 0);
        giftPanel.sendGift(starLevel, count, fromSourceId, fromSourceExtra, giftId, fromSourceType, fo,sourceStats);
    }

    public void dismissPanel() {
        if (giftPanel != null) {
            giftPanel.dismiss2();
        }
    }

    public void showPanel(int enableBatch, boolean guideToEnableBatch) {
        showPanel(enableBatch, guideToEnableBatch, 0);
    }

    /**
     * Returns without showing anything when the fragment is missing, no longer alive, or
     * KuqunUtils.checkLoginOrRedirect finds no signed-in user (it opens the login).
     */
    public void showPanel(final int enableBatch, final boolean guideToEnableBatch, final long delayShow) {
        if (chatFragment == null || !chatFragment.isAlive()) {
            return;
        }
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
            return;
        }
        // The batch flag becomes the mode and the guide flag becomes full-screen.
        final GiftPanelParams params = new GiftPanelParams();
        params.setMode(enableBatch);
        params.setFullScreen(guideToEnableBatch);
        params.setDelayMs(delayShow);
        showRechargeDialog(params);
    }

    /**
     * A null result or a code other than 0 counts as failure and only refreshes the panel. For
     * example, code 0 with count 3 sets send type 3 and then calls onDestroy.
     */
    public void applySendResult(GiftSendResult result) {
        if (giftPanel != null) {
            if (result != null && result.isSuccess()) {
                giftPanel.setSendType(result.getCount());
                giftPanel.onDestroy();
            } else {
                giftPanel.refresh();
            }
        }
    }

    public void restorePanel() {
        if (giftPanel != null) {
            // Only a gift count of exactly 1 triggers a change. Then the send type becomes 1 and
            // the panel refreshes.
            int mode = giftPanel.getGiftCount();
            if (mode == 1) {
                giftPanel.setSendType(mode);
                giftPanel.refresh();
            }
        }
    }

    /**
     * Forwards the three balances to the panel, and does nothing before the panel exists.
     */
    public void updateGift(int coins1, long coins2, long coins3) {
        if (giftPanel != null) {
            giftPanel.updateBalance(coins1, coins2, coins3);
        }
    }

    /**
     * This and the following forwarders do nothing before the panel is built or after release.
     */
    public void pausePanel() {
        if (giftPanel != null) {
            giftPanel.onPause();
        }
    }

    public void startPanel() {
        if (giftPanel != null) {
            giftPanel.reset();
        }
    }

    public void stopPanel() {
        if (giftPanel != null) {
            giftPanel.onUpdate();
        }
    }

    /**
     * Unlike release, this only dismisses and keeps the panel for later reuse.
     */
    public void clearPanel() {
        if (giftPanel != null) {
            giftPanel.dismiss2();
        }
    }

    /**
     * Plain holder passed to the panel's show. Unset values are mode 0, not full-screen and no
     * delay.
     */
    public static class GiftPanelParams {
        private int mode;
        private boolean fullScreen;
        private long delayMs;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public long getDelayMs() {
            return delayMs;
        }

        public void setDelayMs(long delayMs) {
            this.delayMs = delayMs;
        }
    }

    public static class GiftSendResult {
        /**
         * Starts at -1, so a result whose code is never set reports failure.
         */
        int code = -1;
        private int count = 0;

        public boolean isSuccess() {
            return code == 0;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }


    private void showRechargeDialog(final GiftPanelParams params) {
        // The progress dialog is shown here and dismissed on both outcomes: in showRecharge, or in
        // the load failure callback.
        chatFragment.showProgressDialog();
        boolean isLoad = KtvModuleLoader.isLoaded();
        if (isLoad) {
            showRecharge(params);
        } else {
            KtvModuleLoader.setForceLoad(true);
            KtvModuleLoader.load(chatFragment.getContext(), "KuQunChatFragment.loadKtvModuleAndShowFastRechargeDialog",
                    new KtvModuleLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            showRecharge(params);
                        }

                        @Override
                        public void onFail(String msg) {
                            //没有加载出来
                            //不显示了
                            chatFragment.dismissProgressDialog();
                        }
                    });
        }
    }

    private void showRecharge(GiftPanelParams params) {
        chatFragment.dismissProgressDialog();
        // The panel is ensured with the group's safe id as its player id, then shown with the
        // params.
        ensurePanel(KuqunGroupStatusManager.getInstance().getSafeGroupId(), 0);
        giftPanel.show(params);
    }
}
