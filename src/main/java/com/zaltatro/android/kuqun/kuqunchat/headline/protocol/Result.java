package com.zaltatro.android.kuqun.kuqunchat.headline.protocol;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

/**
 * Answer of the headline request: the gift on the headline, who sent it to whom in which room, the
 * time it still stays, and the gift that takes the headline next (with its tips).
 */
public class Result extends KuqunNetResult {
    public Data data;

    public boolean isDataAvailable() {
        return data != null;
    }

    public static class Data {
        public int roomid;
        public int spare_time;
        public String tips;
        public Gift gift;
        public Member sender;
        public Member receiver;
        public Gift grab_gift_condition;
    }

    public static class Gift {
        public int id;
        public int from;
        public int nums;
        public String img;
        public int coins;
        public String name;
    }

    public static class Member {
        public long memberid;
        public String nickname;
        public String img;
    }
}
