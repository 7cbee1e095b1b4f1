/*
 * Drives a seat picker. loadMembers builds the list from the admin at position 0 and each occupied
 * seat at index plus one, skipping the current user's seat, and hands it to SeatAdapter. Taps
 * toggle single entries, and the select-all button flips all of them; the button's Integer tag
 * records which action it offers next. Between show and release the panel is registered on
 * EventBus and rebuilds or patches the list on member events. selectedIds holds a snapshot taken
 * by reloadSelection, which show(true) restores once and then clears; hide also clears it.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.seat;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftMemberState;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberQuery;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeatPanel implements View.OnClickListener {
    private SeatAdapter adapter;
    private View container;
    private Context context;
    private TextView selectAllButton;
    /**
     * Snapshot read only by resolveSelected; emptied by loadMembers after each use and by hide,
     * and replaced by reloadSelection.
     */
    private List<Long> selectedIds = new ArrayList();
    private KuqunRecyclerView recyclerView;

    public SeatPanel(Context context, View containerView) {
        this.context = context;
        this.container = containerView.findViewById(R.id.aba);
        this.recyclerView = (KuqunRecyclerView) containerView.findViewById(R.id.abw);
        this.selectAllButton = (TextView) containerView.findViewById(R.id.abv);
        this.selectAllButton.setOnClickListener(this);
        // adapter is still null at this point, so this call has no effect; the adapter below gets
        // its color through its constructor.
        refreshTheme();
        KuqunViewUtils.setSolidRoundBackground(this.selectAllButton, 872415231, 11.0f);
        this.adapter = new SeatAdapter(this.context, KuqunThemeUtils.getThemeColor(this.context));
        // Orientation 0 is horizontal, with reverse layout off.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 5dp on each side gives 10dp between neighbouring seats.
                outRect.set(DisplayUtils.dip2px(5.0f), 0, DisplayUtils.dip2px(5.0f), 0);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GiftMemberState state = SeatPanel.this.adapter.getData().get(position);
                if (state != null) {
                    // Deselecting always makes the button offer select-all; selecting makes it
                    // offer cancel only if that tap completed the full selection.
                    state.setSelected(!state.isSelected());
                    if (!state.isSelected()) {
                        SeatPanel.this.updateSelectAllButton(true);
                    } else {
                        SeatPanel.this.updateSelectAllButton(!SeatPanel.this.isAllSelected());
                    }
                }
                SeatPanel.this.adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * With selectPrevious true, the snapshot from reloadSelection replaces the default selection.
     * Each call registers the panel on EventBus, so it needs a matching release or hide.
     */
    public void show(boolean selectPrevious) {
        loadMembers(selectPrevious);
        EventBus.getDefault().register(this);
        this.container.setVisibility(View.VISIBLE);
        updateSelectAllButton(!isAllSelected());
    }

    private void loadMembers(boolean selectPrevious) {
        List<GiftMemberState> memberStateList = new ArrayList<>();
        KuQunMember hostMember = KuQunMembersManager.getInstance().findAdmin();
        // The admin, when found, is always entry zero and is selected by default.
        if (hostMember != null) {
            GiftMemberState hostMemberState = new GiftMemberState(0, hostMember);
            hostMemberState.setSelected(resolveSelected(true, selectPrevious, hostMemberState.getMemberId()));
            memberStateList.add(hostMemberState);
        }
        MultiLiveSeatInfo[] seatInfos = KuQunMembersManager.getInstance().getSeats();
        if (seatInfos != null) {
            for (int i = 0; i < seatInfos.length; i++) {
                if (seatInfos[i] != null) {
                    KuQunMember seatMember = seatInfos[i].getMember();
                    // Null seat entries, empty seats and the current user's seat are skipped.
                    if (!(seatMember == null || seatMember.getMemberId() == EnvironmentHelper.getUserId())) {
                        GiftMemberState seatMemberState = new GiftMemberState(i + 1, seatMember);
                        seatMemberState.setSelected(resolveSelected(false, selectPrevious, seatMemberState.getMemberId()));
                        memberStateList.add(seatMemberState);
                    }
                }
            }
        }
        this.adapter.setNewData(memberStateList);
        // The snapshot is used up here, so a later reload without a new reloadSelection falls back
        // to the defaults.
        this.selectedIds.clear();
    }

    /**
     * Without selectPrevious, or with no snapshot, the default is used: true for the admin, false
     * for seats. Otherwise membership in the snapshot alone decides, so the admin is also
     * unselected when missing from it: with snapshot [42], only member 42 ends up selected.
     */
    private boolean resolveSelected(boolean defaultSelected, boolean selectPrevious, long memberId) {
        boolean selected = defaultSelected;
        if (!selectPrevious || !CollectionUtils.isNotEmpty(this.selectedIds)) {
            return selected;
        }
        boolean found = false;
        Iterator<Long> it = this.selectedIds.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().longValue() == memberId) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean isAllSelected() {
        // Works on a copy. An empty list counts as all selected, so the button then offers cancel;
        // null entries are ignored.
        List<GiftMemberState> memberStateList = new ArrayList(this.adapter.getData());
        if (!CollectionUtils.isNotEmpty(memberStateList)) {
            return true;
        }
        for (GiftMemberState state : memberStateList) {
            if (state != null && !state.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by EventBus on the main thread while registered. A resolved event, or one matching no
     * other branch, rebuilds the whole list with default selection. A member event replaces that
     * member's row at seat index plus one, and a user-id event removes the row. The current user
     * is never inserted, as in loadMembers.
     */
    public void onEventMainThread(MemberQuery event) {
        if (DebugLog.isDebug()) {
            DebugLog.log("torahlog", "onEventMainThread---event:" + event);
        }
        if (event.resolved) {
            loadMembers(false);
        } else if (event.isByMember() && event.getMember() != null) {
            if (event.getMember().getMemberId() != EnvironmentHelper.getUserId()) {
                GiftMemberState newMemberState = new GiftMemberState(event.position + 1, event.getMember());
                this.adapter.removeByUserId(event.getMember().getMemberId());
                this.adapter.insertSorted(newMemberState);
            }
        } else if (event.isByUserId()) {
            this.adapter.removeByUserId(event.getUserId());
        } else {
            loadMembers(false);
        }
        updateSelectAllButton(!isAllSelected());
    }

    public void hide() {
        // Hiding clears both the adapter data and the snapshot, so a selection kept by
        // reloadSelection is lost if hide runs before show(true).
        this.container.setVisibility(View.GONE);
        release();
        clearSelectedIds();
    }

    public void refreshTheme() {
        if (this.adapter != null) {
            this.adapter.setThemeColor(KuqunThemeUtils.getThemeColor(this.context));
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        // Clears the adapter's list in place, with no notify call.
        if (this.adapter != null && this.adapter.getData() != null) {
            this.adapter.getData().clear();
        }
    }

    /**
     * Tag 1 marks the button as offering select-all and tag 0 as offering cancel; onSelectAllClick
     * reads the tag to pick the action.
     */
    private void updateSelectAllButton(boolean selectAll) {
        if (selectAll) {
            this.selectAllButton.setTag(1);
            this.selectAllButton.setText("全选");
            return;
        }
        this.selectAllButton.setTag(0);
        this.selectAllButton.setText("取消");
    }

    private void clearSelectedIds() {
        if (this.selectedIds != null) {
            this.selectedIds.clear();
        }
    }

    public void onSelectAllClick(View view) {
        if (view.getId() == R.id.abv) {
            ViewUtils.preventFastClick(view, 200);
            Object tag = view.getTag();
            // A missing or non-Integer tag falls through to the deselect branch.
            if ((tag instanceof Integer) && ((Integer) tag).intValue() == 1) {
                for (GiftMemberState state : this.adapter.getData()) {
                    state.setSelected(true);
                }
                updateSelectAllButton(false);
            } else {
                for (GiftMemberState state2 : this.adapter.getData()) {
                    state2.setSelected(false);
                }
                updateSelectAllButton(true);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    public List<Long> getSelectedIds() {
        List<GiftMemberState> memberStates = new ArrayList<>(this.adapter.getData());
        List<Long> selectedIds2 = new ArrayList<>();
        if (memberStates.size() > 0) {
            for (GiftMemberState state : memberStates) {
                // The current user is excluded here as well, because loadMembers does not filter
                // them out of the admin entry.
                if (state.isSelected() && state.getMemberId() != EnvironmentHelper.getUserId()) {
                    selectedIds2.add(Long.valueOf(state.getMemberId()));
                }
            }
        }
        return selectedIds2;
    }

    public boolean isOnlyHostSelected() {
        // Works on a copy. It returns true only if at least one entry is selected and every
        // selected entry is the group's host user id; an empty list or no selection gives false.
        List<GiftMemberState> memberStates = new ArrayList<>(this.adapter.getData());
        if (!CollectionUtils.isNotEmpty(memberStates)) {
            return false;
        }
        boolean onlyHostSelected = false;
        for (GiftMemberState state : memberStates) {
            if (state != null && state.isSelected()) {
                if (state.getMemberId() != KuqunGroupStatusManager.getInstance().getHostUserId()) {
                    return false;
                }
                onlyHostSelected = true;
            }
        }
        return onlyHostSelected;
    }

    public void reloadSelection() {
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList();
        }
        this.selectedIds.clear();
        // Replaces the list with a fresh snapshot from getSelectedIds, which already leaves out
        // the current user.
        this.selectedIds = getSelectedIds();
    }

    /**
     * Null or fewer than 8 ids gives false, and exactly 9 gives true; any other size, 8 or above
     * 9, depends on whether the current user holds a seat.
     */
    public static boolean isValidCount(List<Long> ids) {
        if (ids == null || ids.size() < 8) {
            return false;
        }
        if (ids.size() == 9) {
            return true;
        }
        // With 8 ids the current user, who is never in the list, must hold the remaining seat
        return KuQunMembersManager.getInstance().isOnSeat(EnvironmentHelper.getUserId());
    }

    @Override
    public void onClick(View view) {
        // Data collection failures are swallowed so that the click still reaches onSelectAllClick.
        try {
            DataCollector.getInstance().collectClick(view);
        } catch (Throwable th) {
        }
        onSelectAllClick(view);
    }
}
