/*
 * Shows the play history of the current group as a list, with per-row actions to add a song,
 * toggle its favourite state or download it, plus a button to request songs. onDataRefresh loads
 * the history on the io scheduler and hands it to setHistoryData on the main thread, which fills
 * the adapter, the count text and the empty view. Favourite marks in the rows are kept in step
 * with cloud-music broadcasts and EventBus events. The fav button follows the viewer's role and
 * whether the group admin is online. initView must run first, because it creates the adapter and
 * looks up the views the other methods use.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;

import com.zaltatro.android.kuqun.djsonglist.event.DjSongsEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.EmptyHolder;
import com.zaltatro.android.kuqun.kuqunchat.trace.EasyTraceHelper;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMember;
import com.zaltatro.android.kuqun.kuqunMembers.event.AdminStateEvent;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.songlist.SongListHelper;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol.MultiAddSongResponse;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol.SongListEditResponse;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.StoragePaths;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryLayout extends KuqunSongLayout<KuqunMemberListAdapter> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in initView and set to null by release.
     */
    protected KuqunMemberListAdapter adapter;
    private View emptyView;
    private TextView countView;
    private KuqunTransTextView favView;
    /**
     * Holds the pipeline started for a cloud-music delete broadcast; release unsubscribes it.
     */
    protected Subscription subscription;

    public HistoryLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public HistoryLayout(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * A null adapter counts as not empty, so the list stays visible; only an adapter with no rows
     * swaps in the empty view.
     */
    public void refreshEmptyState() {
        if (this.adapter != null && this.adapter.getCount() <= 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * Updates every row whose song hash equals songHash, so duplicate entries all change, then redraws
     * once.
     */
    private void updateFavState(String songHash, boolean isFav) {
        // Nothing happens for an empty hash or after release has cleared the adapter. Rows with no
        // member or no music wrapper are skipped.
        if (!TextUtils.isEmpty(songHash) && this.adapter != null) {
            KuqunMember[] dataArray = this.adapter.getDataArray();
            if (dataArray != null && dataArray.length >= 1) {
                for (KuqunMember kuqunMember : dataArray) {
                    if (!(kuqunMember == null || kuqunMember.getMusicWrapper() == null || !kuqunMember.getMusicWrapper().getHash().equals(songHash))) {
                        kuqunMember.setFav(isFav);
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.debug("kelan_fav", "handleMusicFav");
                }
                this.adapter.notifyDataSetChanged();
            } else if (KGLog.DEBUG) {
                KGLog.debug("rowanlog HistoryLayout", "distributeBroadIntent --- wrapperList:空");
            }
        }
    }

    @Override
    public View createContentView(Context context) {
        // Inflated without a parent; initView then finds its child views by id.
        return LayoutInflater.from(context).inflate(R.layout.dk, null);
    }

    @Override
    public void onCloudMusicReceived(Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.cloudmusic.success".equals(action)) {
            // The tag extra carries the song hash and the flag extra carries the new favourite
            // state, which is taken as true when the extra is missing.
            updateFavState(intent.getStringExtra("android.intent.action.cloudmusic.success.tag"), intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true));
        } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
            // The playlist check runs on the io scheduler and the removal on the main thread. The
            // adapter is redrawn only when a row actually changed.
            this.subscription = Observable.just(intent).subscribeOn(Schedulers.io()).map(new Func1<Intent, String[]>() {
                @Override
                public String[] call(Intent intent) {
                    if (intent != null) {
                        // A missing playlistId reads as 0. Only a deletion from the current
                        // playlist passes its hashes on. A different id, or an exception from
                        // getCurrentPlaylist, yields null, which removeFavSongs treats as no
                        // change.
                        long longExtra = intent.getLongExtra("playlistId", 0);
                        String[] stringArrayExtra = intent.getStringArrayExtra("delSongHash");
                        if (KGLog.DEBUG) {
                            KGLog.debug("kelan_fav", "intent : " + intent);
                        }
                        try {
                            if (longExtra == SongListHelper.getCurrentPlaylist().getPlaylistId()) {
                                return stringArrayExtra;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
                @Override
                public void call(String[] strArr) {
                    // removeFavSongs returns the array only when it cleared at least one
                    // favourite, so an unrelated deletion causes no redraw.
                    if (HistoryLayout.this.removeFavSongs(strArr) != null) {
                        HistoryLayout.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDataRefresh() {
        // Stored in the inherited secondSubscription. The history read and its conversion run off
        // the main thread, and the result replaces the list with current position 0.
        this.secondSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, KuqunMember[]>() {
            @Override
            public KuqunMember[] call(String str) {
                return KuqunFavUtil.toKuqunMembers(PlaybackServiceUtil.getKuqunPlayHistory());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KuqunMember[]>() {
            @Override
            public void call(KuqunMember[] kuqunMemberArr) {
                HistoryLayout.this.setHistoryData(kuqunMemberArr, 0);
            }
        });
    }

    @Override
    public void initView(Context context, View view) {
        // Order matters: the adapter must exist before setSelectedPosition and setAdapter, and
        // favView must be found before tintFavIcons and updateFavButton use it.
        this.emptyView = view.findViewById(R.id.tw);
        this.countView = (TextView) view.findViewById(R.id.tu);
        this.favView = (KuqunTransTextView) view.findViewById(R.id.tv);
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.adapter = new KuqunMemberListAdapter(getContext(), null, this.imageLoader, 2, this);
        // The role value is passed as the selected position here, as it is again in
        // onGroupIdChanged.
        this.adapter.setSelectedPosition(getRole());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.favView.setOnClickListener(this);
        tintFavIcons();
        updateFavButton();
    }

    /**
     * Calls setFav(false) on each row whose hash is in hashes. It looks only at rows whose second
     * fav flag is set and that have a music wrapper, music and a non-empty hash. Example: rows A
     * (favourite) and B (not), hashes {B}: B is skipped and null is returned; with hashes {A}, the
     * array is returned. Null or empty input, no adapter or no rows also return null.
     */
    private KuqunMember[] removeFavSongs(String[] hashes) {
        KuqunMember[] dataArray;
        if (hashes == null || hashes.length <= 0 || this.adapter == null || (dataArray = this.adapter.getDataArray()) == null || dataArray.length < 1) {
            return null;
        }
        boolean removed = false;
        for (KuqunMember kuqunMember : dataArray) {
            if (!(kuqunMember == null || kuqunMember.getMusicWrapper() == null || kuqunMember.getMusicWrapper().getMusic() == null || TextUtils.isEmpty(kuqunMember.getMusicWrapper().getHash()) || !kuqunMember.getFavFlags()[1])) {
                for (String hash : hashes) {
                    if (kuqunMember.getMusicWrapper().getHash().equals(hash)) {
                        kuqunMember.setFav(false);
                        removed = true;
                    }
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.debug("kelan_fav", "delFavSongs_work : " + removed);
        }
        if (removed) {
            return dataArray;
        }
        return null;
    }

    private void updateFavButton() {
        // DJ roles never see the button; for other roles it is enabled only while the group's
        // admin is online.
        if (KuqunRoleUtils.isDjRole(getRole())) {
            this.favView.setVisibility(View.GONE);
            return;
        }
        this.favView.setVisibility(View.VISIBLE);
        this.favView.setValid(GroupStatusManager.getInstance().getCurrentGroupInfo().isAdminOnline());
    }

    private void tintFavIcons() {
        Drawable[] compoundDrawables = this.favView.getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // mutate gives this view its own drawable state, so the colour filter does not
                // spread to other users of the same drawable resource.
                Drawable mutate = drawable.mutate();
                int color = SkinColorManager.getInstance().getColor(SkinColorKey.ICON_COLOR);
                mutate.setColorFilter(SkinColorManager.getInstance().getColorFilter(color));
            }
        }
    }

    /**
     * position becomes the adapter's current position. A null array blanks the count, and
     * refreshEmptyState runs even without an adapter.
     */
    public void setHistoryData(KuqunMember[] members, int position) {
        if (this.adapter != null) {
            this.adapter.setData(members);
            updateCount(members != null ? members.length : 0);
            this.adapter.setCurrentPosition(position);
            this.adapter.notifyDataSetChanged();
        }
        refreshEmptyState();
    }

    private void updateCount(int count) {
        // Zero shows blank text rather than 0; a count of 12 shows 12.
        if (count == 0) {
            this.countView.setText("");
        } else {
            this.countView.setText("" + count);
        }
    }

    public void setCurrentPosition(int position) {
        if (this.adapter != null) {
            this.adapter.setCurrentPosition(position);
        }
    }

    @Override
    public void onGroupIdChanged(int i) {
        setRole(i);
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(i);
            this.adapter.notifyDataSetChanged();
        }
        updateFavButton();
    }

    @Override
    public void onClick(View view) {
        traceFavClick(view.getId());
        int id = view.getId();
        if (id == R.id.u2) {
            operateSong(((Integer) view.getTag()).intValue());
        } else if (id == R.id.u3) {
            toggleFav(((Integer) view.getTag()).intValue());
        } else if (id == R.id.u4) {
            downloadSong(((Integer) view.getTag()).intValue());
        } else if (id == R.id.tv) {
            onPlayClick();
        }
    }

    private void traceFavClick(int viewId) {
        if (viewId == R.id.u3) {
            BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(), EasyTraceKeys.HISTORY_FAV_CLICK, "播放历史-点击收藏歌曲", "" + getGroupId(), null));
        }
    }

    private void onPlayClick() {
        // With the admin offline an error is shown; otherwise an EmptyHolder event is posted on
        // the default EventBus.
        if (!GroupStatusManager.getInstance().getCurrentGroupInfo().isAdminOnline()) {
            showError("群管不在线，暂不能点歌哦");
        } else {
            EventBus.getDefault().post(new EmptyHolder());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        KGMusicWrapper curKGMusicWrapper;
        if (this.adapter != null && CollectionUtils.isNotEmpty(this.adapter.getDatas()) && KuqunRoleUtils.isDjRole(getRole())) {
            if (KuqunRoleUtils.isOwner(getRole())) {
                BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(), EasyTraceKeys.HISTORY_SWITCH_SONG_OWNER, "播放历史-点击切换歌曲-群主", "" + getGroupId(), null));
            } else if (KuqunRoleUtils.isAdmin(getRole())) {
                BackgroundServiceUtil.trace(EasyTraceHelper.createTask(KGCommonApplication.getContext(), EasyTraceKeys.HISTORY_SWITCH_SONG_ADMIN, "播放历史-点击切换歌曲-管理员", "" + getGroupId(), null));
            }
            if (MusicStoreUtil.isNetworkReady(getContext())) {
                KuqunMember kuqunMember = this.adapter.getItem(position);
                if (kuqunMember != null && kuqunMember.getMusicWrapper() != null && !TextUtils.isEmpty(kuqunMember.getMusicWrapper().getHash()) && ((curKGMusicWrapper = PlaybackServiceUtil.getCurKGMusicWrapper()) == null || TextUtils.isEmpty(curKGMusicWrapper.getHash()) || !kuqunMember.getMusicWrapper().getHash().equals(curKGMusicWrapper.getHash()))) {
                    getKuqunDjQueuePresenterCompl().loadMemberSongs(kuqunMember, getGroupId(), getMemberId());
                }
            }
        }
    }

    private void toggleFav(int position) {
        // The tap is ignored without data, without network, or for a position outside 0 to
        // count-1.
        if (this.adapter != null && CollectionUtils.isNotEmpty(this.adapter.getDatas()) && MusicStoreUtil.isNetworkReady(getContext()) && position >= 0 && position < this.adapter.getCount()) {
            final KuqunMember kuqunMember = this.adapter.getItem(position);
            if (kuqunMember != null && kuqunMember.getMusicWrapper() != null) {
                final boolean[] favFlags = KuqunFavUtil.getFavFlags(kuqunMember.getMusicWrapper());
                // favFlags[1] marks the song as already a favourite. Otherwise the song is added
                // synchronously and the row is not redrawn here.
                if (favFlags[1]) {
                    // Already a favourite: remove it off the main thread, then update the row
                    this.secondSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
                        @Override
                        public String call(String str) {
                            // The array is captured by both callbacks, so this io-thread write
                            // reaches the main-thread step. A successful removal sets the flag to
                            // false, which posts a SongInfoBean with the hash. A failed removal
                            // leaves it true, and the main-thread step only reapplies the flags.
                            favFlags[1] = !SongListHelper.removeMusicFromPlaylist(kuqunMember.getMusicWrapper().getMusic());
                            return "";
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String str) {
                            if (!favFlags[1]) {
                                EventBus.getDefault().post(new SongInfoBean(false, favFlags[1], kuqunMember.getMusicWrapper().getHash()));
                            }
                            kuqunMember.setFavFlags(favFlags);
                            HistoryLayout.this.adapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.FAV_SONG, "收藏歌曲"));
                SongListHelper.addMusicToPlaylist(kuqunMember.getMusicWrapper().getMusic(), String.valueOf(KuQunUtils.getFavSource(kuqunMember.getMusicWrapper())), kuqunMember.getMusicWrapper().getHash(), null);
            }
        }
    }

    private void operateSong(int position) {
        // The progress dialog opened here is dismissed in onAddResult.
        this.fragment.showProgressDialog();
        getNetOperation().sendMusicInfo(this.adapter.getItem(position).getMusicWrapper().getMusic(), getGroupId(), getMemberId());
    }

    private void downloadSong(int i) {
        // Nothing happens while MusicFeesUtils reports a limit. Songs that need payment get
        // download source 2728 before the selector opens.
        if (!MusicFeesUtils.isLimited()) {
            String path = StoragePaths.getPath("/kugou/down_c/default/");
            KGMusic[] kGMusicArr = {this.adapter.getItem(i).getMusicWrapper().getMusic()};
            if (MusicFeesUtils.needsPayment(kGMusicArr[0].getFeeType())) {
                kGMusicArr[0].setDownloadSource(2728);
            }
            this.fragment.downloadMusicWithSelector(kGMusicArr, path);
        }
    }

    @Override
    public void onAddResult(MultiAddSongResponse multiAddSongResponse) {
        this.fragment.dismissProgressDialog();
        if (multiAddSongResponse == null) {
            ToastUtil.show(this.context, "添加失败");
        } else if (multiAddSongResponse.status == 1) {
            ToastUtil.show(this.context, "添加成功");
        } else if (multiAddSongResponse.errCode != 2014) {
            ToastUtil.show(this.context, "网络不佳，请重试");
        }
    }

    public void onEventMainThread(SongInfoBean songInfoBean) {
        // Only events with their flag set are applied. The name carries the song hash and the
        // checked state carries the favourite state.
        if (songInfoBean != null && songInfoBean.isHasFlag()) {
            updateFavState(songInfoBean.getName(), songInfoBean.isChecked());
        }
    }

    public void onEventMainThread(DjSongsEvent djSongsEvent) {
        // refreshEmptyState runs at once on the current rows, before the io reload finishes;
        // setHistoryData refreshes the empty state again when the new data arrives.
        onDataRefresh();
        refreshEmptyState();
    }

    public void onEventMainThread(AdminStateEvent adminStateEvent) {
        // Recomputes the fav button from the current role and admin-online state.
        updateFavButton();
    }

    @Override
    public void onEditResult(SongListEditResponse songListEditResponse, boolean z, KuqunPlayerState kuqunPlayerState) {
    }

    @Override
    public void release() {
        // The click listener is detached before the adapter reference is dropped; after this, the
        // methods that check the adapter do nothing. The base release runs last.
        this.adapter.setClickListener(null);
        this.adapter = null;
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        super.release();
    }
}
