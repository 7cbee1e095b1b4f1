/*
 * Loads the pack prop type list and sends room requests through PackPropApi. Each request runs on
 * the io scheduler, and its result is delivered on the Android main thread to the
 * PackPropContract.Listener. Every Subscription is added to one SubscriptionManager, so release()
 * can clear all pending requests together. Server timestamps from a list load or a successful use
 * are passed to view.updateCountdown. A failed list load shows the retry view only when fetchFresh
 * is false.
 */
package com.zaltatro.android.kuqun.packprop;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PackagePropPresenter implements PackPropContract.Presenter {
    private PackPropContract.Listener view;
    /**
     * Blocks overlapping list loads. It is cleared in onError and onNext of the list request.
     */
    private boolean isLoading;
    private SubscriptionManager subscription;

    public PackagePropPresenter(PackPropContract.Listener view) {
        this.view = view;
        this.subscription = SubscriptionManager.create();
    }

    @Override
    public void requestPropList(long targetId, final boolean fetchFresh) {
        if (this.isLoading) {
            return;
        }
        loadPropList(targetId, fetchFresh);
        this.isLoading = true;
    }

    private void loadPropList(final long targetId, final boolean fetchFresh) {
        Subscription requestSub =
            PackPropApi.getPropTypeList(targetId, "")
                .subscribeOn(Schedulers.io()).map(
                new Func1<PackagePropTypeListEntity, PackagePropTypeListEntity>() {
                    // This map runs on the io scheduler, because it sits before observeOn, so
                    // onListLoaded is called on that thread rather than on the main thread.
                    @Override
                    public PackagePropTypeListEntity call(PackagePropTypeListEntity packagePropTypeListEntity) {
                        view.onListLoaded();
                        return packagePropTypeListEntity;
                    }
                }).map(new Func1<PackagePropTypeListEntity, PackPropTypeResult>() {
                @Override
                public PackPropTypeResult call(PackagePropTypeListEntity packagePropTypeListEntity) {
                    // Parsing also happens on the io thread, which keeps the main thread free of
                    // list processing.
                    return PackagePropUtils.parsePropTypeList(packagePropTypeListEntity);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropTypeResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        isLoading = false;
                        // With fetchFresh set, a failure stays silent and nothing on screen
                        // changes.
                        if (!fetchFresh) {
                            view.showRetry();
                        }
                    }

                    @Override
                    public void onNext(PackPropTypeResult packPropTypeResult) {
                        isLoading = false;
                        // 走到这里，前面为网络成功回来
                        if (packPropTypeResult != null && packPropTypeResult.header != null) {
                            view.updateCountdown(packPropTypeResult.header.getTimestamp());
                            int type = packPropTypeResult.header.getStatus();
                            if (type == 1) {
                                // The type-two items go to the PackPropManager singleton, and the
                                // full list decides between showing the props and showing the
                                // empty state.
                                if (packPropTypeResult.typeTwoItems != null) {
                                    PackPropManager.getInstance()
                                        .applyPropList(packPropTypeResult.typeTwoItems);
                                }

                                List<PackagePropItem> packPropItems = packPropTypeResult.allItems;
                                List<PackagePropItem> usablePackPropItems =
                                    packPropTypeResult.validItems;

                                if (packPropItems != null && packPropItems.size() > 0) {
                                    view.showPackProps(packPropItems);
                                } else {
                                    view.showEmpty();
                                }

                            } else {
                                if (!fetchFresh) {
                                    view.showRetry();
                                }
                            }
                        } else {
                            if (!fetchFresh) {
                                view.showRetry();
                            }
                        }
                    }
                });
        subscription.add(requestSub);
    }

    @Override
    public void useProp(int roomId, long targetId, final PackagePropItem item) {
        Subscription requestSub = PackPropApi
            .usePropInRoom(roomId, targetId, item.getProp_id(), item.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PackPropUseEntity>() {


                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.setLoading(false);
                    view.onUseResult(item, false, "网络错误，请稍后再试");
                }

                @Override
                public void onNext(PackPropUseEntity result) {
                    // Loading is turned off before the result is checked, so every onNext path
                    // clears it, including a null result.
                    view.setLoading(false);
                    if (result != null) {
                        if (result.status == 1) {
                            view.updateCountdown(result.getData().getTimestamp());
                            view.onUseResult(item, true, result.error);
                        } else {
                            view.onUseResult(item, false, result.error);

                            // These two error codes also trigger a reload of the data, in addition
                            // to the failure report.
                            if (result.errcode == 2003 || result.errcode == 2002) {
                                view.refreshData();
                            }
                        }
                    } else {
                        view.onUseResult(item, false, "网络错误，请稍后再试");
                    }
                }
            });
        subscription.add(requestSub);
    }

    @Override
    public void suspendProp(int roomId, long targetId, final PackagePropItem item) {
        Subscription requestSub = PackPropApi
            .sendPropInRoom(roomId, targetId, item.getProp_id(), item.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PackPropBaseEntity>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.setLoading(false);
                    view.onCancelResult(item, false, "网络错误，请稍后再试");
                }

                @Override
                public void onNext(PackPropBaseEntity result) {
                    view.setLoading(false);
                    if (result != null) {
                        if (result.status == 1) {
                            view.onCancelResult(item, true, result.error);
                        } else {
                            // An empty server error is replaced by the generic network message, so
                            // the failure always carries text.
                            view.onCancelResult(item, false, TextUtils.isEmpty(result.error) ? "网络错误，请稍后再试" :
                                result.error);
                            if (result.errcode == 2003 || result.errcode == 2002) {
                                view.refreshData();
                            }
                        }
                    } else {
                        view.onCancelResult(item, false, "网络错误，请稍后再试");
                    }
                }
            });
        subscription.add(requestSub);
    }

    @Override
    public void syncTimestamp(final long timestamp) {
        Subscription requestSub = PackPropApi
            .getPropStatus(timestamp)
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
        subscription.add(requestSub);
    }

    @Override
    public void release() {
        if (subscription != null) {
            subscription.clear();
        }
    }
}
