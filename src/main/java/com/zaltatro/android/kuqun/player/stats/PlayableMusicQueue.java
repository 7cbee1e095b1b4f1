/*
 * Filters a track list into the tracks the player may play and keeps the unfiltered list locally
 * to decide skips past forbidden tracks. filterForbidden writes the playable list and, in the
 * all-tracks case, the full list into the player's shared lists under the player's static locks;
 * autoSwitchMusic and resolveNextPlayable then consult the local list, located by the current
 * track's hash.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayableMusicQueue {

    private KuqunPlayer kuqunPlayer;
    /**
     * Last filtered input in full order, forbidden tracks included; emptied on the all-tracks path
     * and by clear.
     */
    private ArrayList<KGMusicFavWrapper> musicWrappers = new ArrayList<>();

    public PlayableMusicQueue(KuqunPlayer player) {
        this.kuqunPlayer = player;
    }

    public boolean filterForbidden(ArrayList<KGMusicFavWrapper> input, boolean isAll) {

        // All-tracks or empty input: both player lists take the input as is; with empty input
        // replaceContents leaves them unchanged. Returns false.
        if(isAll||!CollectionUtils.isNotEmpty(input)){
            if (musicWrappers != null) {
                musicWrappers.clear();
            }
            synchronized (KuqunPlayer.playableLock) {
                replaceContents(kuqunPlayer.playableWrappers,input);
            }
            synchronized (KuqunPlayer.allLock) {
                replaceContents(kuqunPlayer.allWrappers,input);
            }

            return false;
        }

        ArrayList<KGMusicFavWrapper> playables=new ArrayList<>();
        for (KGMusicFavWrapper music : input) {
            // Tracks with an empty hash are dropped from the playable list but still kept in the
            // local list below.
            if (!TextUtils.isEmpty(music.getHash())) {
                if (!music.isForbidden()) {
                    music.music.setForbiddenInfo(music.getForbiddenInfo());
                    playables.add(music);
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("devone_song", "checkMusicForbiddenResult 能播放：" + music.music.getSongName());
                    }
                } else {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.info("devone_song", "checkMusicForbiddenResult 不能播放：" + music.music.getSongName() + " ");
                    }
                }
            }
        }

        replaceContents(musicWrappers,input);
        synchronized (KuqunPlayer.playableLock) {
            // replaceContents ignores an empty source, so an all-forbidden input must clear the
            // playable list explicitly.
            if (playables.isEmpty() && kuqunPlayer.playableWrappers != null) {
                kuqunPlayer.playableWrappers.clear();
            }
            replaceContents(kuqunPlayer.playableWrappers,playables);
        }

        // True when the first input track is not the first playable one, or when nothing is
        // playable.
        if(CollectionUtils.isNotEmpty(kuqunPlayer.playableWrappers)){
            return !kuqunPlayer.playableWrappers.get(0).getHash().equals(input.get(0).getHash());
        }else{
            return true;
        }
    }

    public void autoSwitchMusic(){
        if(!CollectionUtils.isNotEmpty(musicWrappers)){
            return;
        }
        KGMusicFavWrapper current = kuqunPlayer.getCurrentMusicWrapper();
        if (current == null || TextUtils.isEmpty(current.getHash())) {
            return;
        }

        int size= musicWrappers.size();

        for(int i=0;i<size;i++){
            KGMusicFavWrapper wrapper= musicWrappers.get(i);
            if(wrapper==null||TextUtils.isEmpty(wrapper.getHash())){
                continue;
            }
            if(current.getHash().equals(wrapper.getHash())){
                // Only the immediate predecessor is checked: for [A forbidden, B forbidden, C]
                // with C current, A and B are removed and the player switches to C; if B were
                // playable nothing happens.
                if(i<1){
                    return;
                }

                if(!musicWrappers.get(i-1).isForbidden()){
                    return;
                }else{


                    // Removing from the highest index down keeps the remaining indexes valid.
                    for(int j=i-1;j>=0;j--){
                        if(DebugLog.isDebugEnabled()){
                            DebugLog.debug("devone_song", "checkNeedAutoSwitchMusic remove music = " + musicWrappers.get(j).music.getSongName());
                        }
                        musicWrappers.remove(j);
                    }

                    kuqunPlayer.switchToMusic(wrapper.getHash());

                    return;
                }
            }
        }
    }

    public String resolveNextPlayable(String input) {
        // Only an empty input is resolved: for [A, B forbidden, C] with A current this returns C's
        // hash; if the current track is last or not in the list, input comes back unchanged.
        if (TextUtils.isEmpty(input) && CollectionUtils.isNotEmpty(musicWrappers)) {
            KGMusicFavWrapper current = kuqunPlayer.getCurrentMusicWrapper();
            if (current == null || TextUtils.isEmpty(current.getHash())) {
                return input;
            }
            String currentSongHash = current.getHash();
            boolean found = false;

            for (KGMusicFavWrapper music : musicWrappers) {
                if (found) {
                    if (!music.isForbidden()) {
                        return music.getHash();
                    }
                    continue;
                }
                if (currentSongHash.equals(music.getHash())) {
                    found = true;
                }
            }
            return input;
        }
        return input;
    }

    private void replaceContents(List<KGMusicFavWrapper> existing, ArrayList<KGMusicFavWrapper> modified) {
        // Null or empty sources leave the target untouched.
        if (!CollectionUtils.isNotEmpty(modified)) {
            return;
        }
        if (existing == null) {
            existing = new ArrayList<>();
        }
        existing.clear();
        existing.addAll(modified);
    }

    public void clear(){
        if(CollectionUtils.isNotEmpty(musicWrappers)){
            musicWrappers.clear();
        }
    }
}
