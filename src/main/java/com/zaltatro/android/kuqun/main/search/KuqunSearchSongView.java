// Own type of the module, written from its callers (songpick's and songadd's search views): what the
// song search presenter reports to the page that asked for a search.
package com.zaltatro.android.kuqun.main.search;

import android.app.Activity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

import java.util.List;

public interface KuqunSearchSongView {

    DelegateFragment getFragment();

    Activity getActivity();

    boolean isAlive();

    void showLoading(int stringId);

    void showSearchSucceedSongData(int page, List<KGSong> songlist);

    void showSearchEmpty(int errCode);

    void showSearchFailed(int errCode);

    void onRequestFailed(String url);

    void showRequestingToast();

    void showMessage(String msg);

    void onViewClosed();

    /** The song passed the checks; showFeeToast: it is a members-only song the user may use. */
    void onSongSelected(KGSong song, boolean showFeeToast);
}
