/*
 * Holds process-wide state for the guess-song game in one lazily created instance: four volatile
 * flags (pending, ended, guessing, ready) and a list of players keyed by member id. Callers reach
 * it through getInstance; reset drops the instance so the next getInstance call starts fresh. The
 * player list is created on first use by any accessor and backed by a CopyOnWriteArrayList, so
 * iteration works on a snapshot.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess;

import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.common.utils.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GuessSongManager {

    private volatile boolean pending;
    private volatile boolean ended;
    private volatile boolean guessing;
    private volatile boolean ready;
    private static volatile GuessSongManager instance;
    private CopyOnWriteArrayList<GuessPlayer> songs;

    private GuessSongManager() {
    }

    /**
     * Double-checked locking: the volatile instance field lets the unsynchronized first check see
     * a fully constructed object, and the lock makes sure only one instance is created.
     */
    public static GuessSongManager getInstance() {
        if (instance == null) {
            synchronized (GuessSongManager.class) {
                if (instance == null) {
                    instance = new GuessSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only guessing and ended are cleared on the old object; its pending, ready and player list
     * are left as they were. Anyone still holding the old reference keeps using it, while later
     * getInstance calls get a new instance with default state.
     */
    public static void reset() {
        if (instance != null) {
            instance.guessing = false;
            instance.ended = false;
        }
        instance = null;
    }

    public void setGuessing(boolean guessing) {
        this.guessing = guessing;
    }

    public boolean isGuessing() {
        return guessing;
    }


    /**
     * Replaces the contents of the existing list rather than swapping the list object, so a list
     * returned earlier by getSongs sees the new players.
     */
    public void setSongs(List<GuessPlayer> songs) {
        if (this.songs == null)
            this.songs = new CopyOnWriteArrayList<GuessPlayer>();
        this.songs.clear();
        this.songs.addAll(songs);
    }

    public List<GuessPlayer> getSongs() {
        if (songs == null)
            songs = new CopyOnWriteArrayList<GuessPlayer>();
        return songs;
    }

    /**
     * Players are matched by member id. A new id is appended, while a known id updates the stored
     * object in place. Only coins, img, name and sex are copied, so the stored needs and total
     * keep their old values.
     */
    public void addOrUpdateSong(GuessPlayer song) {
        if (songs == null)
            songs = new CopyOnWriteArrayList<GuessPlayer>();
        if (song == null)
            return;
        if (!containsSong(song.getMemberId())) {
            songs.add(song);
        } else {
            int index = indexOfSong(song.getMemberId());
            // Guards against the player being removed between the containsSong check and this
            // lookup.
            if (index == -1) return;
            GuessPlayer target = songs.get(index);
            target.setCoins(song.getCoins());
            target.setImg(song.getImg());
            target.setName(song.getName());
            target.setSex(song.getSex());
        }
    }

    /**
     * Returns the index of the first player with this id, or -1 when there is none or the list was
     * never created.
     */
    private int indexOfSong(long memberId) {
        if (songs != null)
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getMemberId() == memberId) {
                    return i;
                }
            }
        return -1;
    }

    public boolean containsSong(long memberId) {
        if (songs != null)
            for (GuessPlayer song : songs) {
                if (memberId == song.getMemberId()) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Removes only the first match; the loop stops at the break.
     */
    public void removeSong(long memberId) {
        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getMemberId() == memberId) {
                    if (DebugLog.isEnabled())
                        DebugLog.log("removeGuessSongApplication", "删除元素:" + memberId);
                    songs.remove(i);
                    break;
                }
            }
        }

    }

    public void clearSongs() {
        if (songs != null) {
            songs.clear();
        }
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
