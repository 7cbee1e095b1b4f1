/*
 * Drives the host settings page. It loads the host list, shows it with a count against the server
 * maximum, and lets the user remove hosts through a swipe menu, add hosts through
 * KuqunSelectHostFragment and toggle the host mode switch. Server calls go through
 * HostActionHelper, and their results come back through the HostCallback and ToggleCallback
 * methods implemented here. hostList is the delegate's own copy of the hosts: the adapter first
 * gets the server list and gets hostList after a removal or reorder, while swipe-menu positions
 * are read against hostList. A requesting flag allows only one removal at a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.select.KuqunSelectHostFragment;
import com.zaltatro.android.kuqun.manager.KuqunSwipeMenuListView;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenu;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理主持人的业务代理类
 */
public class HostSettingDelegate implements View.OnClickListener, HostActionHelper.ToggleCallback, HostActionHelper.HostCallback {

    private final DelegateFragment fragment;
    private final HostActionHelper actionHelper;
    private final HostListAdapter hostAdapter;
    private final ArrayList<HostListResult.HostPerson> hostList = new ArrayList<>();

    private TextView countText;
    private View contentArea;
    private KuqunSwipeMenuListView hostListView;
    private View footerArea;
    private KGSlideMenuSkinLayout switchLayout;
    private TextView tipText;
    private KuqunCommonPageView pageView;

    private TextView editButton;

    /**
     * Server maximum; it stays 0 until the first successful load, so adding is refused before
     * then.
     */
    private int maxHostCount = 0;
    private boolean editing = false;
    /**
     * True while a removal request is in flight; onHostIdResult clears it.
     */
    private boolean requesting = false;


    public HostSettingDelegate(View container, DelegateFragment fragment) {
        this.fragment = fragment;
        actionHelper = new HostActionHelper();
        // The title bar's menu text view serves as the edit/done button and may be null, hence the
        // checks around it.
        editButton = fragment.getTitleDelegate().getMenuTextView();
        if (editButton != null){
            editButton.setBackgroundResource(R.drawable.el);
        }

        contentArea = container.findViewById(R.id.ac6);
        countText = (TextView) container.findViewById(R.id.ac8);
        hostListView = (KuqunSwipeMenuListView) container.findViewById(R.id.aca);
        footerArea = container.findViewById(R.id.ac7);
        tipText = (TextView) container.findViewById(R.id.acb);
        switchLayout = (KGSlideMenuSkinLayout) container.findViewById(R.id.acc);
        pageView = (KuqunCommonPageView) container.findViewById(R.id.a4t);
        // The page view's refresh action reaches this delegate's onClick, which reloads the list
        // for id fs.
        pageView.setRefreshListener(this);

        if (editButton != null){
            editButton.setOnClickListener(this);
        }
        switchLayout.setSpecialPagePaletteEnable(true);
        switchLayout.setOnClickListener(this);
        container.findViewById(R.id.ac9).setOnClickListener(this);

        fragment.addIgnoredView(hostListView);

        hostAdapter = new HostListAdapter(fragment);
        hostAdapter.setMenuListener(new OnMenuOpenListener() {
            @Override
            public void onMenuOpen(int position) {
                // Checks against the list view's count so a stale position cannot open a menu.
                if (hostListView != null && (position >= 0 && position < hostListView.getCount())) {
                    hostListView.smoothOpenMenu(position);
                }
            }
        });

        hostListView.setAdapter(hostAdapter);
        // Each row gets a single red swipe item, "取消主持", 115 dp wide; it sits at index 0, which
        // the click listener checks.
        hostListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
                deleteItem.setWidth(DisplayUtils.dipToPx(115.0F));
                deleteItem.setTitle("取消主持");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        hostListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is looked up in hostList, so hostList must be in the same order as
                // the rows on screen.
                if (index == 0 && CollectionUtils.isNotEmpty(hostList) && (position >= 0 && position < hostList.size())) {
                    long uid = hostList.get(position).userid;
                    removeHost(uid);
                }
            }
        });
    }

    public void loadHosts() {
        // Content and footer stay hidden until the list arrives; without login only the refresh
        // page is shown and no request is made.
        contentArea.setVisibility(View.GONE);
        footerArea.setVisibility(View.GONE);
        if (!LoginChecker.check(fragment.getContext())){
            pageView.showRefresh();
            return;
        }
        pageView.showLoading();
        actionHelper.fetchHostList(fragment, this);
    }

    /**
     * Applies a host change made elsewhere without reloading. A new host goes to index 1 when a
     * current host is set and the list is not empty, so the current host stays on top; otherwise
     * it goes to index 0. A removal is handled by applyHostRemoval as a success.
     */
    public void onHostMemberChanged(boolean isAdd, KuQunMember member) {
        if (isAdd) {
            HostListResult.HostPerson person = new HostListResult.HostPerson(member.getMemberId());
            person.img = member.getAvatarUrl();
            // The title is preferred over the nickname when it is not empty.
            person.name = TextUtils.isEmpty(member.getTitle()) ? member.getNickName() : member.getTitle();
            if (hostAdapter != null && hostAdapter.getHostUserId() > 0 && hostList.size() > 0) {
                hostList.add(1, person);
            }else {
                hostList.add(0, person);
            }

            showHostList(hostList);
        } else {
            applyHostRemoval(true, member.getMemberId());
        }
    }

    /**
     * Syncs the marker and order with the status manager's timer value, which serves here as the
     * current host id. Nothing happens if the adapter already holds that id. Otherwise the marker
     * moves, and a listed person with that id moves to the front; for example, [A,B,C] with C
     * matching becomes [C,A,B].
     */
    public void refreshHostOrder(){
        if (hostAdapter == null) return;

        long timerValue = KuqunGroupStatusManager.getInstance().getTimerValue();
        if (hostAdapter.getHostUserId() == timerValue)  return;
        hostAdapter.setHostUserId(timerValue);
        if (!CollectionUtils.isNotEmpty(hostList)) return;
        for (HostListResult.HostPerson person: hostList) {
            if (timerValue > 0 && person.userid == timerValue) {
                // Breaks right after changing the list, so the for-each iterator is never advanced
                // afterwards.
                hostList.remove(person);
                hostList.add(0, person);
                hostAdapter.setData(hostList);
                break;
            }
        }
        hostAdapter.notifyDataSetChanged();
    }

    public boolean isFragmentAlive(){
        return fragment != null && fragment.isAlive();
    }

    @Override
    public void onHostDataResult(boolean success, HostListResult.Data data) {
        // Results that arrive after the fragment is gone are dropped, so no views of a finished
        // page are touched.
        if (!isFragmentAlive()){
            return;
        }

        if (success){
            maxHostCount = data.max;
            hostList.clear();
            // hostList receives the entries while the adapter is shown data.list itself.
            hostList.addAll(data.list);
            hostAdapter.setHostUserId(data.hosting_id);
            showHostList(data.list);

            KuqunGroupStatusManager instance = KuqunGroupStatusManager.getInstance();
            boolean locked = instance.isGroupLocked();
            // The switch reflects the lock state held by the status manager, not anything in this
            // reply.
            updateSwitchView(locked);
        } else {
            pageView.showRefresh();
            contentArea.setVisibility(View.GONE);
            footerArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHostIdResult(boolean success, long uid) {
        fragment.dismissProgressDialog();
        applyHostRemoval(success, uid);
        // requesting is cleared after success and failure alike, so another removal can start.
        requesting = false;
    }

    @Override
    public void onToggle(boolean success, boolean isFree) {
        // Failure needs no handling here because the helper has already shown a message.
        if (!success)  return;
        KuqunGroupStatusManager instance = KuqunGroupStatusManager.getInstance();
        // The status manager is updated first, so later reads of isGroupLocked see the new mode.
        instance.resetGroupLock(isFree);
        updateSwitchView(isFree);
    }

    private void removeHost(final long uid) {
        // Ignores taps while a removal is in flight.
        if (requesting) return;

        if (!LoginChecker.check(fragment.getContext())) {
            return;
        }

        requesting = true;
        fragment.showProgressDialog();
        actionHelper.changeHost(fragment, this, false, uid);
    }

    private void applyHostRemoval(boolean success, long uid) {
        if (success && uid > 0 && CollectionUtils.isNotEmpty(hostList)) {
            // Finds the entry through HostPerson equality, so this succeeds only when a person
            // built from the uid equals the listed one. Rows and count refresh only if something
            // was removed.
            boolean removed = hostList.remove(new HostListResult.HostPerson(uid));
            if (removed) {
                hostAdapter.setData(hostList);
                hostAdapter.notifyDataSetChanged();
                updateCount();
            }
        }
    }

    private void updateCount() {
        StringBuilder builder = new StringBuilder(fragment.getResources().getString(R.string.bw));
        // Appends "(size/max)" to the label; for example, 3 hosts with a maximum of 5 give
        // "(3/5)".
        builder.append("(").append(hostList.size()).append("/").append(maxHostCount).append(")");
        countText.setText(builder);
    }

    private void updateSwitchView(boolean isOpen) {
        switchLayout.setChecked(isOpen);
        switchLayout.updateSkin();
        // The tip text follows the same state as the switch.
        tipText.setText(isOpen ? R.string.bp : R.string.host_only_off);
    }

    private void showHostList(List<HostListResult.HostPerson> list) {
        hostAdapter.setData(list);
        hostAdapter.notifyDataSetChanged();
        pageView.setVisibility(View.GONE);
        contentArea.setVisibility(View.VISIBLE);

        footerArea.setVisibility(View.VISIBLE);
        updateCount();
    }

    private long[] getHostUserIds() {
        // Returns null for an empty list, so the selection page receives no id array at all.
        if (!CollectionUtils.isNotEmpty(hostList)) return null;
        long[] ids = new long[hostList.size()];
        for (int i = 0; i < hostList.size(); i++) {
            ids[i] = hostList.get(i).userid;
        }
        return ids;
    }

    @Override
    public void onClick(View view) {
        try {
            // Tracking failures are swallowed so the click is always handled.
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
        }
        handleClick(view);
    }

    public void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.title_menu_button) {
            // Toggles edit mode. The button reads "完成" while editing and "编辑" otherwise, and the
            // adapter swaps its row layout on refresh.
            editing = !editing;
            editButton.setText(editing ? "完成" : "编辑");
            if (hostAdapter != null) {
                hostAdapter.setEditMode(editing);
                hostAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.ac9) {
            // Refuses to add once the count reaches the maximum, for example 5 hosts with a
            // maximum of 5; while maxHostCount is still 0, any add is refused.
            if (hostList.size() >= maxHostCount) {
                fragment.showToast(R.string.host_count_full);
                return;
            }

            if (!LoginChecker.check(fragment.getContext())) {
                return;
            }

            Bundle arguments = new Bundle();
            long[] ids = getHostUserIds();
            if (ids != null) {
                // Existing host ids are passed to the selection page under "user_id_list".
                arguments.putLongArray("user_id_list", ids);
            }
            fragment.startFragment(KuqunSelectHostFragment.class, arguments);
        } else if (id == R.id.fs) {
            loadHosts();
        } else if (id == R.id.acc) {
            if (!LoginChecker.check(fragment.getContext())) {
                return;
            }
            KuqunGroupStatusManager instance = KuqunGroupStatusManager.getInstance();
            // Requests the opposite of the current lock state; updateSwitchView runs only after
            // onToggle reports success.
            actionHelper.switchHostStatus(fragment, this, !instance.isGroupLocked());
        }
    }

}
