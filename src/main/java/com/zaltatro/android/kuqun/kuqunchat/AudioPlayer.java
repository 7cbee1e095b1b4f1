package com.zaltatro.android.kuqun.kuqunchat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a local sound file (a sound effect picked in the room) once, on the music stream. The
 * player is released when the sound ends or fails.
 */
public class AudioPlayer {
    /** The stream the sound is played on: the music stream, so the media volume applies. */
    public static final int STREAM_VOLUME = AudioManager.STREAM_MUSIC;
    /** The sound plays as music (not as a ring or a notification). */
    public static final int PLAY_SCENE_MUSIC = 1;

    private final Context context;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void playLocal(String path, int streamType, int scene, boolean looping) throws IOException {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(streamType);
        mp.setLooping(looping);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                release(p);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                release(p);
                return true;
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException e) {
            release(mp);
            throw e;
        }
        mp.start();
    }

    public void stop() {
        if (player != null) {
            release(player);
        }
    }

    private void release(MediaPlayer p) {
        p.release();
        if (player == p) {
            player = null;
        }
    }
}
