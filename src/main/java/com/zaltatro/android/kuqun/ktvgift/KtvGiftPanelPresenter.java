/*
 * Loads the gift panel catalog and backpack props for a chat room, sends gifts and uses props
 * through remote APIs, and reports each outcome to the UI as Handler messages or SendGiftCallback
 * calls. Network work runs on the RxJava io scheduler, and results are delivered on the Android
 * main thread. loadGiftList fills the state that later calls read: giftTypeMap (one category per
 * type), giftTypes (ordered categories) and giftIds. Because of this, sendGift, batchUseProp,
 * isGiftInCategory and indexOfGiftType only find gifts after loadGiftList has run. Request timing
 * and failures go to ApmTracker under a per-request id, which is started before the call and ended
 * on success or in reportGiftError.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategoryData;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem2;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftSendError;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftPanelProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftPanelProtocol.GiftPanelResult;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol.GiftSendResult;
import com.zaltatro.android.kuqun.kuqunchat.data.ChatRefreshEvent;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.BoxInfoBean;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.locator.ServiceLocator;
import com.zaltatro.ktv.android.common.account.KtvAccountHelper;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * State is per instance except ruleUrl. The Handler passed in receives message codes 1, 4, 9, 13,
 * 14 and 17, as described where each one is posted.
 */
public class KtvGiftPanelPresenter {
    /**
     * Categories from the last successful loadGiftList: the type 8 and 4 categories first, then
     * the type 1 and 2 ones. findGiftById searches them in this order, so the first category
     * holding an id wins.
     */
    private List<GiftCategory> giftTypes;
    /**
     * Gift ids from the type 1 and 2 categories of the last successful load, rebuilt from empty
     * each time and read by containsGiftId. An id found in several categories is added once per
     * category.
     */
    private List<Integer> giftIds;
    private int maxGiftCount = 100;
    /**
     * Page opened by openRuleWeb for type 1. It is public and mutable, so whatever value it holds
     * at call time is used.
     */
    public static String ruleUrl = "https://m3ws.example/chat/static/rule_box.html";
    private SubscriptionManager subscriptions;
    /**
     * True only when the config switch equals 1. When false, loadGiftTypesById emits null without
     * making any request.
     */
    private boolean giftEnabled;
    /**
     * When non-empty, this text replaces the default one posted with message 4 after a failed
     * load.
     */
    private String tipMessage;
    /**
     * Shared placeholder gift, created on first use by fillDefaultGift and reused by every result
     * that falls back to it.
     */
    private GiftItem defaultGift;
    /**
     * Category types treated as the default tab by isInDefaultTab. With its single entry 1, it
     * checks the same category as isInTabOne.
     */
    public int[] giftTypeIds = {1};
    /**
     * One category per type. It is written on the io thread by loadGiftTypesById and read on the
     * main thread, hence the concurrent map. Nothing here clears it, so a type missing from a
     * later response keeps its old category.
     */
    private ConcurrentHashMap<Integer, GiftCategory> giftTypeMap;
    /**
     * Receives every result message. When it is null, postHandlerMessage and the prop callbacks
     * drop their results without notice.
     */
    private Handler handler;
    /**
     * Used only for the connectivity checks in sendGift and openRuleWeb.
     */
    private Context context;

    public KtvGiftPanelPresenter(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        giftIds = new ArrayList<>();
        giftTypeMap = new ConcurrentHashMap(1);
        giftTypes = new ArrayList<>();
        // A missing key reads as 0, which leaves the gift panel disabled.
        int giftSwitch = ConfigManager.getInstance().getInt(AppConfigKeys.GIFT_PANEL_TYPE_SWITCH, 0);
        giftEnabled = giftSwitch == 1;
        subscriptions = SubscriptionManager.getInstance();
    }

    /**
     * Requests the panel for type id 15 and splits its categories into a panel list (types 8 and
     * 4) and a private list (types 1 and 2); all other types are dropped. On the main thread it
     * posts message 1 with the panel list, or message 4 with a text when no panel category came
     * back. Does nothing when the user is not logged in.
     */
    public void loadGiftList() {
        if (!KtvAccountHelper.isLogin()) {
            return;
        }
        // This is the only request in the class whose subscription is added to subscriptions, so
        // release can reach it.
        Subscription subscriber = loadGiftTypesById(15)
                .map(new Func1<List<GiftCategory>, Pair<ArrayList<GiftCategory>, ArrayList<GiftCategory>>>() {

                    @Override
                    public Pair<ArrayList<GiftCategory>, ArrayList<GiftCategory>> call(List<GiftCategory> items) {
                        // tempList collects panel categories (types 8 and 4) and tempList2
                        // collects private ones (types 1 and 2).
                        ArrayList<GiftCategory> tempList = new ArrayList<>();
                        ArrayList<GiftCategory> tempList2 = new ArrayList<>();
                        // A null list (panel disabled, request failed or timed out) leaves both
                        // lists empty and ends in the failure pair below.
                        if (items != null && items.size() > 0) {
                            for (GiftCategory category : items) {
                                if (category.getType() == 8 || category.getType() == 4) {
                                    tempList.add(category);
                                    continue;
                                }
                                if (category.getType() == 1
                                        || category.getType() == 2) {
                                    tempList2.add(category);
                                }
                            }
                        }

                        // Without a type 8 or 4 category the load counts as failed, even if
                        // private categories came back. Example: a response with only types 1 and
                        // 2 returns the null pair, and message 4 is posted.
                        if (tempList.size() == 0) {
                            return new Pair<>(null, null);
                        }
                        return new Pair<>(tempList, tempList2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<ArrayList<GiftCategory>, ArrayList<GiftCategory>>>() {
                    @Override
                    public void call(Pair<ArrayList<GiftCategory>, ArrayList<GiftCategory>> listPair) {
                        ArrayList<GiftCategory> normalList = listPair.first;
                        if (normalList != null) {
                            // The shared lists are replaced only here, on success, so a failed
                            // load keeps the previous catalog.
                            giftIds.clear();
                            giftTypes.clear();
                            giftTypes.addAll(normalList);
                            ArrayList<GiftCategory> privateList = listPair.second;
                            if (privateList != null && privateList.size() > 0) {
                                giftTypes.addAll(privateList);
                                for (GiftCategory category : privateList) {
                                    for (GiftItem item : category.getGifts()) {
                                        giftIds.add(item.getGiftId());
                                    }
                                    //类型2的礼物不加入面板的礼物列表
                                    if (category != giftTypeMap.get(2) && category.getGifts() != null && category.getGifts().size() > 0) {
                                        normalList.add(category);
                                    }
                                }
                            }
                            // normalList now holds the panel categories, followed by any non-empty
                            // type 1 categories appended in the loop.
                            postHandlerMessage(1, normalList);
                        } else {
                            postHandlerMessage(4, !TextUtils.isEmpty(tipMessage) ? tipMessage : "礼物面板加载失败,请稍后再试");
                        }
                    }
                });
        subscriptions.add(subscriber);
    }

    /**
     * Fetches the backpack prop types and posts them as message 9. With onlyValidProps false,
     * every outcome is posted, with null on error. With true, only a result whose base status is 1
     * is posted and errors are dropped, so the caller may get no message at all.
     */
    public void loadPackProps(final boolean onlyValidProps){
        PackPropApi.getPropTypeList(EnvironmentHelper.getUserId(),"")
            .subscribeOn(Schedulers.io())
            .map(new Func1<PackagePropTypeListEntity, PackPropTypeResult>() {
                @Override
                public PackPropTypeResult call(PackagePropTypeListEntity entity) {
                    // Parsing runs on the io thread, because observeOn comes after this map.
                    return PackagePropUtils.parsePropTypeList(entity);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PackPropTypeResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    if (!onlyValidProps) {
                        postHandlerMessage(9, null);
                    }
                }

                @Override
                public void onNext(PackPropTypeResult packPropTypeResult) {
                    if (!onlyValidProps) {
                        postHandlerMessage(9, packPropTypeResult);
                    } else {
                        //只在状态有效时回调
                        if (packPropTypeResult != null && packPropTypeResult.base != null && packPropTypeResult.base.getStatus() == 1){
                            postHandlerMessage(9, packPropTypeResult);
                        }
                    }
                }
            });
    }

    public void requestPackPropBase(){
        PackPropApi.getPropStatus(EnvironmentHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PackPropBaseEntity packPropBaseEntity) {

                    }
                });
    }

    /**
     * Uses a single prop in the room (isSend false) or sends it (isSend true). On status 1 it
     * posts message 13 with a PackPropUseResult, with arg1 set to 1 for use and 0 for send. Any
     * other status posts message 14 with the response, and a request error posts 14 with null.
     * prop must be non-null, since it is read before the request is built.
     */
    public void usePackProp(final int roomType, final PackagePropItem prop, final boolean isSend){
        Observable<? extends PackPropBaseEntity> observable;
        if (!isSend)
            observable = PackPropApi.usePropInRoom(roomType, EnvironmentHelper.getUserId(), prop.getProp_id(), prop.getId());
        else
            observable = PackPropApi.sendPropInRoom(roomType, EnvironmentHelper.getUserId(), prop.getProp_id(), prop.getId());

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PackPropBaseEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    postHandlerMessage(14, null);
                }

                @Override
                public void onNext(PackPropBaseEntity propUseEntity) {
                    if (handler != null) {
                        if (propUseEntity != null && propUseEntity.status == 1){
                            // Only a used prop whose response is a PackPropUseEntity carries a
                            // timestamp. Sent props keep 0.
                            long validTime = 0;
                            if (!isSend && (propUseEntity instanceof PackPropUseEntity))
                                validTime = ((PackPropUseEntity) propUseEntity).getData().getTimestamp();
                            PackPropUseResult result = new PackPropUseResult(prop, prop.getId(), validTime, roomType);

                            // arg1 lets the receiver tell a use from a send without inspecting the
                            // result object.
                            Message msg = handler.obtainMessage(13, result);
                            msg.arg1 = !isSend ? 1 : 0;
                            msg.sendToTarget();
                        } else {
                            //使用失败
                            postHandlerMessage(14, propUseEntity);
                        }
                    }
                }
            });
    }

    /**
     * Uses count units of a prop toward receiverId in one request and posts message 17. On status
     * 1, arg1 is 1 and obj is a PackPropBatchResult; otherwise arg1 is 0 and obj is the response,
     * or null after a request error. arg2 is 1 only when a type 6 result reports a refund. A null
     * prop returns without any message.
     */
    public void batchUseProp(final int roomType, final long receiverId, final long msgId, final String msgHash, final int count, final PackagePropItem prop, final int sendMode){
        if (prop == null)
            return;
        PackPropApi.batchUseProp(sendMode, roomType, EnvironmentHelper.getUserId(), prop.getProp_id(), prop.getId(), receiverId, msgHash, count)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PackPropBatchUseEntity>(){

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage(17, 0, 0, null);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onNext(PackPropBatchUseEntity entity) {
                    if (handler != null) {
                        Message msg;
                        if (entity != null && entity.status == 1){
                            PackPropBatchResult batchResult = new PackPropBatchResult(sendMode, prop, prop.getId(), entity.getData().getTimestamp(), roomType);
                            // Becomes arg2 of the message and stays 0 unless a type 6 result has a
                            // positive refund.
                            int showRefundTxt = 0;
                            BoxInfoBean boxInfoBean = entity.getData().getBoxInfoBean();
                            PackagePropItem packagePropItem = batchResult.getProp();
                            PackagePropItem.GiftInfoBean giftInfoBean = packagePropItem.getGiftInfoBean();
                            // Attaches the box info, receiver, message id and returned prop type
                            // to the result before the type branches below run.
                            batchResult.setBoxInfo(boxInfoBean, receiverId, msgId, entity.getData().getProp_type());
                            // A type 6 result with box info can set the refund flag, post a chat
                            // refresh when it names a prop, take icon and gift id from the loaded
                            // catalog, and copy its daily accumulation into a GiftComboState.
                            if (batchResult.getType() == 6) {
                                if (boxInfoBean != null) {
                                    if (boxInfoBean.getRefund() > 0) {
                                        showRefundTxt = 1;
                                    }

                                    if (boxInfoBean.getProp_id() > 0){
                                        EventBus.getDefault().post(new ChatRefreshEvent());
                                    }
                                    // The lookup searches giftTypes, so without an earlier
                                    // loadGiftList the icon and gift id stay unset.
                                    GiftItem giftItem = findGiftById(boxInfoBean.getGift_id());
                                    if (giftItem != null) {
                                        batchResult.setIcon(ImageUrlUtils.getImageUrl(giftItem.getImageUrl()));
                                        batchResult.setGiftId(giftItem.getGiftId());
                                    }
                                    PackPropUseEntity.Accumulation accumulation = boxInfoBean.getAccumulation();
                                    if (accumulation != null) {
                                        GiftComboState comboState = new GiftComboState();
                                        comboState.name = accumulation.img;
                                        comboState.count = accumulation.daily_cnt;
                                        comboState.batchSize = accumulation.times;
                                        batchResult.setAccumulation(comboState);
                                    }
                                }
                            } else if (batchResult.getType() == 5 && giftInfoBean != null) {
                                batchResult.setGiftId(giftInfoBean.gift_id);
                                GiftItem giftItem = findGiftById(giftInfoBean.gift_id);
                                if (giftItem != null) {
                                    batchResult.setIcon(ImageUrlUtils.getImageUrl(giftItem.getImageUrl()));
                                } else {
                                    batchResult.setIcon(packagePropItem.getIcon());
                                }
                            }
                            // arg1 1 marks success and arg2 carries the refund flag computed
                            // above.
                            msg = handler.obtainMessage(17, 1, showRefundTxt, batchResult);
                            handler.sendMessage(msg);
                        } else {
                            //使用失败
                            msg = handler.obtainMessage(17, 0,0, entity);
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
    }

    /**
     * Requests the full gift panel on the subscribing thread and emits the converted categories
     * once. It emits null when the response is missing, its status is not 1, or it has no tabs.
     * The 15 second timeout and onErrorReturn turn every error into one null, so subscribers only
     * ever see a list or null. Unlike loadGiftTypesById, it does not check giftEnabled, copy gift
     * names, or fill giftTypeMap.
     */
    public static Observable<List<GiftCategory>> loadGiftTypes() {
        return Observable.create(new Observable.OnSubscribe<List<GiftCategory>>() {

            @Override
            public void call(Subscriber<? super List<GiftCategory>> subscriber) {
                // The entry started here is ended either on the success branch or by
                // reportGiftError.
                ApmTracker.getInstance().start("40134");
                GiftPanelProtocol protocol = new GiftPanelProtocol();
                GiftPanelResult result = protocol.getGiftPanel(KtvAccountHelper.getUserId());
                // A subscriber that left during the blocking request gets neither a value nor
                // completion.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (result != null && result.status == 1 && result.tabs != null && result.tabs.size() > 0) {
                    List<GiftCategory> categories = new ArrayList<>();
                    for (int n = 0; n < result.tabs.size(); n++) {
                        GiftCategoryData data = result.tabs.get(n);
                        GiftCategory category = new GiftCategory();
                        category.setType(data.getType());

                        List<GiftItem> gifts = new ArrayList<GiftItem>();
                        List<GiftCategoryData.GiftItem> remoteItems = data.getGiftList();
                        if (remoteItems != null) {
                            for (GiftCategoryData.GiftItem remoteGift : remoteItems) {
                                GiftItem gift = new GiftItem();
                                gift.setType(remoteGift.getType());
                                gift.setPrice(remoteGift.getPrice());
                                gift.setGiftId(remoteGift.getGiftId());
                                gift.setPrice(remoteGift.getDiscountPrice());
                                gift.setGiftId(remoteGift.getSendId());
                                gift.setType(remoteGift.getLevel());
                                gift.setImageUrl(remoteGift.getImageUrl());
                                gifts.add(gift);
                            }
                        }
                        String name = data.getName();
                        category.setName(name);
                        category.setGifts(gifts);
                        categories.add(category);
                    }
                    ApmTracker.getInstance().put("40134", "state", "1");
                    ApmTracker.getInstance().end("40134");
                    subscriber.onNext(categories);
                } else {
                    // When the response leaves them empty, the error type falls back to E2 and the
                    // fail stage to the error code. A null response is not reported.
                    if (result != null) {
                        reportGiftError("40134", TextUtils.isEmpty(result.apmInfo.getErrorType()) ? "E2" : result.apmInfo.getErrorType(), TextUtils.isEmpty(result.apmInfo.getFailStage()) ? String.valueOf(result.errcode) : result.apmInfo.getFailStage());
                    }
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
                .timeout(15L, TimeUnit.SECONDS)
                .onErrorReturn(new Func1<Throwable, List<GiftCategory>>() {

                    @Override
                    public List<GiftCategory> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Does the same conversion as loadGiftTypes for the given type id, but also copies gift names
     * and stores each category in giftTypeMap by its type, replacing any earlier entry for that
     * type. When the panel is disabled, it emits null without a request.
     */
    private Observable<List<GiftCategory>> loadGiftTypesById(final int type_id) {
        return Observable.create(new Observable.OnSubscribe<List<GiftCategory>>() {

            @Override
            public void call(Subscriber<? super List<GiftCategory>> subscriber) {
                if (!giftEnabled) {
                    subscriber.onNext(null);
                } else {
                    ApmTracker.getInstance().start("40135");
                    GiftPanelProtocol protocol = new GiftPanelProtocol();
                    GiftPanelResult result = protocol.requestGiftPanel(type_id, KtvAccountHelper.getUserId());
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    if (result != null && result.status == 1 && result.tabs != null && result.tabs.size() > 0) {
                        List<GiftCategory> categories = new ArrayList<GiftCategory>();
                        for (int n = 0; n < result.tabs.size(); n++) {
                            GiftCategoryData data = result.tabs.get(n);
                            GiftCategory category = new GiftCategory();
                            category.setType(data.getType());
                            List<GiftItem> gifts = new ArrayList<GiftItem>();
                            List<GiftCategoryData.GiftItem> remoteItems = data.getGiftList();
                            if (remoteItems != null) {
                                for (GiftCategoryData.GiftItem remoteGift : remoteItems) {
                                    GiftItem gift = new GiftItem();
                                    gift.setType(remoteGift.getType());
                                    gift.setPrice(remoteGift.getPrice());
                                    gift.setGiftId(remoteGift.getGiftId());
                                    gift.setPrice(remoteGift.getDiscountPrice());
                                    gift.setGiftId(remoteGift.getSendId());
                                    gift.setType(remoteGift.getLevel());
                                    gift.setImageUrl(remoteGift.getImageUrl());
                                    gift.setName(remoteGift.getName());
                                    gifts.add(gift);
                                }
                            }
                            String name = data.getName();
                            category.setName(name);
                            category.setGifts(gifts);
                            // Written on the io thread while the categories are built.
                            // loadGiftList later reads the type 2 entry on the main thread.
                            giftTypeMap.put(data.getType(), category);
                            categories.add(category);
                        }
                        ApmTracker.getInstance().put("40135", "state",
                                "1");
                        ApmTracker.getInstance().end("40135");
                        subscriber.onNext(categories);
                    } else {
                        if (result != null) {
                            reportGiftError("40135", TextUtils.isEmpty(result.apmInfo.getErrorType()) ? "E2" : result.apmInfo.getErrorType(), TextUtils.isEmpty(result.apmInfo.getFailStage()) ? String.valueOf(result.errcode) : result.apmInfo.getFailStage());
                        }
                        subscriber.onNext(null);
                    }
                }
                // Reached on every branch except an early unsubscribe, so the disabled path also
                // completes right after its null.
                subscriber.onCompleted();
            }
        })
                .timeout(15L, TimeUnit.SECONDS)
                .onErrorReturn(new Func1<Throwable, List<GiftCategory>>() {

                    @Override
                    public List<GiftCategory> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Sends a gift and reports through callback. Without a network it calls onFailure with -11,
     * and with -12 when mobile data is not allowed; both happen on the caller's thread and make no
     * request. Otherwise the request runs on the io thread and the result takes one of three paths
     * on the main thread: batch of type 1, batch of type 2, 4 or 8, or single gift.
     */
    public void sendGift(final SendGiftParam param, final SendGiftCallback callback) {
        if (!DisplayUtils.isNetworkConnected(context)) {
            callback.onFailure(param, -11, "似乎没有网络哦");
        } else if (!EnvironmentHelper.isMobileNetworkAllowed()) {
            callback.onFailure(param, -12,
                    "您开启了仅wifi联网，请在wifi环境下使用网络功能");
        } else {
            ApmTracker.getInstance().start("40137");
            // The just value only starts the map, so the send itself runs on the io scheduler set
            // by subscribeOn.
            Observable.just("")
                    .map(new Func1<String, GiftSendResult>() {
                        @Override
                        public GiftSendResult call(String s) {
                            GiftSendProtocol sendProtocol = new GiftSendProtocol();
                            // The type is written into param on the io thread, and the result
                            // handler reads it back to choose the batch branch. It is 0 when the
                            // gift was never loaded into giftTypeMap.
                            param.setGiftType(findTypeIdByGift(param.getGiftId()));
                            return sendProtocol.sendGift(param);
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GiftSendResult>() {
                        @Override
                        public void call(GiftSendResult result) {
                            if (result != null && result.status == 1) {
                                ApmTracker.getInstance().put("40137", "state", "1");
                                ApmTracker.getInstance().end("40137");
                                int giftIdTemp = param.getGiftId();
                                if (param.isBatch()) {
                                    // Each bundle is resolved against the catalog in place. A chat
                                    // refresh is posted once if any bundle was selected, and
                                    // onNeedRefresh is called once if any was recorded, both
                                    // before onSuccess.
                                    if ((param.getGiftType() == 1) && CollectionUtils.isNotEmpty(result.bundles)) {
                                        boolean sendNotify = false;
                                        boolean sendReload = false;
                                        for (GiftItem2 item : result.bundles) {
                                            GiftItem2 i2 = resolveGiftResult(item, giftIdTemp);
                                            if (!sendNotify) {
                                                sendNotify = i2.selected;
                                            }
                                            if (!sendReload) {
                                                sendReload = i2.recorded;
                                            }
                                        }

                                        if (sendNotify) {
                                            EventBus.getDefault().post(new ChatRefreshEvent());
                                        }

                                        if (sendReload) {
                                            callback.onNeedRefresh();
                                        }
                                        callback.onSuccess(param, giftIdTemp, result);
                                    } else {
                                        if ((param.getGiftType() == 2
                                                || param.getGiftType() == 4
                                                || param.getGiftType() == 8)
                                                && CollectionUtils.isNotEmpty(param.getReceiverIds())) {
                                            // When the server sent no bundles, one bundle is built
                                            // per receiver id and replaces result.bundles before
                                            // onSuccess.
                                            List<Long> receiverIds = param.getReceiverIds();
                                            List<GiftItem2> items = new ArrayList<>();
                                            for (Long aLong : receiverIds) {
                                                GiftItem2 item2 = new GiftItem2();
                                                item2.receiverId = aLong;
                                                item2.giftNums = giftIdTemp;
                                                item2.giftMode = giftIdTemp;
                                                items.add(item2);
                                            }
                                            result.bundles = items;
                                            callback.onSuccess(param, giftIdTemp, result);
                                        } else {
                                            // A batch of any other type, or one without bundles or
                                            // receivers, ends here as a failure even though the
                                            // server status was 1.
                                            callback.onFailure(param, result.errcode,
                                                    TextUtils.isEmpty(result.error) ? "网络异常，请稍后重试" : result.error);
                                        }
                                    }
                                } else {
                                    // For single sends, the server's giftId, propId, propIcon and
                                    // refund are passed as buildGiftResult's count, grab, gift and
                                    // convert.
                                    GiftItem2 item = buildGiftResult(
                                            result.giftId,
                                            result.propId,
                                            result.propIcon,
                                            result.refund,
                                            giftIdTemp);
                                    // The flags are set in buildGiftResult and survive
                                    // resolveGiftResult. So a result with giftId 0 still posts the
                                    // refresh or calls onNeedRefresh when it carried a prop or
                                    // refund.
                                    if (item.selected) {
                                        EventBus.getDefault().post(new ChatRefreshEvent());
                                    }
                                    if (item.recorded) {
                                        callback.onNeedRefresh();
                                    }
                                    // An unavailable item means the returned giftId was negative
                                    // and not -1. That case reports onFailure with the server's
                                    // error even though the status was 1.
                                    if (!item.available) {
                                        callback.onFailure(param, result.errcode, result.error);
                                    } else {
                                        callback.onGiftSuccess(param, item, result);
                                    }
                                }
                            } else {
                                // A null result fails with code 0 and is not reported to the
                                // tracker.
                                if (result != null) {
                                    callback.onFailure(param, result.errcode,
                                            !TextUtils.isEmpty(result.error) ? result.error : "网络异常，请稍后再试");
                                } else {
                                    callback.onFailure(param, 0, "请检查网络连接");
                                }
                                if (result != null) {
                                    reportGiftError("40137", TextUtils.isEmpty(result.apmInfo.getErrorType()) ? "E2" : result.apmInfo.getErrorType(), TextUtils.isEmpty(result.apmInfo.getFailStage()) ? String.valueOf(result.errcode) : result.apmInfo.getFailStage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the type key of the first category in giftTypeMap that holds the gift id, or 0 when
     * none does. The map has no defined iteration order, so a gift stored under two types may
     * resolve to either one.
     */
    private int findTypeIdByGift(int giftId) {
        Iterator<Map.Entry<Integer, GiftCategory>> iterator = giftTypeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, GiftCategory> item = iterator.next();
            int giftType = item.getKey();
            GiftCategory category = item.getValue();
            if (category != null && category.getGifts() != null) {
                for (GiftItem giftItem : category.getGifts()) {
                    if (giftItem.getGiftId() == giftId) {
                        return giftType;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Linear search over giftTypes in list order. Returns the first matching item, or null when
     * nothing is loaded or the id is absent.
     */
    private GiftItem findGiftById(int id) {
        if (giftTypes != null) {
            for (GiftCategory category : giftTypes) {
                if (category != null && category.getGifts() != null) {
                    for (GiftItem item : category.getGifts()) {
                        if (item.getGiftId() == id) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the single-send result. A positive grab fills rewardInfo with the prop id and icon
     * and sets selected. A positive convert puts the refund into the same rewardInfo, creating it
     * if needed, and sets recorded. count becomes giftNums and is then resolved. Example: grab 0,
     * convert 5 and count 12 give a rewardInfo with refund 5, recorded true, and catalog gift 12
     * when it is loaded.
     */
    private GiftItem2 buildGiftResult(int count, int grab, String gift, int convert, int giftId) {
        GiftItem2 item = new GiftItem2();
        if (grab > 0) {
            item.rewardInfo = new GiftSendError();
            item.rewardInfo.propId = grab;
            item.rewardInfo.propIcon = gift;
            item.selected = true;
        }

        if (convert > 0) {
            if (item.rewardInfo == null) {
                item.rewardInfo = new GiftSendError();
            }
            item.rewardInfo.refund = convert;
            item.recorded = true;
        }

        item.giftNums = count;
        return resolveGiftResult(item, giftId);
    }

    /**
     * Always stores the requested id in giftMode first, then branches on giftNums. -1 goes
     * straight to the default gift, and any value below -1 marks the result unavailable. Example:
     * requestGiftId 7 with giftNums 0 ends as giftNums 7, giftMode 0 and no reward info, while
     * selected and recorded keep their earlier values.
     */
    private GiftItem2 resolveGiftResult(GiftItem2 giftResult, int requestGiftId) {
        giftResult.giftMode = requestGiftId;
        if (giftResult.giftNums == 0) {
            //无匹配物品，统一按照礼物展示出来
            giftResult.giftNums = requestGiftId;
            giftResult.giftMode = 0;
            giftResult.rewardInfo = null;
        } else if (giftResult.giftNums > 0) {
            //按礼物id查找礼物
            giftResult.gift = findGiftById(giftResult.giftNums);
            if (giftResult.gift == null) {
                //找不到礼物时使用缺省礼物
                fillDefaultGift(giftResult);
            }
        } else if (giftResult.giftNums == -1) {
            fillDefaultGift(giftResult);
        } else {
            giftResult.available = false;
        }
        return giftResult;
    }

    /**
     * Afterwards giftNums is -1, whether the server sent -1 or an id missing from the catalog.
     * selected, recorded and rewardInfo are left unchanged.
     */
    private void fillDefaultGift(GiftItem2 giftResult) {
        if (defaultGift == null) {
            defaultGift = new GiftItem();
            defaultGift.setType(0);
        }
        giftResult.giftNums = -1;
        giftResult.gift = defaultGift;
    }

    /**
     * Answers membership by type. Type 1 checks giftIds, type 2 checks the categories listed in
     * giftTypeIds, and type 3 checks the type 1 category; any other type returns false. All three
     * read state from the last load, so every answer is false before one.
     */
    public boolean isGiftInCategory(int giftId, int type) {
        if (type == 1) {
            return containsGiftId(giftId);
        } else if (type == 2) {
            return isInDefaultTab(giftId);
        } else if (type == 3) {
            return isInTabOne(giftId);
        }
        return false;
    }

    /**
     * Types without a stored category are skipped, not treated as a miss for the whole check.
     */
    private boolean isInDefaultTab(int giftId) {
        for (int type : giftTypeIds) {
            GiftCategory category = giftTypeMap.get(type);
            if (category != null && category.getGifts() != null) {
                for (GiftItem item : category.getGifts()) {
                    if (item.getGiftId() == giftId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isInTabOne(int giftId) {
        GiftCategory category = giftTypeMap.get(1);
        if (category != null && category.getGifts() != null) {
            for (GiftItem item : category.getGifts()) {
                if (item.getGiftId() == giftId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * contains boxes the int and compares by value, so duplicates in giftIds do not matter here.
     */
    private boolean containsGiftId(int giftId) {
        return giftIds.contains(giftId);
    }

    /**
     * Returns the position in categories of the exact object stored for type_id. It returns -1
     * when the list is null or empty, the type was never loaded, or the list holds only other
     * objects. Because the comparison is by identity, the list must come from this presenter's own
     * load, such as the one posted with message 1.
     */
    public int indexOfGiftType(int type_id, List<GiftCategory> categories) {
        if (categories == null || categories.size() == 0) {
            return -1;
        }
        for (int n = 0; n < categories.size(); n++) {
            GiftCategory g = categories.get(n);
            if (getGiftType(type_id) == g) {
                return n;
            }
        }
        return -1;
    }

    private GiftCategory getGiftType(int type_id) {
        return giftTypeMap.get(type_id);
    }

    /**
     * Message.obtain takes a pooled message. With a null handler nothing is sent.
     */
    private void postHandlerMessage(int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    /**
     * Closes the tracker entry as a failure: fs carries the fail stage, te the error type, and
     * state is 0. Each caller in this class passes an id it started earlier.
     */
    private static void reportGiftError(String apmId, String errorType, String failStage) {
        ApmTracker.getInstance().put(apmId, "fs", failStage);
        ApmTracker.getInstance().put(apmId, "te", errorType);
        ApmTracker.getInstance().put(apmId, "position", "1");
        ApmTracker.getInstance().put(apmId, "state", "0");
        ApmTracker.getInstance().end(apmId);
    }

    /**
     * Opens the rule page only for type 1 and only when a network is available. The return value
     * tells whether the page was opened.
     */
    public boolean openRuleWeb(int type) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        if (type == 1) {
            // The web helper is looked up through ServiceLocator at each call, not kept as a
            // field.
            ServiceLocator.getInstance().get(IKugouWebUtilsDele.class)
                    .openWebFragment("", ruleUrl, false);
            return true;
        }
        return false;
    }

    /**
     * Still abstract, because it implements none of the callback methods. It only adds a
     * GiftTransferInfo slot that callers can set and read around a send; nothing in this class
     * writes it.
     */
    public abstract static class GiftCallbackAdapter implements SendGiftCallback {
        protected GiftTransferInfo result;

        public GiftTransferInfo getResult() {
            return result;
        }

        public void setResult(GiftTransferInfo result) {
            this.result = result;
        }
    }

    /**
     * Each sendGift call ends with exactly one of onSuccess, onGiftSuccess or onFailure, and
     * onNeedRefresh may come just before it.
     */
    public interface SendGiftCallback {

        /**
         * Used for batch sends. giftId is the requested id, and result.bundles holds the resolved
         * or built bundles.
         */
        void onSuccess(SendGiftParam param, int giftId, GiftSendResult result);

        /**
         * Used for single sends. item holds the resolved display gift and any reward info.
         */
        void onGiftSuccess(SendGiftParam param, GiftItem2 item, GiftSendResult result);

        /**
         * Called when a resolved item had a positive refund, before the final success or failure
         * call.
         */
        void onNeedRefresh();

        /**
         * error is -11 or -12 from the local checks, the server's code, or 0 when no response
         * arrived.
         */
        void onFailure(SendGiftParam param, int error, String desc);
    }

    /**
     * Clears the shared subscription manager. Of the requests here, only loadGiftList adds its
     * subscription to it; the prop and send requests are not added.
     */
    public void release(){
        if (this.subscriptions != null)
            subscriptions.clear();
    }
}
