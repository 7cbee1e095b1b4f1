/*
 * Loads a room's recommended backgrounds and the background props in the user's pack, and applies
 * or removes a chosen one, reporting every outcome to the view callback on the main thread.
 * Background-list and use requests run on an io thread through the static request helper. That
 * helper wraps a ConfigKey in a GET request, sends it through the host NetworkManager, and parses
 * the response body into a BgAnswer. Pack-prop loading and prop use go through PackPropApi
 * observables instead. Every subscription is collected so that release can cancel whatever is
 * still running.
 */
package com.zaltatro.android.kuqun.main.background;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.common.request.BaseRequestCallback;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a room's backgrounds (the recommended ones and the background props of the user's pack)
 * and applies the one the user picks.
 */
public class BackgroundPresenter {
    /**
     * Config keys handed to BgRequest.getConfigKey; the host network layer resolves the list
     * request and the use request from these keys.
     */
    static final ConfigKey BG_LIST = new ConfigKey("KUQUN_ROOM_BG_LIST");
    static final ConfigKey BG_USE = new ConfigKey("KUQUN_ROOM_BG_USE");

    /**
     * Receives every result and error; each of its calls is made from a main-thread subscriber.
     */
    private final BackgroundContract.Callback callback;
    /**
     * Each started request is added here, and release clears it, which unsubscribes them all but
     * leaves the set usable for later loads.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The room from the last loadBackgrounds call, reused by refresh and reload; it is 0 until the
     * first load.
     */
    private int roomId;

    public BackgroundPresenter(BackgroundContract.Callback callback) {
        this.callback = callback;
    }

    /** The answer of a background request: the parsed JSON, or null when it failed. */
    static class BgAnswer {
        /**
         * Callers treat only 1 as success; a missing "status" key parses to 0 and so counts as
         * failure.
         */
        int status;
        /**
         * Empty unless a parsed response sets it; setRecBgUse forwards it to onOperationError.
         */
        String error = "";
        /**
         * Null when the response has no "data" object, which callers also treat as failure.
         */
        JSONObject data;
    }

    /**
     * Starts two independent requests, the recommended list and the pack props, so the callback
     * may hear about either one first.
     */
    public void loadBackgrounds(final int roomId) {
        this.roomId = roomId;
        Subscription s = Observable.just(roomId).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<KuqunRecBgItem>>() {
                    @Override
                    public List<KuqunRecBgItem> call(Integer id) {
                        Hashtable<String, Object> params = new Hashtable<>();
                        params.put("roomid", id);
                        params.put("userid", EnvironmentHelper.getUserId());
                        // Blocking network call; it is safe here only because the map runs on the
                        // io scheduler.
                        BgAnswer answer = request(BG_LIST, params);
                        // A null list is the signal for failure downstream, so a status of 0 or a
                        // missing "data" object both end in the empty state.
                        if (answer == null || answer.status != 1 || answer.data == null) {
                            return null;
                        }
                        List<KuqunRecBgItem> items = new ArrayList<>();
                        JSONArray info = answer.data.optJSONArray("info");
                        // A missing "info" array yields an empty list rather than null, so the
                        // page still shows content with no rows.
                        for (int i = 0; info != null && i < info.length(); i++) {
                            // A non-object element makes optJSONObject return null, and parse then
                            // adds a blank item with id 0.
                            items.add(parse(info.optJSONObject(i)));
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<KuqunRecBgItem>>() {
                    @Override
                    public void call(List<KuqunRecBgItem> items) {
                        // Failure path: the empty state plus error code 0 with no message.
                        if (items == null) {
                            callback.showEmptyState();
                            callback.onOperationError(0, null);
                            return;
                        }
                        callback.showContent();
                        callback.onRecBgLoaded(items);
                        callback.onApplyBackground();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A thrown error only shows the empty state; unlike the null-list path, it
                        // reports no operation error.
                        callback.showEmptyState();
                    }
                });
        subscriptions.add(s);
        // Not chained to the list request; both requests are in flight at the same time.
        loadPackProps();
    }

    /** The background props of the pack: those with a background picture. A failed load shows none. */
    private void loadPackProps() {
        Subscription s = PackPropApi.getPropTypeList(EnvironmentHelper.getUserId(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PackagePropTypeListEntity>() {
                    @Override
                    public void call(PackagePropTypeListEntity entity) {
                        List<PackagePropItem> props = new ArrayList<>();
                        if (entity != null && entity.getStatus() == 1 && entity.getData() != null) {
                            for (PackagePropTypeListEntity.PropTypeData type : entity.getData()) {
                                for (PackagePropItem item : type.getList()) {
                                    // Keeps only props whose extra carries a non-empty
                                    // backgroundUrl. For example, two types with three items each,
                                    // where two items have URLs, yield two props.
                                    if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().backgroundUrl)) {
                                        props.add(item);
                                    }
                                }
                            }
                        }
                        // Called even on a failed answer, with an empty list; the timestamp falls
                        // back to 0 when there is no entity at all.
                        callback.onPackPropsLoaded(props, null, entity == null ? 0 : entity.getTimestamp());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A thrown error is only printed, so the view never receives a pack-prop
                        // list for this load.
                        e.printStackTrace();
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Both refresh and reload simply rerun loadBackgrounds for the stored roomId, which fires both
     * requests again.
     */
    public void refresh(boolean force) {
        loadBackgrounds(roomId);
    }

    public void reload() {
        loadBackgrounds(roomId);
    }

    /** use true applies the background to the room; false takes it off. */
    public void setRecBgUse(final int roomId, final boolean use, final KuqunRecBgItem item) {
        // The roomId parameter here does not update the stored field that refresh and reload use.
        Subscription s = Observable.just(item).subscribeOn(Schedulers.io())
                .map(new Func1<KuqunRecBgItem, BgAnswer>() {
                    @Override
                    public BgAnswer call(KuqunRecBgItem bg) {
                        Hashtable<String, Object> params = new Hashtable<>();
                        params.put("roomid", roomId);
                        params.put("userid", EnvironmentHelper.getUserId());
                        params.put("bgid", bg.getId());
                        // The boolean is sent as 1 to apply and 0 to remove.
                        params.put("use", use ? 1 : 0);
                        return request(BG_USE, params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BgAnswer>() {
                    @Override
                    public void call(BgAnswer answer) {
                        if (answer == null || answer.status != 1 || answer.data == null) {
                            // Error code 3; the server's error text is passed when an answer came
                            // back, and null otherwise.
                            callback.onOperationError(3, answer == null ? null : answer.error);
                            return;
                        }
                        // A missing "info" object gives a blank item from parse(null) instead of
                        // failing.
                        KuqunRecBgItem result = parse(answer.data.optJSONObject("info"));
                        // Applying reports through onBgUseResult. Removing ends the processing
                        // state first and then reports through onRecBgResult.
                        if (use) {
                            callback.onBgUseResult(result);
                        } else {
                            callback.onProcessing(false);
                            callback.onRecBgResult(result, true, true, "");
                        }
                        // Reached on every successful answer, whether applying or removing.
                        callback.onRoomBgUpdated(roomId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        callback.onOperationError(3, null);
                    }
                });
        subscriptions.add(s);
    }

    public void usePackProp(final int roomId, final PackagePropItem prop) {
        // The pack entry is identified by both its prop id and its own item id.
        Subscription s = PackPropApi.usePropInRoom(roomId, EnvironmentHelper.getUserId(), prop.getProp_id(), prop.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PackPropUseEntity>() {
                    @Override
                    public void call(PackPropUseEntity entity) {
                        // Only status 1 counts as success; a null entity is treated as a failure
                        // with an empty message.
                        boolean ok = entity != null && entity.status == 1;
                        callback.onProcessing(false);
                        callback.onPackPropResult(prop, false, ok, ok ? "" : (entity == null ? "" : entity.error));
                        if (ok) {
                            // The room is told to refresh its background only after a successful
                            // use.
                            callback.onRoomBgUpdated(roomId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A thrown error reports code 1 and skips the onProcessing and
                        // onPackPropResult calls.
                        callback.onOperationError(1, null);
                    }
                });
        subscriptions.add(s);
    }

    /** Taking a prop background off is a request the servers here do not serve. */
    public void cancelPackProp(int roomId, PackagePropItem prop) {
        // Always reports error code 2 at once, without any network call.
        callback.onOperationError(2, null);
    }

    /** Uploading a picture needs the host's upload service, which is not served. */
    public void uploadCustomBg(int roomId, Bitmap bitmap) {
        // Always reports error code 3 with a fixed message; the bitmap is not read.
        callback.onOperationError(3, "上传服务不可用");
    }

    public void release() {
        subscriptions.clear();
    }

    /**
     * A null object yields a bean with default fields (id 0 and null strings). Keys that are
     * missing from a present object read as 0 for ints and "" for strings, because of the opt
     * accessors.
     */
    static KuqunRecBgItem parse(JSONObject o) {
        KuqunRecBgItem item = new KuqunRecBgItem();
        if (o != null) {
            item.setId(o.optInt("id"));
            item.setType(o.optInt("type"));
            item.setName(o.optString("name"));
            item.setBgImgUrl(o.optString("img"));
            item.setUseStatus(o.optInt("use_status"));
        }
        return item;
    }

    /** One request through the host network layer; null when it failed. */
    static BgAnswer request(final ConfigKey key, Hashtable<String, Object> params) {
        // Builds a GET request for the given key and attaches the parameters that the network
        // layer sends.
        BgRequest request = new BgRequest(key);
        request.setParams(params);
        BgCallback callback = new BgCallback();
        try {
            // Any exception thrown by the network layer becomes a null answer.
            NetworkManager.getInstance().request(request, callback);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
        // The body is read from the callback as soon as request returns; a null or empty body
        // gives null.
        if (TextUtils.isEmpty(callback.responseBody)) {
            return null;
        }
        try {
            // A body that is not a JSON object throws here and also ends as null.
            JSONObject json = new JSONObject(callback.responseBody);
            BgAnswer answer = new BgAnswer();
            answer.status = json.optInt("status");
            answer.error = json.optString("error");
            answer.data = json.optJSONObject("data");
            return answer;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * Holds the response body that request reads after the call.
     */
    private static class BgCallback extends BaseRequestCallback<BgAnswer> {
    }

    /**
     * Each instance carries one ConfigKey, so a single class serves both the list request and the
     * use request.
     */
    private static class BgRequest extends BaseRequest {
        private final ConfigKey key;

        BgRequest(ConfigKey key) {
            this.key = key;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return key;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunRoomBackground";
        }
    }
}
