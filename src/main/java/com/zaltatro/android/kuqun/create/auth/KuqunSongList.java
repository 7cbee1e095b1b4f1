package com.zaltatro.android.kuqun.create.auth;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

/**
 * Songs picked for a group by its tags or by the group itself (KuqunSongSelector), with the
 * reply's total, name, type and index.
 */
public class KuqunSongList {
  private int total;
  private String name;
  private int type;
  private int index;
  private final ArrayList<KGSong> songs = new ArrayList<KGSong>();

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void addSong(KGSong song) {
    songs.add(song);
  }

  public ArrayList<KGSong> getSongs() {
    return songs;
  }
}
