/*
 * Declares two callback contracts, with no implementations here. One carries list-level events:
 * loading state, refresh and reload, loaded lists, per-item send success or failure with a
 * message, empty, back and a selected price. The other carries per-item actions keyed by a long
 * uid and, for send or cancel, a count.
 */
package com.zaltatro.android.kuqun.packprop;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.List;

public interface PackPropCallbacks {

    interface PackPropActionListener {
        void onRefresh();

        void onListsLoaded(List<PackagePropItem> allItems, List<PackagePropItem> alwaysItems);

        void onPropSent(PackagePropItem item, boolean success, String message);

        void onLoading(boolean isLoading);

        void onSelectGift(long price);

        void onEmpty();

        void onPropFailed(PackagePropItem item, boolean success, String message);

        void onBack();

        void onReload();
    }

    interface PackPropItemListener {

        void onClose();

        void onItemSend(int num, long uid, PackagePropItem item);

        void onItemRemoved(long uid);

        void onItemChecked(long uid, boolean checked);

        void onItemCancel(int num, long uid, PackagePropItem item);
    }
}
