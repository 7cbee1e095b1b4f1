package com.zaltatro.android.kuqun.packprop;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.List;

/**
 * The props backpack screen and its presenter: the presenter loads, uses and cancels props and
 * tells the screen the results.
 */
public interface PackPropContract {

    interface Listener {
        void setLoading(boolean loading);

        void showEmpty();

        void showNetworkError();

        void showRetry();

        void showPackProps(List<PackagePropItem> list);

        void retryLoad();

        void updateCountdown(long timestamp);

        void onUseResult(PackagePropItem item, boolean isSuccess, String msg);

        void onCancelResult(PackagePropItem item, boolean isSuccess, String msg);

        void refreshData();

        /** Told off the main thread that a list answer arrived, before it is parsed. */
        default void onListLoaded() {
        }
    }

    interface Presenter {
        void requestPropList(long userId, boolean fetchFresh);

        void useProp(int roomId, long userId, PackagePropItem item);

        void suspendProp(int roomId, long userId, PackagePropItem item);

        void syncTimestamp(long userId);

        void release();
    }
}
