/*
 * Splits the pre-live page into two sides. View is the page's side: the presenter reads input from
 * it (category, room type, group id, arguments) and reports results to it. LinkLiveView holds the
 * calls that drive loading, location checks and starting the live. isAlive lets a caller check
 * that the page still exists before touching it.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.kuqun.main.category.CategoryResponse;

import java.util.List;

/**
 * The pre-live page (KuqunPreInKuqunLiveFragment) and its presenter (PreInLivePresenter).
 */
public interface PreInLiveContract {

    interface View {
        Context getContext();

        Activity getActivity();

        boolean isAlive();

        void showToast(String msg);

        void setLoading(boolean active);

        int getCategory();

        int getJumpRoomType();

        int getGroupId();

        Bundle getBundle();

        Bundle buildResultArguments();

        Object postRunnable(Runnable runnable);

        void showRetry();

        void showLocationDisabled();

        void onCategoriesLoaded(CategoryResponse categories);

        void onLoadFailed();

        void loadBackground(List<String> urls, List<String> backgroundUrls);

        void onLiveStartRequested(boolean isSuccess);

        void onTypeSelected(int type);
    }

    interface LinkLiveView {
        /**
         * Gives the room as it was before editing: its id, name, category and cover URL.
         */
        void updateOldInfo(int id, String name, int category, String url);

        void checkLocationEnabled();

        void refreshLocation();

        String getGroupUrl();

        void loadCategories();

        void loadGroupSettings(int groupId);

        void startLive(String title, int category, int mode);

        /**
         * Takes the same title and category as startLive, plus a share type, a cover image URL and
         * a group id.
         */
        void startLiveWithShare(int shareType, String title, int category, String imageUrl, int groupId);

        void onDetach();
    }
}
