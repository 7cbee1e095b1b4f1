/*
 * Lets the user pick one of their groups to share a song, playlist, album or rank list into. When
 * the activity is created, it reads the share object from the arguments, builds the expandable
 * list and loads the user's groups on an io thread. The groups come from the network when online,
 * or from the per-user history cache otherwise; children whose status is not 1 are dropped, along
 * with any group left empty. A child click goes straight to a confirm dialog, or, once two minutes
 * have passed since attach, first rechecks the group's detail and the user's role. Confirming
 * posts the share and offers to open the group chat; every Rx subscription joins one
 * CompositeSubscription released in onDestroyView.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.common.widget.ExpandableAdapterWrapper;
import com.zaltatro.android.common.widget.FloatingGroupExpandableListView;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.activate.ViewUtil;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.grouplist.KuqunListAdapter2;
import com.zaltatro.android.kuqun.grouplist.KuqunListLoader;
import com.zaltatro.android.kuqun.grouplist.KuqunListParser;
import com.zaltatro.android.kuqun.grouplist.ListResult;
import com.zaltatro.android.kuqun.share.utils.ShareUtils;
import com.zaltatro.android.kuqun.detail.KuqunDetailLoader;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuqunStateProtocol;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;
import com.zaltatro.android.netmusic.discovery.ui.ListScrollListener;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.ConfirmPopDialog;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.share.entity.RankList;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.functions.Action0;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ShareMyKuqunListFragment extends DelegateFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    private View loadingView;
    private View errorView;
    private View emptyView;
    private Button shareButton;
    private FloatingGroupExpandableListView kuqunListView;
    private KuqunListAdapter2 listAdapter;

    private Subscription listSubscription;
    private Subscription recheckSubscription;

    private ArrayList<GroupDetail> kuqunGroups = new ArrayList<>();
    //待转发的歌曲或是歌单等
    private KGSong song;
    private ShareList shareList;
    private RankList rankList;
    /**
     * Holds one of four labels: 歌曲 (song), 歌单 (playlist), 专辑 (album) or 排行榜 (rank list). It
     * selects whether song, shareList or rankList is used by shareCurrentItem, the confirm dialog
     * and submitShareRecord. It stays null when the arguments carry none of the known keys, and
     * then a child click shows no dialog.
     */
    private String shareType;


    /**
     * Set in onAttach; onChildClick measures the time since then to decide whether the list may be
     * stale and the group must be rechecked before sharing.
     */
    private long startTime = 0L;
    private long elapsedTime = 0L;
    /**
     * Written only by handleDetailEntity. It is true only for a valid detail whose groupStatus is
     * 1, and while it is false the recheck chain is cut before the role query.
     */
    private boolean groupNormal = false;
    /**
     * kuqunName and kuqunId describe the child clicked last; kuqunId is -1 until a click. Both
     * feed the dialog title, removeCurrentChild, submitShareRecord and chat navigation.
     */
    private String kuqunName;
    private int kuqunId = -1;
    private ExpandableAdapterWrapper expandableAdapterWrapper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        startTime = System.currentTimeMillis();
        if (KGLog.DEBUG) KGLog.debug("ShareMyKuqunListFragment", "onAttach: " + startTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        return inflater.inflate(R.layout.di, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners can be set on them.
        bindViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title delegate is enabled before initDelegates and before getTitleDelegate is used.
        // setupViews runs here, after onViewCreated has bound the views, so kuqunListView is
        // already set.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setTitleBarVisible(true);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle(getContext().getString(2131822965));
        setupViews();
    }

    /**
     * Keys are checked in the order song, bill, album, rank, and the first match wins. Bill and
     * album both fill shareList, so only shareType tells them apart.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
        /* 分享对象为歌曲 */
           if (arguments.containsKey("song")) {
                ShareSong shareSong = arguments.getParcelable("song");
                // A new KGSong is built and filled with four fields copied from the parcelled
                // ShareSong: display name, hash, song name and singer name.
                song = new KGSong("");
                song.setDisplayName(shareSong.displayName);
                song.setHashValue(shareSong.hash);
                song.setSongName(shareSong.songName);
                song.setSingerName(shareSong.singerName);
                shareType = "歌曲";
            } else if (arguments.containsKey("bill")) {
//               分享对象为歌单
                shareType = "歌单";
                shareList = arguments.getParcelable("bill");
            } else if (arguments.containsKey("album")) {
                shareType = "专辑";
                shareList = arguments.getParcelable("album");
            } else if (arguments.containsKey("rank")) {
                shareType = "排行榜";
                rankList = arguments.getParcelable("rank");
            }
        }
    }

    private void bindViews(View view) {
        loadingView = ViewUtil.findView(R.id.ay, view);
        errorView = ViewUtil.findView(R.id.yd, view);
        emptyView = ViewUtil.findView(R.id.f1, view);
        // Despite its name, this button's click reloads the group list (see onClick).
        shareButton = (Button) ViewUtil.findView(R.id.aql, view);

        kuqunListView = (FloatingGroupExpandableListView) ViewUtil.findView(R.id.c0, view);
    }

    /**
     * readArguments runs first so the share type is known before any child can be clicked. The
     * adapter is wrapped in ExpandableAdapterWrapper and set on the list, the footer is added, and
     * then loading starts.
     */
    private void setupViews() {
        readArguments();
//        给List设置属性
        configureListView();
//       创建适配器
        listAdapter = new KuqunListAdapter2(getContext());
        expandableAdapterWrapper = new ExpandableAdapterWrapper(listAdapter);
        kuqunListView.setAdapter(expandableAdapterWrapper);

        kuqunListView.addFooterView(KuqunViewUtils.createFooterView(getContext()));

        loadKuqunList();
    }

    /**
     * Clears both dividers and the group indicator, so rows draw with no separators or expand
     * arrows.
     */
    private void configureListView() {
        kuqunListView.setChildDivider(null);
        kuqunListView.setDivider(null);
        kuqunListView.setGroupIndicator(null);
        kuqunListView.setDividerHeight(0);
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        kuqunListView.setOnChildClickListener(this);
        kuqunListView.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                // Fling pauses the requests; touch-scroll and idle resume them.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(ShareMyKuqunListFragment.this).pauseRequests();
                } else {
                    Glide.with(ShareMyKuqunListFragment.this).resumeRequests();
                }
            }
        });
    }

    /**
     * Created lazily. releaseSubscription sets it back to null, so a later getSubscriptions builds
     * a fresh composite instead of adding to one already unsubscribed; in RxJava 1, adding to an
     * unsubscribed composite unsubscribes the new entry at once.
     */
    private CompositeSubscription subscriptions;

    private CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // For example, with an attach at 1,000,000 ms, a click at 1,130,000 gives 130000, which is
        // at least 120000, so the recheck path runs. A click at 1,060,000 gives 60000 and goes
        // straight to the confirm dialog.
        elapsedTime = System.currentTimeMillis() - startTime;
        if (KGLog.DEBUG) {
            KGLog.debug("ShareMyKuqunListFragment", "onChildClick interval: " + elapsedTime);
        }

        // Positions index kuqunGroups directly. This relies on the adapter holding that same list,
        // which updateListAdapter passes to it.
        kuqunName = kuqunGroups.get(groupPosition).children.get(childPosition).name;
        kuqunId = kuqunGroups.get(groupPosition).children.get(childPosition).groupId;

        if (elapsedTime >= 120000) {//超过2分钟
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "more than 120s");
            }
//            进行酷群状态校验
            if (checkNetwork(true)) {
                recheckKuqunState(kuqunId);
            }
        } else {
//            直接分享
            if (checkNetwork(true)) {
                shareCurrentItem();
            }
        }
        // Returns false, so the click is not reported as consumed.
        return false;
    }

    /**
     * A null role or a role of -1 or below counts as "not a member": a toast is shown and the
     * child is removed from the list. Any other role proceeds to the confirm dialog. Both branches
     * hide the loading dialog that recheckKuqunState opened.
     */
    private void handleKuqunState(KuqunRoleUtils kuqunRole) {

        if (kuqunRole == null || kuqunRole.role <= -1) {
            showToast(getResources().getString(2131820875));
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "not in group");
            }
            removeCurrentChild();
        } else {
            shareCurrentItem();
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "in group");
            }
        }
        hideLoadingDialog();
    }

    /**
     * Removes every child whose groupId equals kuqunId, in all groups and including duplicates,
     * then drops any group left with no children. refreshList then shows the empty view if nothing
     * remains.
     */
    private void removeCurrentChild() {
//        从数组中先去除这个
        Iterator<GroupDetail> iterator = kuqunGroups.iterator();
        while (iterator.hasNext()) {
//            遍历每个Group，取出每个对应的children数组

            ArrayList<ChildBean> childBeenArrays = iterator.next().children;

            Iterator<ChildBean> childIterator = childBeenArrays.iterator();
            while (childIterator.hasNext()) {
                ChildBean child = childIterator.next();
                if (kuqunId == child.groupId) {
//            数组中删除这个
                    childIterator.remove();
                }
            }

            if (childBeenArrays.size() <= 0) {
//            删掉group
                iterator.remove();
            }

        }

//        重新设定一下列表数据
        refreshList(kuqunGroups);
    }


    /**
     * Runs the protocol query synchronously, so the caller is expected to be on the io scheduler.
     */
    private KuqunRoleUtils queryKuqunState(int kuqunId, int userId) {
        return new KuqunStateProtocol().query(userId, kuqunId);
    }

    /**
     * doOnSubscribe sits below subscribeOn, so showLoadingDialog runs on the subscribing thread,
     * which is the main thread here. The detail fetch then runs on io, handleDetailEntity on main
     * because it touches the UI, the role query on io, and handleKuqunState on main.
     */
    private void recheckKuqunState(final int kuqunId) {
        if (KGLog.DEBUG) {
            KGLog.debug("ShareMyKuqunListFragment", "reCheckKuqunState");
        }
        recheckSubscription = Observable.just(kuqunId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .map(new Func1<Integer, KuqunBaseDetailEntity>() {
                    @Override
                    public KuqunBaseDetailEntity call(Integer integer) {
                        return fetchKuqunDetail(integer);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<KuqunBaseDetailEntity, Object>() {
                    @Override
                    public Object call(KuqunBaseDetailEntity kuqunBaseDetailEntity) {
                        // The null return only carries the chain onward; the next step ignores its
                        // argument.
                        handleDetailEntity(kuqunBaseDetailEntity);
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<Object, KuqunRoleUtils>() {
                    @Override
                    public KuqunRoleUtils call(Object o) {
                        return queryKuqunState(kuqunId, UserEnvironment.getUserId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunRoleUtils>() {
                    @Override
                    public void call(KuqunRoleUtils kuqunRoleUtils) {
                        handleKuqunState(kuqunRoleUtils);
                    }
                });

        // Added to the composite so that onDestroyView can stop a recheck still in flight.
        getSubscriptions().add(recheckSubscription);
    }

    /**
     * A blocking load of the group's detail, called from the io step of recheckKuqunState.
     */
    private KuqunBaseDetailEntity fetchKuqunDetail(int kuqunId) {
        return new KuqunDetailLoader(getContext()).loadDetail(kuqunId);
    }

    /**
     * A detail is accepted only when it is non-null, has status 1 and is valid. groupStatus 1
     * leaves the loading dialog up for the role query. Values 0, 2 and 3 each show their own toast
     * and remove the child; any other value just hides the dialog. A failed fetch shows a long
     * toast.
     */
    private void handleDetailEntity(KuqunBaseDetailEntity detailEntity) {
        if (detailEntity != null && detailEntity.status == 1 && detailEntity.valid) {
//        结果无异常
            switch (detailEntity.groupStatus) {
                case 1:
//                    真实存在，且状态正常
                    groupNormal = true;
                    break;
                case 0:
                    showToast(getResources().getString(2131820876));
                    removeCurrentChild();
                    hideLoadingDialog();
                    groupNormal = false;
                    break;
                case 2:
                    showToast(getResources().getString(2131820877));
                    removeCurrentChild();
                    hideLoadingDialog();
                    groupNormal = false;
                    break;
                case 3:
                    showToast(getResources().getString(2131820878));
                    removeCurrentChild();
                    hideLoadingDialog();
                    groupNormal = false;
                    break;
                default:
                    hideLoadingDialog();
                    groupNormal = false;
                    break;
            }
        } else {
//酷群信息获取失败
            showToastLong("暂时无法获取该群资料");
            hideLoadingDialog();
            groupNormal = false;
        }

        // Unsubscribing inside this main-thread map stops the chain, so queryKuqunState and
        // handleKuqunState do not run for a group already rejected. The isUnsubscribed guard
        // avoids a second unsubscribe.
        if (!groupNormal && recheckSubscription != null && !recheckSubscription.isUnsubscribed()) {
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "refreshKuqunListStateSpn unsubscirbe");
            }
            recheckSubscription.unsubscribe();
        }

        if (KGLog.DEBUG) {
            KGLog.debug("ShareMyKuqunListFragment", "isSelectedGroupNormal: " + groupNormal);
        }
    }

    private void showLoadingDialog() {
        // The check keeps repeated calls from opening a second progress dialog.
        if (!isProgressDialogShowing()) {
            showProgressDialog();
        }
    }

    private void hideLoadingDialog() {
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
    }

    /**
     * Playlist and album share one branch because both use shareList. If the object for the
     * current type is null, no dialog appears.
     */
    private void shareCurrentItem() {
//        群状态正常，分享
//        弹出二次确认对话框
        if ("歌曲".equals(shareType)) {
            if (song != null) {
                showShareConfirmDialog(song.getDisplayName());
            }
        } else if ("歌单".equals(shareType) || "专辑".equals(shareType)) {
            if (shareList != null) {
                showShareConfirmDialog(shareList.getName());
            }
        } else if ("排行榜".equals(shareType)) {
            if (rankList != null) {
                showShareConfirmDialog(rankList.getRankName());
            }
        }
    }

    private void showShareConfirmDialog(String shareTitle) {
        final ConfirmPopDialog dialog = new ConfirmPopDialog(getContext());
        // For example, type 歌曲, title A and group B give the title 是否分享歌曲“A”到酷群“B”?
        dialog.setTitle("是否分享" + shareType + "“" + shareTitle + "”到酷群“" + kuqunName + "”?");
        // Caps the optional message the user can type to go with the share at 50 characters.
        dialog.setInputMaxLength(50);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // The typed text is attached as the share message to the object being shared, and
                // a trace event is recorded. A rank list uses the same trace key as a playlist.
                // The share is then posted and the success dialog is shown.
                if ("歌曲".equals(shareType)) {
                    song.setShareMessage(dialog.getInputText());
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.SHARE_SONG_TO_KUQUN));
                    if (KGLog.DEBUG) {
                        KGLog.debug("jdoe", "shareSong sendBiStatistics");
                    }
                } else if ("歌单".equals(shareType)) {
                    shareList.setShareMessage(dialog.getInputText());
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.SHARE_LIST_TO_KUQUN));
                    if (KGLog.DEBUG) {
                        KGLog.debug("jdoe", "shareBill sendBiStatistics");
                    }
                } else if ("专辑".equals(shareType)) {
                    shareList.setShareMessage(dialog.getInputText());
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.SHARE_ALBUM_TO_KUQUN));
                    if (KGLog.DEBUG) {
                        KGLog.debug("jdoe", "shareAlbum sendBiStatistics");
                    }
                } else if ("排行榜".equals(shareType)) {
                    rankList.setShareMessage(dialog.getInputText());
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.SHARE_LIST_TO_KUQUN));
                    if (KGLog.DEBUG) {
                        KGLog.debug("jdoe", "shareRank sendBiStatistics");
                    }
                }
                submitShareRecord();
                showShareSuccessDialog();
            }

            @Override
            public void onNegativeClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onOptionClick(DialogOptionItem dialogOptionItem) {

            }
        });
        dialog.show();
    }

    /**
     * Each ShareUtils call returns a Subscription, which is kept in the composite so that
     * releaseSubscription unsubscribes it along with the rest. Albums go through forwardShareList,
     * while playlists go through shareList.
     */
    private void submitShareRecord() {
        if ("歌曲".equals(shareType)) {
            getSubscriptions().add(ShareUtils.shareSong(song, kuqunId));
        } else if ("歌单".equals(shareType)) {
            getSubscriptions().add(ShareUtils.shareList(shareList, kuqunId));
        } else if ("专辑".equals(shareType)) {
            getSubscriptions().add(ShareUtils.forwardShareList(shareList, kuqunId));
        } else if ("排行榜".equals(shareType)) {
            getSubscriptions().add(ShareUtils.shareRank(rankList, kuqunId));
        }
    }

    /**
     * "进入群聊" opens the group chat; "返回" closes the dialog and finishes this fragment.
     */
    private void showShareSuccessDialog() {
        PopMessageDialog dialog = new PopMessageDialog(getContext());
        dialog.setTitleVisible(false);
        dialog.setMessage("分享成功!");
        dialog.setNegativeHint("返回");
        dialog.setPositiveHint("进入群聊");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                enterKuqunChat();
            }

            @Override
            public void onNegativeClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onOptionClick(DialogOptionItem dialogOptionItem) {

            }
        });
        dialog.show();
    }

    /**
     * Needs network and login first. If the current fragment's delegate already holds a
     * KuQunChatFragment, the chat is opened with false, which the log marks as "recent"; otherwise
     * it is opened with true, marked as "replace".
     */
    private void enterKuqunChat() {
        if (!ensureLoggedIn()) return;

        // 群聊页面已在栈中时回到该页面，否则替换打开
        if ((getCurrentFragment() != null && getCurrentFragment().getDelegate() != null
                ? getCurrentFragment().getDelegate().findFragment(KuQunChatFragment.class) : null) != null) {
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "startFragmentRecent");
            }
            KuqunNavigator.openGroupChatById(this, kuqunId, false);


        } else {
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "startFragmentReplace");
            }
            KuqunNavigator.openGroupChatById(ShareMyKuqunListFragment.this, kuqunId, true);
        }
    }

    /**
     * Returns true only when the network check passes and the user is logged in. When the user is
     * logged out, it starts the login page and returns false, so the caller stops.
     */
    private boolean ensureLoggedIn() {
        boolean loginState = false;

        if (checkNetwork(true)) {
            if (!UserEnvironment.isLogin()) {
                KGSystemUtil.startLoginFragment(getContext(), false, false);
            } else {
                loginState = true;
            }
        }

        return loginState;
    }

    /**
     * Observable.just evaluates checkNetwork(false) right away on the calling thread, so the
     * source is chosen before the io work starts. No tip is shown, so offline mode falls back to
     * the cache silently. Each call, including retries from the button, adds another subscription
     * to the composite.
     */
    private void loadKuqunList() {
        showLoadingState();
//        从本地或是远程获取
        listSubscription = Observable.just(checkNetwork(false))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Boolean, ListResult>() {
                    @Override
                    public ListResult call(Boolean isNetworkAvailable) {
                        return isNetworkAvailable
                                ? fetchKuqunListRemote()
                                : fetchKuqunListCache();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ListResult, Boolean>() {
                    @Override
                    public Boolean call(ListResult listResult) {
                        // Acts as the filter: when it returns false the chain ends, and the error
                        // or empty state it set stays visible.
                        return handleListResult(listResult);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<ListResult, ArrayList<GroupDetail>>() {
                    @Override
                    public ArrayList<GroupDetail> call(ListResult listResult) {
                        return filterKuqunGroups(listResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<GroupDetail>>() {
                    @Override
                    public void call(ArrayList<GroupDetail> kuqunGroups) {
                        refreshList(kuqunGroups);
                    }
                });

        getSubscriptions().add(listSubscription);
    }

    private ListResult fetchKuqunListRemote() {
        if (KGLog.DEBUG) {
            KGLog.debug("ShareMyKuqunListFragment", "fetchMyKuqunListFromRemote");
        }
        // Loads the group list for the current user id over the network, blocking the io thread.
        return new KuqunListLoader(getContext()).loadKuqunList(UserEnvironment.getUserId());
    }

    private ListResult fetchKuqunListCache() {
        if (KGLog.DEBUG) {
            KGLog.debug("ShareMyKuqunListFragment", "fetchMyKuqunListFromCache");
        }

        // Cached bytes are keyed by the user id as a string, and the parser turns them into the
        // same ListResult type the remote load gives.
        byte[] rawContent = HistoryCache.getInstance(getContext()).read(String.valueOf(UserEnvironment.getUserId()));
        return new KuqunListParser(getContext()).parse(rawContent);
    }

    /**
     * Runs on the io thread and returns null for a null result. Only the outer list is copied, so
     * removing children edits the child lists held by listResult. For example, group A with child
     * statuses 1 and 0 keeps one child, while group B with a single 0 child is dropped.
     */
    private ArrayList<GroupDetail> filterKuqunGroups(ListResult listResult) {
        ArrayList<GroupDetail> groupList = null;
        if (listResult != null) {
            // Replaces the kuqunGroups field with the new result. The returned list is
            // that same field, so refreshList and the adapter both see it.
            kuqunGroups = new ArrayList<>(listResult.groups);
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "old entityArrayLise size: " + kuqunGroups.size());
            }

//            剔除ListView中非普通酷群的群项
            Iterator<GroupDetail> iterator = kuqunGroups.iterator();
            while (iterator.hasNext()) {
//            遍历每个Group，取出每个对应的children数组

                ArrayList<ChildBean> childBeenArrays = iterator.next().children;

                Iterator<ChildBean> childIterator = childBeenArrays.iterator();
                while (childIterator.hasNext()) {
                    ChildBean child = childIterator.next();
                    if (1 != child.status) {
//            群状态不正常
//            数组中删除这个
                        childIterator.remove();
                    }
                }

                if (childBeenArrays.size() <= 0) {
//            删掉group
                    iterator.remove();
                }
            }

            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "new entityArrayLise size: " + kuqunGroups.size());
            }

            groupList = kuqunGroups;
        }
        return groupList;
    }

    /**
     * A null or unsuccessful result shows the error view. A successful result with null groups
     * shows the empty view. Only a successful result with non-null groups passes on to filtering.
     */
    private boolean handleListResult(ListResult listResult) {
        if (listResult == null || !listResult.success) {
            showErrorState();
        } else if (listResult.groups == null || !listResult.success) {
            showEmptyState();
        }

        return listResult != null &&
                listResult.success &&
                listResult.groups != null &&
                listResult.success;
    }

    /**
     * A non-empty list fills the adapter; a null or empty list shows the empty view.
     * updateListAdapter reads the kuqunGroups field rather than this argument, and both callers
     * pass that same list.
     */
    private void refreshList(ArrayList<GroupDetail> list) {
        if (list != null && list.size() > 0) {
            updateListAdapter();
        } else {
            showEmptyState();
        }
    }

    /**
     * Expands every group so its children show without tapping.
     */
    public void expandAllGroups() {
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            kuqunListView.expandGroup(i);
        }
    }

    private void updateListAdapter() {
        // Skipped once onDestroyView has set the adapter to null. Groups are set and expanded
        // before the list is made visible and the change is notified.
        if (listAdapter != null) {
            listAdapter.setGroups(kuqunGroups);
            expandAllGroups();
            showListContent();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This and the three state methods below each make exactly one of the empty, error, loading
     * and list views visible and hide the other three.
     */
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        kuqunListView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        kuqunListView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        kuqunListView.setVisibility(View.GONE);
    }

    private void showListContent() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        kuqunListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the button with id aql reloads the list.
        if (view.getId() == R.id.aql) {
            loadKuqunList();
        }
    }

    /**
     * Device connectivity is checked first, then the app's online mode, and true comes back only
     * when both pass. showTips chooses whether a failure shows a toast or the offline tip.
     */
    protected boolean checkNetwork(boolean showTips) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            if (showTips) {
                showToast(2131823054);
            }
            return false;
        } else if (!EnvManager.isOnline()) {
            if (showTips) {
                DeviceUtils.showOfflineModeTip(getContext());
            }
            return false;
        }
        return true;
    }

    /**
     * Unsubscribes everything added so far, including list loads, rechecks and share posts, then
     * clears the field so getSubscriptions can start over.
     */
    private void releaseSubscription() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            if (KGLog.DEBUG) {
                KGLog.debug("ShareMyKuqunListFragment", "releaseSubscription");
            }
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are released first so that pending main-thread steps do not run against
        // views being destroyed. The adapter is then released and set to null, which
        // updateListAdapter checks.
        releaseSubscription();

        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
    }
}
