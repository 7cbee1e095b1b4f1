/*
 * Shows a group's friend list, lets the user pick up to 15 friends who are not yet in the group,
 * and sends the picks through KuqunMemberPresenter. onViewCreated reads the group id, builds the
 * presenter and both lists, wires the views, then loadMembers starts the request. The presenter
 * answers through onMembersLoaded and onInviteResult. Four screen states (loading, error, empty,
 * list) are switched by the show helpers. The title bar's right text view serves as the confirm
 * button, and its label carries the selection count; every item in selectedMembers is also an
 * object in memberItems whose selected flag is true.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberRecyclerAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.callback.KuqunMemberListCallback;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.presenter.KuqunMemberPresenter;
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment;
import com.zaltatro.android.kuqun.voicecard.widget.KuqunPullToRefreshRecyclerView;
import com.zaltatro.android.netmusic.musicstore.NetworkUtil;
import com.zaltatro.common.base.annotation.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.monitor.PageLoadMonitor;
import com.zaltatro.common.statistics.sender.TraceSender;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

@PageInfo(id = 160291134)
public class KuqunInviteFriendFragment extends BaseKuqunFragment implements KuqunMemberListCallback, MemberRecyclerAdapter.OnItemClickListener {
    private View loadingView;
    private KGLoadFailureCommonView1 errorView;
    private View emptyView;
    private TextView confirmButton;

    private KuqunPullToRefreshRecyclerView pullRefreshList;

    /**
     * Replaced wholesale by updateMemberItems, so the adapter has to be handed each new list or
     * clicks and rows would point at different lists.
     */
    private List<FriendListResult.FriendItem> memberItems;
    /**
     * Holds at most 15 items, enforced in onItemClick; it is emptied on every reload and on every
     * successful list response.
     */
    private List<FriendListResult.FriendItem> selectedMembers;
    private MemberRecyclerAdapter memberAdapter;
    /**
     * Stays 0 when the fragment has no arguments, since the request is still sent with whatever
     * value this holds.
     */
    private int groupId;

    private KuqunMemberPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPlayerBar = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key must match what the opener puts in the bundle; a missing key yields 0.
            groupId = arguments.getInt("grouid");
        }
        // Both lists must exist before initViews, because the adapter is given memberItems there,
        // and the presenter must exist before loadMembers sends the first request.
        presenter = new KuqunMemberPresenter(this);
        memberItems = new ArrayList<>();
        selectedMembers = new ArrayList<>();
        initViews(view);
        loadMembers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
        if (memberAdapter != null) {
            memberAdapter.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh;
    }

    @Override
    protected String getTitle() {
        return "邀请好友";
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleDelegate().setRightTextVisible(true);
        getTitleDelegate().setRightText("邀请");
        confirmButton = getTitleDelegate().getRightTextView();
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.te));
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(R.drawable.dg7);
        }
        getTitleDelegate().setTitleClickListener(new TitleBarDelegate.TitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                // Without a network the click is ignored with no message.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    submitInvite();
                }
            }
        });
    }

    private void initViews(View rootView) {
        loadingView = $(R.id.aqr);
        errorView = ((KGLoadFailureCommonView1) $(R.id.i2z));
        emptyView = $(R.id.dpy);
        TextView emptyTipTextView = (TextView) emptyView.findViewById(R.id.hlt);
        emptyTipTextView.setText(R.string.dsx);
        emptyTipTextView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            // Tapping the error view retries the full load, including the loading state.
            public void onClickImpl(View v) {
                loadMembers();
            }

            @Override
            public void onClick(View v) {
                // click tracking must not prevent the retry
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                onClickImpl(v);
            }
        });
        pullRefreshList = (KuqunPullToRefreshRecyclerView) rootView.findViewById(R.id.vv);
        // Only pull-down refresh is enabled; the pull-up handler below is left empty.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Ends the spinner at once when offline, otherwise it would keep spinning because
                // no response will come to end it.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    if (pullRefreshList != null && pullRefreshList.isRefreshing()) {
                        pullRefreshList.onRefreshComplete();
                    }
                    return;
                }
                if (presenter != null) {
                    // A refresh keeps the current list visible and does not clear selections here;
                    // onMembersLoaded does that when the result arrives.
                    presenter.requestMembers(groupId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        pullRefreshList.getRefreshableView().setHasFixedSize(true);
        pullRefreshList.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        memberAdapter = new MemberRecyclerAdapter(this);
        // At first the adapter and the fragment share this same list object, so clearing
        // memberItems also empties the adapter's data.
        memberAdapter.setItems(memberItems);
        memberAdapter.setListener(this);
        pullRefreshList.getRefreshableView().setAdapter(memberAdapter);
    }

    /**
     * Both lists are cleared before the request so stale picks cannot be submitted; the list view
     * is hidden by showLoadingState, so no adapter refresh is needed.
     */
    private void loadMembers() {
        selectedMembers.clear();
        memberItems.clear();
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showLoadingState();
            presenter.requestMembers(groupId);
        } else {
            showErrorState();
        }
    }

    private void showLoadingState() {
        showViews(loadingView);
        // The confirm button is hidden in every state except the list; showListState leaves it
        // alone because updateSelectedCount decides its visibility.
        hideViews(pullRefreshList, errorView, emptyView, confirmButton);
    }

    private void showErrorState() {
        showViews(errorView);
        hideViews(pullRefreshList, loadingView, emptyView, confirmButton);
        // Reports a page-load failure for monitoring, paired with reportSuccess in showListState.
        PageLoadMonitor.getInstance().attach(errorView).build().reportFailure();
    }

    public void showEmptyState() {
        showViews(emptyView);
        hideViews(pullRefreshList, loadingView, errorView, confirmButton);
    }

    private void showListState() {
        showViews(pullRefreshList);
        hideViews(loadingView, errorView, emptyView);
        PageLoadMonitor.getInstance().attach(errorView).build().reportSuccess();
    }

    private void updateMemberItems(ArrayList<FriendListResult.FriendItem> members) {
        this.memberItems = members;
        memberAdapter.setItems(memberItems);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMembersLoaded(FriendListResult memberListResult) {
        // The refresh spinner is stopped whatever the outcome, since a pull-down refresh also ends
        // up here.
        if (pullRefreshList.isRefreshing()) {
            pullRefreshList.onRefreshComplete();
        }
        // Only status 1 counts as success; a null result or any other status shows the error view.
        if (memberListResult != null && memberListResult.getStatus() == 1) {
            // A new list brings new, unselected items, so earlier picks no longer apply.
            selectedMembers.clear();
            if (memberListResult.getList().isEmpty()) {
                showEmptyState();
            } else {
                updateMemberItems(memberListResult.getList());
                // With the selection just cleared this sets the label for 0 picks and hides the
                // confirm button.
                updateSelectedCount();
                showListState();
            }
        } else {
            showErrorState();
        }
    }

    @Override
    public void onInviteResult(KuqunResponse kuqunResponse, List<FriendListResult.FriendItem> memberItems) {
        // Closes the dialog opened by submitInvite before any outcome is shown.
        dismissProgressDialog();
        if (kuqunResponse == null) {
            ToastUtil.show(getContext(), "网络异常，请稍后再试");
        } else if (kuqunResponse.status != 1) {
            // Server text is shown only for error code 6 with a non-empty message; every other
            // failure gets the generic network toast.
            if (kuqunResponse.errorCode == 6 && !TextUtils.isEmpty(kuqunResponse.error)) {
                ToastUtil.show(getContext(), kuqunResponse.error);
            } else {
                ToastUtil.show(getContext(), "网络异常，请稍后再试");
            }
        } else {
            TraceSender.send(new TraceTask(TraceEvents.KUQUN_INVITE_FRIEND_SUCCESS).setSvar1("酷狗好友"));
            ToastUtil.show(getContext(), R.string.dst);
            // On success the page closes, so no list update is needed.
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Adapter positions count header rows; with 1 header, a tap at position 3 maps to list
        // index 2.
        int pos = position - memberAdapter.getHeaderCount();
        if (memberItems.size() > pos) {
            FriendListResult.FriendItem memberItem = memberItems.get(pos);
            // Members already in the group cannot be toggled, only reported with a tip.
            if (!memberItem.isInGroup()) {
                if (memberItem.isSelected()) {
                    memberItem.setSelected(false);
                    selectedMembers.remove(memberItem);
                } else {
                    // The cap is checked before adding, so with 15 picks the 16th tap is refused
                    // and nothing changes.
                    if (selectedMembers.size() >= 15) {
                        ToastUtil.showTip(getContext(), "最多选择15个人");
                    } else {
                        memberItem.setSelected(true);
                        // Records the item's list index at the moment it is picked.
                        memberItem.setPosition(pos);
                        selectedMembers.add(memberItem);
                    }
                }
                // The whole list is redrawn so the tapped row's selected look updates, then the
                // label count follows.
                memberAdapter.notifyDataSetChanged();
                updateSelectedCount();
            } else {
                ToastUtil.showTip(getContext(), "该用户已在群里");
            }
        }
    }

    private void submitInvite() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // An empty selection sends nothing and only hides the button; the over-15 branch
            // repeats the limit that onItemClick already keeps.
            if (selectedMembers.size() <= 0) {
                confirmButton.setVisibility(View.GONE);
            } else if (selectedMembers.size() > 15) {
                ToastUtil.showTip(getContext(), "最多选择15个人");
            } else {
                // The dialog stays up until onInviteResult dismisses it.
                showProgressDialog();
                presenter.inviteMembers(selectedMembers, groupId);
            }
        }
    }

    private void updateSelectedCount() {
        String text = getResources().getString(R.string.dsv);
        // The string resource takes the count as its format argument, so 3 picks put 3 into the
        // label.
        confirmButton.setText(String.format(text, selectedMembers.size()));
        if (selectedMembers.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

}
