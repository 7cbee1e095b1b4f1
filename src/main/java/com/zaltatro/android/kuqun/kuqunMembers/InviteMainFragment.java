/*
 * Screen for inviting friends into a group: it loads a friend list, lets the user pick up to 15
 * people who are not yet in the group, submits the picks, and offers invite-link sharing to QQ or
 * WeChat. Requests go through MemberActionController, which is built with this fragment, while the
 * EventBus handlers here react to the results. A friend list that arrives as a FriendListEvent is
 * given index letters and sorted on a background thread. It is then reposted as an
 * InviteResultEvent so the main thread can switch views. The members and selectedMembers lists are
 * shared by the click handlers, the adapter and the reload path.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberRecyclerAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.event.FriendListEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.InviteResultEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberChatEvent;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberActionController;
import com.zaltatro.android.kuqun.invite.InviteLinkResult;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.framework.share.common.ShareService;
import com.zaltatro.common.utils.PinyinUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.router.service.ServiceLocator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.tencent.open.utils.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons and as the adapter's row listener, so onClick
 * and onItemClick are the two input paths.
 */
public class InviteMainFragment extends DelegateFragment implements View.OnClickListener, MemberRecyclerAdapter.OnItemClickListener {

    private MemberRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * groupId, memberId, groupName, groupUrl and role come from the arguments and are passed
     * unchanged to the contacts screen; the two ids also go with each request, and the name, id
     * and image URL feed the share content.
     */
    private int groupId;
    private MemberActionController presenter;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private TextView submitButton;
    /**
     * The list the adapter shows; initViews starts it empty and setMembers swaps in the received
     * list, handing the same reference to the adapter so changes here show on screen.
     */
    private List<FriendListResult.FriendItem> members;
    /**
     * Items marked selected, in tap order; this is what gets submitted, its size drives the submit
     * label, and onItemClick keeps it at 15 or fewer.
     */
    private List<FriendListResult.FriendItem> selectedMembers;
    private int memberId;
    private String groupName;
    private String groupUrl;
    private int role;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aq, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before loadMembers so the first request's result events have a
        // subscriber; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        presenter = new MemberActionController(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getInt("groupid");
            memberId = bundle.getInt("memberid");
            groupName = bundle.getString("groupName");
            groupUrl = bundle.getString("groupUrl");
            role = bundle.getInt("role");
        }
        initTitle();
        // initViews must run before loadMembers, which clears the lists and switches the views
        // that initViews creates.
        initViews(view);
        loadMembers();
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * Unregistering keeps later events from touching views that are gone; the presenter is
     * released and the adapter cleared along with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setLogoVisible(false);
        getTitleDelegate().setTitle("邀请新成员");
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dx);
        loadingView = rootView.findViewById(R.id.kuqun_error_loading);
        errorView = rootView.findViewById(R.id.kuqun_error_main_4404_layout);
        emptyView = rootView.findViewById(R.id.dy);
        submitButton = (TextView) rootView.findViewById(R.id.dw);
        ((TextView)emptyView.findViewById(R.id.kuqun_error_main_4404_text)).setText(getResources().getString(R.string.ahb));
        ((TextView)emptyView.findViewById(R.id.kuqun_error_main_4404_text)).setVisibility(View.VISIBLE);
        errorView.findViewById(R.id.kuqun_empty_common_tryagain_btn).setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        members = new ArrayList<FriendListResult.FriendItem>();
        selectedMembers = new ArrayList<FriendListResult.FriendItem>();
        adapter = new MemberRecyclerAdapter(this);
        // One header row sits above the members, so an adapter position is one past its list
        // index; onItemClick subtracts this count.
        adapter.setHeaderCount(1);
        adapter.setItems(members);
        adapter.setListener(this);
        submitButton.setOnClickListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empties both lists before each request, so a retry starts with nothing selected; when
     * offline it shows the error view and sends nothing.
     */
    private void loadMembers() {
        selectedMembers.clear();
        members.clear();
        showLoading();
        if (MusicStoreUtil.isNetworkAvailable(getContext())) {
            presenter.requestFriends(groupId, memberId);
        } else {
            showError();
        }
    }

    /**
     * In select mode the list fills its parent and the adapter's action part is shown; otherwise
     * the list is held to the sum of two dimension resources, as in the loading, error and empty
     * states.
     */
    private void updateListHeight(boolean selectMode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        adapter.setActionVisible(selectMode);
        if (selectMode) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.hd ) +
                    getContext().getResources().getDimensionPixelOffset(R.dimen.jq) ;
        }
        recyclerView.setLayoutParams(params);
    }

    /**
     * Each of the four state methods shows one of loading, error, empty or content and hides the
     * rest; only showContent expands the list.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        updateListHeight(false);
        emptyView.setVisibility(View.GONE);
    }

    public void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        updateListHeight(false);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        updateListHeight(false);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        updateListHeight(true);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Example: with one header row, adapter position 3 becomes list index 2. A friend already in
     * the group only gets a toast, a selected friend is deselected, and an unselected one is
     * added, with its list index stored on it, while fewer than 15 are chosen.
     */
    @Override
    public void onItemClick(int position) {
        position = position - adapter.getHeaderCount();
        if (members.size() > position) {
            FriendListResult.FriendItem item = members.get(position);
            if (item.isInGroup()) {
                ToastUtil.show(getContext(), "该用户已在群里");
            } else {
                if(item.isSelected()) {
                    item.setSelected(false);
                    selectedMembers.remove(item);
                } else {
                    // The cap is checked before adding, so with 15 chosen the 16th tap is refused
                    // while deselecting still works.
                    if (selectedMembers.size() >= 15) {
                        ToastUtil.show(getContext(), "最多选择15个人");
                    } else {
                        item.setSelected(true);
                        item.setPosition(position);
                        selectedMembers.add(item);
                    }
                }
                // The whole list is redrawn because only the item's flag changed; the submit label
                // then follows the new count.
                adapter.notifyDataSetChanged();
                updateSubmitText();
            }
        }
    }

    /**
     * The view with id gv opens the contacts invite screen with the same arguments plus the invite
     * type, gw and gx pass the clicked view to the presenter for WeChat or QQ, the retry button
     * reloads and dw submits.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gv) {
            Bundle bundle = new Bundle();
            bundle.putInt("groupid", groupId);
            bundle.putInt("memberid", memberId);
            bundle.putString("groupName", groupName);
            bundle.putString("groupUrl", groupUrl);
            bundle.putInt("role", role);
            bundle.putInt("type", KuqunInviteContactsFragment.TYPE_FROM_INVITE);
            startFragment(KuqunInviteContactsFragment.class, bundle);
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.kuqunInviteContactsClick, "通讯录好友按钮"));
        } else if (id == R.id.gw) {
            presenter.onWeChatFriendClick(v, groupId);
        } else if (id == R.id.gx) {
            presenter.onQqFriendClick(v, groupId);
        } else if (id == R.id.kuqun_empty_common_tryagain_btn) {
            loadMembers();
        } else if (id == R.id.dw) {
            submitInvite();
        }
    }

    /**
     * Does nothing when offline. An empty selection only hides the button; otherwise a progress
     * dialog opens and the type 2 InviteResultEvent branch closes it.
     */
    private void submitInvite() {
        if (MusicStoreUtil.isNetworkAvailable(getContext())) {
            if (selectedMembers.size() <= 0) {
                submitButton.setVisibility(View.GONE);
            } else if (selectedMembers.size() > 15) {
                ToastUtil.show(getContext(), "最多选择15个人");
            } else {
                showProgressDialog();
                presenter.sendSelectedIds(selectedMembers, groupId, memberId);
            }
        }
    }

    /**
     * With 3 picked, the string template is formatted with 3; the button is visible only while the
     * count is above zero.
     */
    private void updateSubmitText() {
        String template = getResources().getString(R.string.ahe);
        submitButton.setText(String.format(template, selectedMembers.size()));
        if (selectedMembers.size() > 0) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * By EventBus's method-name convention this runs on a background thread, which keeps sorting
     * off the main thread. After waitForFragmentFirstStart, the result is reposted as
     * InviteResultEvent type 1 for the main-thread handler. Other types are ignored.
     */
    public void onEventBackgroundThread(FriendListEvent event) {
        switch (event.type) {
            case 1:
                FriendListResult result = sortMembers((FriendListResult) event.data);
                waitForFragmentFirstStart();
                EventBus.getDefault().post(new InviteResultEvent(1, result));
                break;
        }
    }

    /**
     * Type 1 is the sorted list: null shows the error view, a status other than 1 or an empty list
     * shows the empty view, and anything else is displayed. Type 2 is the submit outcome, which
     * closes the progress dialog and shows one of three toasts.
     */
    public void onEventMainThread(InviteResultEvent event) {
        switch (event.type) {
            case 1:
                FriendListResult listResult = (FriendListResult) event.data;
                // Null here comes from sortMembers, which returns null when the raw result was
                // null.
                if (listResult == null) {
                    showError();
                } else if (listResult.getStatus() != 1) {
                    showEmpty();
                } else if (listResult.getList().isEmpty()) {
                   showEmpty();
                } else {
                    setMembers(listResult.getList());
                    showContent();
                }
                break;
            case 2:
                dismissProgressDialog();
                InviteResult inviteResult = (InviteResult) event.data;
                if (inviteResult == null) {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.ake));
                } else if (inviteResult.getStatus() != 1) {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.ahf));
                } else {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.ahg));
                }
                break;
        }
    }

    public void onEventMainThread(MemberChatEvent event) {
        switch (event.type) {
            case 1:
                handleInviteLinkResult(event.result, event.viewId);
                break;
        }
    }

    /**
     * Null gives an error toast, a status other than 1 gives a toast and closes the fragment, and
     * an empty share URL gives a toast; otherwise a share payload is built with the group image
     * and title and then filled in for the chosen platform.
     */
    private void handleInviteLinkResult(InviteLinkResult result, int clickedViewId) {
        dismissProgressDialog();
        if (result == null) {
            ToastUtil.show(getActivity(), "未知异常");
        } else if (result.getStatus() != 1) {
            ToastUtil.show(getActivity(), "请求失败");
            finish();
        } else {
            final String shurl = result.getData().getShareUrl();
            if (TextUtils.isEmpty(shurl)) {
                ToastUtil.show(getActivity(), "请求失败");
            } else {
                getResources().getString(R.string.a76);
                String shareTitle = getResources().getString(R.string.ah8);
                String qqtemp = getResources().getString(R.string.ah9);
                String weichattmp = getResources().getString(R.string.ah_);
                // The QQ text takes the group name; the WeChat text takes the name and the group
                // id.
                String qqContent = String.format(qqtemp, groupName);
                String wxContent = String.format(weichattmp, groupName, groupId);
                ShareCustomContent customContent = new ShareCustomContent();
                customContent.setImageUrl(groupUrl);
                customContent.setSource("share_kuqun");
                customContent.setTitle(shareTitle);
                // QQ is shared only when the mobile QQ client is found, and WeChat has no such
                // check. Each target URL gets its own chl tag appended with '&' and is sent with
                // platform code 0 or 1. Any other view id shares nothing.
                if (clickedViewId == R.id.gx) {
                    if (SystemUtils.checkMobileQQ(getContext())) {
                        customContent.setContent(qqContent);
                        customContent.setTargetUrl(shurl + "&chl=qq_client");
                        shareToPlatform(0, customContent);
                    } else {
                        ToastUtil.show(getContext(), getResources().getString(R.string.a_c));
                    }
                } else if (clickedViewId == R.id.gw) {
                    customContent.setContent(wxContent);
                    customContent.setTargetUrl(shurl + "&chl=wechat");
                    shareToPlatform(1, customContent);
                }
            }
        }
    }

    /**
     * The platform code travels in the extra map under share_type; the share service is looked up
     * through ServiceLocator on each call.
     */
    private void shareToPlatform(int platform, ShareCustomContent customContent) {
        Map<String, Integer> extra = new HashMap<>();
        extra.put("share_type", platform);
        ShareService shareService = ServiceLocator.getInstance().getService(ShareService.class);
        shareService.share(getActivity(), customContent, extra);
    }

    /**
     * Swaps in the received list rather than copying it, so the field and the adapter hold the
     * same list and a later loadMembers clears it.
     */
    private void setMembers(ArrayList<FriendListResult.FriendItem> members) {
        this.members = members;
        adapter.setItems(this.members);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null comes back as null, and a failed status or an empty list comes back untouched.
     * Otherwise each item's letter is the first pinyin character of its name, uppercased: 'z'
     * gives 'Z', while anything outside A-Z, or any exception, gives '#'. The list is then flagged
     * and sorted in place by FriendItem's own ordering.
     */
    private FriendListResult sortMembers(FriendListResult result) {
        FriendListResult returnValue = null;
        if (result == null) {
            return returnValue;
        } else if (result.getStatus() != 1) {
            return result;
        } else if (result.getList() == null || result.getList().isEmpty()) {
            return result;
        } else {
            ArrayList<FriendListResult.FriendItem> list = result.getList();
            for (FriendListResult.FriendItem item : list) {
                try {
                    String py = PinyinUtil.getPinyin(item.getName()).substring(0, 1).toUpperCase();
                    if (py.matches("[A-Z]")) {
                        item.setLetter(py.toUpperCase());
                    } else {
                        item.setLetter("#");
                    }
                } catch (Exception e) {
                    item.setLetter("#");
                }
            }
            // Flags are set on the received order, before sorting. Example: letters B, A, B mark
            // indexes 0 and 1, and index 2 stays unmarked because the first B is at 0.
            for (int i = 0; i < list.size(); i++) {
                if (i == findLetterIndex(list.get(i).getLetter().charAt(0), list)) {
                    list.get(i).setFirstOfLetter(true);
                }
            }
            Collections.sort(list);
            returnValue = result;
        }
        return returnValue;
    }

    /**
     * Returns the index of the first item whose uppercased letter starts with p, or -1 if none
     * does; it runs once per item, so the flag pass is quadratic in list size.
     */
    public int findLetterIndex(int p, ArrayList<FriendListResult.FriendItem> list) {
        int count = -1;
        int length = list.size();
        for (int i = 0; i < length; i++) {
            if (list.get(i).getLetter().toUpperCase().charAt(0) == p) {
                count = i;
                break;
            }
        }
        return count;
    }

}
