package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * The rooms of one classify tab page as ClassifyListFetcher parses them: list from data.info,
 * recommendList (rooms pinned to a position) from data.recommend. idOrder is a comma-separated id
 * order the list may be re-sorted by; it stays null unless set.
 */
public class ClassifyListResult {
    public int status;
    public int errcode;
    public String error;
    public ArrayList<MiniChildBean> list;
    public ArrayList<PositionedChildBean> recommendList;
    public String idOrder;
}
