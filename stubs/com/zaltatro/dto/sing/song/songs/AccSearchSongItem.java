// Stand-in for the host app's AccSearchSongItem (a search hit of the host's KTV catalogue): the host is not part of this
// module; only what the module calls. A hit carries a catalogue song's fields, with its id under its own name.
package com.zaltatro.dto.sing.song.songs;

public class AccSearchSongItem extends Song {
    public AccSearchSongItem() {
    }
    public int getId() {
        return getSongId();
    }
    public void setId(int id) {
        setSongId(id);
    }
}
