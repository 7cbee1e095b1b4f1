/*
 * Shows the local member and a remote member side by side for a voice mic link with the host, in
 * one of two modes. showConnect draws a request, on-mic or pending state through updateState, and
 * the action button hands that state to dispatchAction, which calls the matching ConnectListener
 * method. showInvite switches the same views to an invitation layout with a join button and a
 * reject button. Reject, and the back key in invite mode, go through cancelConnection, which
 * queries ManageLiveApi off the main thread and handles the reply on it. The state field is what
 * links the layout drawn by updateState to the callback chosen by dispatchAction.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunRequestStatus;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveApi;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConnectRequestDialog extends BaseWindowDialog implements View.OnClickListener {
    /**
     * Gets every user action. It may be null, in which case dispatchAction does nothing and the
     * join button is ignored.
     */
    private ConnectListener listener;

    private TextView titleText;
    private TextView leftNameText;
    private TextView rightNameText;
    private TextView actionText;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView statusIcon;
    private TextView hintText;
    private KuqunTransImageView transImageView;
    private View inviteRow;
    private View actionRow;
    /**
     * 0 until a state is set. 1 offers a request, 2 means on mic, 3 means a request is pending,
     * and 4 means the user can join at once. dispatchAction reads it to pick the callback.
     */
    private int state = 0;
    /**
     * Filled once by loadColors and indexed 0 to 3 by updateState and showInvite, so all four
     * entries must be loaded before either runs.
     */
    private int[] colors = new int[4];
    private int requestType = 0;
    /**
     * True only while the invitation layout is showing; onKeyDown uses it to decide whether the
     * back key also rejects the invitation.
     */
    private boolean inviteMode = false;
    private KuQunMember remoteMember;
    private KuQunMember localMember;

    public ConnectRequestDialog(DelegateFragment fragment,
                                ConnectListener connectListener,
                                int requestType) {
        super(fragment.getContext(), 2131624161);
        this.listener = connectListener;
        this.requestType = requestType;
        loadColors(fragment.getContext());
        bindViews();
    }

    private void loadColors(Context context) {
        colors[0] = context.getResources().getColor(R.color.ae);
        colors[1] = context.getResources().getColor(R.color.ac);
        colors[2] = context.getResources().getColor(R.color.af);
        colors[3] = context.getResources().getColor(R.color.ad);
    }

    /**
     * Sets up four click targets (the action row, the action text and the two invite buttons de
     * and df). The hint text and the invite row only have their visibility switched.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.d6);
        statusIcon = (ImageView) findViewById(R.id.d5);
        leftNameText = (TextView) findViewById(R.id.d_);
        rightNameText = (TextView) findViewById(R.id.da);
        leftAvatar = (ImageView) findViewById(R.id.d9);
        rightAvatar = (ImageView) findViewById(R.id.d8);
        transImageView = (KuqunTransImageView) findViewById(R.id.d7);
        actionText = (TextView) findViewById(R.id.dc);

        actionRow = findViewById(R.id.dg);
        actionRow.setOnClickListener(this);

        actionText.setOnClickListener(this);

        hintText = (TextView) findViewById(R.id.db);
        inviteRow = findViewById(R.id.dd);
        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.df).setOnClickListener(this);
    }

    protected int onCreateLayout() {
        return R.layout.n;
    }

    /**
     * Keeps both members for later listener calls and fills in names and avatars; the card name
     * wins and the nickname is used only when the card name is empty.
     */
    private void bindMembers(KuQunMember localMember, KuQunMember remoteMember) {
        this.remoteMember = remoteMember;
        this.localMember = localMember;
        this.leftNameText.setText(!TextUtils.isEmpty(this.localMember.getCardName()) ? this.localMember.getCardName() : this.localMember.getNickName());
        this.rightNameText.setText(!TextUtils.isEmpty(this.remoteMember.getCardName()) ? this.remoteMember.getCardName() : this.remoteMember.getNickName());
        KuqunUtils.loadImage(this.leftAvatar, this.localMember.getAvatarUrl(), R.dimen.af);
        KuqunUtils.loadImage(this.rightAvatar, this.remoteMember.getAvatarUrl(), R.dimen.af);
    }

    /**
     * Returns without showing anything when a member is null or the state is not 1 to 3.
     */
    public void showConnect(KuQunMember localMember, KuQunMember remoteMember, int state, boolean isClickable) {
        if (localMember == null || remoteMember == null) {
            return;
        }
        if (!isValidType(state)) return;
        this.inviteMode = false;
        // Connect mode may be dismissed by a tap outside, unlike invite mode.
        this.setCanceledOnTouchOutside(true);
        bindMembers(localMember, remoteMember);
        updateState(state);
        // With isClickable the dialog is never shown: the action for the new state fires at once.
        // For example, state 1 in free-mic mode becomes 4, so onJoinMic(false, 0) is called
        // directly.
        if (isClickable) {
            dispatchAction();
        } else {
            super.show();
        }
    }

    /**
     * Public so a shown dialog can be moved to a new state. In state 1, free-mic mode rewrites the
     * state to 4, so dispatchAction later calls onJoinMic instead of onRequestConnect. A state
     * outside 1 to 3 keeps the previous texts and only resets the visibility below.
     */
    public void updateState(int state) {
        this.state = state;
        if (this.state == 1) {
            // Without approval the user can go on mic directly
            if (KuQunMembersManager.getInstance().isFreeMicMode()) {
                this.state = 4;
                statusIcon.setVisibility(View.GONE);
                titleText.setText("和主播语音连麦");
                titleText.setTextColor(colors[0]);
                actionText.setText("立即上麦");
                actionText.setTextColor(colors[1]);
                transImageView.setColor(colors[3]);
            } else {
                statusIcon.setVisibility(View.GONE);
                titleText.setText("和主播语音连麦");
                titleText.setTextColor(colors[0]);
                actionText.setText("申请连麦");
                actionText.setTextColor(colors[1]);
                transImageView.setColor(colors[3]);
            }
        } else if (this.state == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            titleText.setText("正在连麦");
            titleText.setTextColor(colors[1]);
            actionText.setText("下麦");
            actionText.setTextColor(colors[2]);
            transImageView.setColor(colors[1]);
        } else if (this.state == 3) {
            statusIcon.setVisibility(View.GONE);
            titleText.setText("已申请,等待主播通过");
            titleText.setTextColor(colors[1]);
            actionText.setText("取消申请");
            actionText.setTextColor(colors[2]);
            transImageView.setColor(colors[3]);
        }
        // The same views also serve showInvite, so the connect layout is restored each time:
        // action row on, invite row and hint off.
        actionText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        inviteRow.setVisibility(View.GONE);
        actionRow.setVisibility(View.VISIBLE);
    }

    /**
     * Returns silently for null members or an invite type other than 1, 2 or 3. The type picks the
     * message text and the offset of the highlighted name.
     */
    public void showInvite(KuQunMember localMember, KuQunMember remoteMember, String name, int inviteType) {
        if (localMember == null || remoteMember == null) {
            return;
        }
        if (inviteType != 1 && inviteType != 2 && inviteType != 3) {
            return;
        }
        this.inviteMode = true;
        // The invitation cannot be dropped by an outside tap; it ends through the buttons or the
        // back key.
        this.setCanceledOnTouchOutside(false);
        bindMembers(localMember, remoteMember);
        titleText.setText("连麦邀请");
        titleText.setTextColor(colors[0]);
        statusIcon.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);

        inviteRow.setVisibility(View.VISIBLE);
        actionRow.setVisibility(View.GONE);

        int resId;
        if (inviteType == 1) resId = R.string.e3;
        else if (inviteType == 2) resId = R.string.cn;
        else resId = R.string.br;
        // The string resource is formatted with the name, so the name sits inside the message
        // text.
        String content = getContext().getString(resId, name);
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan;
        foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(2131756594));
        // Highlight the name, whose offset depends on the invite text
        if (inviteType == 1 || inviteType == 3) {
            // name must not be null, and the formatted text must reach at least offset plus name
            // length. For a four-letter name with type 2, characters 3 to 6 are coloured; a
            // shorter text makes setSpan throw.
            spannable.setSpan(foregroundColorSpan, 2, 2 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(foregroundColorSpan, 3, 3 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        hintText.setText(spannable);
        // Logged every time the invitation is shown.
        StatisticsReporter.report(KuqunEasyTraceEvents.chatMicInviteDialogExposure);
        super.show();

    }

    @Override
    public void onClick(View v) {
        // Any failure in click tracking is swallowed so that it never stops the button handling.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        onButtonClick(v);
    }

    public void onButtonClick(View view) {
        int id = view.getId();
        // The action row only closes the dialog, while the action text runs the action for the
        // current state.
        if (id == R.id.dg) {
            this.dismiss();
        } else if (id == R.id.dc) {
            this.dispatchAction();
        } else if (id == R.id.df) {
            // The join button in the invite row asks for the speaker to be opened, unlike the
            // state 4 path, which passes false.
            if (this.listener != null) {
                this.listener.onJoinMic(true, 0);
            }
        } else if (id == R.id.de) {
            // Reject needs a logged-in user; if the check fails, nothing is sent.
            if (LoginChecker.checkLogin(mContext)) {
                cancelConnection(true);
            }
        }

    }

    /**
     * Maps state to callback: 1 sends a request with the current requestType, 3 cancels it, 2
     * leaves the mic and 4 joins. State 0 does nothing.
     */
    private void dispatchAction() {
        if (this.listener == null) {
            return;
        }
        if (this.state == 1) {
            this.listener.onRequestConnect(localMember, remoteMember, requestType);
        } else if (this.state == 3) {
            this.listener.onCancelRequest(localMember, remoteMember);
        } else if (this.state == 2) {
            this.listener.onLeaveMic(localMember, remoteMember);
        } else if (this.state == 4) {
            this.listener.onJoinMic(false, 0);
        }
    }


    private void cancelConnection(final boolean showResult) {
        // Asks for the manage info of the current group on the IO scheduler and delivers the
        // result on the main thread, so that dismiss and the messages run on the UI thread. With
        // showResult false, both the reply and the errors are ignored.
        new ManageLiveApi()
                .requestManageInfo(KuqunGroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onRequestStatus((KuqunRequestStatus) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (showResult) {
                            KuqunUtils2.showMessage("网络异常，请稍后重试");
                        }
                    }

                    // Status 1 closes the dialog. Any other status shows the server's error text,
                    // or the generic network message when that text is empty.
                    public void onRequestStatus(KuqunRequestStatus status) {
                        if (showResult) {
                            if (status.getStatus() == 1) {
                                ConnectRequestDialog.this.dismiss();
                            } else {
                                if (!TextUtils.isEmpty(status.getError())) {
                                    KuqunUtils2.showMessage(status.getError());
                                } else {
                                    KuqunUtils2.showMessage("网络异常，请稍后重试");
                                }
                            }
                        }
                    }
                });
        // Reported as soon as the request is subscribed, before any reply, so it is counted
        // whether or not the reject succeeds.
        StatisticsReporter.report(KuqunEasyTraceEvents.chatMicInviteReject);
    }

    /**
     * Only affects the next onRequestConnect call made by dispatchAction.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during an invitation also sends a silent reject when the device is online. The key
        // is then still passed to the base handler, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.inviteMode) {
            if (KuqunUtils.isOnlineAvailable(getContext())) {
                cancelConnection(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Implemented by the owner of the dialog: the first two methods handle requests, onJoinMic
     * handles both the join button and state 4, and onLeaveMic handles state 2.
     */
    public interface ConnectListener {
        void onRequestConnect(KuQunMember localMember, KuQunMember remoteMember, int type);

        void onCancelRequest(KuQunMember localMember, KuQunMember remoteMember);

        void onJoinMic(boolean openSpeaker, int source);

        void onLeaveMic(KuQunMember localMember, KuQunMember remoteMember);
    }

    // Only states 1 to 3 can be shown by showConnect
    private boolean isValidType(int state) {
        return state == 3 || state == 2 || state == 1;
    }
}
