/*
 * Carries a hot-word result as a failure flag plus items, each with link, text and type code.
 */
package com.zaltatro.android.kuqun.search.entity;

import java.util.ArrayList;

public class HotWordResponse {

  public boolean failed;

  public ArrayList<HotWordItem> items;

  public static class HotWordItem {

    public String link;

    public String text;

    public int type;

  }

}
