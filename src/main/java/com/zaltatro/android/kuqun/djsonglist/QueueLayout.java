/*
 * Shows the DJ song queue of a group room: a list of queued songs, a count label, an empty-state
 * panel and buttons whose text and action depend on the viewer's role and edit flag. Songs reach
 * the adapter through setData, fed either by onDataRefresh, which reads DjSongManager, or by
 * DjSongsEvent, and each of these also sets queueState. Visual updates are funnelled through
 * requestRefresh, which posts message 1 to a main-looper handler that runs refreshView. Deleting a
 * row goes through the inherited edit queue and the network operation, and its answer comes back
 * in onEditResult. Moving a row to the top uses a separate SongOperateQueue, and its answer
 * arrives as a DjSongListEvent.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongListEvent;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongsChangedEvent;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongsEvent;
import com.zaltatro.android.kuqun.djsonglist.manager.DjSongManager;
import com.zaltatro.android.kuqun.kuqunchat.event2.EnabledHolder;
import com.zaltatro.android.kuqun.kuqunMembers.data.MembersRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunSongRequestEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.trace.EasyTraceHelper;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.player.model.SonglistRequest;
import com.zaltatro.android.kuqun.songlist.SongOperateQueue;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol;
import com.zaltatro.android.kuqun.widget.KuqunSkinLineCornerView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.skinpro.utils.SkinColorUtil;
import com.zaltatro.common.statistics.trace.StatisticsTracker;
import com.zaltatro.common.utils.ClickUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SongUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudFavTraceModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceConstants;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceSource;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueueLayout extends KuqunSongLayout<DjSongListAdapter> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tipText;
    private TextView secondTipText;
    private ImageView stateIcon;
    private KuqunSkinLineCornerView actionButton;
    private KuqunTransTextView addButton;
    private View emptyView;

    private boolean canEdit;
    protected DjSongListAdapter adapter;
    TextView countText;
    private int queueState;
    /**
     * Used only to build the count label, so it does not limit how many songs setData accepts.
     */
    private final int maxSongs = 10;// 最大点歌数量
    /**
     * Both are created lazily by initSongListHelper and are used only by moveToTop, apart from the
     * edit queue that deleteSong fills.
     */
    private SongOperateQueue.OperateListener songListListener;
    private SongOperateQueue songListHelper;

    /**
     * Posts refresh work onto the main looper, so that callers on any thread can trigger
     * refreshView. The layout is held through a WeakReference, so a pending message does not keep
     * a detached layout alive.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<QueueLayout> layoutRef;

        public MessageHandler(QueueLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);

        }

        @Override
        public void handleMessage(Message msg) {
            // A layout that has already been collected simply drops the message.
            QueueLayout layoutRaw = layoutRef.get();
            if (layoutRaw == null) {
                return;
            }
            Context ctx =  layoutRaw.getContext();
            if ((ctx == null)) {
                return;
            }
            switch (msg.what) {
                // Message 1 is the only message this handler acts on, and it is the code that
                // requestRefresh and the EnabledHolder handler send.
                case 1:
                    layoutRaw.refreshView();
                    break;
            }
        }

    }

    private MessageHandler handler;
    /**
     * Both constructors call initHandler, and this flag makes sure only one handler is ever
     * created per layout.
     */
    private boolean handlerInitialized = false;

    public QueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public QueueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    private void initHandler() {
        if (!handlerInitialized) {
            handler = new QueueLayout.MessageHandler(this);
            handlerInitialized = true;
        }
    }

    /**
     * Picks the visible panel from queueState. With state 2 and at least one row, the list is
     * shown. With state 2 and no rows, or with state 1, the empty panel is shown instead. Any
     * other state only updates the add button. The role and canEdit are read again on each call,
     * so a change to either takes effect on the next refresh.
     */
    private void refreshView() {
        updateAddButton(queueState, KuqunRoleUtils.isDjRole(getRole()), canEdit);
        if (queueState == 2) {
            if (adapter != null && adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                showEmptyState(2, KuqunRoleUtils.isDjRole(getRole()), canEdit);
            }
        } else if (queueState == 1) {
            showEmptyState(1, KuqunRoleUtils.isDjRole(getRole()), canEdit);
        }
        requestLayout();
    }

    /**
     * Removing pending messages before sending one collapses a burst of refresh requests into a
     * single refreshView pass on the main thread.
     */
    protected void requestRefresh() {
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * The tag set here is what handleClick reads. Tag 1 opens song selection for DJ roles, and tag
     * 2 posts a song-request event for everyone else. For non-DJ roles the button stays visible,
     * but its valid state follows canAddSong.
     */
    private void updateAddButton(int count, boolean exposeAddSong, boolean canAddSong) {
        if (exposeAddSong) {//管理者展示加歌的按钮
            addButton.setValid(true);
            addButton.setEnabled(true);
            addButton.setVisibility(VISIBLE);
            addButton.setText("添加歌曲");
            addButton.setTag(1);
        } else {
            addButton.setVisibility(VISIBLE);
            addButton.setText("点歌");
            addButton.setTag(2);
            addButton.setValid(canAddSong);
        }
    }

    /**
     * Also hides the list and resets the count label to "(0/10)", whatever the adapter holds. The
     * DJ-role branch enables the action button, and other roles get a tip text instead.
     */
    private void showEmptyState(int queueState, boolean starTalent, boolean canAddSong) {
        emptyView.setVisibility(View.VISIBLE);
        updateCount(0);
        listView.setVisibility(View.GONE);
        if (queueState == 1) {//未开始打碟时
            if (starTalent) {
                updateActionButton(true, true);
                tipText.setVisibility(VISIBLE);
                secondTipText.setVisibility(GONE);
                tipText.setText(getContext().getString(R.string.dj_queue_empty_dj));
            } else {
                if (canAddSong) {
                    updateActionButton(false, false);
                    secondTipText.setText(getContext().getString(R.string.dj_queue_add_song));
                } else {
                    updateActionButton(false, false);
                    tipText.setText(getContext().getString(R.string.dj_queue_empty));
                }
                tipText.setVisibility(VISIBLE);
                secondTipText.setVisibility(GONE);
                tipText.setText(getContext().getString(R.string.dj_queue_empty));
            }

        } else if (queueState == 2) {//正在打碟时
            if (starTalent) {
                updateActionButton(true, true);
                tipText.setVisibility(GONE);
                secondTipText.setVisibility(GONE);
            } else {
                if (canAddSong) {
                    updateActionButton(false, false);
                    secondTipText.setText(getContext().getString(R.string.dj_queue_add_song));
                } else {
                    updateActionButton(false, false);
                    tipText.setText(getContext().getString(R.string.dj_queue_closed));
                }
                tipText.setVisibility(VISIBLE);
                secondTipText.setVisibility(GONE);
                tipText.setText(getContext().getString(R.string.dj_queue_empty));
            }
        }
        updateStateIcon(queueState, starTalent);
    }

    /**
     * The drawable depends only on whether the viewer has a DJ role. It is tinted through the skin
     * colour filter, so it follows the current skin.
     */
    private void updateStateIcon(int queueState, boolean starTalent) {
        Drawable icon = starTalent ? getResources().getDrawable(R.drawable.hy)
                : getResources().getDrawable(R.drawable.hz);
        int normalColor = context.getResources().getColor(R.color.aw);
        stateIcon.setImageDrawable(icon);
        stateIcon.setColorFilter(SkinColorUtil.getColorFilter(normalColor));
    }

    /**
     * The action button is shown only when both flags are true, and it then carries tag 1, which
     * handleClick routes to onChooseSongClick.
     */
    private void updateActionButton(boolean visible, boolean starTalent) {
        if (visible) {
            actionButton.setVisibility(VISIBLE);
            if (starTalent) {
                actionButton.setText("选歌开始打碟");
                actionButton.setTag(1);
            } else {
                actionButton.setVisibility(GONE);
            }
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    /**
     * Every row whose hash matches is updated, so duplicate entries of the same song all change
     * together. The adapter is then notified once. An empty hash or a released adapter makes this
     * a no-op.
     */
    private void updateFavState(String hash, boolean favorite) {
        if (!TextUtils.isEmpty(hash) && adapter != null) {
            KGMusicFavWrapper[] wrappers = adapter.getDatasArray();
            if (wrappers != null && wrappers.length >= 1) {
                for (KGMusicFavWrapper wrapper : wrappers) {
                    if (wrapper != null && wrapper.music != null && hash.equals(wrapper.getHash())) {
                        wrapper.isFav = favorite;
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (KGLog.DEBUG) {
                KGLog.debug("torahlog HistoryLayout", "distributeBroadIntent --- wrapperList:空");
            }
        }
    }

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.gm, null);
    }

    /**
     * Only the cloud-music success broadcast is handled. If the flag extra is missing, it defaults
     * to true, which marks the song as favourite.
     */
    @Override
    public void onCloudMusicReceived(Intent intent) {
        if ("android.intent.action.cloudmusic.success".equals(intent.getAction())) {
            updateFavState(intent
                            .getStringExtra("android.intent.action.cloudmusic.success.tag"),
                    intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true));
        }
    }

    @Override
    public void onDataRefresh() {// 请求数据
        // In DJ mode the manager's current songs are shown with queueState 2. Otherwise the list
        // is cleared and queueState becomes 1. The refresh that follows applies the matching
        // panel.
        if (DjSongManager.getInstance().isDjMode()) {//DJ时且在打碟
            setData(DjSongManager.getInstance().getSongs(), 0);
            queueState = 2;
        } else {
            setData(null, 0);
            queueState = 1;
        }
        requestRefresh();
    }

    /**
     * Snapshots the current rows and recomputes their favourite flags on an IO thread. It then
     * notifies the adapter back on the main thread, and the adapter may have been released by
     * then, which is why it is checked for null. The subscription is kept in secondSubscription.
     */
    public void refreshData() {
        final KGMusicFavWrapper[] favWrappers = adapter.getDatasArray();
        if (CollectionUtil.isNotEmpty(favWrappers)) {
            secondSubscription = rx.Observable.just("")
                    .observeOn(Schedulers.io())
                    .map(new rx.functions.Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            KuqunFavUtil.updateFavState(favWrappers);
                            return "";
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<String>() {
                        @Override
                        public void call(String representation) {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Only stores the flag. The new value shows up on the next refreshView.
     */
    public void onFlagChanged(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Binds the views of the inflated layout and wires this class as the click listener for both
     * buttons and for list rows. The adapter starts with no data and also receives this class as
     * its click listener, so row buttons end up in handleClick.
     */
    @Override
    public void initView(Context context, View root) {
        countText = (TextView) root.findViewById(R.id.a_r);
        emptyView = root.findViewById(R.id.a_t);
        tipText = (TextView) root.findViewById(R.id.a_m);
        secondTipText = (TextView) root.findViewById(R.id.a_n);
        actionButton = (KuqunSkinLineCornerView) root.findViewById(R.id.aa2);
        stateIcon = (ImageView) root.findViewById(R.id.a_l);
        addButton = (KuqunTransTextView) root.findViewById(R.id.aa3);
        addButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        listView = (ListView) root.findViewById(android.R.id.list);
        adapter = new DjSongListAdapter(getContext(), null, new com.zaltatro.framework.common.utils.AvatarLoader(), getRole(), this);
        adapter.setMode(getRole());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        actionButton.updateSkin();
        addButton.setSkinColor(R.color.a5);
    }

    /**
     * Repeat clicks are throttled for 500 ms, and the click is tracked before it is dispatched.
     * The two top buttons are routed by their Integer tag. For the row buttons delete, favourite
     * and move-to-top, the tag is read as the row position in the adapter.
     */
    public void handleClick(View v) {
        ClickUtil.preventRepeatClick(v, 500L);
        trackClick(v.getId());
        int viewId = v.getId();
        if (viewId == R.id.aa2 || viewId == R.id.aa3) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int type = (Integer) tag;
                if (type == 2) {
                    onRequestSongClick();
                } else if (type == 1) {
                    onChooseSongClick();
                }
            }
        }
        if (viewId == R.id.aa5) {
            deleteSong((Integer) v.getTag());
        } else if (viewId == R.id.a_y) {
            toggleFavorite((Integer) v.getTag());
        } else if (viewId == R.id.aa4) {
            moveToTop((Integer) v.getTag());
        }
    }

    /**
     * Records a statistics task per button. Most buttons are tracked only for owners and admins,
     * while the favourite button is tracked for every role. The group id is sent as a string.
     */
    private void trackClick(int id) {
        if (id == R.id.aa2) {
            if (KuqunRoleUtils.isOwner(getRole())) {//群主点击选歌开始打碟按钮
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_START_OWNER, "选歌开始打碟按钮-群主", getGroupId() + "", null));
            } else if (KuqunRoleUtils.isAdmin(getRole())) {//群管理点击选歌开始打碟按钮
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_START_ADMIN, "选歌开始打碟按钮-管理员", getGroupId() + "", null));
            }
        } else if (id == R.id.aa3) {
            if (KuqunRoleUtils.isOwner(getRole())) {//群主点击加歌
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_ADD_OWNER, "打碟队列-右上角加歌-群主", getGroupId() + "", null));
            } else if (KuqunRoleUtils.isAdmin(getRole())) {//群管理员点击加歌
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_ADD_ADMIN, "打碟队列-右上角加歌-管理员", getGroupId() + "", null));
            }
        } else if (id == R.id.aa5) {
            if (KuqunRoleUtils.isOwner(getRole())) {//群主点击删除
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_DELETE_OWNER, "打碟队列-删除-群主", getGroupId() + "", null));
            } else if (KuqunRoleUtils.isAdmin(getRole())) {//群管理点击删除
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_DELETE_ADMIN, "打碟队列-删除-管理员", getGroupId() + "", null));
            }
        } else if (id == R.id.a_y) {
            //点击收藏
            StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                    .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_FAV, "打碟队列-收藏", getGroupId() + "", null));
        } else if (id == R.id.aa4) {
            //点击置顶
            if (KuqunRoleUtils.isOwner(getRole())) {//群主点击置顶
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_TOP_OWNER, "打碟队列-置顶-群主", getGroupId() + "", null));
            } else if (KuqunRoleUtils.isAdmin(getRole())) {//群管理点击置顶
                StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                        .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_TOP_ADMIN, "打碟队列-置顶-管理员", getGroupId() + "", null));
            }
        }
    }

    /**
     * Row taps act only for DJ roles and only while the adapter has data. The statistics event is
     * recorded before the login and network checks. Position 0 is ignored, and that is the row
     * setData marks as selected, since every shown call passes 0. Any other row is handed to the
     * DJ queue presenter through loadWrapper.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long l) {
        if (adapter != null && CollectionUtil.isNotEmpty(adapter.getDatas())) {
            if (KuqunRoleUtils.isDjRole(getRole())) {
                if (KuqunRoleUtils.isOwner(getRole())) {//群主切歌
                    StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                            .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_SWITCH_OWNER, "打碟队列-点歌名切歌-群主", getGroupId() + "", null));
                } else if (KuqunRoleUtils.isAdmin(getRole())) {//管理员切歌
                    StatisticsTracker.track(EasyTraceHelper.createTask(KGCommonApplication
                            .getContext(), EasyTraceConstants.KUQUN_DJ_QUEUE_SWITCH_ADMIN, "打碟队列-点歌名切歌-管理员", getGroupId() + "", null));
                }
                if (!KuQunUtils.isLogin()) {
                    return;
                }
                if (!MusicStoreUtil.checkNetwork(getContext())) {
                    return;
                }
                if (pos == 0) {
                    return;
                }
                KGMusicFavWrapper wrapper = adapter.getItem(pos);
                getKuqunDjQueuePresenterCompl().loadWrapper(wrapper, getGroupId(), getMemberId());
            }

        }
    }

    /**
     * The song selection screen opens with the current group id and role.
     */
    private void onChooseSongClick() {
        StatisticsTracker.track(new EasyTraceTask(getContext(),
                EasyTraceConstants.KUQUN_DJ_CHOOSE_SONG, "选歌打碟按钮"));
        //群主群管理点击选歌
        KuqunNavigator.openDjSelectSong(fragment, getGroupId(), getRole());
    }

    /**
     * Only posts a KuqunSongRequestEvent on the default EventBus. Whoever subscribes to that event
     * decides what happens next.
     */
    private void onRequestSongClick() {//游客点击我要点歌
        StatisticsTracker.track(new EasyTraceTask(getContext(),
                EasyTraceConstants.KUQUN_REQUEST_SONG, "我要点歌"));
        EventBus.getDefault().post(new KuqunSongRequestEvent());
    }

    /**
     * The second argument is passed straight to adapter.setSelectedPosition, and all shown callers
     * pass 0. The count label is updated from the array length, so null gives "(0/10)". Nothing
     * happens while the adapter is released.
     */
    public void setData(KGMusicFavWrapper[] songs, int queueState) {
        if (KGLog.isDebugEnabled()) {
            KGLog.debug("torahlog QueueLayout", "setData --- data:" + (songs != null ? songs.length : null));
        }
        if (adapter != null) {
            adapter.setData(songs);
            updateCount(songs != null ? songs.length : 0);
            adapter.setSelectedPosition(queueState);
            adapter.notifyDataSetChanged();
            requestRefresh();
            if (songs != null) {
                for (KGMusicFavWrapper data : songs) {
                    if (KGLog.DEBUG)
                        KGLog.debug("wuMusic", "wrapper --" + data.getHash() + "--name:" + data.music.getSongName());
                }
            }
        }
    }

    /**
     * For example, 3 songs give the text "(3/10)".
     */
    private void updateCount(int count) {
        countText.setText("(" + count + "/" + maxSongs + ")");
    }

    /**
     * Despite its name, this receives a role. It stores the role and switches the adapter's
     * display mode to match it.
     */
    @Override
    public void onGroupIdChanged(int role) {
        setRole(role);
        if (adapter != null) {
            adapter.setMode(role);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires a login and a network connection. removeFromQueue must run before buildOperateJson
     * so the delete operation is part of the JSON that is sent. The progress dialog stays up until
     * onEditResult dismisses it.
     */
    private void deleteSong(int pos) {
        if (!KuQunUtils.isLogin())
            return;
        if (!MusicStoreUtil.checkNetwork(getContext()))
            return;
        StatisticsTracker.track(new EasyTraceTask(getContext(),
                EasyTraceConstants.KUQUN_DJ_DELETE_SONG, "删除打碟歌曲"));
        KGMusicFavWrapper wrapper = adapter.getItem(pos);
        fragment.showProgressDialog();
        removeFromQueue(wrapper);
        getNetOperation().sendSongJson(pos, getEditUtil().buildOperateJson(), getMemberId(), getGroupId());
    }

    /**
     * Positions outside the adapter range and rows without music are ignored. For a song already
     * marked favourite, KuqunSongHelper.uploadSong runs on an IO thread, and its boolean result
     * decides whether isFav is cleared. For a song not yet marked favourite, the local add runs on
     * the calling thread, and only a successful local add goes on to uploadMusicModel.
     */
    private void toggleFavorite(int pos) {
        if (adapter != null && CollectionUtil.isNotEmpty(adapter.getDatas())) {
            if (!MusicStoreUtil.checkNetwork(getContext())) {
                return;
            }
            final Initiator initiator = Initiator.from(fragment.getPageKey());
            if (pos < 0 || pos >= adapter.getCount())
                return;
            KGMusicFavWrapper wrapperTemp = adapter.getItem(pos);
            if (wrapperTemp == null || wrapperTemp.music == null)
                return;
            final KGMusicFavWrapper favWrapper = wrapperTemp;
            if (favWrapper.isFav) {
                secondSubscription = rx.Observable.just("")
                        .observeOn(Schedulers.io())
                        .map(new rx.functions.Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                boolean deleteSuc =
                                        KuqunSongHelper.uploadSong(initiator, favWrapper.music, CloudFavTraceModel.create("我喜欢", favWrapper.music.getFavTraceSource(),
                                                "单曲", TraceSource.Type.FAV, 1, "酷群"));
                                // A true result clears isFav, and false leaves the row marked
                                // favourite.
                                favWrapper.isFav = !deleteSuc;
                                return "";
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<String>() {
                            @Override
                            public void call(String s) {
                                // The UI is notified only when the row really lost its favourite
                                // mark. The event's first argument is true, and the SongInfoBean
                                // handler below acts only on events whose isHasFlag() is false.
                                if (adapter != null && !favWrapper.isFav)
                                {
                                    EventBus.getDefault().post(new SongInfoBean(true, favWrapper.isFav, favWrapper.getHash()));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            } else {
                StatisticsTracker.track(new EasyTraceTask(getContext(),
                        EasyTraceConstants.KUQUN_DJ_FAV_SONG, "收藏打碟歌曲"));
                List<KGMusic> musicList = new ArrayList<KGMusic>();
                musicList.add(favWrapper.music);
                boolean localCollectionSucc = false;
                // filterValidSongs decides whether the song is eligible. An empty result leaves
                // localCollectionSucc false, which resets the row without adding anything.
                if (!CloudMusicUtil.filterValidSongs(null, musicList, true).validSongs.isEmpty()) {
                    //歌库已存在，才做本地收藏
                    localCollectionSucc = CloudMusicUtil.getInstance().addToFavorite(KGCommonApplication
                            .getContext(), SongUtil.getFavPlaylist(), musicList);

                }
                if (!localCollectionSucc) {
                    favWrapper.isFav = false;
                    adapter.notifyDataSetChanged();
                } else {
                    KuqunSongHelper.uploadMusicModel(initiator, favWrapper.music,
                            favWrapper.getHash(), KuqunSongHelper.buildFavJson(favWrapper), fragment.getContext().getMusicFeesDelegate());
                }

            }
        }
    }

    /**
     * This sends one operation with code 1. Its message is the hash of the chosen song, and its
     * token is the hash of the song at the adapter's current position. The helper is cleared
     * first, so earlier operations are never resent. The result arrives as DjSongListEvent.
     */
    private void moveToTop(int position) {
        // The token is looked up through adapter.getSelectedPosition(), which setData keeps at 0.
        // If either row or either hash is missing, nothing is sent and no progress dialog appears.
        if (!MusicStoreUtil.checkNetwork(fragment.getContext()))
            return;
        initSongListHelper();
        songListHelper.clearOperates();
        KGMusicFavWrapper wrapper = adapter.getItem(position);
        KGMusicFavWrapper current = adapter.getItem(adapter.getSelectedPosition());
        if (wrapper == null || current == null)
            return;
        if (TextUtils.isEmpty(wrapper.getHash()) || TextUtils.isEmpty(current.getHash()))
            return;
        SonglistRequest streamInfo = new SonglistRequest();
        streamInfo.hash = wrapper.getHash();
        streamInfo.targetHash = current.getHash();
        streamInfo.type = 1;
        songListHelper.addOperate(streamInfo);
        fragment.showProgressDialog();
        DjSongManager.getInstance().requestSongList(songListHelper.buildOperateJson(), getGroupId(), getMemberId());
    }

    /**
     * The helper is created lazily once. Its callbacks are empty because results come back through
     * DjSongListEvent.
     */
    private void initSongListHelper() {
        if (songListListener == null) {
            songListListener = new SongOperateQueue.OperateListener() {

                @Override
                public void onChanged() {
                }

                @Override
                public void onFull() {
                }
            };
        }

        if (songListHelper == null) {
            songListHelper = new SongOperateQueue(songListListener);
        }
    }

    /**
     * Queues a type 0 operation with the song's hash on the shared edit queue. A null wrapper,
     * missing music or empty hash adds nothing.
     */
    private void removeFromQueue(KGMusicFavWrapper wrap) {
        if ((wrap != null) && (wrap.music != null) && (!(TextUtils.isEmpty(wrap.music.getHashValue())))) {
            SonglistRequest streamInfo = new SonglistRequest();
            streamInfo.type = 0;
            streamInfo.hash = wrap.music.getHashValue();
            getEditUtil().addOperate(streamInfo);
        }
    }

    /**
     * Status 1 counts as success, and the rows are replaced with playlistState.favList only when
     * requestSucc is also true. Error code 6 with a message shows the server's own text, and
     * anything else shows the generic failure toast. The edit queue and its ids are cleared in
     * every case, so the next delete starts from an empty queue.
     */
    @Override
    public void onEditResult(SongListEditProtocol.SongListEditResponse result, boolean requestSucc, KuqunPlayerState playlistState) {
        fragment.dismissProgressDialog();
        if ((adapter != null)) {
            if (result != null && result.status == 1) {
                if (requestSucc) {
                    adapter.setData(playlistState.favList);
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show(context, "删除成功");
            } else if (result != null && result.errCode == 6 && !TextUtils.isEmpty(result.errorMessage)) {
                ToastUtil.show(context, result.errorMessage);
            } else {
                ToastUtil.show(context, "删除失败");
            }
            getEditUtil().clearOperates();
            getEditUtil().clearIds();
            requestRefresh();

        }
    }

    /**
     * A null result shows the failure toast. Status 1 shows success, and error code 2014 shows no
     * toast at all. Any other error shows the retry toast.
     */
    @Override
    public void onAddResult(MultiAddSongProtocol.MultiAddSongResponse result) {
        fragment.dismissProgressDialog();
        if (result == null) {
            ToastUtil.show(context, "添加失败");
            return;
        }
        if (result.status == 1) {
            ToastUtil.show(context, "添加成功");
        } else if (result.errCode != 2014) {
            ToastUtil.show(context, "网络不佳，请重试");
        }
    }

    /**
     * Carries the answer to moveToTop. Success is status 1, and error code 6 with a non-empty
     * message shows that message. The progress dialog is dismissed first in every branch.
     */
    public void onEventMainThread(DjSongListEvent event) {
        fragment.dismissProgressDialog();
        if (event != null && event.getSongList() != null && event.getSongList().status == 1) {
            fragment.showToast("置顶成功");
        } else if (event != null && event.getSongList() != null && event.getSongList().errCode == 6 && !TextUtils.isEmpty(event.getSongList().errorMessage)) {
            fragment.showToast(event.getSongList().errorMessage);
        } else {
            fragment.showToast("暂无法置顶，请重试");
        }
    }

    public void onEventMainThread(DjSongsChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only type 3 is handled. It re-applies the skin colours set up in initView and redraws the
     * rows.
     */
    public void onEventMainThread(KuqunStatusEvent event) {
        if (event != null) {
            if (event.type == 3) {
                actionButton.updateSkin();
                addButton.setSkinColor(R.color.a5);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the member role from the playback service rather than from getRole(), so the adapter
     * mode can differ from the stored role.
     */
    public void onEvent(MembersRefreshEvent event) {
        adapter.setMode(PlaybackServiceUtil.getKuqunMemberRole());
    }

    /**
     * A plain onEvent handler runs on the posting thread, so the refresh goes through the
     * main-looper handler. It is delayed by 100 ms, and any pending refresh is dropped first.
     */
    public void onEvent(EnabledHolder event) {
        canEdit = event.enabled;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Sets queueState from the event's DJ flag, then loads the event's songs with position 0
     * selected.
     */
    public void onEventMainThread(DjSongsEvent event) {
        if (event.isDjMode) {
            queueState = 2;
        } else {
            queueState = 1;
        }
        setData(event.songs, 0);
        requestRefresh();
    }

    /**
     * Applies only events whose isHasFlag() is false, using the event's name as the song hash and
     * isChecked() as the new favourite state.
     */
    public void onEventMainThread(SongInfoBean event) {
        if (event != null && !event.isHasFlag()) {
            updateFavState(event.getName(), event.isChecked());
        }
    }

    /**
     * Detaches the click listeners and drops the adapter before releasing the parent. Methods that
     * check adapter for null then become no-ops.
     */
    @Override
    public void release() {
        addButton.setOnClickListener(null);
        actionButton.setOnClickListener(null);
        adapter.setClickListener(null);
        adapter = null;
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Any failure in data collection is swallowed, so the click is still handled.
        try {
            DataCollector.getInstance().collect(v);
        } catch (Throwable e) {

        }
        handleClick(v);
    }
}
