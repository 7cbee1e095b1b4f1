package com.zaltatro.android.kuqun.player.entity;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;

import java.util.ArrayList;

/**
 * A group's song list as the player reads it: the songs, the mode (1 dj) and the server's play
 * progress of the current song, made from the fetcher's KuqunPlayerState.
 */
public class SongListResult {
	public int status;
	public int errorCode;
	public int mode;
	public ArrayList<KGMusicFavWrapper> songs;
	public Progress progress;

	public static class Progress {
		/** seconds into the current song */
		public int seconds;
		public String hash;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public boolean hasProgress() {
		return progress != null;
	}

	public static SongListResult from(KuqunPlayerState state) {
		if (state == null) {
			return null;
		}
		SongListResult result = new SongListResult();
		result.status = state.status;
		result.errorCode = state.errcode;
		result.mode = state.index;
		result.songs = state.favList;
		if (state.config != null) {
			result.progress = new Progress();
			result.progress.seconds = state.config.type;
			result.progress.hash = state.config.name;
		}
		return result;
	}
}
