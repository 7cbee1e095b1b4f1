/*
 * Callback contract for song operations: one method receives an edit response with a read-only
 * flag and player state, the other receives a failed multi-add response.
 */
package com.zaltatro.android.kuqun.djsonglist;

import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol.SongListEditResponse;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol.MultiAddSongResponse;

public interface SongOperationListener {

    void onSongStateChanged(SongListEditResponse item, boolean readOnly, KuqunPlayerState playlistState);

    /**
     * The error arrives as a multi-add response object rather than an exception.
     */
    void onSongRequestError(MultiAddSongResponse error);
}
