/*
 * Callback is what the presenter calls on the background page: loaded pack props and recommended
 * backgrounds, empty or content display, the outcome of using or cancelling an item, room
 * background changes and operation errors.
 */
package com.zaltatro.android.kuqun.main.background;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.List;

/**
 * Between the background setting page and its presenter.
 */
public interface BackgroundContract {

    interface Callback {
        /**
         * Gets two prop lists, one to show and one with every prop, along with the pack's server
         * time.
         */
        void onPackPropsLoaded(List<? extends PackagePropItem> showProps, List<? extends PackagePropItem> allProps,
                               long packSvrtime);

        void onRecBgLoaded(List<KuqunRecBgItem> items);

        void showEmptyState();

        void showContent();

        void onProcessing(boolean showSvrErr);

        /**
         * Carries the prop, whether it was an expired-use case, whether to show the server error,
         * and a text.
         */
        void onPackPropResult(PackagePropItem prop, boolean isExpireUse, boolean showSvrErr, String desc);

        void onRoomBgUpdated(long roomId);

        void onRefresh();

        /**
         * Carries the background, its use flag, whether to show the server error, and a text.
         */
        void onRecBgResult(KuqunRecBgItem recBg, boolean isUse, boolean showSvrErr, String desc);

        /** type 0: loading failed, 1/2: using or cancelling failed, 3: upload failed. */
        void onOperationError(int type, String errorMsg);

        void onBgUseResult(KuqunRecBgItem recBg);

        void onItemSelected(Object item, boolean useStatus);

        void onApplyBackground();
    }
}
