/*
 * Shows the nationwide gift ranking of groups beneath a header for the current group's admin, and
 * lets the user jump into a ranked group. The constructor builds the views and registers with
 * EventBus. showWithMembers binds the admin to the header, starts loading the ranking off the main
 * thread and shows the dialog. The result either fills the adapter and the header countdown or,
 * when empty, expands the header. A row click enters that group at once, or, when the fragment
 * intercepts, keeps it in selectedGift until an ActionContinueEvent resumes it. dismiss clears
 * pending work and unregisters from EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.rxjava.SubscriptionManager;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.android.kuqun.gift.network.GiftRankApi;
import com.zaltatro.android.kuqun.gift.widget.TimeCountDownView;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.ActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.data.ActionContinueEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.GroupInfoChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberEntry;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.GiftRankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.module.router.ServiceLocator;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 礼物热榜弹窗
 *
 */
public class GiftRankDialog extends VolumeKeyBaseDialog implements View.OnClickListener {
    /**
     * Supplies the context, the activity, the intercept check and the host for launching a group
     * chat.
     */
    private final KuQunChatFragment fragment;
    private RelativeLayout closeLayout;
    private ListView giftList;
    private GiftRankAdapter adapter;
    private View bodyDivider;
    private FrameLayout headerContainer;
    private GiftHeader header;
    private SubscriptionManager subscriptions;
    /**
     * This is the gift whose group entry was held back by fragment.checkIntercept. It is read when
     * an ActionContinueEvent arrives and may still be null at that point.
     */
    private GiftGroup selectedGift;
    public GiftRankDialog(KuQunChatFragment fragment) {
        super(fragment.getContext());
        initStyle();
        setTitleVisible(false);
        hideButtons();
        goneBodyDivider();
        setCanceledOnTouchOutside(true);
        // This must be set before initViews, because GiftHeader's field initializers and the
        // adapter both call into fragment.
        this.fragment = fragment;
        initViews();
        subscriptions = SubscriptionManager.create();
        // Registering lets the onEventMainThread methods receive events on the main thread.
        // dismiss undoes this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View[] createViews() {
        View view = getLayoutInflater().inflate(R.layout.dw, null);
        return new View[]{view};
    }

    private void initViews() {
        closeLayout = (RelativeLayout) findViewById(R.id.ys);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }

            private void handleClick(View v) {
                dismiss();
            }
        });
        // Fixes the close area at 510dp high.
        closeLayout.getLayoutParams().height = ScreenUtils.dp2px(mContext, 510);
        giftList = (ListView) findViewById(R.id.yr);
        bodyDivider = findViewById(R.id.j3);
        headerContainer = (FrameLayout) findViewById(R.id.yt);
        int color = mContext.getResources().getColor(R.color.b);
        float radius = ScreenUtils.dp2px(mContext, 5);
        Drawable drawable = KuqunViewUtils.createCornerRadiiDrawable(color, new float[]{radius,radius, radius,radius, 0, 0, 0, 0});
        KuqunViewUtils.setViewBackground(bodyDivider, drawable);
        header = new GiftHeader();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.addView(header.root, layoutParams);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        DataCollector.getInstance().collectItemClick(parent, view, position, id);
                    } catch (Throwable e) {
                    }
                    handleItemClick(parent, view, position, id);
                }

                private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the list position to an adapter index by subtracting the header
                    // views. With one header, position 3 becomes index 2; with none, the position
                    // is unchanged. A click on a header gives a negative index and is ignored.
                    int positionHeader = position - giftList.getHeaderViewsCount();
                    if (adapter != null && positionHeader >= 0 && positionHeader < adapter.getCount()) {
                        GiftGroup gift = adapter.getItem(positionHeader);
                        // An entry without a positive group id cannot be entered.
                        if (gift == null || gift.groupId <= 0) {
                            return;
                        }
                        long giftId = gift.groupId;
                        // Choosing the group that is already open only closes the dialog.
                        if (giftId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                            dismiss();
                            return;
                        }
                        if (!KuqunUtils2.checkCanOperate(getContext())) {
                            return;
                        }
                        // When the fragment does not intercept, the group is entered now.
                        // Otherwise the gift waits in selectedGift for an ActionContinueEvent.
                        if (!fragment.checkIntercept(2, (ActionCallback) null)) {
                            setKeyListener(gift);
                        } else {
                            selectedGift = gift;
                        }
                    }
                }
        });
        adapter = new GiftRankAdapter(fragment.getContext());
        giftList.setAdapter(adapter);
    }

    /**
     * Enters the given gift's group. It reports the event, hands the group id and the currently
     * loaded rank list to SlideNextManager, opens the group chat with a source tag, and then
     * closes. The null guard covers an ActionContinueEvent that arrives when no gift was deferred.
     */
    private void setKeyListener(GiftGroup gift) {
        if (gift == null) {
            return;
        }
        StatisticsReporter.report(KuqunEasyTraceEvents.giftHotRankDialogEnterGroup);
        SlideNextManager.getInstance().loadFromGifts(gift.groupId, adapter.getDatas());
        KuQunLauncher.startGroupChat(fragment, gift.groupId, gift.groupName, "/礼物热榜弹窗");
        dismiss();
    }

    @Override
    public void dismiss() {
        // After closing, it clears the subscriptions added by loadGiftList and unregisters from
        // EventBus, which stops the onEventMainThread handlers.
        super.dismiss();
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }

    public void showWithMembers() {
        // Without an admin, the dialog is dismissed instead of shown, and that dismissal also
        // unregisters it from EventBus.
        final KuQunMember admin = KuQunMembersManager.getInstance().findAdmin();
        if (admin == null) {
            dismiss();
            return;
        }
        // Binding before loading means the header sees an empty adapter and hides the countdown.
        // bindCountdown shows it again once a result arrives.
        header.bindMember(admin);
        loadGiftList();
        super.show();
        StatisticsReporter.report(KuqunEasyTraceEvents.giftHotRankDialogExposure);
    }

    /**
     * A group info change refreshes only the notice text.
     */
    public void onEventMainThread(GroupInfoChangedEvent notify) {
        if (notify == null) {
            return;
        }
        header.bindNotice();
    }

    public void onEventMainThread(ActionContinueEvent notify) {
        if (notify == null) {
            return;
        }
        // Resumes the group entry that handleItemClick deferred.
        setKeyListener(selectedGift);
    }
    private void loadGiftList() {
        // The request runs on the io scheduler inside map, and the result is handled on the main
        // thread, where views can be touched.
        rx.Subscription subscription = rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, GiftRankResult>() {
                    @Override
                    public GiftRankResult call(Object o) {
                        return fetchRank(o);
                    }

                    private GiftRankResult fetchRank(Object obj) {
                        return new GiftRankApi().fetchNationwideRank(0, 10);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<GiftRankResult>() {
                    @Override
                    public void call(GiftRankResult o) {
                        bindResult(o);
                    }

                    public void bindResult(GiftRankResult result) {
                        // A failed or empty result leaves the list unchanged and expands the
                        // header content instead of showing a countdown.
                        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.groups)) {
                            adapter.setData(result.groups);
                            adapter.notifyDataSetChanged();
                            header.bindCountdown(result.remains);
                        } else {
                            header.expandContent();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable e) {
        }
        onButtonClick(v);
    }

    /**
     * Both recognized buttons require a logged-in user, and when the login check fails the method
     * returns without dismissing. Every other path, including unrecognized ids, ends at the final
     * dismiss.
     */
    public void onButtonClick(final View v) {
        final int id = v.getId();
        if (id == R.id.yn) {
            if (!LoginChecker.check(fragment.getActivity())) {
                return;
            }
            // Opens the gift rule page in a web fragment.
            ServiceLocator.getInstance().getService(IKugouWebUtilsDele.class)
                    .openWebFragment("", "https://web.example/chat/static/gift_rule.html", false);
        } else if (id == R.id.ju) {
            if (!LoginChecker.check(fragment.getActivity())) {
                return;
            }
            // While a guide is showing, the tap closes the dialog and shows the guide for the
            // current group instead of posting the member entry.
            if (GuideManager.getInstance().isGuideShowing()) {
                dismiss();
                GuideManager.showGuide(fragment.getSourcePath(), KuqunGroupStatusManager.getInstance().getGroupId(), "体验群送礼");
                return;
            }
            StatisticsReporter.report(KuqunEasyTraceEvents.giftHotRankDialogBoostHost);
            KuQunMember admin = KuQunMembersManager.getInstance().findAdmin();
            // Posts a MemberEntry for the admin over EventBus, for its subscribers to handle.
            EventBus.getDefault().post(new MemberEntry(admin, true));
        }
        dismiss();
    }

    /**
     * The header's views are found in field initializers, which run in declaration order, so root
     * must stay first. The initializers also use fragment, so the header can only be built after
     * the dialog's fragment is set.
     */
    public class GiftHeader {
        View root = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dt, null);
        ImageView avatar = (ImageView) root.findViewById(R.id.jx);
        TextView nameText = (TextView) root.findViewById(R.id.yi);
        TextView descText = (TextView) root.findViewById(R.id.yj);
        View sendButton = root.findViewById(R.id.ju);
        View divider = root.findViewById(R.id.jw);
        View contentLayout = root.findViewById(R.id.yh);
        View countdownLayout = root.findViewById(R.id.yk);
        TimeCountDownView countdownView = (TimeCountDownView) root.findViewById(R.id.yl);
        TextView countText = (TextView) root.findViewById(R.id.ym);

        public GiftHeader() {
            // The send button and the rule button both go through the dialog's onClick to
            // onButtonClick.
            sendButton.setOnClickListener(GiftRankDialog.this);
            root.findViewById(R.id.yn).setOnClickListener(GiftRankDialog.this);
            int color = mContext.getResources().getColor(R.color.b);
            GradientDrawable dividerDrawable = KuqunViewUtils.createCircleDrawable(color, ScreenUtils.dp2px(mContext, 45));
            KuqunViewUtils.setViewBackground(divider, dividerDrawable);
        }

        void bindMember(KuQunMember member) {
            KuqunUtils2.loadAvatar(avatar, member.getAvatarUrl(), R.dimen.ap);
            nameText.setText(KuqunUtils.getMemberDisplayName(member));
            // Gender 0 selects one color resource and any other value selects the other. That
            // color tints the send button's background.
            int color = mContext.getResources().getColor(member.getGender() == 0 ? R.color.e : R.color.g);
            boolean me = (member.getMemberId() == EnvironmentHelper.getUserId());
            // When the admin is the current user, the send button is hidden instead of colored.
            if (!me) {
                sendButton.setBackgroundDrawable(KuqunViewUtils.createRoundDrawable(color, DisplayUtils.dip2px(mContext, 15)));
            } else {
                sendButton.setVisibility(View.GONE);
            }
            bindNotice();
            // The countdown stays hidden until data arrives, and bindCountdown shows it again.
            if (adapter == null || adapter.getCount() == 0) {
                countdownLayout.setVisibility(View.GONE);
            }
        }

        void bindNotice() {
            descText.setText(KuqunGroupStatusManager.getInstance().getNoticeText());
        }

        void bindCountdown(String remainTime) {
            countdownLayout.setVisibility(View.VISIBLE);
            countdownView.setMaxFormat(2);
            // An empty remaining-time string shows the countdown row without starting it. Any
            // other value is parsed as a long, so it must be numeric.
            if (!"".equals(remainTime)) {
                countdownView.startCountDown(Long.parseLong(remainTime));
            }
        }

        void expandContent() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            // Used when no ranking is available: the content area grows to 405dp and the count
            // text becomes visible.
            layoutParams.height = DisplayUtils.dipToPx(405.0f);
            contentLayout.setLayoutParams(layoutParams);
            countText.setVisibility(View.VISIBLE);
        }
    }
}
