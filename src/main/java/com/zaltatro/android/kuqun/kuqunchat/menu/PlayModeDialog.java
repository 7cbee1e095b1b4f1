/*
 * A dialog that either offers two option cards for turning on a play mode or asks the user to
 * confirm turning it off, chosen once in the constructor from
 * KuqunGroupStatusManager.isPlayModeOpened(). The confirm button leads to applyPlayMode, which
 * checks login and the lock, shows a progress dialog, sends the request on an IO thread, and
 * applies the result on the main thread. On success it writes play mode and host mode back to the
 * group status manager and posts MsgKey events on the EventBus. The fields linkUserId and
 * linkMicMode, and the listener, are read only when that response arrives, so they have to be set
 * before then.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.MsgKey;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.player.network.LiveNotifyApi;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayModeDialog extends BaseWindowDialog implements View.OnClickListener {

    private int[][] colorSets = {{0xffbf697d, 0xff986a7d, 0xff1f3f67}, {0xff009999, 0xff167693, 0xff124d7a}};
    private OptionHolder firstOption;
    private OptionHolder secondOption;
    private boolean linkMicMode;
    private OnModeChangeListener modeChangeListener;
    /**
     * -1 means no linked user. It decides whether cancelling posts MsgKey(4) and which event a
     * successful request posts.
     */
    private long linkUserId = -1;

    /**
     * Runs the main constructor first, so every view and listener is wired before linkUserId
     * replaces the -1 default.
     */
    public PlayModeDialog(final DelegateFragment fragment, long linkUserId) {
        this(fragment);
        this.linkUserId = linkUserId;
    }

    public PlayModeDialog(final DelegateFragment fragment) {
        super(fragment.getContext(), R.style.lj);
        setCanceledOnTouchOutside(true);

        TextView title = (TextView) findViewById(R.id.adw);
        TextView desc = (TextView) findViewById(R.id.x8);
        View option1 = findViewById(R.id.ady);
        View option2 = findViewById(R.id.adz);
        TextView confirm = (TextView) findViewById(R.id.df);


        KuqunGroupStatusManager groupStatusManager = KuqunGroupStatusManager.getInstance();


        // The branch is picked only here, so a status change while the dialog is open does not
        // switch the layout. In this branch the first card starts selected, which means confirming
        // at once sends fullHostMode true.
        if (!groupStatusManager.isPlayModeOpened()) {
            initOptions(option1, option2);
            title.setText(R.string.fs);
            desc.setVisibility(View.VISIBLE);
            desc.setText("请选择玩法");
            confirm.setTextColor(Color.parseColor("#a4435f"));

            confirm.setText("确定开启");
        } else {
            // The cards are hidden and no OptionHolder is created, so firstOption stays null and
            // applyPlayMode sends fullHostMode false.
            option1.setVisibility(View.GONE);
            option2.setVisibility(View.GONE);
            title.setText(R.string.a2);
            desc.setVisibility(View.VISIBLE);
            desc.setText("连麦用户将自动下麦");
            confirm.setTextColor(Color.parseColor("#a4435f"));

            confirm.setText("确定关闭");
        }


        findViewById(R.id.de).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tracking failure is swallowed so that dismissing and posting the event still
                // happen.
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable ignored) {}
                dismiss();
                if (PlayModeDialog.this.linkUserId != -1) {
                    EventBus.getDefault().post(new MsgKey(4));
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {}
                // While a battle is running, the message is shown and the dialog stays open
                // without sending anything.
                if (GroupBattleUtils.isBattleRunning()) {
                    KGCommonApplication.showMsg(mContext.getResources().getString(R.string.ba));
                    return;
                }
                applyPlayMode(fragment);
            }
        });
    }


    /**
     * Public, so callers can trigger the request without the confirm button. It returns early,
     * with no progress dialog, when the login check fails or the play mode is locked.
     */
    public void applyPlayMode(final DelegateFragment fragment) {
        if (!LoginChecker.check(fragment.getContext())) {
            return;
        }
        KuqunGroupStatusManager groupStatusManager = KuqunGroupStatusManager.getInstance();
        if (groupStatusManager.isPlayModeLocked()) {
            return;
        }

        // The progress dialog is shown before the request and is dismissed only in the main-thread
        // subscriber.
        fragment.showProgressDialog();

        // The flag is true only when the first card exists, is selected and is visible. For
        // example, the closing branch gives false because firstOption is null.
        boolean full = firstOption != null && firstOption.isActive();
        // Example: with live RTC enabled, mode is 3, and the host mode set later depends on
        // fullHostMode. Otherwise mode is 2 and host mode is reset to 0.
        final int mode = groupStatusManager.isLiveRtcEnabled() ? 3 : 2;
        final boolean fullHostMode = full;
        // Send the chosen mode off the main thread, then apply it on the main thread
        rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, KuqunResponse>() {
                    @Override
                    public KuqunResponse call(Object o) {
                        // Runs on the IO scheduler. It passes the group id, the mode, the current
                        // playback state and the full-host flag in a single request.
                        LiveNotifyApi liveNotifyApi = new LiveNotifyApi();
                        KuqunResponse response = liveNotifyApi.request(KuqunGroupStatusManager.getInstance()
                                                                         .getGroupId(), mode, KuqunPlaybackHelper.getPlaybackState(), fullHostMode);
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<KuqunResponse>() {
                    @Override
                    public void call(KuqunResponse res) {
                        // The progress dialog is dismissed before the status is checked, so it
                        // closes on both success and failure.
                        fragment.dismissProgressDialog();
                        // Only status 1 updates state. Any other status shows a toast and leaves
                        // the dialog open for another try.
                        if (res.status == 1) {
                            KuqunGroupStatusManager.getInstance().setPlayMode(mode);
                            if (mode == 3) {
                                // fullHostMode true gives host mode 2 and a statistics report,
                                // while false gives host mode 1.
                                KuqunGroupStatusManager.getInstance().setHostMode(fullHostMode ? 2 : 1);
                                if (fullHostMode) {
                                    StatisticsReporter.report(KuqunEasyTraceEvents.charmMatchHostModeToggle);
                                }
                            } else {
                                KuqunGroupStatusManager.getInstance().setHostMode(0);
                            }
                            // When a linked user was supplied and link-mic mode is off, only
                            // MsgKey(2, linkUserId) is posted. Playback is not refreshed and the
                            // listener is not called.
                            if (linkUserId != -1 && !linkMicMode) {
                                EventBus.getDefault().post(new MsgKey(2, linkUserId));
                            } else {
                                EventBus.getDefault().post(new MsgKey(1));
                                KuqunPlaybackHelper.refreshPlayback();
                                if (linkMicMode) {
                                    // Passes linkUserId as it stands, so it stays -1 if this
                                    // dialog was built without a linked user.
                                    KuqunPlaybackHelper.startLinkMic(linkUserId, true);
                                }
                                if (modeChangeListener != null) {
                                    modeChangeListener.onModeChanged();
                                }
                            }
                            // The dialog is dismissed only on a successful response.
                            dismiss();
                        } else {
                            ToastUtils.show(fragment.getContext(), "网络异常,请稍后重试");
                        }
                    }
                });
    }


    /**
     * Read in the response callback, so it must be set before that callback runs. It also decides
     * whether the link-user event or the refresh path is taken.
     */
    public void setLinkMicMode(boolean linkMicMode) {
        this.linkMicMode = linkMicMode;
    }

    public void setModeChangeListener(OnModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.h9;
    }

    /**
     * Called only in the not-yet-opened branch. It creates both holders and makes this dialog
     * their click listener.
     */
    private void initOptions(View option1, View option2) {
        option1.setVisibility(View.VISIBLE);
        option2.setVisibility(View.VISIBLE);

        firstOption = new OptionHolder(option1);
        firstOption.bindFirstMode();
        firstOption.setSelected(true);

        secondOption = new OptionHolder(option2);
        secondOption.bindSecondMode();
        secondOption.setSelected(false);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
    }


    /**
     * Acts as a two-way radio choice: exactly one card is selected after a click on either card.
     * Other view ids, or missing holders, change nothing.
     */
    public void selectOption(View v) {
        if (firstOption == null || secondOption == null) {
            return;
        }
        if (v.getId() == R.id.ady) {
            firstOption.setSelected(true);
            secondOption.setSelected(false);
        } else if (v.getId() == R.id.adz) {
            firstOption.setSelected(false);
            secondOption.setSelected(true);
        }
    }

    /**
     * Registered only on the two option cards, so every click here comes from a card.
     */
    @Override
    public void onClick(View v) {
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignored) {}
        selectOption(v);
    }


    public interface OnModeChangeListener {
        void onModeChanged();
    }


    /**
     * Wraps one option card's views and keeps its selected flag in sync with how the card looks.
     */
    static class OptionHolder {

        private final TextView titleView;
        private final TextView descView;
        private final View checkView;

        private final View rootView;

        private boolean selected;

        public OptionHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.s_);
            descView = (TextView) root.findViewById(R.id.sa);
            checkView = root.findViewById(R.id.sb);

            rootView = root;

            // Converts the dp sizes to pixels once, then applies them as the description and check
            // margins and the root's horizontal padding.
            int dp = KuqunViewUtils.dpToPx(10.0F);
            int smallerDp = KuqunViewUtils.dpToPx(6.0F);

            RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descView.getLayoutParams();
            descLp.topMargin = smallerDp;
            descLp.bottomMargin = dp;
            descView.setLayoutParams(descLp);

            RelativeLayout.LayoutParams checkLp = (RelativeLayout.LayoutParams) checkView.getLayoutParams();
            checkLp.topMargin = dp;
            checkView.setLayoutParams(checkLp);
            rootView.setPadding(dp, 0, dp, 0);
        }


        public void bindFirstMode() {
            titleView.setText(R.string.cx);
            String text = descView
                    .getContext()
                    .getResources()
                    .getString(R.string.cw);

            descView.setText(KuqunUtils2.toStyledText(text));
        }

        public void bindSecondMode() {
            titleView.setText(R.string.cz);
            String text = descView
                    .getContext()
                    .getResources()
                    .getString(R.string.cy);
            descView.setText(KuqunUtils2.toStyledText(text));
        }

        /**
         * Selection tints the card's background drawable through a colour filter, and clearing the
         * filter restores the drawable's own look. The check view becomes INVISIBLE rather than
         * GONE, so the layout does not shift.
         */
        public void setSelected(boolean select) {
            selected = select;
            checkView.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
            if (select) {
                rootView.getBackground().setColorFilter(0xffd25b8b, PorterDuff.Mode.SRC_OVER);
                titleView.setTextColor(0xffffffff);
                descView.setTextColor(0xb2ffffff);
            } else {
                rootView.getBackground().clearColorFilter();
                titleView.setTextColor(0xff333333);
                descView.setTextColor(0xff888888);
            }
        }

        /**
         * A card counts as active only while it is both selected and visible, so a hidden card can
         * never turn on full host mode.
         */
        public boolean isActive() {
            return selected && rootView.getVisibility() == View.VISIBLE;
        }

    }

}
