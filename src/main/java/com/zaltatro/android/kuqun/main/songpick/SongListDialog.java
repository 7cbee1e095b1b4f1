/*
 * Shows up to three songs from a search result in a dialog. Each row shows the title, the singer
 * or a remark, whether the song is already in the shared KuqunSongManager selection, and a cover
 * that starts or stops a preview. A tap on a cover sends the song to PlayHandler, which runs on
 * the fragment's work looper. PlayHandler checks the playback state and the song's privilege, then
 * posts its outcome to UiHandler, which dismisses the progress dialog, shows toasts and refreshes
 * the adapter. DialogVoiceCallback forwards play-state and progress reports from the playback
 * service to UiHandler. Both handlers and the callback hold the dialog weakly and drop work once
 * it is no longer showing.
 */
package com.zaltatro.android.kuqun.main.songpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.create.KuqunEmptyHolder;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.callback.PrivilegeHost;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.ListOptionDialog;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SongListDialog extends ListOptionDialog implements PrivilegeHost {

    /**
     * Caches the four row views and stores itself as the row's tag, so getView can reuse a
     * recycled row without looking the views up again.
     */
    private class SongViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageView actionIcon;

        public SongViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.a2k);
            title = (TextView) view.findViewById(R.id.a2m);
            subtitle = (TextView) view.findViewById(R.id.a2n);
            actionIcon = (SkinCommonIconBtn) view.findViewById(R.id.pa);
            view.setTag(this);
        }
    }

    /**
     * Receives playback notifications through the PrivilegeHost contract (see getPlayCallback). It
     * holds the dialog through a WeakReference, so a pending notification does not keep a closed
     * dialog in memory.
     */
    private static class DialogVoiceCallback extends VoicePlayCallback {
        private WeakReference<SongListDialog> dialogRef;

        public DialogVoiceCallback(SongListDialog d) {
            super(1);
            dialogRef = new WeakReference<>(d);
        }

        @Override
        public void onPlayStateChanged(String fullHash, boolean hasMatched) throws RemoteException {
            SongListDialog d = dialogRef.get();
            // Only matched notifications reach the UI. Removing any queued message 1 first means
            // at most one state refresh is pending, so a burst of reports redraws the list once.
            if (d != null && d.isShowing() && hasMatched) {
                d.uiHandler.removeMessages(1);
                d.uiHandler.obtainMessage(1, fullHash).sendToTarget();
            }
        }

        @Override
        public void onPlayProgress(String fullHash, int progress, boolean hasMatched, int state) throws RemoteException {
            SongListDialog d = dialogRef.get();
            if (d != null && d.isShowing() && hasMatched) {
                d.uiHandler.removeMessages(1);
                // Progress travels in arg1, so UiHandler can react to a value of 4 with a login
                // check.
                d.uiHandler.obtainMessage(1, progress, 0, fullHash).sendToTarget();
                // Any progress value other than 5 unregisters this callback, so only reports
                // carrying 5 keep it receiving further notifications.
                if (progress != 5) {
                    PlaybackServiceUtil.unregistVoicePlayCallback(this);
                }
            }
        }
    }

    /**
     * No Looper is passed, so this handler binds to the looper of the thread that constructs the
     * dialog. All of its cases touch views or the fragment's dialogs and toasts.
     */
    static class UiHandler extends Handler {
        private final WeakReference<SongListDialog> dialogRef;

        public UiHandler(SongListDialog d) {
            dialogRef = new WeakReference<>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            SongListDialog d = dialogRef.get();
            if (d != null && d.isShowing()) {
                switch (msg.what) {
                    case 1:
                        String key = (String) msg.obj;
                        // The progress dialog is dismissed only when the reported hash equals
                        // lastSongKey, the song PlayHandler last handed to playSongIfAllowed.
                        // Reports for other songs just refresh the rows.
                        if (key != null && !TextUtils.isEmpty(key) && key.equals(d.lastSongKey)) {
                            d.fragment.dismissProgressDialog();
                        }
                        if (d.adapter != null) {
                            d.adapter.notifyDataSetChanged();
                        }
                        // Only progress reports carry a meaningful arg1. A state-change message is
                        // built without one and arrives with arg1 0, so it never triggers the
                        // login check.
                        if (msg.arg1 == 4) {
                            LoginChecker.checkLogin(d.getContext());
                        }
                        break;
                    // arg1 1 comes from PlayHandler for an unplayable song or privilege state 1
                    // and shows a fail toast. arg1 0 comes from playSongIfAllowed and only
                    // dismisses the progress dialog.
                    case 2:
                        d.fragment.dismissProgressDialog();
                        int value = msg.arg1;
                        if (value == 1) {
                            d.fragment.showFailToast("");
                        } else if (value == 2) {
                            d.fragment.showFailToast("");
                        }
                        break;
                    // Posted by PlayHandler when the privilege check returns state 0.
                    case 3:
                        d.fragment.dismissProgressDialog();
                        d.fragment.showFailToast("");
                        break;
                    // checkVoicePlayEnabled is given this handler and the code 4. The state it
                    // reports in arg1 is passed to showVoicePlayError.
                    case 4:
                        int state = msg.arg1;
                        KuqunUtils2.showVoicePlayError(d.fragment.getContext(), state);
                        break;
                }
            }
        }
    }

    /**
     * Runs on the fragment's work looper, so the blocking privilege check stays off the thread
     * that draws the dialog. Any UI change goes through runOnUiThread or uiHandler.
     */
    static class PlayHandler extends Handler {
        private final WeakReference<SongListDialog> dialogRef;

        public PlayHandler(Looper l, SongListDialog d) {
            super(l);
            dialogRef = new WeakReference<>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            final SongListDialog d = dialogRef.get();

            if (d == null || !d.isShowing())
                return;
            switch (msg.what) {
                case 1:
                    // The message object is the KGSong taken from the cover's tag. A null tag is
                    // ignored.
                    if (msg.obj == null) {
                        return;
                    }
                    KGSong song = (KGSong) msg.obj;
                    // Tapping the song that is already loaded toggles it: a playing song is
                    // paused, and a paused one resumes if voice play is allowed.
                    if (PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getFullHash())) {
                        if (PlaybackServiceUtil.isKuqunPlayingSong()) {
                            PlaybackServiceUtil.pausePlayVoice();
                        } else {
                            if (KuqunUtils2.checkVoicePlayEnabled(d.getContext(), d.uiHandler, 4)) {
                                PlaybackServiceUtil.startPlayKuqunVoice();
                            }
                        }
                    } else {
                        // An unplayable new song is rejected before any privilege work, with the
                        // same error message as privilege state 1.
                        if (KuqunUtils2.isSongUnplayable(song)) {
                            d.uiHandler.removeMessages(2);
                            d.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
                            return;
                        }

                        if (KuqunUtils2.checkVoicePlayEnabled(d.getContext(), d.uiHandler, 4)) {
                            // Posted to the UI thread because this code runs on the work looper.
                            // The dialog is later dismissed by UiHandler or by the PrivilegeHost
                            // hideLoading callback.
                            d.fragment.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    d.fragment.showProgressDialog();
                                }
                            });
                            KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
                            // checkSong(false) fills in the helper's privilege state before it is
                            // read. State 0 and state 1 end with an error message. Any other state
                            // records the song's hash as lastSongKey and hands playback to
                            // playSongIfAllowed.
                            helper.checkSong(false);
                            int result = helper.getPrivilegeState();
                            if (result == 0) {
                                d.uiHandler.removeMessages(3);
                                d.uiHandler.sendEmptyMessage(3);
                            } else if (result == 1) {
                                d.uiHandler.removeMessages(2);
                                d.uiHandler.obtainMessage(2, 1, 0).sendToTarget();
                            } else {
                                // Must be set before playback starts, so that UiHandler can match
                                // the first play-state report against it.
                                d.lastSongKey = song.getFullHash();
                                d.playSongIfAllowed(song.toKGMusic(), helper);
                            }
                        }
                    }
                    break;
            }
        }
    }


    private final DelegateFragment fragment;
    private TextView titleView;
    private final LayoutInflater inflater;

    private final KuqunSongManager selectionManager;
    /**
     * Created with the dialog and returned from getPlayCallback, so the privilege helper reports
     * playback to this dialog's handlers.
     */
    private final VoicePlayCallback callback = new DialogVoiceCallback(this);
    private PlayHandler playHandler;
    private UiHandler uiHandler;
    protected ListView listView = null;
    List<KGSong> songs;
    private int mode = 0;
    /**
     * Every cover in the list shares this listener. The view's tag is the KGSong set in getView,
     * and it is queued to PlayHandler as message 1. A failure in click tracking is swallowed so
     * that playback still starts.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        public void handleClick(View v) {
            playHandler.sendMessage(playHandler.obtainMessage(1, v.getTag()));
        }

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
                // data collection must not break the click
            }
            handleClick(v);
        }
    };
    /**
     * Hash of the song last sent for playback. PlayHandler writes it on the work looper, and
     * UiHandler reads it when deciding whether to dismiss the progress dialog.
     */
    private String lastSongKey;
    protected SongAdapter adapter;

    /**
     * The song list is kept only when it is non-empty. Otherwise songs stays null and the adapter
     * reports zero rows. With more than three songs, an extra option row is added, because the
     * adapter shows only the first three. SongPicker handles that row by opening the full search
     * result.
     */
    public SongListDialog(DelegateFragment fragment, List<KGSong> songs) {
        super(fragment.getContext());
        this.fragment = fragment;
        titleView = (TextView) getTitleArea().findViewById(2131886916);
        this.inflater = getLayoutInflater();
        View contentView = inflater.inflate(2130968864,
                null);
        this.addBodyViews(new View[]{contentView});
        listView = (ListView) contentView.findViewById(2131886943);
        selectionManager = KuqunSongManager.getInstance();
        // The work looper comes from the fragment, so PlayHandler's checks run on the fragment's
        // background thread rather than in the dialog.
        playHandler = new PlayHandler(fragment.getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        adapter = new SongAdapter();
        listView.setAdapter(adapter);
        ViewCompat.setOverScrollMode(listView, View.OVER_SCROLL_NEVER);
        if (songs != null && songs.size() > 0) {
            this.songs = songs;
            if (songs.size() > 3) {
                this.addOptionRow("");
            }
        }
    }

    @Override
    protected View createFooterView() {
        return getLayoutInflater().inflate(2130970567,
                null);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Bounds are checked against the adapter's capped count, not the list size. With 10 songs,
     * getSong(3) returns null even though the list has an element there.
     */
    public KGSong getSong(int pos) {
        if (adapter != null && pos >= 0 && pos < adapter.getCount()) {
            return adapter.getSongAt(pos);
        }
        return null;
    }

    /**
     * greenrobot EventBus delivers this on the main thread. SongPicker posts KuqunEmptyHolder
     * after a song is added or removed, so the selection highlight and the icons are redrawn.
     */
    public void onEventMainThread(KuqunEmptyHolder event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window, so events arrive only while the dialog is attached.
        // Unregistering on detach stops the bus from holding the dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public VoicePlayCallback getPlayCallback() {
        return callback;
    }

    @Override
    public MusicFeesDelegate getMusicFeesDelegate3() {
        return ((AbsBaseActivity) fragment.getActivity()).getMusicFeesDelegate();
    }

    @Override
    public void hideLoading() {
        fragment.dismissProgressDialog();
    }

    /**
     * The privilege flow treats the host as alive only while the dialog is showing, matching the
     * handlers' own isShowing checks.
     */
    @Override
    public boolean isAlive() {
        return isShowing();
    }

    /**
     * A music item with a non-empty hash is passed to the helper's handleResultForPlay, with this
     * dialog as the host and the state computed earlier. If that throws, or the hash is missing,
     * message 2 with arg1 0 only dismisses the progress dialog. The missing-hash case also stops
     * any playing voice first.
     */
    private void playSongIfAllowed(KGMusic music, KuqunVipMusicHelper helper) {
        if (music != null && music.getHashValue() != null
                && !TextUtils.isEmpty(music.getHashValue())) {
            if (helper == null)
                return;
            try {
                helper.handleResultForPlay(this, helper.getPrivilegeState());
            } catch (Exception ex) {
                DebugLog.printException(ex);
                uiHandler.obtainMessage(2, 0, 0).sendToTarget();
            }
        } else {
            PlaybackServiceUtil.stopPlayVoice();
            uiHandler.obtainMessage(2, 0, 0).sendToTarget();
        }
    }


    /**
     * Reads the dialog's songs list directly and never copies it, so notifyDataSetChanged reflects
     * the current selection and playback state.
     */
    private class SongAdapter extends BaseAdapter {


        @Override
        public Object getItem(int position) {
            return getSongAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caps the rows at three: 5 songs give 3 rows, 2 songs give 2 rows, and a null list gives
         * 0.
         */
        @Override
        public int getCount() {
            if (songs == null)
                return 0;
            else if (songs.size() > 3) {
                return 3;
            } else {
                return songs.size();
            }
        }

        public KGSong getSongAt(int pos) {
            return songs.get(pos);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongViewHolder holder = null;
            Object tag;

            View view = convertView;
            // A recycled view is reused only when its tag is a SongViewHolder. Any other view is
            // replaced by a fresh inflation.
            if (view != null && (tag = view.getTag()) instanceof SongViewHolder) {
                holder = (SongViewHolder) tag;
            }

            if (holder == null) {
                view = inflater.inflate(R.layout.et, null);
                holder = new SongViewHolder(view);
            }

            KGSong song = getSongAt(position);
            if (song == null) {
                return null;
            }

            holder.title.setText(song.getSongName());//歌名
            holder.subtitle.setText(song.getSingerName());//歌手
            // A non-empty remark replaces the singer name in the subtitle.
            if (!TextUtils.isEmpty(song.getRemark())) {
                holder.subtitle.setText(song.getRemark());
                holder.subtitle.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
            }

            // Selection is looked up by full hash in the manager's shared map. Selected rows show
            // the action icon and use the highlight colour for both lines. Unselected unplayable
            // songs get a dimmed title.
            if (containsSong(selectionManager.songs, song)) {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT));
                holder.subtitle.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT));
            } else {
                holder.actionIcon.setVisibility(View.INVISIBLE);
                if (KuqunUtils2.isSongUnplayable(song)) {
                    holder.title.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
                } else {
                    holder.title.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
                }
                holder.subtitle.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
            }
            // The cover shows one image only when this song is the loaded voice and is currently
            // playing. It shows the other image in every other case, including when the song is
            // paused.
            if (PlaybackServiceUtil.isSameWithKuqunPlaySong(song.getFullHash()) && PlaybackServiceUtil.isKuqunPlayingSong()) {
                holder.cover.setImageResource(2130848351);
            } else {
                holder.cover.setImageResource(2130848353);
            }
            // The click listener reads this tag to learn which song was tapped.
            holder.cover.setTag(song);
            holder.cover.setOnClickListener(optionClickListener);

            return view;
        }
    }

    /**
     * Matches by full hash only. A null song, a null or empty hash, or a null or empty map all
     * count as not contained.
     */
    private boolean containsSong(HashMap<String, KGSong> songs, KGSong selectedSong) {
        if (selectedSong == null || selectedSong.getFullHash() == null
                || TextUtils.isEmpty(selectedSong.getFullHash()) || songs == null
                || songs.size() == 0) {
            return false;
        }
        return songs.containsKey(selectedSong.getFullHash());
    }
}
