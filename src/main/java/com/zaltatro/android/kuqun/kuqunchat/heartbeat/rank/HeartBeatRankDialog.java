/*
 * Shows a ViewPager of rank pages and, each time the dialog is shown, requests both rank types on
 * the io scheduler and handles the answers on the main thread. Each answer fills the adapter page
 * of its own type. For type 0, the images of the first entry's users, at most two, go to the
 * callback by index. Answers that arrive after the dialog is closed are dropped.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatApi;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The heart-beat rank: this room's pairs (page 0) and all rooms' (page 1), most heart value first;
 * the first pair's heads go back to the layout's rank entry.
 */
public class HeartBeatRankDialog extends Dialog {

    public interface Callback {
        void onHeadLoaded(int isLeft, String url);
    }

    private final HeartBeatRankPagerAdapter adapter;
    private final Callback callback;

    public HeartBeatRankDialog(KuQunChatFragment fragment, Callback callback) {
        super(fragment.getContext());
        this.callback = callback;
        ViewPager pager = new ViewPager(getContext());
        adapter = new HeartBeatRankPagerAdapter(getContext());
        pager.setAdapter(adapter);
        pager.setMinimumHeight(SystemUtils.dip2px(300));
        setContentView(pager);
    }

    @Override
    public void show() {
        super.show();
        // Both requests go out on every show, so reopening the dialog reloads both pages; the
        // answers may arrive in either order, and each touches only its own type.
        load(0);
        load(1);
    }

    private void load(final int type) {
        HeartBeatApi.getRank(KuQunMemberManager.getInstance().getRoomId(), CommonEnv.getUserId(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null result, a failed request, a missing list or a closed dialog leaves
                    // the pages as they were.
                    if (result == null || !result.isNetSucceed() || result.list == null || !isShowing()) {
                        return;
                    }
                    adapter.setRankData(result.list, type);
                    adapter.refreshRank(type);
                    List<HeartBeatRankResult.HeartBeadUserInfo> top = result.list.isEmpty() ? null : result.list.get(0).users;
                    if (type == 0 && top != null) {
                        for (int i = 0; i < top.size() && i < 2; i++) {
                            // i is 0 for the first user and 1 for the second, passed as isLeft; a
                            // pair with one user reports only index 0, and an empty list reports
                            // nothing.
                            callback.onHeadLoaded(i, top.get(i).img);
                        }
                    }
                }, error -> {
                    // Errors only show a toast while the dialog is open; nothing is retried.
                    if (isShowing()) {
                        ToastUtil.show(getContext(), "网络不给力，请稍后重试");
                    }
                });
    }
}
