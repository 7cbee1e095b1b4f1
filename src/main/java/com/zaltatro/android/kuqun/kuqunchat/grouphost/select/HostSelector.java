/*
 * Drives the screen for choosing a group member to add as host. It loads members through
 * MemberLoader, sorts them and shows them in a sectioned list with a letter side bar, then sends
 * the chosen id through HostActionHelper. Loading starts from reload, and its result comes back
 * through onMembersLoaded, which switches between the error, empty and list views. A tap, guarded
 * by the requesting flag, starts one host change at a time. onHostIdResult then closes the
 * progress dialog and clears the flag; when the id matches a listed member it also posts a
 * MemberHostEvent, shows a toast and finishes the fragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.utils.MemberComparator;
import com.zaltatro.android.kuqun.kuqunMembers.widget.SlideSelectView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.MemberHostEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.HostActionHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BackwardSupportUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 添加群主 节点选择列表
 */
public class HostSelector implements View.OnClickListener, SlideSelectView.OnTouchingLetterChangedListener, HostActionHelper.HostCallback, MemberCallback {

    /**
     * Ids read from the fragment's user_id_list argument; null when the fragment has no arguments,
     * and given to MemberLoader as the ids to leave out.
     */
    private long[] userIds;
    /**
     * True from an accepted member tap until onHostIdResult runs, so further taps are ignored in
     * between.
     */
    private boolean requesting;
    private KuqunRecyclerView recyclerView;
    private KuqunCommonPageView pageView;
    private View emptyView;
    private SlideSelectView sideSelector;
    private TextView hintView;
    private MemberLoader memberLoader;
    private MemberAdapter adapter;
    private HostActionHelper requestHelper;
    private final DelegateFragment fragment;

    /**
     * Hides the letter hint; reposted with a delay after each side bar touch.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.setVisibility(View.GONE);
        }
    };

    public HostSelector(View emptyView, DelegateFragment fragment) {
        this.fragment = fragment;
        // Must run before MemberLoader is created, since the loader is given userIds.
        readArguments();
        this.memberLoader = new MemberLoader(userIds);
        fragment.addLifeCycleObserver(memberLoader);
        this.requestHelper = new HostActionHelper();
        this.emptyView = emptyView.findViewById(R.id.adt);
        this.pageView = (KuqunCommonPageView) emptyView.findViewById(R.id.a4t);
        pageView.setRefreshListener(this);
        this.sideSelector = (SlideSelectView) emptyView.findViewById(R.id.adv);
        this.hintView = (TextView) emptyView.findViewById(R.id.vt);
        this.recyclerView = (KuqunRecyclerView) emptyView.findViewById(R.id.adu);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
        this.adapter = new MemberAdapter(fragment.getContext());
        recyclerView.setAdapter(adapter);

        sideSelector.setOnTouchingLetterChangedListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                List<KuQunMember> items = adapter.getData();
                int listSize = items.size();
                if (listSize <= 0) {
                    return;
                }
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Runs when the scroll state changes, not on each scroll step. The first visible
                // row's section character becomes a side bar index, e.g. a row under 'C' gives 2
                // and a row under '#' gives 26.
                int first = lm.findFirstVisibleItemPosition();
                if (first >= 0) {
                    int section = adapter.getSectionForPosition(first);
                    int choose = adapter.getSectionIndex(section);
                    sideSelector.setChoose(choose);
                } else {
                    // findFirstVisibleItemPosition gives a negative value when no row is visible,
                    // and that value is passed straight to the side bar.
                    sideSelector.setChoose(first);
                }
                sideSelector.invalidate();
            }

        });

        adapter.setOnMemberClickListener(new MemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(long memberId) {
                onMemberSelected(memberId);
            }
        });
    }

    /**
     * Shows the error page without requesting anything when the login check fails; otherwise shows
     * loading and asks the loader, with this object receiving the result.
     */
    public void reload() {
        emptyView.setVisibility(View.GONE);
        if (!LoginChecker.check(fragment.getContext())) {
            pageView.showError();
        } else {
            pageView.showLoading();
            memberLoader.loadMembers(this);
        }
    }

    public void cancelHint() {
        hintView.removeCallbacks(hideHintRunnable);
    }

    @Override
    public void onClick(View v) {
        try {
            // Tracking failures are swallowed so the retry handling still runs.
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignored) {
        }
        onRetryClick(v);
    }

    public void onRetryClick(View v) {
        int id = v.getId();
        // Only the view with id ag_ triggers a reload; any other id does nothing.
        if (id == R.id.ag_) {
            reload();
        }
    }

    /**
     * MemberCallback
     */
    @Override
    public void onMembersLoaded(List<KuQunMember> members) {
        // null means the load failed, and an empty list means nobody was left after exclusions.
        // Only a non-empty list is sorted and shown, making emptyView visible and hiding pageView.
        if (members == null) {
            emptyView.setVisibility(View.GONE);
            pageView.showError();
        } else if (members.size() == 0) {
            emptyView.setVisibility(View.GONE);
            pageView.showEmpty();
        } else {
            sortMembers(members);
            adapter.setNewData(members);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            pageView.setVisibility(View.GONE);
        }
    }

    /**
     * HostActionHelper.HostCallback
     */
    @Override
    public void onHostDataResult(boolean success, HostListResult.Data data) {
        // ignore
    }

    @Override
    public void onHostIdResult(boolean success, long id) {
        fragment.dismissProgressDialog();
        // A failed result or a non-positive id skips straight to clearing requesting.
        if (success && id > 0) {
            KuQunMember hostMember = null;
            List<KuQunMember> memberList = adapter.getData();
            // The returned id is matched against the rows on screen; if it is not among them, no
            // event is posted and the screen stays open.
            if (CollectionUtils.isNotEmpty(memberList)) {
                for (KuQunMember m : memberList) {
                    if (m.getMemberId() == id) {
                        hostMember = m;
                        break;
                    }
                }
            }
            if (hostMember != null) {
                EventBus.getDefault().post(new MemberHostEvent(true, hostMember));
                fragment.showToast(R.string.fo);
                fragment.finish();
            }
        }
        // Cleared on every path, so the next tap can start a new request.
        requesting = false;
    }

    /**
     * SlideSelectView.OnTouchingLetterChangedListener
     *
     * @param headerPos A-Z or #
     */
    @Override
    public void onTouchingLetterChanged(String headerPos) {
        // Only the first character of headerPos is used. position is the first row whose sort
        // letter matches it, or -1 when none does, in which case nothing scrolls and no hint
        // appears.
        int position = adapter.getPositionForSection(headerPos.charAt(0));
        if (position != -1) {
            recyclerView.smoothScrollToPosition(position);
            hintView.setText(headerPos);
            hintView.setVisibility(View.VISIBLE);
            // Removing before posting restarts the timer, so the hint hides 500 ms after the last
            // touch rather than the first.
            hintView.removeCallbacks(hideHintRunnable);
            hintView.postDelayed(hideHintRunnable, 500);
        }
    }

    private void readArguments() {
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            userIds = arguments.getLongArray("user_id_list");
        }
    }

    private void onMemberSelected(long memberId) {
        // 选好后返回房间页并消息提示
        if (requesting) {
            return;
        }
        // A failed login check drops the tap without setting requesting or showing the dialog.
        if (!LoginChecker.check(fragment.getContext())) {
            return;
        }
        requesting = true;
        fragment.showProgressDialog();
        // This object is passed as the callback; its onHostIdResult later closes the dialog and
        // clears requesting.
        requestHelper.changeHost(fragment, this, true, memberId);
    }

    private void sortMembers(List<KuQunMember> members) {
        // Initials are assigned first, then the list is sorted in place by MemberComparator; the
        // same list object then goes to the adapter.
        if (members.size() > 0) {
            assignSectionLetters(members);
            Collections.sort(members, new MemberComparator());
        }
    }

    private void assignSectionLetters(List<KuQunMember> members) {
        for (int i = 0; i < members.size(); i++) {
            KuQunMember member = members.get(i);
            try {
                // Title wins unless it is empty; a null title throws here and falls to the catch,
                // giving '#'.
                String name = member.getTitle().isEmpty() ? member.getNickName() : member.getTitle();
                String py = BackwardSupportUtil.toPinyin(name).substring(0, 1).toUpperCase();
                // e.g. a name whose pinyin starts with 'z' gives 'Z', and one starting with a
                // digit fails this test and gives '#'.
                if (py.matches("[A-Z]")) {
                    member.setInitial(py.toUpperCase());
                } else {
                    member.setInitial("#");
                }
            } catch (Exception e) {
                member.setInitial("#");
            }
        }
    }
}
