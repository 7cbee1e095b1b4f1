/*
 * Receives KuqunSongNetOperation's results on the UI thread: edit outcomes through onEditResult
 * and add outcomes through onAddResult.
 */
package com.zaltatro.android.kuqun.djsonglist;

import com.zaltatro.android.kuqun.player.entity.KuqunPlayerState;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol;

public interface SongLayoutCallback {
    /**
     * b is true only when the group list was refetched and used; the state is null when the edit
     * failed or didn't switch.
     */
    void onEditResult(SongListEditProtocol.SongListEditResponse response, boolean b, KuqunPlayerState favList);

    void onAddResult(MultiAddSongProtocol.MultiAddSongResponse response);
}
