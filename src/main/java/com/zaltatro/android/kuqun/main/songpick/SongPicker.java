/*
 * Drives song picking from a keyword search through static state: startSearch creates a
 * SearchSongView and a SongSearchLoader, which is kept in a static field. The loader reports back
 * to SearchSongView, which opens a SongListDialog held in the static songDialog. A row tap goes
 * through selectSong. That method removes an already-picked song from KuqunSongManager, or hands a
 * new song that passes the duration and capacity checks to the loader's onSongPicked. Only one
 * search and one dialog are tracked at a time, and dismissDialogs clears both.
 */
package com.zaltatro.android.kuqun.main.songpick;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.SongSearchResultListener;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.contribute.ContributeDialog;
import com.zaltatro.android.kuqun.create.KuqunSearchResultFragmentBase;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.create.KuqunSongSearchResult;
import com.zaltatro.android.kuqun.create.KuqunEmptyHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class SongPicker {
    private static SongListDialog songDialog;
    private static SongSearchLoader searchPresenter;

    /**
     * Does nothing when the fragment is null or not alive. Each call replaces the previous loader
     * and always requests page 1.
     */
    public static void startSearch(DelegateFragment serverFragment, String keyword, Object param) {
        if (serverFragment == null || !serverFragment.isAlive()) {
            return;
        }
        SearchSongView view = new SearchSongView(serverFragment, keyword, param);
        searchPresenter = new SongSearchLoader(serverFragment, view);
        searchPresenter.search(keyword, 1, serverFragment.getSourcePath());
    }


    /**
     * Clears the loader reference and dismisses the dialog. Anything thrown by dismiss is
     * swallowed, so callers can invoke this at any point.
     */
    public static void dismissDialogs() {
        try {
            if (searchPresenter != null) {
                searchPresenter = null;
            }
            if (songDialog != null) {
                songDialog.dismiss();
                songDialog = null;
            }
        } catch (Throwable e) {
            // dismissing an already detached dialog is ignored
        }
    }

    /**
     * View half of the search presenter. It routes results to the dialog and failures to the
     * fragment. The extra object is passed unchanged to SongSearchResultListener callbacks.
     */
    public static class SearchSongView implements KuqunSearchSongView {
        private final DelegateFragment fragment;
        private final Object extra;

        private final String keyword;

        public SearchSongView(DelegateFragment fragment, String keyword, Object extra) {
            this.fragment = fragment;
            this.extra = extra;
            this.keyword = keyword;
        }

        public Activity getActivity() {
            return fragment.getActivity();
        }

        @Override
        public DelegateFragment getFragment() {
            return fragment;
        }

        public boolean isAlive() {
            return fragment != null && fragment.isAlive();
        }

        public void showSearchFailed(int errCode) {
            fragment.dismissProgressDialog();
            // Failure is forwarded only when the fragment implements SongSearchResultListener.
            // Otherwise only the progress dialog is closed.
            if (fragment instanceof SongSearchResultListener) {
                ((SongSearchResultListener) fragment).onSongSearchFailed(extra);
            }
            onViewClosed();
        }

        public void showSearchSucceedSongData(int page, List<KGSong> songlist) {
            fragment.dismissProgressDialog();
            if (DebugLog.isDebug) {
                DebugLog.logDebug("torahlog IKuqunSearchSongViewImpl", "showSearchSucceedSongData --- page:" + page);
            }
            showSongListDialog(songlist);
        }

        private void showSongListDialog(List<KGSong> songlist) {
            // The new dialog replaces the static songDialog. The listeners below read that static
            // field rather than the local d, so they act on whichever dialog is current.
            SongListDialog d = songDialog = new SongListDialog(fragment, songlist);
            songDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOptionClick(DialogOption menu) {
                    // Handles the extra option row the dialog adds for more than three songs. It
                    // opens KuqunSongSearchResult with the keyword, through the parent when the
                    // parent is a ResultHost and from the fragment otherwise, then closes this
                    // dialog.
                    Bundle b = new Bundle();
                    b.putString("given_key_word", keyword);
                    Fragment p = fragment.getParentFragment();
                    if (p != null && p instanceof KuqunSearchResultFragmentBase.ResultHost) {
                        ((KuqunSearchResultFragmentBase.ResultHost) p).startFragment(KuqunSongSearchResult.class, b);
                    } else {
                        fragment.startFragment(KuqunSongSearchResult.class, b, false);
                    }

                    if (songDialog != null) {
                        songDialog.dismiss();
                    }
                }

                @Override
                public void onNegativeClick() {
                    if (songDialog != null) {
                        songDialog.dismiss();
                    }
                }
            });

            d.setItemClickListener(new AdapterView.OnItemClickListener() {

                public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (songDialog != null) {
                        // getSong returns null past the third row, and selectSong ignores a null
                        // song.
                        selectSong(fragment, songDialog.getSong(position));
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        DataCollector.getInstance().trackItemClick(parent, view, position, id);
                    } catch (Throwable e) {
                        // data collection must not break the click
                    }
                    handleItemClick(parent, view, position, id);
                }
            });
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onViewClosed();
                }
            });
            d.show();
        }

        public void showSearchEmpty(int errCode) {
            fragment.dismissProgressDialog();
            if (fragment instanceof SongSearchResultListener) {
                ((SongSearchResultListener) fragment).onSongSearchError(extra);
            }
            onViewClosed();
        }

        public void showLoading(int stringId) {
            fragment.showProgressDialog();
        }

        /**
         * A failed request is reported as search failure code 1.
         */
        public void onRequestFailed(String url) {
            showSearchFailed(1);
        }

        public void showRequestingToast() {
            fragment.showToast(2131433230);
            onViewClosed();
        }

        public void showMessage(String msg) {
            fragment.showFailToast(msg);
        }


        @Deprecated
        public void onViewClosed() {
        }

        /**
         * The song is added to the shared manager first. In mode 1, the first entry the HashMap
         * iterator yields is sent to a ContributeDialog with the session id, last song id, role
         * and fee-toast flag, and the map is then cleared. In other modes, a successful add posts
         * KuqunEmptyHolder so that open lists refresh. A fee-toast request also records the song
         * id.
         */
        @Override
        public void onSongSelected(KGSong song, boolean showFeeToastIfNeccessary) {
            KuqunSongManager manager = KuqunSongManager.getInstance();
            boolean containsSong = manager.addSong(getActivity(), song);
            // in mode 1 the first picked song is contributed straight away
            boolean isOrderSongMode = manager.getMode() == 1;
            if (isOrderSongMode) {
                if (CollectionUtils.isNotEmpty(manager.songs)) {
                    Bundle b = new Bundle();
                    HashMap<String, KGSong> songs = manager.songs;
                    KGSong firstSong = null;
                    // HashMap keeps no insertion order, so this is whichever entry the iterator
                    // returns first, not necessarily the song just added.
                    for (String string : songs.keySet()) {
                        firstSong = songs.get(string);
                        break;
                    }
                    if (firstSong != null) {
                        b.putInt("grouid", manager.getSessionId());
                        b.putLong("memid", manager.getLastSongId());
                        b.putParcelable("kgsong", firstSong);
                        b.putInt("role", manager.getSourceType());
                        b.putInt("show_fee_toast", showFeeToastIfNeccessary ? 1 : 0);
                        new ContributeDialog(fragment, fragment.getContext(), b);
                        if (songDialog != null) {
                            songDialog.dismiss();
                        }
                    }
                    // Runs even when no song was found, so mode 1 never keeps a selection after
                    // this call.
                    manager.songs.clear();
                }
            } else if (containsSong) {
                EventBus.getDefault().post(new KuqunEmptyHolder());
                if (showFeeToastIfNeccessary) {
                    KGCommonApplication.showMsg("已选择会员专属歌曲");
                    KuqunSongManager.getInstance().addSongIdFromSong(song);
                }
            }
        }
    }

    /**
     * Toggles a song: a song already picked, matched by full hash, is removed and the lists
     * refresh. A new song must pass the duration check. In mode 2 it is refused once the total
     * reaches 200 (199 passes, 200 shows the limit dialog). A full queue blocks only normal
     * members. The song then reaches the loader, and nothing happens if no search is active.
     */
    public static void selectSong(DelegateFragment fragment, KGSong song) {
        if (song == null)
            return;
        KuqunSongManager manager = KuqunSongManager.getInstance();
        FragmentActivity ac = fragment.getActivity();
        if (manager.containsSong(song.getFullHash())) {
            manager.removeSong(song.getFullHash());
            EventBus.getDefault().post(new KuqunEmptyHolder());
        } else {
            if (KuqunUtils.checkSongDuration(fragment.getContext(), song.getDuration())) {
                if (manager.getMode() == 2 && manager.getTotalSongCount() >= 200) {
                    LocalFileDialog dialog = new LocalFileDialog(ac);
                    dialog.setMessage("当前歌曲列表已达上限,暂不能选择该歌曲。");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitleVisible(false);
                    dialog.setButtonMode(1);
                    dialog.setPositiveHint("");
                    dialog.setDismissOnClickView(true);
                    dialog.show();
                    return;
                }
                if (manager.isQueueFull()) {
                    if (MemberRoleUtils.isNormalMember(manager.getSourceType())) {
                        fragment.showFailToast(fragment.getResources().getString(2131428084));
                        return;
                    }
                }
                if (searchPresenter != null)
                    searchPresenter.onSongPicked(song);
            } else {
                // A song rejected for its duration is only counted as a statistics event here. Any
                // user-facing message is left to checkSongDuration.
                StatisticsReporter.onEvent(EasyTraceKeys.KUQUN_SONG_UNPICKABLE);
            }
        }
    }
}
