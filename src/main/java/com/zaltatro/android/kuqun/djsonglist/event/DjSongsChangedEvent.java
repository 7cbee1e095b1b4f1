package com.zaltatro.android.kuqun.djsonglist.event;

/**
 * 收藏处理完后通知歌曲列表更新
 */
public class DjSongsChangedEvent {
}
