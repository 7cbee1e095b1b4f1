/*
 * Shows and tracks the H5 ad pendant. fetchAdH5Result requests ad data for the current user and
 * hands a status-1 result to the KuqunAdH5Manager singleton, which sorts the items into lists by
 * action. The showAdH5Dialog overloads all lead to showAdH5DialogFull, which checks the manager's
 * show state and the visible fragment, picks an item, replaces any existing pendant with a new
 * KuqunWebDialog, and records each show through the dialog's callbacks. Per-user show history is
 * kept as JSON under one HistoryCache key, read and written by getLocalAdH5ShowInfo and
 * putLocalAdH5ShowInfo.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunRoomFragment;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.main.framework.KqMainFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.Calendar;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class KuqunAdH5Helper {

    /**
     * The map step comes before observeOn, so it runs on the io scheduler and updates manager
     * state off the main thread. Only status 1 marks the data valid and fills the item lists; a
     * null result or any other status marks it invalid. The result itself is passed on unchanged
     * to main-thread subscribers.
     */
    public static Observable<KuqunAdH5Result> fetchAdH5Result() {
        return (new KuqunAdH5Request()).request(EnvironmentHelper.getUserId()).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<KuqunAdH5Result, KuqunAdH5Result>()
        {
            @Override
            public KuqunAdH5Result call(KuqunAdH5Result result) {
                if (result != null && result.getStatus() == 1) {
                    KuqunAdH5Manager.getInstance().setDataValid(true);
                    KuqunAdH5Manager.getInstance().handleAdH5Result(result);
                } else {
                    KuqunAdH5Manager.getInstance().setDataValid(false);
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An empty url makes pickShowItem return the first showable item of this action, and roomid 0
     * goes into the page query.
     */
    public static void showAdH5Dialog(DelegateFragment fragment, int action) {
        showAdH5DialogForAction(fragment, action, "");
    }

    public static void showAdH5DialogForRoom(DelegateFragment fragment, int action, int roomid) {
        showAdH5DialogFull(fragment, action, "", roomid);
    }

    /**
     * A non-empty url makes pickShowItem skip every item up to and including the one with that
     * url, then return the next showable one.
     */
    public static void showAdH5DialogForAction(final DelegateFragment fragment, final int action, String url) {
        showAdH5DialogFull(fragment, action, url, 0);
    }

    public static void showAdH5DialogFull(final DelegateFragment fragment, final int action, String url, int roomid) {
        if (DebugLog.isDebug())
            DebugLog.log("kq_h5_ad", "showADH5Dialog action = "+action);

        // Only one pendant at a time: a current show type above 0 means one is already up.
        if (KuqunAdH5Manager.getInstance().isShowing())
            return;

        if (!canShowAdH5(fragment, action))
            return;

        final KuqunAdH5Result.KuqunAdH5Item item = KuqunAdH5Manager.getInstance().pickShowItem(action, url);
        // With nothing to show, non-entry actions reset nextShowType to 0 and post type 3. Entry
        // (action 3) instead posts the stored next type. For example, action 1 with an empty list
        // posts (3, "").
        if (item == null) {
            if (action != 3) {
                KuqunAdH5Manager.getInstance().setNextShowType(0);
                AdH5Event.post(3, "");
            } else {
                AdH5Event.post(KuqunAdH5Manager.getInstance().getNextShowType(), "");
            }
            return;
        }

        // The previous pendant is dismissed with its callback detached before the new dialog is
        // installed.
        dismissAdH5Dialog();

        // Marks a show in progress so later calls return early until onDismissed or
        // dismissAdH5Dialog sets the type back to 0.
        KuqunAdH5Manager.getInstance().setCurrentShowType(action);

        KuqunWebDialog dialog = new KuqunWebDialog(fragment);
        dialog.setMode(2);
        dialog.setKeyListener(new KuqunWebDialog.Callback() {
            @Override
            public void onReady() {
                // Conditions are checked again here because the fragment or group may have changed
                // since the item was picked. Entry items are removed from the manager's list once
                // shown. Other items are written to the per-user show history.
                if (KuqunAdH5Manager.getInstance().getPendant() != null) {
                    if (canShowAdH5(fragment, action) && isAdH5ItemValid(item)) {
                        KuqunAdH5Manager.getInstance().getPendant().show();
                        if (item.getAction() == 3) {
                            KuqunAdH5Manager.getInstance().removeShowItem(item);
                        } else {
                            KuqunAdH5Manager.getInstance().recordShowedItem(EnvironmentHelper.getUserId(), item);
                        }
                    } else {
                        KuqunAdH5Manager.getInstance().getPendant().dismiss();
                    }
                }
            }

            @Override
            public void onHidden() {
                if (KuqunAdH5Manager.getInstance().getPendant() != null) {
                    if (item.getAction() != 3) {
                        KuqunAdH5Manager.getInstance().recordShowedItem(EnvironmentHelper.getUserId(), item);
                    }
                }
            }

            @Override
            public void onDismissed() {
                // Clearing the show type reopens showAdH5DialogFull before the event posts this
                // action together with the shown item's url.
                KuqunAdH5Manager.getInstance().setCurrentShowType(0);
                AdH5Event.post(action, item.getUrl());
            }
        });

        KuqunAdH5Manager.getInstance().setPendant(dialog);

        // Query parameters are appended straight to the item url. For example, url P with uid 100
        // and roomid 0 becomes P?uid=100&roomid=0.
        String fullUrl = new StringBuilder(item.getUrl())
                .append("?uid=")
                .append(EnvironmentHelper.getUserId())
                .append("&roomid=")
                .append(roomid)
                .toString();
        dialog.showAndCollect(fullUrl);
    }

    /**
     * Does nothing when no pendant is stored. Otherwise it clears the show type, detaches the
     * callback, dismisses the dialog and drops the reference.
     */
    public static void dismissAdH5Dialog() {
        if (KuqunAdH5Manager.getInstance().getPendant() != null) {
            KuqunAdH5Manager.getInstance().setCurrentShowType(0);

            KuqunAdH5Manager.getInstance().getPendant().setKeyListener((KuqunWebDialog.Callback) null);
            KuqunAdH5Manager.getInstance().getPendant().dismiss();
            KuqunAdH5Manager.getInstance().setPendant(null);
        }
    }

    /**
     * Actions 1 and 2 need KqMainFragment or a showing KuqunRoomFragment on top. On success
     * backShowType is cleared; on failure the action is stored there. Action 4 needs a
     * SlideKuqunFragment in the current fragment's delegate, and action 3 defers to
     * canShowInEntry. Any other action, or a null or dead fragment, gives false.
     */
    private static boolean canShowAdH5(DelegateFragment fragment, int action) {
        if (fragment == null || !fragment.isAlive())
            return false;

        if (action == 1 || action == 2) {
            if (fragment.getCurrentFragment() instanceof KqMainFragment ||
                    isRoomFragmentShowing(fragment)) {
                KuqunAdH5Manager.getInstance().setBackShowType(0);
                return true;
            } else {
                KuqunAdH5Manager.getInstance().setBackShowType(action);
            }
        } else if (action == 4) {
            return (fragment.getCurrentFragment() != null && fragment.getCurrentFragment().getDelegate() != null &&
                    fragment.getCurrentFragment().getDelegate().findFragment(SlideKuqunFragment.class) != null);
        } else if (action == 3) {
            return KuqunAdH5Manager.getInstance().canShowInEntry();
        }

        return false;
    }

    private static boolean isRoomFragmentShowing(DelegateFragment fragment) {
        if (fragment.getCurrentFragment() == null)
            return false;

        return fragment.getCurrentFragment() instanceof KuqunRoomFragment &&
                ((KuqunRoomFragment)fragment.getCurrentFragment()).isShowing();
    }

    /**
     * Only entry items (action 3) are limited: room id 0 fits any room, otherwise it must equal
     * the current group id.
     */
    private static boolean isAdH5ItemValid(final KuqunAdH5Result.KuqunAdH5Item item) {
        if (item == null)
            return false;

        if (item.getAction() == 3) {
            if (item.getRoomId() == 0)
                return true;

            if (KuqunGroupStatusManager.hasInstance() &&
                    KuqunGroupStatusManager.getInstance().getGroupId() == item.getRoomId())
                return true;

            return false;
        }

        return true;
    }

    /**
     * Never returns null: an empty string or JSON that fails to parse yields a fresh
     * KuqunAdH5ShowInfo.
     */
    public static KuqunAdH5ShowInfo getLocalAdH5ShowInfo() {
        String aninfo = HistoryCache.getInstance(KGCommonApplication.getContext()).getString("KuqunAdShowInfo");
        if (DebugLog.isDebug())
            DebugLog.log("kq_h5_ad", "getLocalAdH5ShowInfo = "+aninfo);

        if (!TextUtils.isEmpty(aninfo)) {
            try {
                return new Gson().fromJson(aninfo, KuqunAdH5ShowInfo.class);
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }
       return new KuqunAdH5ShowInfo();
    }

    public static void putLocalAdH5ShowInfo(KuqunAdH5ShowInfo info) {
        String data = "";
        // A null info, one with no uid infos, or a failed serialization stores an empty string,
        // which getLocalAdH5ShowInfo reads back as an empty info.
        if (info != null && CollectionUtils.isNotEmpty(info.getUidInfos())) {
            try {
                data = new Gson().toJson(info);
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }
        HistoryCache.getInstance(KGCommonApplication.getContext()).putString("KuqunAdShowInfo", data);

        if (DebugLog.isDebug())
            DebugLog.log("kq_h5_ad", "putLocalAdH5ShowInfo = "+data);
    }

    /**
     * Takes epoch milliseconds and truncates to midnight in the Asia/Shanghai zone, whatever the
     * device zone, returning epoch seconds. For example, 15:30 Shanghai time gives the seconds
     * value of 00:00 on that same Shanghai date.
     */
    public static long getDayStartSeconds(long timestamp) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (calendar.getTimeInMillis()/1000);
    }
}
