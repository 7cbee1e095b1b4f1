package com.zaltatro.android.kuqun.djsonglist;

import com.zaltatro.android.kuqun.player.model.PlaylistState;
import com.zaltatro.android.kuqun.songlist.protocol.SongListRequest.SongListItem;
import com.zaltatro.android.kuqun.songlist.protocol.SongOrderRequest.SongListError;

public interface SongOperationListener {

    void onSongStateChanged(SongListItem item, boolean readOnly, PlaylistState playlistState);

    void onSongRequestError(SongListError error);
}
