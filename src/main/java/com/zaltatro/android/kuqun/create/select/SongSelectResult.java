package com.zaltatro.android.kuqun.create.select;

import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;

/**
 * A picked song after its privilege check (SongSelectPresenter): the song, the view that was
 * tapped, the check's state and helper, and a fee tip to show when it is added.
 */
public class SongSelectResult {
    public KGSong song;
    public View view;
    public boolean autoPlay;
    public int privilegeState;
    public KuqunVipMusicHelper helper;
    public String tip;

    public int getPrivilegeState() {
        return privilegeState;
    }
}
