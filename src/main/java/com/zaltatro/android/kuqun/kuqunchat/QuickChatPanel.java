/*
 * Runs a horizontal strip of tappable quick-chat phrases inside the chat fragment. load fetches
 * the phrases on an IO thread; on an error or a non-zero code it falls back to a comma-joined
 * string in HistoryCache. Fetched phrases are sorted by descending priority, cached and handed to
 * TagAdapter, and the panel is shown either at once or by a 30-second timer. A tap forwards the
 * phrase to the listener unless the device is offline, a guide is showing, or the same phrase was
 * sent within 5 seconds. The flags shown, dismissed, suppressed and pendingShow decide visibility,
 * and reset returns them to their initial values.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.TagAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunQuickChatInfo;
import com.zaltatro.android.kuqun.kuqunchat.protocol.QuickChatProtocol;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.main.userguide.KuqunChatGuide;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.voicecard.widget.SpacingItemDecoration;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QuickChatPanel {

    /**
     * Receives the text of the phrase the user tapped.
     */
    public interface QuickChatListener {
        void onQuickChatSelected(String message);
    }

    private final KuQunChatFragment fragment;
    private Context context;
    private View rootView;
    private ImageView closeButton;
    private HScrollFixRecyclerView recyclerView;
    private TagAdapter adapter;
    private KuqunChatGuide guidePresenter;
    /**
     * Maps phrase text to the elapsedRealtime of its last accepted tap; read by isSentRecently and
     * cleared by reset.
     */
    private HashMap<String, Long> sendTimes = new HashMap<>();
    /**
     * Set by updateVisibility(false) or setSuppressed; while true, show returns early.
     */
    private boolean suppressed = false;
    /**
     * Set when the user closes the panel; it blocks updateVisibility, showIfReady and canShow
     * until reset.
     */
    private boolean dismissed = false;
    /**
     * Becomes true when showIfReady decides the panel should appear, even if the show is deferred;
     * updateVisibility re-shows the panel only after this.
     */
    private boolean shown = false;
    private QuickChatListener listener;
    private SubscriptionManager subscriptions;
    /**
     * When set, showIfReady marks pendingShow instead of showing the panel.
     */
    private boolean guideDeferred = false;
    /**
     * While true, updateVisibility does nothing and canShow returns false.
     */
    private boolean pendingShow = false;

    /**
     * Starts at 0, so the first show with a non-zero theme color applies the theme to the adapter.
     */
    private int lastThemeColor;

    public QuickChatPanel(KuQunChatFragment fragment, View root, QuickChatListener listener) {
        this.fragment = fragment;
        this.context = root.getContext();
        this.rootView = root.findViewById(R.id.o_);
        this.closeButton = (ImageView) rootView.findViewById(R.id.p7);
        this.recyclerView = (HScrollFixRecyclerView) rootView.findViewById(R.id.p8);
        this.recyclerView.setDisallowIntercept(true);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick2(View v) {
                StatisticsReporter.report(new KuqunStatEvent(context, KuqunEasyTraceEvents.chatTemplateCloseClick));
                dismiss();
            }

            @Override
            public void onClick(View v) {
                // Tracking failures are swallowed so the dismiss in onClick2 still runs.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                onClick2(v);
            }
        });
        closeButton.setAlpha(0.5f);

        setupRecycler(fragment);
        subscriptions = SubscriptionManager.getInstance();
        this.listener = listener;
    }

    private void setupRecycler(final KuQunChatFragment fragment) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built once; setupRecycler is called from the constructor.
        if (adapter == null) {
            adapter = new TagAdapter(context, new TagAdapter.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    // While offline a tap does nothing at all: no toast, and sendTimes is not
                    // updated.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // A showing guide turns the tap into a GuideManager.showGuide call with
                        // the fragment's source path and id, and nothing is sent.
                        if (GuideManager.getInstance().isGuideShowing()) {
                            GuideManager.showGuide(fragment.getSourcePath(), fragment.getSourceId(), "体验群聊天模板");
                            return;
                        }
                        if (listener == null) {
                            return;
                        }
                        // A repeat tap within the window only shows a toast and does not refresh
                        // its timestamp.
                        if (isSentRecently(tag)) {
                            ToastUtils.show(context, "发言不能太频繁哦");
                        } else {
                            // Only text that is non-empty after normalizeText reaches the listener
                            // and the stats report, but the timestamp below is recorded either
                            // way.
                            if (!TextUtils.isEmpty(KuqunUtils2.normalizeText(tag))) {
                                if (QuickChatPanel.this.listener != null) {
                                    QuickChatPanel.this.listener.onQuickChatSelected(tag);
                                }
                                KuqunStatEvent event = new KuqunStatEvent(context,
                                        KuqunEasyTraceEvents.chatTemplateSendClick);
                                event.setSvar1(tag);
                                StatisticsReporter.report(event);
                            }
                            sendTimes.put(tag, SystemClock.elapsedRealtime());
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);

        int N = DisplayUtils.dpToPx(10.0f);
        SpacingItemDecoration decor = new SpacingItemDecoration(
                new int[]{N, 0, N, 0, N, 0},
                new int[]{0, 0, 0, 0, 0, 0});
        recyclerView.addItemDecoration(decor);
    }

    // The same text sent again within 5 seconds counts as too frequent
    private boolean isSentRecently(String content) {
        if (sendTimes.containsKey(content)) {
            long lastSent = sendTimes.get(content);
            // The bound is inclusive: a phrase sent at 10000 ms is rejected at 15000 ms
            // (difference 5000) and accepted at 15001 ms.
            return SystemClock.elapsedRealtime() - lastSent <= 5000;
        }
        return false;
    }

    private boolean hasItems() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void updateVisibility(boolean visible) {
        // Calls made while dismissed or pendingShow leave suppressed as it was.
        if (rootView == null || dismissed || pendingShow) {
            return;
        }
        // A hide uses hideView, which sets GONE at once without the fade.
        suppressed = !visible;
        // A visible request before any auto-show has set shown also takes the hide branch.
        if (visible && shown) {
            if (rootView.getVisibility() != View.VISIBLE) {
                // Shows with the close button and without the exposure report.
                show(true, false);
            }
        } else {
            hideView();
        }
    }

    public void show(boolean appendDelete, boolean showGuide) {
        if (rootView == null || !hasItems() || suppressed) {
            return;
        }

        // lastThemeColor caches the theme value, so the adapter is re-themed only when it
        // changes.
        int themeColor = KuqunThemeUtils.getThemeColor(context);
        if (lastThemeColor != themeColor) {
            lastThemeColor = themeColor;
            adapter.applyTheme(themeColor, true);
        }
        // Here showGuide only decides whether the exposure event is reported.
        if (showGuide) {
            StatisticsReporter.report(new KuqunStatEvent(context, KuqunEasyTraceEvents.chatTemplateExposure));
        }
        fadeIn();

        if (closeButton != null) {
            closeButton.setVisibility(appendDelete ? View.VISIBLE : View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Example: with the close button shown the right margin is 0; without it the margin is 10
        // dp converted to pixels.
        int margin = DisplayUtils.dpToPx(appendDelete ? 0.0f : 10.0f);
        if (params.rightMargin != margin) {
            params.rightMargin = margin;
        }
    }

    public void deferGuide() {
        guideDeferred = true;
    }

    public void dismiss() {
        if (rootView != null) {
            // The flag is set before the fade and stays set until reset.
            dismissed = true;
            fadeOut();
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void hideView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean canShow() {
        return shown && !dismissed && !pendingShow && !suppressed;
    }

    public void refresh() {
        int themeColor = KuqunThemeUtils.getThemeColor(context);
        // Re-themes only when the color has changed since the last show or refresh; the guide's
        // skin is updated either way.
        if (rootView != null && recyclerView != null && adapter != null && lastThemeColor != themeColor) {
            lastThemeColor = themeColor;
            adapter.applyTheme(themeColor, true);
        }
        if (guidePresenter != null) {
            guidePresenter.updateSkin();
        }
    }

    public void reset() {
        if (subscriptions != null) {
            // Cancels the work added through subscriptions, such as the 30-second timer and any
            // running fetch or cache read, before the flags are reset.
            subscriptions.unsubscribeAll();
        }
        sendTimes.clear();
        shown = false;
        dismissed = false;
        suppressed = false;
        guideDeferred = false;
        pendingShow = false;
    }

    // Tries to show the panel 30 seconds later
    private void scheduleAutoShow() {
        // The delay runs on the computation scheduler and the callback on the main thread; the
        // stored subscription lets reset cancel it.
        Subscription subscription = Observable.just("")
                .delay(30, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String ignored) {
                        showIfReady();
                    }
                });
        subscriptions.add(subscription);
    }

    private void showIfReady() {
        // Requires phrases to be loaded, the panel not yet visible and not dismissed.
        if (hasItems() && rootView.getVisibility() != View.VISIBLE && !dismissed) {
            int theme = KuqunThemeUtils.getThemeColor(context);
            // The theme is applied unconditionally here and then cached.
            adapter.applyTheme(theme, true);
            lastThemeColor = theme;
            recyclerView.scrollToPosition(0);
            shown = true;
            if (DebugLog.isDebug()) {
                DebugLog.log("jdoe-quick-chat", "time to show quick-chat");
            }
            // With the guide deferred, shown is still set, but pendingShow now blocks
            // updateVisibility and canShow.
            if (!guideDeferred) {
                show(true, true);
            } else {
                pendingShow = true;
            }
        }
    }

    public void load(final boolean autoShow) {
        // Fetches only when the adapter is empty. With autoShow false a 30-second show is
        // scheduled; with autoShow true showing is left to a successful fetch, so if phrases are
        // already loaded nothing happens.
        if (!hasItems()) {
            fetchQuickChats(autoShow);
        }
        if (!autoShow) {
            scheduleAutoShow();
        }
    }

    private void fetchQuickChats(final boolean autoShow) {
        Subscription subscription = QuickChatProtocol.QuickChatFetcher.fetchQuickChats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunQuickChatInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request falls back to the cached phrases.
                        loadCachedChats();
                    }

                    @Override
                    public void onNext(KuqunQuickChatInfo kuqunQuickChatInfo) {
                        // A null response or a non-zero code also falls back to the cache.
                        if (kuqunQuickChatInfo != null && kuqunQuickChatInfo.getCode() == 0) {
                            List<KuqunQuickChatInfo.QuickChatData> dataList = kuqunQuickChatInfo.getData();
                            // A non-empty list replaces the tags; an empty list writes an empty
                            // cache entry and keeps the current tags.
                            if (dataList != null && dataList.size() > 0) {
                                Collections.sort(dataList, priorityComparator);
                                List<String> texts = new ArrayList<>();
                                for (KuqunQuickChatInfo.QuickChatData data : dataList) {
                                    texts.add(data.getText());
                                }
                                // The cache is written before the adapter is updated.
                                cacheChats(texts);
                                if (adapter != null) {
                                    adapter.setTags(texts);
                                }
                                if (autoShow) {
                                    showIfReady();
                                    // onNext runs on the main thread, so the Handler posts there;
                                    // the guide attaches 400 ms later to whatever child 0 of the
                                    // RecyclerView is at that time.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            attachGuideToFirstItem();
                                        }
                                    }, 400);
                                }
                            } else {
                                // got empty set
                                cacheChats(null);
                            }
                        } else {
                            loadCachedChats();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void attachGuideToFirstItem() {
        // The guide is attached only when the strip is on screen and its first child is a
        // TextView. guidePresenter is created once and reused.
        if (recyclerView.isShown()) {
            View firstItem = recyclerView.getChildAt(0);
            if (firstItem instanceof TextView) {
                ImageView closeIcon = (ImageView) fragment.findViewById(R.id.oq);
                if (guidePresenter == null) {
                    guidePresenter = new KuqunChatGuide(fragment);
                }
                guidePresenter.show((TextView) firstItem, closeIcon);
            }
        }
    }

    private void loadCachedChats() {
        // The cache is read on an IO thread and applied on the main thread.
        Subscription subscription = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String ignored) {
                        return readCachedChats();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> list) {
                        // A null or empty cache leaves the adapter unchanged.
                        if (CollectionUtils.isNotEmpty(list)) {
                            if (adapter != null) {
                                adapter.setTags(list);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void cacheChats(List<String> chats) {
        // Example: ["hi","ok"] is stored as "hi,ok"; null or an empty list stores an empty string.
        // A phrase that itself contains a comma comes back as two entries.
        if (CollectionUtils.isNotEmpty(chats)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chats.size(); i++) {
                sb.append(chats.get(i));
                if (i != chats.size() - 1) {
                    sb.append(",");
                }
            }
            HistoryCache.getInstance(KGCommonApplication.getContext())
                    .put("kuqun_quick_chat_msg_cache", sb.toString());
        } else {
            HistoryCache.getInstance(KGCommonApplication.getContext())
                    .put("kuqun_quick_chat_msg_cache", "");
        }
    }

    private List<String> readCachedChats() {
        String content = HistoryCache.getInstance(KGCommonApplication.getContext())
                .get("kuqun_quick_chat_msg_cache");
        if (!TextUtils.isEmpty(content)) {
            // split drops trailing empty strings, and Arrays.asList returns a fixed-size list. An
            // empty cache gives null.
            String[] array = content.split(",");
            if (array.length > 0) {
                return Arrays.asList(array);
            }
        }
        return null;
    }

    private Comparator<KuqunQuickChatInfo.QuickChatData> priorityComparator = new Comparator<KuqunQuickChatInfo.QuickChatData>() {
        @Override
        public int compare(KuqunQuickChatInfo.QuickChatData a, KuqunQuickChatInfo.QuickChatData b) {
            // Sorts by descending priority: for priorities 3 and 1 the difference is 2 > 0, so -1
            // is returned and 3 goes first. Equal priorities return 0.
            if (a.getPriority() - b.getPriority() > 0) {
                return -1;
            } else if (a.getPriority() - b.getPriority() < 0) {
                return 1;
            }
            return 0;
        }
    };

    private void fadeIn() {
        // Alpha is reset to 0 because fadeOut leaves it there.
        rootView.setAlpha(0.0f);
        rootView.setVisibility(View.VISIBLE);
        // setListener(null) clears any fade-out listener, which would otherwise set GONE when this
        // fade-in ends.
        rootView.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(null);
    }

    private void fadeOut() {
        // Fades only a visible panel; GONE is set when the 300 ms animation ends.
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rootView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public boolean isGuideActive() {
        // Delegates to guidePresenter.hideIfShowing; false if no guide was ever created.
        return guidePresenter != null && guidePresenter.hideIfShowing();
    }

    public boolean isGuideReady() {
        // False if no guide was ever created.
        return guidePresenter != null && guidePresenter.isShowing();
    }

}
