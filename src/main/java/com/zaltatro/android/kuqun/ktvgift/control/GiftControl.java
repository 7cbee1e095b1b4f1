/*
 * Runs gift sending and its supporting lookups. A send takes one of two paths:
 * requestLocationAndSend attaches a cached or freshly fetched location and runs a SendGiftRequest
 * on a background thread, while sendGiftRequest hands a SendGiftParam to a KtvGiftPanelPresenter
 * that exists only when mode is 1. Both paths share the sending flag, so one send is in flight at
 * a time, and both report through GiftActionListener. Gift list, search and package methods first
 * check KtvModuleLoader. Balance refreshes reach the UI as handler message 8 plus an EventBus
 * GiftSendState, and releaseLocation detaches location and releases the presenter.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.ktvgift.KtvGiftPanelPresenter;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem2;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.ktvgift.request.SendGiftRequest;
import com.zaltatro.android.kuqun.kuqunchat.data.GiftInfo;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.apm.report.ApmTracker;
import com.zaltatro.common.apm.net.data.ApmInfo;
import com.zaltatro.common.location.LocationTag;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.location.LocationHelper;
import com.zaltatro.ktv.android.common.location.LocationProvider;
import com.zaltatro.ktv.android.common.module.KtvModuleLoader;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GiftControl extends BaseGiftControl {
    /**
     * Receives every send outcome from both paths; the constructor does not null-check it, and
     * each result callback calls it directly.
     */
    private GiftActionListener callback;
    /**
     * Created lazily on first use and shared by requestLocationAndSend and refreshLocation; each
     * of them installs its own callback before calling start.
     */
    private LocationHelper locationService;
    /**
     * Null unless the constructor got mode 1; every presenter-backed method checks for null and
     * then does nothing, returns false or returns -1.
     */
    private KtvGiftPanelPresenter giftManager;
    /**
     * Last location fix, with address below; requestLocationAndSend reuses it only when latitude
     * and longitude are both non-zero and address is non-empty, so a failed or partial fix forces
     * a new query.
     */
    private float latitude;
    private float longitude;
    private int pendingLimit = 100;
    private String address;
    private int mode;
    /**
     * Built on the first presenter send and reused afterwards; sendGiftRequest rebinds it to the
     * current GiftTransferInfo with setResult before each send.
     */
    private KtvGiftPanelPresenter.GiftCallbackAdapter propListener;
    /**
     * True from the start of a send until a success or failure callback clears it; while true,
     * further sends return without doing anything or calling the listener.
     */
    private boolean sending = false;

    public GiftControl(Handler handler, Context context, int mode, GiftActionListener callback) {
        super(handler, context);
        this.mode = mode;
        this.callback = callback;
        // Any other mode leaves giftManager null, so presenter sends, package props and gift
        // search all fall through to their no-op or not-found results.
        if (mode == 1) {
            giftManager = new KtvGiftPanelPresenter(handler, context);
        }
    }

    /**
     * Sends one gift through SendGiftRequest with the given coordinates and address, then reports
     * to the listener: success with count, id and info, or failure with the error, followed by an
     * APM failure report.
     */
    private void sendGiftWithLocation(
            final GiftTransferInfo info,
            final long senderId,
            final long roomId,
            final long receiverId,
            final int giftId,
            final int giftNums,
            final float latitude,
            final float longitude,
            final int giftMode,
            final String address,
            final int giftType,
            final long sendTime,
            final String details,
            final int batchFlag) {


        // A second send while one is pending is dropped here, and the listener hears nothing about
        // it.
        if (sending)
            return;
        sending = true;

        // The network request runs off the calling thread; the flag is already set before the task
        // is queued, so a send issued before the task starts is still rejected.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SendGiftRequest sendGiftRequest = new SendGiftRequest();
                sendGiftRequest.sendGift(
                        senderId,
                        roomId,
                        receiverId,
                        giftId,
                        giftNums,
                        latitude,
                        longitude,
                        giftMode,
                        address,
                        giftType,
                        sendTime,
                        details,
                        batchFlag,
                        new SendGiftRequest.SendGiftCallback() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // Cleared before the listener runs so a listener that starts the
                                // next send from inside this callback is not rejected as a
                                // duplicate; the error path below does the same.
                                sending = false;
                                callback.onGiftSendSuccess(
                                        giftNums,
                                        giftId,
                                        info);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage, ApmInfo apm) {
                                sending = false;
                                callback.onGiftSendFailed(
                                        errorCode,
                                        giftId,
                                        errorMessage, info);
                                // APM error code: with no ApmInfo, errorCode 500 gives "500" and
                                // errorCode 0 gives "101"; with an ApmInfo whose error code is
                                // empty the same rule applies with "102" as the fallback;
                                // otherwise the ApmInfo's code is used, and only in that case its
                                // subKey replaces the empty default.
                                String subKey = "";
                                String apmCode;
                                if (apm == null) {
                                    apmCode = errorCode != 0 ? errorCode + "" : "101";
                                } else {
                                    String apmSubKey = apm.getSubKey();
                                    apmCode = apm.getErrorCode();
                                    if (TextUtils.isEmpty(apmCode)) {
                                        apmCode = errorCode != 0 ? errorCode + "" : "102";
                                    } else {
                                        subKey = apmSubKey;
                                    }
                                }
                                // APM 上报：state 为 0 失败，1 成功
                                reportGiftResult(false, subKey, "", apmCode);
                            }
                        });
            }
        });
    }

    /**
     * Commits one APM event for a gift send; for a failure it first adds subKey, position and the
     * error code, then the state, so all of them go out in the same commit.
     */
    public static void reportGiftResult(boolean isOk, String subKey, String position, String apmCode) {
        if (!isOk) {
            ApmTracker.getInstance().addParam("40136", "", subKey);
            ApmTracker.getInstance().addParam("40136", "position", position);
            ApmTracker.getInstance().addParam("40136", "", apmCode);
        }
        ApmTracker.getInstance().addParam("40136", "state", isOk ? "1" : "0");
        ApmTracker.getInstance().commit("40136");
    }

    /**
     * Sends a gift with location attached, using the cached fix when it is complete and otherwise
     * starting a location query whose result or failure triggers the send.
     */
    public void requestLocationAndSend(
            final GiftTransferInfo info,
            final long senderId,
            final long roomId,
            final long receiverId,
            final int giftId,
            final int giftNums,
            final int giftMode,
            final int giftType,
            final long sendTime,
            final String details,
            final int batchFlag) {
        // Fast path: no location query, the send starts at once with the cached fix.
        if ((latitude != 0 && longitude != 0) && !TextUtils.isEmpty(address)) {
            sendGiftWithLocation(
                    info, senderId,
                    roomId,
                    receiverId,
                    giftId,
                    giftNums,
                    latitude,
                    longitude,
                    giftMode,
                    address,
                    giftType,
                    sendTime,
                    details,
                    batchFlag
            );
            return;
        }
        if (locationService == null) {
            locationService = LocationHelper.create(context);
        }
        locationService.setCallback(new LocationProvider.Callback() {
            @Override
            public void onReceive(LocationProvider.LocationResult location, int scene) {
                // Stores the fix before sending, so later sends can take the fast path as long as
                // an address was found.
                longitude = (float) location.longitude;
                latitude = (float) location.latitude;
                address = location.address;
                // Falls back to the helper's own address when the fix has none; if that is empty
                // too, the next send queries again.
                if (TextUtils.isEmpty(address)) {
                    address = locationService.getAddress();
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                }
                sendGiftWithLocation(
                        info, senderId,
                        roomId,
                        receiverId,
                        giftId,
                        giftNums,
                        latitude,
                        longitude,
                        giftMode,
                        address,
                        giftType,
                        sendTime,
                        details,
                        batchFlag
                );
            }

            @Override
            public void onError(int scene) {
                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
                }
                // On a location failure the gift still goes out with zero coordinates and an empty
                // address; the cache is left untouched, so the next send retries the query.
                sendGiftWithLocation(
                        info, senderId,
                        roomId,
                        receiverId,
                        giftId,
                        giftNums,
                        0.0F,
                        0.0F,
                        giftMode,
                        "",
                        giftType,
                        sendTime,
                        details,
                        batchFlag
                );
            }
        });
        locationService.start(LocationTag.create("KuqunGiftControl"));
    }

    /**
     * Prefetches the location into the cache without sending anything, so a later
     * requestLocationAndSend can skip the query; a failure clears the cache instead.
     */
    public void refreshLocation() {
        if (locationService == null) {
            locationService = LocationHelper.create(context);
        }
        locationService.setCallback(new LocationProvider.Callback() {
            @Override
            public void onReceive(LocationProvider.LocationResult location, int scene) {
                longitude = (float) location.longitude;
                latitude = (float) location.latitude;
                address = location.address;
                if (TextUtils.isEmpty(address)) {
                    address = locationService.getAddress();
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                }
            }

            @Override
            public void onError(int scene) {
                // Clearing all three makes the fast-path check in requestLocationAndSend fail, so
                // the next send runs a new query.
                longitude = 0F;
                latitude = 0F;
                address = "";
                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onError longitude:" + longitude + " latitude:" + latitude);
                }
            }
        });
        locationService.start(LocationTag.create("KuqunGiftControl"));
    }

    /**
     * Fetches the coin balance; isSilent suppresses the error toast, and the presenter's refresh
     * request after a send uses it that way.
     */
    public void refreshKbBalance(final boolean isSilent) {
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the toast, handler message and EventBus post below happen on the main thread.
        KuqunGetKBProtocol.getKBDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunGetKBProtocol.KBDetailsResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logException("torahlog", e);
                        // 金币查询失败
                        if (!isSilent) {
                            ToastUtils.show(context, KuqunUtils2.getErrorTip(""));
                        }
                    }

                    @Override
                    public void onNext(KuqunGetKBProtocol.KBDetailsResult kbDetailsResult) {
                        if (DebugLog.isEnabled())
                            DebugLog.logWithTag("GiftControl", "getMyProperty-onNext - kbDetailsResult:"
                                    + kbDetailsResult);
                        // Only status 1 with non-null data counts as success; a null result,
                        // another status or missing data is handled like an error.
                        if (kbDetailsResult != null && kbDetailsResult.status == 1 && kbDetailsResult.data != null) {
                            // Handler message 8 carries the coin count boxed as a Long.
                            sendMessage(8, Long.valueOf(kbDetailsResult.data.coin));
                            //这里发送一个 EventBus
                            GiftSendState sendState = new GiftSendState(kbDetailsResult.data.coin);
                            // The posted state carries the coin total plus the recharge, dou and
                            // free values from the same response.
                            sendState.setTimes(kbDetailsResult.data.recharge, kbDetailsResult.data.dou, kbDetailsResult.data.free);
                            EventBus.getDefault().post(sendState);
                        } else {
                            if (!isSilent) {
                                ToastUtils.show(context, KuqunUtils2.getErrorTip(""));
                            }
                        }
                    }
                });
    }

    /**
     * Looks up a gift by id in the gift categories, loading the module first when needed; a failed
     * load reports not found with a null GiftInfo.
     */
    public void findGiftById(final int giftId, final GiftSearchCallback callback) {
        if (!KtvModuleLoader.isLoaded()) {
            KtvModuleLoader.load(context, "kuqunGiftControl.searchGiftById", new KtvModuleLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    searchGiftInList(mode, giftId, callback);
                }

                @Override
                public void onFailed(String errmsg) {
                    callback.onGiftFound(false, null);
                }
            });
        } else {
            searchGiftInList(mode, giftId, callback);
        }
    }

    /**
     * Answers on the main thread: not found when the module is not ready, the category list is
     * empty, mode is not 1 or no gift matches; otherwise the first gift whose id matches is
     * converted to a GiftInfo.
     */
    private void searchGiftInList(final int mode, final int giftId, final GiftSearchCallback callback) {
        if (!KtvModuleLoader.isReady()) {
            callback.onGiftFound(false, null);
            return;
        }
        KtvGiftPanelPresenter.loadGiftTypes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GiftCategory>>() {
                    @Override
                    public void call(List<GiftCategory> giftCategories) {
                        if (ListUtils.isEmpty(giftCategories)) {
                            callback.onGiftFound(false, null);
                            return;
                        }
                        if (giftCategories.size() > 0) {
                            if (mode == 1) {
                                // Flattens all categories into one list in category order, so a
                                // gift listed in two categories is matched at its first position.
                                List<GiftItem> giftList = new ArrayList<>();
                                for (int i = 0; i < giftCategories.size(); i++) {
                                    giftList.addAll(giftCategories.get(i).getGifts());
                                }
                                boolean found = false;
                                for (GiftItem item : giftList) {
                                    if (item != null && item.getId() == giftId) {
                                        found = true;
                                        callback.onGiftFound(true, new GiftInfo(item.getId(), item.getName(), item.getImageUrl(), item.getPrice(), item.getUnit(), item.getType())); // the lists set the image (loadGiftTypes), not the icon
                                        break;
                                    }
                                }
                                if (!found) {
                                    callback.onGiftFound(false, null);
                                }
                            } else {
                                callback.onGiftFound(false, null);
                            }
                        }


                    }
                });
    }


    /**
     * Asks the presenter to load the gift list once the module is loaded; a load failure goes to
     * the handler as message 4 with the error text.
     */
    public void loadGiftList() {
        if (!KtvModuleLoader.isLoaded()) {
            KtvModuleLoader.load(context, "kuqunGiftControl.getKuqunGiftList", new KtvModuleLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    if (giftManager != null) {
                        giftManager.loadGiftList();
                    }
                }

                @Override
                public void onFailed(String errmsg) {
                    sendMessage(4, errmsg);
                }
            });
        } else {
            if (giftManager != null) {
                giftManager.loadGiftList();
            }
        }
    }

    /**
     * Unlike loadGiftList and findGiftById, this and the package methods that follow never trigger
     * a module load; they simply return when the module is not ready.
     */
    public void reloadGiftList(boolean retry) {
        if (!KtvModuleLoader.isReady()) {
            return;
        }
        if (giftManager != null) {
            // retry is passed straight to the presenter's loadPackProps.
            giftManager.loadPackProps(retry);
        }
    }

    public void pauseGiftRequests() {
        if (!KtvModuleLoader.isReady()) {
            return;
        }
        if (giftManager != null) {
            // Its only effect is calling the presenter's requestPackPropBase, and only when the
            // module is ready and a presenter exists.
            giftManager.requestPackPropBase();
        }
    }

    /**
     * 使用背包道具
     */
    public void sendPackageProp(int usedFragment, PackagePropItem item, boolean fromList) {
        // Returns silently when the module is not ready or there is no presenter, so the caller
        // gets no feedback in those cases.
        if (!KtvModuleLoader.isReady()) {
            return;
        }
        if (giftManager != null) {
            giftManager.usePackProp(usedFragment, item, fromList);
        }
    }

    /**
     * 使用背包礼物
     */
    public void sendPackageGift(int giftId, long sender, long receiver, String traceId, int giftType, PackagePropItem item, int count) {
        if (!KtvModuleLoader.isReady()) {
            return;
        }
        if (giftManager != null) {
            giftManager.batchUseProp(giftId, sender, receiver, traceId, giftType, item, count);
        }
    }

    /**
     * Returns the presenter's openRuleWeb result for the gift, and false when there is no
     * presenter.
     */
    public boolean isGiftAvailable(int giftId) {
        if (giftManager != null) {
            return giftManager.openRuleWeb(giftId);
        }
        return false;
    }

    public boolean isGiftAvailableFor(int giftId, int receiverCount) {
        // False without a presenter; otherwise whatever isGiftInCategory says for this gift and
        // receiver count.
        return giftManager != null && giftManager.isGiftInCategory(giftId, receiverCount);
    }

    /**
     * Returns the presenter's indexOfGiftType result for the gift in the list, or -1 when there is
     * no presenter.
     */
    public int countMatchingGifts(int giftId, List<GiftCategory> list) {
        if (giftManager != null) {
            return giftManager.indexOfGiftType(giftId, list);
        }
        return -1;
    }

    /**
     * Sends one gift to one member through the presenter path: the member becomes a one-element
     * receiver list, batchGift selects gift mode 1 over 0, and traceId becomes the details text.
     */
    public void sendGiftWithRecord(GiftTransferInfo info, boolean batchGift, long sender, long mkey, long receiver, int giftNums, int giftId, String traceId, long member) {
        List<Long> list = new ArrayList<>();
        list.add(member);
        // mkey is narrowed to int for the room id, so a value outside the int range loses its high
        // bits.
        SendGiftParam param = new SendGiftParam.Builder()
                .withSenderRoomReceiver(sender, (int) mkey, receiver)
                .withGiftNums(giftNums, giftId)
                .withGiftMode(batchGift ? 1 : 0)
                .withReceiverIds(list)
                .withDetails(traceId)
                .build();
        sendGiftRequest(info, param);
    }

    /**
     * Presenter send path; without a presenter nothing happens, the flag stays unchanged and the
     * listener is not called.
     */
    public void sendGiftRequest(GiftTransferInfo info,SendGiftParam param) {
        if (giftManager != null) {
            if (sending)
                return;

            sending = true;
            // One listener object serves all sends; the sending flag keeps one send in flight, and
            // setResult below rebinds it for each send.
            if (propListener == null) {
                propListener = new KtvGiftPanelPresenter.GiftCallbackAdapter() {
                    @Override
                    public void onGiftSuccess(SendGiftParam param, GiftItem2 item, GiftSendProtocol.GiftSendResult result) {
                        sending = false;
                        // A success that carries a gift item copies the reward info and combo
                        // state onto the transfer info before onGiftSent; without an item it
                        // reports through onGiftSendSuccess instead.
                        if (item.gift != null) {
                            GiftTransferInfo transferInfo = getResult();
                            transferInfo.setRewardInfo(item.rewardInfo);
                            transferInfo.setComboState(result.accumulation);
                            callback.onGiftSent(
                                    param.getGiftNums(),
                                    item.giftMode,
                                    item.gift,
                                    transferInfo);
                        } else {
                            callback.onGiftSendSuccess(
                                    param.getGiftNums(),
                                    item.giftNums,
                                    getResult());

                        }
                    }

                    @Override
                    public void onSuccess(SendGiftParam param, int sequence, GiftSendProtocol.GiftSendResult result) {
                        // Batch success: the result's bundles and combo state are stored on the
                        // transfer info and the sequence is passed on as the listener's second
                        // argument.
                        sending = false;
                        GiftTransferInfo transferInfo = getResult();
                        transferInfo.setGifts(result.bundles);
                        transferInfo.setComboState(result.accumulation);
                        callback.onGiftBatchSent(
                                param.getGiftNums(),
                                sequence,
                                transferInfo);
                    }

                    @Override
                    public void onFailure(SendGiftParam param, int failCode, String failMessage) {
                        sending = false;
                        // Failure reports the gift id from the request parameters, not from the
                        // transfer info.
                        callback.onGiftSendFailed(failCode,
                                param.getGiftId(),
                                failMessage, getResult());
                    }

                    @Override
                    public void onNeedRefresh() {
                        // A silent balance refresh, so no toast appears if it fails.
                        refreshKbBalance(true);
                    }
                };
            }
            // Must precede sendGift so every callback of this send reads this call's info.
            propListener.setResult(info);
            giftManager.sendGift(param, propListener);
        }
    }

    /**
     * Detaches the location callback so a fix arriving after release neither updates the cache nor
     * sends a gift, then releases the presenter.
     */
    public void releaseLocation() {
        if (locationService != null) {
            locationService.setCallback((LocationProvider.Callback) null);
        }
        stopGiftManager();
    }

    public void stopGiftManager() {
        if (giftManager != null) {
            giftManager.release();
        }
    }

    /**
     * onGiftSendSuccess and onGiftSendFailed are called by both send paths; onGiftSent and
     * onGiftBatchSent come only from the presenter path.
     */
    public interface GiftActionListener {

        void onGiftSendSuccess(int giftNum, int giftId, GiftTransferInfo info);

        void onGiftSendFailed(int errorCode, int giftId, String errorMessage, GiftTransferInfo info);

        void onGiftSent(int giftNum, int mode, GiftItem item, GiftTransferInfo info);

        /**
         * SHIFT receives the batch sequence number from the presenter's onSuccess.
         */
        void onGiftBatchSent(int giftNum, int SHIFT, GiftTransferInfo info);
    }

    /**
     * found is false with a null result in every not-found case, including a failed module load.
     */
    public interface GiftSearchCallback {
        void onGiftFound(boolean found, GiftInfo result);
    }
}
