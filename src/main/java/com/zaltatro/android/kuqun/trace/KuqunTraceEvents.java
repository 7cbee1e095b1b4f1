/*
 * Statistics keys for clicks on group screens: follow, unfollow and joined buttons on the profile
 * page and the sidebar, the more-followed-groups entry of the my tab, the fan list, and tags on
 * the pre-broadcast page.
 */
package com.zaltatro.android.kuqun.trace;

import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

/**
 * The class is final and its constructor protected, so the static constants below are its only
 * instances; each passes a numeric code, a category, an object id and a label to EasyTraceKeys.
 */
public final class KuqunTraceEvents extends EasyTraceKeys {

    protected KuqunTraceEvents(int code, String category, String objectId, String objectLabelName) {
        super(code, category, objectId, objectLabelName);
    }


    // 来自资料页的关注按钮 点击
    public static final EasyTraceKeys profileFollowClick = new KuqunTraceEvents(12321,"酷群", "点击", "酷群资料页-点击关注群");

    // 来自资料页的取消关注按钮 点击
    public static final EasyTraceKeys profileUnfollowClick = new KuqunTraceEvents(12322,"酷群", "点击", "酷群资料页-点击取消关注群");

    // 来自资料页的已加入按钮 点击
    public static final EasyTraceKeys profileJoinedClick = new KuqunTraceEvents(12323,"酷群", "点击", "酷群资料页-点击已加入按钮");

    // 来自侧边栏的关注按钮 点击
    public static final EasyTraceKeys sidebarFollowClick = new KuqunTraceEvents(12324,"酷群", "点击", "酷群侧边栏-点击关注群");

    // 来自侧边栏的取消关注按钮 点击
    public static final EasyTraceKeys sidebarUnfollowClick = new KuqunTraceEvents(12325,"酷群", "点击", "酷群侧边栏-点击取消关注群");

    // 来自“我的”tab的查看更多关注的酷群 点击
    public static final EasyTraceKeys myTabMoreFollowClick = new KuqunTraceEvents(12326,"酷群", "点击", "酷群我的tab-查看更多关注的酷群");

    // 来自资料页的查看粉丝 点击
    public static final EasyTraceKeys profileFanClick = new KuqunTraceEvents(12327,"酷群", "点击", "酷群资料页-点击查看粉丝");

    // 开播前页的标签 点击
    public static final EasyTraceKeys preInLabelClick = new KuqunTraceEvents(12341, "酷群", "点击", "开播前页-点击标签");
}
