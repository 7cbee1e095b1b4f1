package com.zaltatro.android.kuqun.playlist.event;

/**
 * 收藏状态发生了变化
 */

public class FavListChangedEvent {
}
