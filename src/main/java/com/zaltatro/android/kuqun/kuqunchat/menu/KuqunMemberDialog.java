/*
 * Shows a dialog for a group chat's mic-link members, with one set of panels for a manager or host
 * and another for everyone else. showMembers and updateMembers pass a member list, the listLoaded
 * flag, admin uids and a status code to refreshView, which chooses between the member list, the
 * empty hint and the closed view, and sets the title, switches and action text for the viewer's
 * role. Clicks on the action text, the mode switch and the sound switch go through onClick to
 * onViewClick, which checks login and role before acting. The mode and sound switches send
 * requests on an io thread and apply the results on the main thread; outcomes reach the caller
 * through MemberMenuListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.RequestSubscriber;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.MemberListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.player.network.LiveNotifyApi;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.OptionRow;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunMemberDialog extends BaseWindowDialog implements android.view.View.OnClickListener {

    private TextView titleText;

    /**
     * Callbacks to the owner: onActionClick comes from the action text and onModeChanged from
     * switchMode; the same listener is also handed to MemberListAdapter as its item click
     * listener.
     */
    public interface MemberMenuListener {
        void onActionClick();

        void onMemberKick(long uid);

        void onMemberInvite(long uid);

        void onModeChanged(int mode);
    }

    private MemberMenuListener listener;
    private RecyclerView memberRecycler;
    private TextView emptyHint;

    // 申请连麦按钮
    private TextView actionText;

    // 连麦群开关
    private KuqunSlideMenuLayout menuSwitch;
    private KuqunSlideMenuLayout soundSwitch;
    private View ownerView;// 我是主播的面板

    private View linkPanel;  // 群主连麦面板
    private KuqunTransTextView linkTitleText;
    private View inviteView; // 邀请视频连麦
    private View memberContainer;
    private View emptyView;
    private TextView closedText;
    private KuQunChatFragment chatFragment;
    private MemberListAdapter adapter;

    /**
     * Despite its name, this flag sets the checked state of the mode switch and gates the action,
     * mode and sound clicks; it stays true until the first refreshView.
     */
    private boolean listLoaded = true;

    /**
     * Views are bound before chatFragment is stored, so initViews must not touch chatFragment; the
     * fragment argument must be non-null because its context is read first.
     */
    public KuqunMemberDialog(KuQunChatFragment chatFragment, MemberMenuListener listener) {
        super(chatFragment.getContext(), 2131624161);
        initViews(chatFragment.getContext());
        this.chatFragment = chatFragment;
        this.listener = listener;
    }

    /**
     * Looks up every view in the inflated layout; both switches and the action text send their
     * clicks to this dialog's onClick.
     */
    private void initViews(Context context) {
        menuSwitch = (KuqunSlideMenuLayout) findViewById(R.id.ml);
        emptyHint = (TextView) findViewById(R.id.mt);
        emptyView = findViewById(R.id.mu);
        memberContainer = findViewById(R.id.mq);
        memberRecycler = (RecyclerView) findViewById(R.id.ms);
        ownerView = findViewById(R.id.mi);

        linkPanel = findViewById(R.id.mn);
        linkTitleText = (KuqunTransTextView) findViewById(R.id.mo);
        soundSwitch = (KuqunSlideMenuLayout) findViewById(R.id.mp);

        inviteView = findViewById(R.id.mm);
        closedText = (TextView) findViewById(R.id.mv);

        actionText = (TextView) findViewById(R.id.mx);
        titleText = (TextView) findViewById(R.id.mk);
        setupSwitch(context, menuSwitch);
        setupSwitch(context, soundSwitch);
        actionText.setOnClickListener(this);
    }

    /**
     * 设置 switch 的资源
     *
     * @param context
     * @param menuSwitcher
     */
    private void setupSwitch(Context context, KuqunSlideMenuLayout menuSwitcher) {
        // Adds a right-aligned, vertically centred icon tinted with R.color.b0 (SRC_IN) and 2dp
        // side margins, sets the switch's two drawables, and calls refreshState so the new
        // drawables are applied.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageDrawable(mContext.getResources().getDrawable(
                2130842474));
        imageView.setColorFilter(mContext.getResources().getColor(R.color.b0),
                PorterDuff.Mode.SRC_IN);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DisplayUtils.dip2px(mContext, 2.0F);
        layoutParams.rightMargin = DisplayUtils.dip2px(mContext, 2.0F);
        imageView.setLayoutParams(layoutParams);
        menuSwitcher.addView(imageView);

        menuSwitcher.setSwitchDrawables(context.getResources().getDrawable(R.drawable.o),
                context.getResources().getDrawable(R.drawable
                        .n));
        menuSwitcher.refreshState();

        menuSwitcher.setOnClickListener(this);
    }

    /**
     * refreshView runs first because the exposure check below reads linkPanel visibility, which
     * refreshView sets. Events are reported only while live is active: for a manager or host only
     * when the link panel is shown, otherwise only for a speaker host.
     */
    public void showMembers(final List<KuQunMember> guestList, boolean isListLoaded, final List<Long> adminuids, int status) {
        updateMembers(guestList, isListLoaded, adminuids, status);
        if (KuqunGroupStatusManager.getInstance().isLiveActive()) {
            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                if (linkPanel.getVisibility() == View.VISIBLE) {
                    StatisticsReporter.report(KuqunEasyTraceEvents.ownerAdminAuthExposure);
                }
            } else if (KuQunMembersManager.getInstance().isSpeakerHost()) {
                StatisticsReporter.report(KuqunEasyTraceEvents.adminChatMicDialogExposure);
            }
        }
        super.show();
    }

    /**
     * Admin uids reach the adapter only once it exists, and it is created only for a loaded,
     * non-empty list, so uids passed before that are dropped.
     */
    public synchronized void updateMembers(final List<KuQunMember> guestList, boolean isListLoaded, final List<Long> adminuids, int status) {
        refreshView(guestList, isListLoaded, status);
        if (adapter != null) {
            adapter.setAdminUids(adminuids);
        }
    }

    /**
     * Four display cases. Not loaded with an empty list shows only emptyView and the closed text;
     * not loaded with members keeps the list visible. Loaded with members shows the list; loaded
     * with a null or empty list shows only emptyHint.
     */
    private void refreshView(List<KuQunMember> guestList, boolean isListLoaded, int status) {
        this.listLoaded = isListLoaded;
        setSwitchChecked(listLoaded);
        if (!isListLoaded) {
            // In the not-loaded branch guestList must be non-null, because size() is called on it
            // directly.
            if (guestList.size() == 0) {
                memberContainer.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The closed text depends on the viewer's role: managers and hosts see that they
                // closed the link, and other users see that the host closed it.
                closedText.setText(KuQunMembersManager.getInstance().isManagerOrHost() ? "你已关闭连麦" : "主播已关闭连麦");
            } else {
                memberContainer.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            // If no adapter has been created yet, the list data is not kept in this branch.
            if (adapter != null) {
                adapter.setMembers(guestList);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (guestList != null && guestList.size() != 0) {
                memberContainer.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // The adapter and layout manager are created lazily, only on the first loaded,
                // non-empty list, and are reused after that.
                if (adapter == null) {
                    adapter = new MemberListAdapter(chatFragment.getActivity());
                    adapter.setItemClickListener(listener);
                    memberRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    memberRecycler.setAdapter(adapter);
                }
                adapter.setMembers(guestList);
                adapter.notifyDataSetChanged();
            } else {
                memberContainer.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        // A manager or host sees the mode switch, plus either the link panel with the sound switch
        // (when hasManageLink) or the invite view in its place.
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            titleText.setText(R.string.cf);
            menuSwitch.setVisibility(View.VISIBLE);
            if (KuqunGroupStatusManager.getInstance().hasManageLink()) {
                // The sound switch shows checked only when manage-link is enabled and live is
                // active at the same time, so it reads unchecked while live is inactive.
                setMuteChecked(KuqunGroupStatusManager.getInstance().isManageLinkEnabled(false) &&
                        KuqunGroupStatusManager.getInstance().isLiveActive());
                // The link title uses the enabled colours only when both listLoaded and live are
                // true; for example, a loaded list with live inactive falls back to the other
                // colour pair.
                boolean enableAble = listLoaded && KuqunGroupStatusManager.getInstance().isLiveActive();
                linkTitleText.setTextColor(getContext().getResources().getColor(enableAble ? R.color.af : 2131756595));
                linkTitleText.setOverlayColor(getContext().getResources().getColor(enableAble ?
                        R.color.ac
                        : R.color.y));
                linkPanel.setVisibility(View.VISIBLE);
                inviteView.setVisibility(View.GONE);
            } else {
                linkPanel.setVisibility(View.GONE);
                inviteView.setVisibility(View.VISIBLE);
            }
            actionText.setText(2131427428);
            actionText.setTextColor(getContext().getResources().getColor(
                    R.color.af));
        } else {
            titleText.setText(R.string.ce);
            menuSwitch.setVisibility(View.GONE);
            linkPanel.setVisibility(View.GONE);
            // Status 2 shows R.string.c9 and status 3 shows R.string.link_end, both in R.color.ac;
            // any other value falls back to the default text in R.color.af.
            if (status == 2 || status == 3) {
                actionText.setTextColor(getContext().getResources().getColor(
                        R.color.ac));// 申请状态字体颜色
                actionText.setText(status == 2 ? R.string.c9 : R.string.link_end);
            } else {
                actionText.setText(2131427428);
                actionText.setTextColor(getContext().getResources().getColor(
                        R.color.af));
            }
        }
    }

    private boolean isHost() {
        return KuQunMembersManager.getInstance().isManagerOrHost();
    }

    /**
     * The dialog is dismissed on an action click whatever follows. Only a non-host with the mic
     * open goes on: with listLoaded false a toast is shown, otherwise the listener fires after a
     * login check.
     */
    public void onViewClick(View v) {
        if (v.getId() == R.id.mx) {
            dismiss();
            if (!isHost()) {
                if (KuQunMembersManager.getInstance().isMicOpen()) {
                    if (!listLoaded) {
                        chatFragment.showToast(R.string.a1);
                    } else {
                        if (LoginChecker.checkLogin(chatFragment.getContext())) {
                            if (listener != null) {
                                listener.onActionClick();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.ml) {
            // 群开关是否开启开关
            if (!LoginChecker.checkLogin(chatFragment.getContext())) {
                // Without a login the mode switch does nothing, including for a host.
                return;
            }
            // Non-hosts can't change the mode; the switch is hidden for them in refreshView
            // anyway.
            if (isHost()) {
                if (listLoaded) {
                    StatisticsReporter.report(KuqunEasyTraceEvents.ownerMicCloseRequestClick);
                    // When turning the mode off with people still in the waiting queue, the host
                    // must confirm first; switchMode then runs only on the positive button, and
                    // the return skips the direct call below.
                    if (KuQunMembersManager.getInstance().getWaitingQueue().size() > 0) {
                        chatFragment.getDialogHelper().showConfirmDialog(new DialogClickListener() {
                            @Override
                            public void onPositiveClick() {
                                switchMode();
                            }

                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onOptionClick(OptionRow optionRow) {

                            }
                        });
                        return;
                    }
                } else {
                    StatisticsReporter.report(KuqunEasyTraceEvents.ownerMicOpenRequestClick);
                }
                // Reached when turning the mode on, or when turning it off with an empty waiting
                // queue.
                switchMode();
            }
        } else if (v.getId() == R.id.mp) {
            // The sound switch acts only after a login check, with manage-link present, listLoaded
            // true and live active; in any other state the click is ignored.
            if (LoginChecker.checkLogin(chatFragment.getContext())) {
                if (KuqunGroupStatusManager.getInstance().hasManageLink()) {
                    if (listLoaded) {
                        if (KuqunGroupStatusManager.getInstance().isLiveActive()) {
                            // The target value is computed on the main thread before the request.
                            // The switch is updated only when the response has status 1, so a
                            // failed or null response leaves it as it was.
                            final boolean enable = !KuqunGroupStatusManager.getInstance().isManageLinkEnabled(false);
                            Observable.just((Object) null)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<Object, KuqunResponse>() {
                                        @Override
                                        public KuqunResponse call(Object o) {
                                            return new LiveNotifyApi().notifyCategoryManagerMike(KuqunGroupStatusManager.getInstance().getGroupId(), enable);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RequestSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            KuqunResponse response = (KuqunResponse) o;
                                            if (response != null && response.status == 1) {
                                                setMuteChecked(enable);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the live mode: a liveMode of 0 or 1 becomes 2, and 2 or more becomes 1.
     */
    void switchMode() {
        chatFragment.showProgressDialog();
        final int mode = chatFragment.liveMode <= 1 ? 2 : 1;
        // getLiveStatus is read on the calling thread when just() is built; only the request
        // inside map runs on the io thread.
        Observable.just(Integer.valueOf(KuqunGroupStatusManager.getInstance().getLiveStatus()))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer status) {
                        KuqunResponse response = new LiveNotifyApi().notifyLiveStyle(chatFragment.getGroupId(), mode, status.intValue(), 1);
                        // On success the new mode is written to the fragment, the playback helper
                        // and the preferences, all from the io thread, and 1 is passed on. Any
                        // other response passes 0, so onModeChanged receives 1 or 0 rather than a
                        // mode.
                        if (response != null && response.status == 1) {
                            chatFragment.liveMode = mode;
                            KuqunPlaybackHelper.setRoomMode(chatFragment.liveMode);
                            KuqunPreferences.setLiveStyle(chatFragment.liveMode);
                            return response.status;
                        }
                        return 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Integer) o);
                    }

                    // Hides the progress dialog that switchMode showed, then reports the result
                    // code to the listener.
                    public void handleResult(Integer integer) {
                        chatFragment.dismissProgressDialog();
                        if (listener != null) {
                            listener.onModeChanged(integer);
                        }
                    }
                });
    }

    /**
     * Each setChecked is followed by refreshState, the same call setupSwitch makes after it
     * changes the drawables.
     */
    private void setSwitchChecked(boolean isChecked) {
        menuSwitch.setChecked(isChecked);
        menuSwitch.refreshState();
    }

    /**
     * Public so the owner can set the sound switch; refreshView and a successful sound-switch
     * request also use it.
     */
    public void setMuteChecked(boolean isChecked) {
        soundSwitch.setChecked(isChecked);
        soundSwitch.refreshState();
    }

    protected int onCreateLayout() {
        return R.layout.b3;
    }

    /**
     * Any error from click tracking is swallowed so that it never stops onViewClick from running.
     */
    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable throwable) {
        }
        onViewClick(v);
    }
}
