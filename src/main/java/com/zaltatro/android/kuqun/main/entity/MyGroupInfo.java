package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * One of the signed-in user's own groups as the my-groups page shows it. status: 1 open, 0 under
 * review, 2 refused, 3 closed, -1 disabled; applyType tells which application a refusal or closing
 * came from.
 */
public class MyGroupInfo {
    public int groupId;
    public int prettyId;
    public String name;
    public String nickName;
    public String imgUrl;
    public String description;
    public int status;
    public int applyType;
    public ArrayList<KuQunLabels> labels = new ArrayList<KuQunLabels>();
}
