/*
 * Declares a flat catalogue of shared EasyTraceKeys constants, each built once from an integer id,
 * a module string that is the same in every key, an action label and a description. The class has
 * no methods and no reassignable state; the JVM creates all of the fields together, in declaration
 * order, the first time the class is used. Keys below 40001 carry Chinese descriptions naming a
 * page and a control, while keys from 40001 to 40047 use their own field name as the description.
 * Several actions appear in both ranges under different ids, so the field a caller picks decides
 * which id is reported.
 */
package com.zaltatro.android.kuqun.stats;

import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

/**
 * Every field here is public, static and final, so a caller holds the same instance each time it
 * reads one. The first read of any field runs the initializer for all of them. The ids are not
 * kept in numeric order: the file moves between ranges such as 12xxx, 13xxx and 16xxx. A new key
 * therefore has to be checked against the whole list, not only its neighbours, before its id is
 * chosen.
 */
public final class KuqunEasyTraceEvents {
    /**
     * The profile-page and sidebar follow keys use ids 12321 to 12327, declared in descending
     * order. Follow and unfollow are separate keys for each surface: 12321/12322 on the profile
     * page and 12324/12325 on the sidebar. A caller that reports a toggle has to pick the key that
     * matches the new state; one key does not cover both directions.
     */
    public static final EasyTraceKeys groupProfileFansClick = new EasyTraceKeys(12327, "酷群", "点击", "酷群资料页-点击查看粉丝");
    public static final EasyTraceKeys myTabMoreGroupsClick = new EasyTraceKeys(12326, "酷群", "点击", "酷群我的tab-查看更多关注的酷群");
    public static final EasyTraceKeys sidebarUnfollowGroupClick = new EasyTraceKeys(12325, "酷群", "点击", "酷群侧边栏-点击取消关注群");
    public static final EasyTraceKeys sidebarFollowGroupClick = new EasyTraceKeys(12324, "酷群", "点击", "酷群侧边栏-点击关注群");
    public static final EasyTraceKeys profileJoinedButtonClick = new EasyTraceKeys(12323, "酷群", "点击", "酷群资料页-点击已加入按钮");
    public static final EasyTraceKeys profileUnfollowGroupClick = new EasyTraceKeys(12322, "酷群", "点击", "酷群资料页-点击取消关注群");
    public static final EasyTraceKeys profileFollowGroupClick = new EasyTraceKeys(12321, "酷群", "点击", "酷群资料页-点击关注群");
    /**
     * The avatar-popup keys start here with ids 12443 to 12449, and 12464 (the large-image click)
     * comes later in the list. 12449 is the only one in this run labelled exposure (曝光), for the
     * popup appearing. Each of the others marks one button inside that popup.
     */
    public static final EasyTraceKeys chatRankInfoClick = new EasyTraceKeys(12443, "酷群", "点击", "群聊页-排名信息");
    public static final EasyTraceKeys avatarPopupPrivateChatClick = new EasyTraceKeys(12444, "酷群", "点击", "群聊页-头像弹窗-私聊");
    public static final EasyTraceKeys avatarPopupReportClick = new EasyTraceKeys(12445, "酷群", "点击", "群聊页-头像弹窗-举报");
    public static final EasyTraceKeys avatarPopupProfileClick = new EasyTraceKeys(12446, "酷群", "点击", "群聊页-头像弹窗-去个人主页");
    public static final EasyTraceKeys avatarPopupAddFriendClick = new EasyTraceKeys(12447, "酷群", "点击", "群聊页-头像弹窗-加好友");
    public static final EasyTraceKeys avatarPopupAtClick = new EasyTraceKeys(12448, "酷群", "点击", "群聊页-头像弹窗-艾特ta");
    public static final EasyTraceKeys avatarPopupExposure = new EasyTraceKeys(12449, "酷群", "曝光", "群聊页-弹出头像弹窗");
    /**
     * Ids 13329 and 13337 sit among 12xxx keys, so position in the file says nothing about id
     * order. 13329 belongs to the owner-avatar popup and 13337 to the guard-team page's apply
     * button.
     */
    public static final EasyTraceKeys ownerAvatarGuardClick = new EasyTraceKeys(13329, "酷群", "点击", "群聊页-群主头像弹窗-守护团");
    public static final EasyTraceKeys guardTeamApplyJoinClick = new EasyTraceKeys(13337, "酷群", "点击", "守护团页面-申请加入");
    /**
     * The VIP-seat keys, ids 12451 to 12459, split several actions by whether the seat is occupied
     * (有人) or empty (没人). The pairs are 12452/12454 (grab succeeded), 12456/12457 (grab clicked)
     * and 12458/12459 (seat clicked). The caller must know the seat's state before reporting,
     * because each state has its own id.
     */
    public static final EasyTraceKeys vipSeatSendGiftClick = new EasyTraceKeys(12451, "酷群", "点击", "贵宾席-点击送礼");
    public static final EasyTraceKeys vipSeatGrabSuccessOccupied = new EasyTraceKeys(12452, "酷群", "点击", "贵宾席-抢座成功（有人）");
    public static final EasyTraceKeys vipSeatGoRecharge = new EasyTraceKeys(12453, "酷群", "点击", "贵宾席-去充值");
    public static final EasyTraceKeys vipSeatGrabSuccessEmpty = new EasyTraceKeys(12454, "酷群", "点击", "贵宾席-抢座成功（没人）");
    public static final EasyTraceKeys vipSeatCoinGrabClick = new EasyTraceKeys(12455, "酷群", "点击", "贵宾席-加唱币-点抢座");
    public static final EasyTraceKeys vipSeatClickGrabOccupied = new EasyTraceKeys(12456, "酷群", "点击", "贵宾席-点击抢座（有人）");
    public static final EasyTraceKeys vipSeatClickGrabEmpty = new EasyTraceKeys(12457, "酷群", "点击", "贵宾席-点击抢座（没人）");
    public static final EasyTraceKeys vipSeatClickOccupied = new EasyTraceKeys(12458, "酷群", "点击", "点击贵宾席（有人）");
    public static final EasyTraceKeys vipSeatClickEmpty = new EasyTraceKeys(12459, "酷群", "点击", "点击贵宾席（没人）");
    public static final EasyTraceKeys avatarPopupClickLargeImage = new EasyTraceKeys(12464, "酷群", "点击", "群聊页-头像弹窗-点击头像大图");
    /**
     * Category exposure and click form a pair, 12202 and 12203, the lowest ids in the file. The
     * exposure key uses the 曝光 label and the click uses 点击, the two labels that most keys here
     * carry.
     */
    public static final EasyTraceKeys kuqunCategoryExposure = new EasyTraceKeys(12202, "酷群", "曝光", "酷群分类展示");
    public static final EasyTraceKeys kuqunCategoryClick = new EasyTraceKeys(12203, "酷群", "点击", "点击酷群分类");
    public static final EasyTraceKeys chatLyricsButtonClick = new EasyTraceKeys(12581, "酷群", "点击", "群聊页-歌词按钮");
    public static final EasyTraceKeys onlineButtonClick = new EasyTraceKeys(12592, "酷群", "点击", "点击在线按钮");
    /**
     * The multi-mic and mic-connection keys run from 12772 to 12790, mostly declared in descending
     * order. 12786 and 12787 each describe a toggle (lock/unlock, mute/unmute) under one id, so
     * unlike the follow keys above, the reported key does not tell the two directions apart.
     */
    public static final EasyTraceKeys multiMicSeatApplyClick = new EasyTraceKeys(12790, "酷群", "点击", "群聊页-多人交友-点击座位申请连麦");
    public static final EasyTraceKeys multiMicMuteToggleClick = new EasyTraceKeys(12787, "酷群", "点击", "群聊页-多人交友-静音/取消静音");
    public static final EasyTraceKeys multiMicLockToggleClick = new EasyTraceKeys(12786, "酷群", "点击", "群聊页-多人交友-锁定/取消锁定座位");
    public static final EasyTraceKeys switchToSoloLiveClick = new EasyTraceKeys(12785, "酷群", "点击", "群聊页-切换到单人直播");
    public static final EasyTraceKeys switchToMultiMicClick = new EasyTraceKeys(12784, "酷群", "点击", "群聊页-切换到多人交友");
    /**
     * Ids 12779 to 12783 belong to the owner's mic dialog: open the dialog, close or open
     * requests, approve, and dismount. The listener-side request keys are 12777 and 12778, and the
     * mic-user popup keys are 12775 and 12776. Owner and listener actions with similar wording
     * therefore carry different ids.
     */
    public static final EasyTraceKeys ownerMicDismountClick = new EasyTraceKeys(12783, "酷群", "点击", "群主群聊页-连麦弹窗-下麦");
    public static final EasyTraceKeys ownerMicApproveClick = new EasyTraceKeys(12782, "酷群", "点击", "群主群聊页-连麦弹窗-通过连麦申请");
    public static final EasyTraceKeys ownerMicOpenRequestClick = new EasyTraceKeys(12781, "酷群", "点击", "群主群聊页-连麦弹窗-开启连麦请求");
    public static final EasyTraceKeys ownerMicCloseRequestClick = new EasyTraceKeys(12780, "酷群", "点击", "群主群聊页-连麦弹窗-关闭连麦请求");
    public static final EasyTraceKeys ownerMicOpenDialogClick = new EasyTraceKeys(12779, "酷群", "点击", "群主群聊页-打开连麦弹窗");
    public static final EasyTraceKeys micRequestIWantClick = new EasyTraceKeys(12778, "酷群", "点击", "群聊页-连麦申请弹窗-我要连麦");
    public static final EasyTraceKeys micRequestApplyClick = new EasyTraceKeys(12777, "酷群", "点击", "群聊页-申请连麦");
    public static final EasyTraceKeys micUserDismountClick = new EasyTraceKeys(12776, "酷群", "点击", "群聊页-连麦用户头像弹窗-下麦");
    public static final EasyTraceKeys micUserSendGiftClick = new EasyTraceKeys(12775, "酷群", "点击", "群聊页-连麦用户头像弹窗-送礼");
    public static final EasyTraceKeys ownerAvatarSendGiftClick = new EasyTraceKeys(12774, "酷群", "点击", "群聊页-群主头像弹窗-送礼");
    public static final EasyTraceKeys ownerAvatarClick = new EasyTraceKeys(12773, "酷群", "点击", "群聊页-群主头像");
    public static final EasyTraceKeys chatFollowGroupButtonClick = new EasyTraceKeys(12772, "酷群", "点击", "群聊页-关注群按钮");
    /**
     * Ids 12849 to 12872 include four duration statistics (12850, 12868, 12869, 12870) and 12871,
     * split by mode. All of them carry the click label (点击), not the statistics label (统计) used at
     * 13842 and 14842, so a label filter for 统计 would not match them.
     */
    public static final EasyTraceKeys chatMicConnectSuccess = new EasyTraceKeys(12849, "酷群", "点击", "群聊页-连麦成功");
    public static final EasyTraceKeys listenerMicDurationStat = new EasyTraceKeys(12850, "酷群", "点击", "群聊页-听众连麦时长统计");
    public static final EasyTraceKeys listenLiveDuration = new EasyTraceKeys(12868, "酷群", "点击", "收听直播时长");
    public static final EasyTraceKeys ownerChatStayDuration = new EasyTraceKeys(12869, "酷群", "点击", "群主在群聊页停留时长");
    public static final EasyTraceKeys ownerMicDurationStat = new EasyTraceKeys(12870, "酷群", "点击", "群聊页-群主连麦时长统计");
    public static final EasyTraceKeys liveDurationStatByMode = new EasyTraceKeys(12871, "酷群", "点击", "直播时长统计（区分模式）");
    public static final EasyTraceKeys sendMessageSuccess = new EasyTraceKeys(12872, "酷群", "点击", "群聊页-发送消息成功");
    /**
     * Gift-animation exposure (13063) and package load (13070) each have a counterpart later in
     * the file, giftAnimationExposure (40026) and giftAnimationPackLoad (40027). The two sets are
     * separate objects with different ids.
     */
    public static final EasyTraceKeys giftAnimationEffectExposure = new EasyTraceKeys(13063, "酷群", "曝光", "展示礼物动画特效");
    public static final EasyTraceKeys giftAnimationPackageLoad = new EasyTraceKeys(13070, "酷群", "点击", "加载礼物动画特效包");
    public static final EasyTraceKeys chatSpecialBackgroundExposure = new EasyTraceKeys(13082, "酷群", "曝光", "群聊页特殊背景展示");
    public static final EasyTraceKeys chatPendantExposure = new EasyTraceKeys(13083, "酷群", "曝光", "群聊页挂件展示");
    public static final EasyTraceKeys chatPendantClick = new EasyTraceKeys(13084, "酷群", "点击", "群聊页挂件点击");
    /**
     * The create-group flow keys use ids 13033 to 13038, declared from the highest id down. Read
     * from the bottom up they follow the steps: add an a cappella recording, upload it, fill in
     * the group info, choose background music, upload an ID photo, then the recording page click.
     */
    public static final EasyTraceKeys recordAcappellaPageClick = new EasyTraceKeys(13038, "酷群", "点击", "点击录音清唱界面");
    public static final EasyTraceKeys createGroupUploadIdNext = new EasyTraceKeys(13037, "酷群", "点击", "创建群-上传身份证照-下一步");
    public static final EasyTraceKeys createGroupSelectBgmNext = new EasyTraceKeys(13036, "酷群", "点击", "创建群-选择背景音乐-下一步");
    public static final EasyTraceKeys createGroupFillInfoNext = new EasyTraceKeys(13035, "酷群", "点击", "创建群-填写群资料-下一步");
    public static final EasyTraceKeys createGroupUploadAcappellaSuccess = new EasyTraceKeys(13034, "酷群", "点击", "创建群-上传清唱录音成功");
    public static final EasyTraceKeys createGroupAddAcappella = new EasyTraceKeys(13033, "酷群", "点击", "创建群-添加清唱录音");
    /**
     * Ids 13320 and 13321 mark the two submit steps of the live application: experience, then
     * real-name verification. LIVE_AUTH_SUBMIT at 40011 is a separate key with its own id.
     */
    public static final EasyTraceKeys applyLiveSubmitExperience = new EasyTraceKeys(13320, "酷群", "点击", "申请直播-提交直播经历");
    public static final EasyTraceKeys applyLiveSubmitRealName = new EasyTraceKeys(13321, "酷群", "点击", "申请直播-提交实名认证");
    /**
     * The owner's more-dialog has 13330 for opening it and 13331 for a button inside it.
     * ownerChatMoreDialogClick at 40045 and HOST_MORE_BUTTON_CLICK at 40007 are separate instances
     * with other ids.
     */
    public static final EasyTraceKeys ownerChatMoreDialog = new EasyTraceKeys(13330, "酷群", "点击", "群主群聊页-更多弹窗");
    public static final EasyTraceKeys ownerChatMoreDialogButtonClick = new EasyTraceKeys(13331, "酷群", "点击", "群主群聊页-更多弹窗-点击按钮");
    /**
     * The end-page keys use 13332 for the page exposure and 13333 to 13336 for its four buttons.
     * The same four buttons also have keys at 40021 to 40024 (endPageBackHomeClick,
     * endPageFollowClick, endPageListenClick, endPageStayClick).
     */
    public static final EasyTraceKeys endPageExposure = new EasyTraceKeys(13332, "酷群", "曝光", "结束页-曝光");
    public static final EasyTraceKeys endPageFollow = new EasyTraceKeys(13333, "酷群", "点击", "结束页-关注");
    public static final EasyTraceKeys endPageCasualListen = new EasyTraceKeys(13334, "酷群", "点击", "结束页-随便听听");
    public static final EasyTraceKeys endPageBackHome = new EasyTraceKeys(13335, "酷群", "点击", "结束页-返回首页");
    public static final EasyTraceKeys endPageStayHere = new EasyTraceKeys(13336, "酷群", "点击", "结束页-留在这里");
    public static final EasyTraceKeys micPluginDownload = new EasyTraceKeys(13064, "酷群", "点击", "连麦插件下载");
    public static final EasyTraceKeys sendGiftSuccess = new EasyTraceKeys(13072, "酷群", "点击", "送礼成功");
    /**
     * Exit (13073) and enter (13049) for the new chat page sit apart in the file.
     * enterChatPageNewVersion at 40025 is a third key for entering, with its own id.
     */
    public static final EasyTraceKeys exitChatPageNew = new EasyTraceKeys(13073, "酷群", "点击", "退出群聊页-新版");
    /**
     * The home-page keys take ids 13040 to 13049 and 13075: exposure, cell click, the follow-live
     * tip bar (13042 to 13044), the create button, usage time across pages, tab clicks and the
     * load-more swipe. The cell exposure for this page is declared much later, at 15242.
     */
    public static final EasyTraceKeys kuqunHomeExposure = new EasyTraceKeys(13040, "酷群", "曝光", "酷群首页曝光");
    public static final EasyTraceKeys kuqunHomeCellClick = new EasyTraceKeys(13041, "酷群", "点击", "酷群首页-点击酷群cell");
    public static final EasyTraceKeys followLiveTipBarExposure = new EasyTraceKeys(13042, "酷群", "曝光", "关注开播提示栏-曝光");
    public static final EasyTraceKeys followLiveTipBarClick = new EasyTraceKeys(13043, "酷群", "点击", "关注开播提示栏-点击");
    public static final EasyTraceKeys followLiveTipBarJumpChat = new EasyTraceKeys(13044, "酷群", "点击", "关注开播提示栏-跳转群聊页");
    public static final EasyTraceKeys myPageCreateButtonClick = new EasyTraceKeys(13045, "酷群", "点击", "我的页-创建按钮");
    public static final EasyTraceKeys kuqunUsageDuration = new EasyTraceKeys(13047, "酷群", "点击", "酷群使用时长（所有页面）");
    public static final EasyTraceKeys kuqunHomeTabClick = new EasyTraceKeys(13048, "酷群", "点击", "点击酷群首页各个tab");
    public static final EasyTraceKeys enterChatPageNew = new EasyTraceKeys(13049, "酷群", "点击", "进入群聊页-新版");
    public static final EasyTraceKeys kuqunHomeLoadMoreSwipe = new EasyTraceKeys(13075, "酷群", "点击", "酷群首页滑动上拉加载");
    public static final EasyTraceKeys userInfoDialogRichLevelClick = new EasyTraceKeys(13121, "酷群", "点击", "个人信息弹窗-点击富豪等级");
    public static final EasyTraceKeys homeStartLiveClick = new EasyTraceKeys(13322, "酷群", "点击", "首页-开始直播");
    /**
     * The banner click (13081) is declared before the banner exposure (13080); the ids, not the
     * order, tell them apart.
     */
    public static final EasyTraceKeys kuqunHomeBannerClick = new EasyTraceKeys(13081, "酷群", "点击", "酷群首页banner点击");
    public static final EasyTraceKeys kuqunHomeBannerExposure = new EasyTraceKeys(13080, "酷群", "曝光", "酷群首页banner展示");
    /**
     * The rank keys use ids 13130 to 13135 and cover the gift rank and the rich rank. 13132 and
     * 13135 separate clicking the last-hour tab from clicking a group inside it.
     * giftRankHourlyClick at 40030 is a separate key.
     */
    public static final EasyTraceKeys giftRankExposure = new EasyTraceKeys(13130, "酷群", "曝光", "酷群礼物榜-曝光");
    public static final EasyTraceKeys giftRankGroupClick = new EasyTraceKeys(13131, "酷群", "点击", "酷群礼物榜-点击酷群");
    public static final EasyTraceKeys giftRankLastHourClick = new EasyTraceKeys(13132, "酷群", "点击", "酷群礼物榜-上小时榜");
    public static final EasyTraceKeys richRankExposure = new EasyTraceKeys(13133, "酷群", "曝光", "富豪榜-曝光");
    public static final EasyTraceKeys richRankUserClick = new EasyTraceKeys(13134, "酷群", "点击", "富豪榜-点击用户");
    public static final EasyTraceKeys giftRankLastHourGroupClick = new EasyTraceKeys(13135, "酷群", "点击", "酷群礼物榜-上小时榜-点击酷群");
    /**
     * The my-page keys span 13308 to 13319, then 13811 and 13812 for the coin and bean balances.
     * myPageCoinClick (40041), myPageBeanClick (40040), myPageFollowingAllClick (40042) and
     * myPageRecentListenClick (40043) mirror some of these under different ids.
     */
    public static final EasyTraceKeys myPageAvatarClick = new EasyTraceKeys(13308, "酷群", "点击", "我的页-个人头像");
    public static final EasyTraceKeys myPageStartLiveClick = new EasyTraceKeys(13312, "酷群", "点击", "我的页-开始直播");
    public static final EasyTraceKeys myPageEnterChatClick = new EasyTraceKeys(13313, "酷群", "点击", "我的页-进入聊天");
    public static final EasyTraceKeys myPageApplyLiveClick = new EasyTraceKeys(13314, "酷群", "点击", "我的页-申请直播");
    public static final EasyTraceKeys myPageFollowedListClick = new EasyTraceKeys(13316, "酷群", "点击", "我的页-我关注的-全部列表");
    public static final EasyTraceKeys myPageGuardedClick = new EasyTraceKeys(13317, "酷群", "点击", "我的页-我守护的");
    public static final EasyTraceKeys myPageRecentlyListenedClick = new EasyTraceKeys(13318, "酷群", "点击", "我的页-最近听过");
    public static final EasyTraceKeys myPageFeedbackClick = new EasyTraceKeys(13319, "酷群", "点击", "我的页-意见反馈");
    public static final EasyTraceKeys myPageSingCoinClick = new EasyTraceKeys(13811, "酷群", "点击", "我的页-点击我的唱币");
    public static final EasyTraceKeys myPageSingBeanClick = new EasyTraceKeys(13812, "酷群", "点击", "我的页-点击我的唱豆");
    /**
     * The follow-live module on the home page reports click 16860 and exposure 16861.
     * homeFollowLiveModuleClick (40035) and homeFollowLiveModuleExposure (40036) describe the same
     * module with other ids.
     */
    public static final EasyTraceKeys kuqunHomeFollowLiveModuleClick = new EasyTraceKeys(16860, "酷群", "点击", "酷群首页关注开播模块-点击");
    public static final EasyTraceKeys kuqunHomeFollowLiveModuleExposure = new EasyTraceKeys(16861, "酷群", "曝光", "酷群首页关注开播模块-曝光");
    /**
     * The intermediate page shown before going live or entering chat has one exposure key (13323)
     * and three click keys for title, tag and next step (13324 to 13326).
     */
    public static final EasyTraceKeys liveStartChatMidPageExposure = new EasyTraceKeys(13323, "酷群", "曝光", "开始直播/进入聊天中间页-曝光");
    public static final EasyTraceKeys liveStartChatMidPageChangeTitle = new EasyTraceKeys(13324, "酷群", "点击", "开始直播/进入聊天中间页-更改标题");
    public static final EasyTraceKeys liveStartChatMidPageChangeTag = new EasyTraceKeys(13325, "酷群", "点击", "开始直播/进入聊天中间页-更改标签");
    public static final EasyTraceKeys liveStartChatMidPageNext = new EasyTraceKeys(13326, "酷群", "点击", "开始直播/进入聊天中间页-下一步");
    public static final EasyTraceKeys chatExpandLyricsClick = new EasyTraceKeys(13327, "酷群", "点击", "群聊页-展开歌词");
    public static final EasyTraceKeys chatCollapseLyricsClick = new EasyTraceKeys(13328, "酷群", "点击", "群聊页-收起歌词");
    /**
     * The set-as-home dialog keys 13391 to 13393 cover exposure, confirm and close. A close click
     * reports 13393, not an absence of 13392.
     */
    public static final EasyTraceKeys setHomeDialogExposure = new EasyTraceKeys(13391, "酷群", "曝光", "设置酷群到首页-弹窗曝光");
    public static final EasyTraceKeys setHomeConfirmClick = new EasyTraceKeys(13392, "酷群", "点击", "设置酷群到首页-确认设置");
    public static final EasyTraceKeys setHomeCloseClick = new EasyTraceKeys(13393, "酷群", "点击", "设置酷群到首页-关闭弹窗");
    /**
     * The guess-song red-packet keys take ids 13683 to 13688. 13688 covers both opening and
     * closing applications under one id. guessRedPacketAnswer, guessRedPacketGameStart and
     * guessRedPacketHostToggleApply (40032 to 40034) parallel 13686, 13685 and 13688.
     */
    public static final EasyTraceKeys guessSongEnterLaunchPageExposure = new EasyTraceKeys(13683, "酷群", "曝光", "猜歌红包-进入发起红包页面");
    public static final EasyTraceKeys guessSongListenerApplySuccess = new EasyTraceKeys(13684, "酷群", "点击", "猜歌红包-听众发起申请成功");
    public static final EasyTraceKeys guessSongStartGame = new EasyTraceKeys(13685, "酷群", "点击", "猜歌红包-直播间开始游戏");
    public static final EasyTraceKeys guessSongAnswerClick = new EasyTraceKeys(13686, "酷群", "点击", "猜歌红包-参与答题");
    public static final EasyTraceKeys guessSongGetRedPacket = new EasyTraceKeys(13687, "酷群", "点击", "猜歌红包-获得红包");
    public static final EasyTraceKeys guessSongHostApplyToggle = new EasyTraceKeys(13688, "酷群", "点击", "猜歌红包-主播开启/关闭游戏申请");
    /**
     * The emoji keys take ids 13499 to 13503. A send blocked by rich level reports 13502
     * (sendEmojiFailRichLevel), while EMOTION_LEVEL_LIMIT at 40004 is a different instance for a
     * similar condition.
     */
    public static final EasyTraceKeys chatEmojiExposure = new EasyTraceKeys(13499, "酷群", "曝光", "聊天显示表情");
    public static final EasyTraceKeys emojiPackListClick = new EasyTraceKeys(13500, "酷群", "点击", "点击表情包列表");
    public static final EasyTraceKeys sendEmojiSuccess = new EasyTraceKeys(13501, "酷群", "点击", "发送表情成功");
    public static final EasyTraceKeys sendEmojiFailRichLevel = new EasyTraceKeys(13502, "酷群", "点击", "发送表情失败（富豪等级限制）");
    public static final EasyTraceKeys emojiPackSort = new EasyTraceKeys(13503, "酷群", "点击", "表情包排序");
    public static final EasyTraceKeys giftComboSuccess = new EasyTraceKeys(13690, "酷群", "点击", "送礼连击成功");
    /**
     * stayDuration is one of only two keys labelled 统计, along with listenPaidSong at 14842. Every
     * other duration key in the file carries 点击.
     */
    public static final EasyTraceKeys stayDuration = new EasyTraceKeys(13842, "酷群", "统计", "停留时长");
    public static final EasyTraceKeys followKuqunUser = new EasyTraceKeys(13866, "酷群", "点击", "关注酷群用户");
    /**
     * The gift hot-rank dialog keys take ids 13928 to 13930. giftHotRankDialogBoostHost (40028)
     * and giftHotRankDialogEnterGroup (40029) are separate keys with similar descriptions.
     */
    public static final EasyTraceKeys giftHotRankDialogExposure = new EasyTraceKeys(13928, "酷群", "曝光", "礼物热榜弹窗-曝光");
    public static final EasyTraceKeys giftHotRankBoostHostClick = new EasyTraceKeys(13929, "酷群", "点击", "礼物热榜弹窗-点击为主播冲榜");
    public static final EasyTraceKeys giftHotRankOtherHostClick = new EasyTraceKeys(13930, "酷群", "点击", "礼物热榜弹窗-点击榜单其他主播");
    /**
     * The in-room game keys run from 14053 to 14062, with host and listener sides kept apart, for
     * example the normal end at 14061 (host) and 14062 (listener). Related keys appear later:
     * listenerThrowBomb (17207), listenerTakeOverGame (40037) and listenerThrowHealBomb (40038).
     */
    public static final EasyTraceKeys hostStartGame = new EasyTraceKeys(14053, "酷群", "点击", "主播发起游戏");
    public static final EasyTraceKeys hostExitGame = new EasyTraceKeys(14054, "酷群", "点击", "主播退出游戏");
    public static final EasyTraceKeys listenerExitGame = new EasyTraceKeys(14055, "酷群", "点击", "听众退出游戏");
    public static final EasyTraceKeys listenerTakeSeatGame = new EasyTraceKeys(14056, "酷群", "点击", "听众上位游戏");
    public static final EasyTraceKeys hostStartMatch = new EasyTraceKeys(14057, "酷群", "点击", "主播发起匹配");
    public static final EasyTraceKeys hostMatchSuccessGameStart = new EasyTraceKeys(14058, "酷群", "点击", "主播匹配成功游戏开始");
    public static final EasyTraceKeys listenerThrowMine = new EasyTraceKeys(14059, "酷群", "点击", "听众甩雷");
    public static final EasyTraceKeys listenerThrowHealPack = new EasyTraceKeys(14060, "酷群", "点击", "听众甩补血弹");
    public static final EasyTraceKeys gameNormalEndHost = new EasyTraceKeys(14061, "酷群", "点击", "游戏正常结束-主播端");
    public static final EasyTraceKeys gameNormalEndListener = new EasyTraceKeys(14062, "酷群", "点击", "游戏正常结束-听众端");
    /**
     * Switching live rooms by swiping is reported once, under 14131.
     */
    public static final EasyTraceKeys swipeSwitchLiveRoom = new EasyTraceKeys(14131, "酷群", "点击", "滑动切换直播间");
    /**
     * The live-type dialog is declared click-family (14353), click-amateur (14352), then exposure
     * (14351). A similar choice is recorded under 17203, 17204 and 17206 with the 开播认证 prefix, so
     * the two sets mark different pages.
     */
    public static final EasyTraceKeys applyLiveTypeFamilyClick = new EasyTraceKeys(14353, "酷群", "点击", "申请直播-选择类型弹窗-家族");
    public static final EasyTraceKeys applyLiveTypeAmateurClick = new EasyTraceKeys(14352, "酷群", "点击", "申请直播-选择类型弹窗-素人");
    public static final EasyTraceKeys applyLiveTypeDialogExposure = new EasyTraceKeys(14351, "酷群", "曝光", "申请直播-选择类型弹窗-曝光");
    public static final EasyTraceKeys charmMatchHostModeToggle = new EasyTraceKeys(14565, "酷群", "点击", "魅力交友-主播开启模式");
    public static final EasyTraceKeys charmMatchListenerMicUp = new EasyTraceKeys(14566, "酷群", "点击", "魅力交友-听众上麦");
    /**
     * The paid-song keys are 14805 (add succeeded) and 14806 (VIP dialog exposure). Listening to a
     * paid song is tracked separately under 14842 with the 统计 label.
     */
    public static final EasyTraceKeys paidSongAddSuccess = new EasyTraceKeys(14805, "酷群", "点击", "点歌/添加付费歌曲-成功");
    public static final EasyTraceKeys paidSongVipDialogExposure = new EasyTraceKeys(14806, "酷群", "曝光", "点歌/添加付费歌曲-开通VIP弹窗-曝光");
    public static final EasyTraceKeys listenPaidSong = new EasyTraceKeys(14842, "酷群", "统计", "收听付费歌曲");
    /**
     * The host PK keys take 14685 to 14690, plus 14867 for match success and 16243 for the
     * contribution rank. OPEN_PK_PANEL (40016), RANDOM_MATCH (40017) and START_PK (40019) are
     * other keys for PK actions.
     */
    public static final EasyTraceKeys hostPkButtonClick = new EasyTraceKeys(14685, "酷群", "点击", "主播PK-点击PK按钮");
    public static final EasyTraceKeys hostPkStartMatch = new EasyTraceKeys(14686, "酷群", "点击", "主播PK-开始匹配");
    public static final EasyTraceKeys hostPkApplyMic = new EasyTraceKeys(14687, "酷群", "点击", "主播PK-申请连麦");
    public static final EasyTraceKeys hostPkMicSuccess = new EasyTraceKeys(14688, "酷群", "点击", "主播PK-连麦成功");
    public static final EasyTraceKeys hostPkExit = new EasyTraceKeys(14689, "酷群", "点击", "主播PK-退出PK");
    public static final EasyTraceKeys hostPkRematch = new EasyTraceKeys(14690, "酷群", "点击", "主播PK-重新匹配");
    public static final EasyTraceKeys hostPkMatchSuccess = new EasyTraceKeys(14867, "酷群", "点击", "主播PK-匹配成功");
    public static final EasyTraceKeys hostPkContributionRankClick = new EasyTraceKeys(16243, "酷群", "点击", "主播PK-点击本场贡献榜");
    /**
     * The voice-app keys split into a launch dialog (14798 to 14800), a download dialog (14801 to
     * 14803), a switch (14804) and an attempted launch (14868). pullVoiceAppSwitch at 17205 is a
     * second switch key, labelled 设置.
     */
    public static final EasyTraceKeys voiceAppLaunchDialogExposure = new EasyTraceKeys(14798, "酷群", "曝光", "进群拉起酷狗语音app-弹窗曝光");
    public static final EasyTraceKeys voiceAppLaunchClick = new EasyTraceKeys(14799, "酷群", "点击", "进群拉起酷狗语音app-点击拉起");
    public static final EasyTraceKeys voiceAppLaunchCloseClick = new EasyTraceKeys(14800, "酷群", "点击", "进群拉起酷狗语音app-点击关闭");
    public static final EasyTraceKeys voiceAppDownloadDialogExposure = new EasyTraceKeys(14801, "酷群", "曝光", "进群下载酷狗语音app-弹窗曝光");
    public static final EasyTraceKeys voiceAppDownloadClick = new EasyTraceKeys(14802, "酷群", "点击", "进群下载酷狗语音app-点击下载");
    public static final EasyTraceKeys voiceAppDownloadCloseClick = new EasyTraceKeys(14803, "酷群", "点击", "进群下载酷狗语音app-点击关闭");
    public static final EasyTraceKeys voiceAppLaunchSwitch = new EasyTraceKeys(14804, "酷群", "点击", "拉起酷狗语音app开关");
    public static final EasyTraceKeys voiceAppTryLaunch = new EasyTraceKeys(14868, "酷群", "点击", "尝试拉起酷狗语音app");
    /**
     * The bundle keys use ids 14845 to 14848, declared in descending order. Exposure is split into
     * page (14846) and panel (14845), so the caller has to know which view showed the bundle.
     */
    public static final EasyTraceKeys bundleCancelPropUse = new EasyTraceKeys(14848, "酷群", "点击", "包裹-取消使用道具");
    public static final EasyTraceKeys bundleUsePropClick = new EasyTraceKeys(14847, "酷群", "点击", "包裹-使用道具");
    public static final EasyTraceKeys bundleExposurePage = new EasyTraceKeys(14846, "酷群", "曝光", "包裹曝光-页面");
    public static final EasyTraceKeys bundleExposurePanel = new EasyTraceKeys(14845, "酷群", "曝光", "包裹曝光-面板");
    /**
     * 15077 and 15078 share the hold-up description apart from their prefix: 15077 is an exposure
     * on the owner/admin page, 15078 a click on the chat page. The invite dialog keys that follow
     * (15079 to 15081) separate acceptance from rejection.
     */
    public static final EasyTraceKeys ownerAdminAvatarHoldUpExposure = new EasyTraceKeys(15077, "酷群", "曝光", "主播/管理员群聊页-头像弹窗-抱他上麦");
    public static final EasyTraceKeys chatAvatarHoldUpClick = new EasyTraceKeys(15078, "酷群", "点击", "群聊页-头像弹窗-抱他上麦");
    public static final EasyTraceKeys chatMicInviteDialogExposure = new EasyTraceKeys(15079, "酷群", "曝光", "群聊页-上麦邀请弹窗");
    public static final EasyTraceKeys chatMicInviteSuccess = new EasyTraceKeys(15080, "酷群", "点击", "群聊页-上麦邀请成功");
    public static final EasyTraceKeys chatMicInviteReject = new EasyTraceKeys(15081, "酷群", "点击", "群聊页-拒绝上麦邀请");
    /**
     * The admin keys take 15086 to 15095. The owner's authorization toggle has separate open
     * (15087) and close (15088) keys, while admin mute and lock (15094, 15095) each use a single
     * id.
     */
    public static final EasyTraceKeys ownerAdminAuthExposure = new EasyTraceKeys(15086, "酷群", "曝光", "群主群聊页-管理员授权按钮");
    public static final EasyTraceKeys ownerAdminAuthOpenClick = new EasyTraceKeys(15087, "酷群", "点击", "群主群聊页-打开管理员授权按钮");
    public static final EasyTraceKeys ownerAdminAuthCloseClick = new EasyTraceKeys(15088, "酷群", "点击", "群主群聊页-关闭管理员授权按钮");
    public static final EasyTraceKeys adminChatMicDialogExposure = new EasyTraceKeys(15089, "酷群", "曝光", "管理员群聊页-连麦弹窗");
    public static final EasyTraceKeys adminChatMicApproveClick = new EasyTraceKeys(15090, "酷群", "点击", "管理员群聊页-连麦弹窗-通过连麦申请");
    public static final EasyTraceKeys adminMicDismountClick = new EasyTraceKeys(15091, "酷群", "点击", "管理员群聊页-连麦弹窗-下麦");
    public static final EasyTraceKeys adminMicUserDismountClick = new EasyTraceKeys(15092, "酷群", "点击", "管理员群聊页-连麦用户头像弹窗-下麦");
    public static final EasyTraceKeys adminMicImmediateClick = new EasyTraceKeys(15093, "酷群", "点击", "管理员群聊页-立即上麦");
    public static final EasyTraceKeys adminMicMuteSeatClick = new EasyTraceKeys(15094, "酷群", "点击", "管理员群聊页-静音麦位");
    public static final EasyTraceKeys adminMicLockSeatClick = new EasyTraceKeys(15095, "酷群", "点击", "管理员群聊页-锁定麦位");
    public static final EasyTraceKeys kuqunHomeCellExposure = new EasyTraceKeys(15242, "酷群", "曝光", "酷群首页-曝光酷群cell");
    /**
     * The two reminder levels each have exposure, verify and a decline key. Strong uses 15227 to
     * 15229, weak uses 15221 to 15223, and both sets are declared with the highest id first.
     */
    public static final EasyTraceKeys liveAuthStrongReminderVerify = new EasyTraceKeys(15229, "酷群", "点击", "开播认证强提醒-立即认证");
    public static final EasyTraceKeys liveAuthStrongReminderGiveUp = new EasyTraceKeys(15228, "酷群", "点击", "开播认证强提醒-放弃开播");
    public static final EasyTraceKeys liveAuthStrongReminderExposure = new EasyTraceKeys(15227, "酷群", "曝光", "开播认证强提醒");
    public static final EasyTraceKeys liveAuthWeakReminderVerify = new EasyTraceKeys(15223, "酷群", "点击", "开播认证弱提醒-立即认证");
    public static final EasyTraceKeys liveAuthWeakReminderSkip = new EasyTraceKeys(15222, "酷群", "点击", "开播认证弱提醒-暂不认证");
    public static final EasyTraceKeys liveAuthWeakReminderExposure = new EasyTraceKeys(15221, "酷群", "曝光", "开播认证弱提醒");
    /**
     * The three apply-to-go-live dialog keys use 15209 to 15211. The dialog itself (15209) carries
     * the click label rather than 曝光.
     */
    public static final EasyTraceKeys shipApplyLiveNow = new EasyTraceKeys(15211, "酷群", "点击", "航母端-申请开播弹窗-立即申请");
    public static final EasyTraceKeys shipApplyLiveGiveUp = new EasyTraceKeys(15210, "酷群", "点击", "航母端-申请开播弹窗-放弃申请");
    public static final EasyTraceKeys shipApplyLiveDialog = new EasyTraceKeys(15209, "酷群", "点击", "航母端-申请开播弹窗");
    /**
     * The voice-card keys span 15172 to 15194 across the home entry, the card list, the host and
     * user dialogs, the edit page and the user's own card. Exposure and click for the same control
     * share a description and differ only by id and label, as with 15180/15181 and 15184/15185.
     */
    public static final EasyTraceKeys homeVoiceEntryExposure = new EasyTraceKeys(15172, "酷群", "曝光", "首页-遇见好声音入口");
    public static final EasyTraceKeys homeVoiceEntryClick = new EasyTraceKeys(15173, "酷群", "点击", "首页-遇见好声音入口");
    public static final EasyTraceKeys voiceCardListFilter = new EasyTraceKeys(15174, "酷群", "点击", "声音名片列表-筛选");
    public static final EasyTraceKeys voiceCardListEdit = new EasyTraceKeys(15175, "酷群", "点击", "声音名片列表-编辑");
    public static final EasyTraceKeys voiceCardListSingleExposure = new EasyTraceKeys(15176, "酷群", "曝光", "声音名片列表-单张名片");
    public static final EasyTraceKeys voiceCardListEnterRoom = new EasyTraceKeys(15178, "酷群", "点击", "声音名片列表-进入直播间");
    public static final EasyTraceKeys userRoomHostDialogVoiceCardExposure = new EasyTraceKeys(15180, "酷群", "曝光", "用户端直播间-主播弹窗-TA的声音名片");
    public static final EasyTraceKeys userRoomHostDialogVoiceCardClick = new EasyTraceKeys(15181, "酷群", "点击", "用户端直播间-主播弹窗-TA的声音名片");
    public static final EasyTraceKeys taVoiceCardPlayClick = new EasyTraceKeys(15183, "酷群", "点击", "TA的声音名片页-播放按钮");
    public static final EasyTraceKeys hostPersonalDialogVoiceCardExposure = new EasyTraceKeys(15184, "酷群", "曝光", "主播端-个人弹窗-我的声音名片");
    public static final EasyTraceKeys hostPersonalDialogVoiceCardClick = new EasyTraceKeys(15185, "酷群", "点击", "主播端-个人弹窗-我的声音名片");
    public static final EasyTraceKeys voiceCardEditRecordClick = new EasyTraceKeys(15186, "酷群", "点击", "编辑声音名片页-录制声音按钮");
    public static final EasyTraceKeys voiceCardEditListen = new EasyTraceKeys(15187, "酷群", "点击", "编辑声音名片页-试听");
    public static final EasyTraceKeys voiceCardEditPublish = new EasyTraceKeys(15188, "酷群", "点击", "编辑声音名片页-发布");
    public static final EasyTraceKeys voiceCardEditChangeSong = new EasyTraceKeys(15190, "酷群", "点击", "编辑声音名片页-换一首");
    public static final EasyTraceKeys voiceCardEditReRecord = new EasyTraceKeys(15191, "酷群", "点击", "编辑声音名片页-重录");
    public static final EasyTraceKeys myVoiceCardEdit = new EasyTraceKeys(15192, "酷群", "点击", "我的声音名片-修改");
    public static final EasyTraceKeys myVoiceCardRevoke = new EasyTraceKeys(15193, "酷群", "点击", "我的声音名片-撤销");
    public static final EasyTraceKeys myVoiceCardListen = new EasyTraceKeys(15194, "酷群", "点击", "我的声音名片-试听");
    /**
     * Listening time outside a live show has its own id, 15455, apart from the live listening time
     * at 12868.
     */
    public static final EasyTraceKeys nonLiveListenDuration = new EasyTraceKeys(15455, "酷群", "点击", "非直播收听时长");
    /**
     * The app guide-page keys are 15321 to 15323, 15428 and 15698. 15428 and 15698 are both
     * labelled 曝光 and mark which guide variant was shown, not a button press.
     */
    public static final EasyTraceKeys kuqunAppGuideExposure = new EasyTraceKeys(15321, "酷群", "曝光", "酷群app引导页-曝光");
    public static final EasyTraceKeys kuqunAppGuideDownloadClick = new EasyTraceKeys(15322, "酷群", "点击", "酷群app引导页-跳转下载");
    public static final EasyTraceKeys kuqunAppGuideOpenApp = new EasyTraceKeys(15323, "酷群", "点击", "酷群app引导页-拉起app");
    public static final EasyTraceKeys kuqunAppGuideSkipIntoKuqun = new EasyTraceKeys(15428, "酷群", "曝光", "酷群app引导页-不显示引导页进入酷群");
    public static final EasyTraceKeys editAnnouncementPublish = new EasyTraceKeys(15453, "酷群", "点击", "修改公告并发布");
    public static final EasyTraceKeys announcementExpandClick = new EasyTraceKeys(15452, "酷群", "点击", "点击展开公告");
    /**
     * The fish-team keys spread over 15671 to 15680: exit, nameplate change, member detail (15673,
     * 15674), member list, room entry, the host's apply method, the public-screen join message,
     * join success and apply.
     */
    public static final EasyTraceKeys fishTeamMemberDetailExposure = new EasyTraceKeys(15674, "酷群", "曝光", "鱼团成员详情页曝光");
    public static final EasyTraceKeys fishTeamMemberDetailOpenApp = new EasyTraceKeys(15673, "酷群", "点击", "鱼团成员详情页-点击打开App");
    public static final EasyTraceKeys chatTemplateExposure = new EasyTraceKeys(15331, "酷群", "曝光", "聊天模板-曝光");
    public static final EasyTraceKeys chatTemplateSendClick = new EasyTraceKeys(15332, "酷群", "点击", "聊天模板-点击发送");
    public static final EasyTraceKeys chatTemplateCloseClick = new EasyTraceKeys(15333, "酷群", "点击", "聊天模板-点击关闭");
    /**
     * The headline keys come in two versions: 15456/15457 for the original message and 16322 to
     * 16325 for the newer one, where the dialog click (16324) is separate from its grab (16322)
     * and watch (16323) buttons. HEADLINE_SHOW and HEADLINE_CLICK (40006, 40005) are a third pair.
     */
    public static final EasyTraceKeys headlineMessageExposure = new EasyTraceKeys(15456, "酷群", "曝光", "头条消息曝光");
    public static final EasyTraceKeys headlineMessageClick = new EasyTraceKeys(15457, "酷群", "点击", "头条消息点击");
    public static final EasyTraceKeys newHeadlineGrabClick = new EasyTraceKeys(16322, "酷群", "点击", "新版抢头条消息-弹窗点击抢头条");
    public static final EasyTraceKeys newHeadlineWatchClick = new EasyTraceKeys(16323, "酷群", "点击", "新版抢头条消息-弹窗点击去围观");
    public static final EasyTraceKeys newHeadlineDialogClick = new EasyTraceKeys(16324, "酷群", "点击", "新版抢头条消息-点击出弹窗");
    public static final EasyTraceKeys newHeadlineExposure = new EasyTraceKeys(16325, "酷群", "曝光", "新版抢头条消息-曝光");
    public static final EasyTraceKeys kuqunAppGuideShowPartial = new EasyTraceKeys(15698, "酷群", "曝光", "酷群app引导页-显示部分酷群");
    /**
     * The traffic-entry keys 15691 to 15695 trace a path from exposure to click to download to
     * install success. trafficEntryInstallStatus at 40047 is a further key for install state with
     * its own id.
     */
    public static final EasyTraceKeys trafficEntryJumpApp = new EasyTraceKeys(15691, "酷群", "点击", "酷群app引流入口-点击跳转App");
    public static final EasyTraceKeys trafficEntryInstallSuccess = new EasyTraceKeys(15692, "酷群", "点击", "酷群app引流入口-航母内安装成功");
    public static final EasyTraceKeys trafficEntryDownloadSuccess = new EasyTraceKeys(15693, "酷群", "点击", "酷群app引流入口-航母内下载成功");
    public static final EasyTraceKeys trafficEntryDownloadClick = new EasyTraceKeys(15694, "酷群", "点击", "酷群app引流入口-点击下载App");
    public static final EasyTraceKeys trafficEntryExposure = new EasyTraceKeys(15695, "酷群", "曝光", "酷群app引流入口-曝光");
    public static final EasyTraceKeys partialKuqunOpenApp = new EasyTraceKeys(15696, "酷群", "点击", "显示部分酷群-点击打开App");
    public static final EasyTraceKeys partialKuqunEnterRoomSuccess = new EasyTraceKeys(15697, "酷群", "点击", "显示部分酷群-进房成功");
    public static final EasyTraceKeys exitFishTeam = new EasyTraceKeys(15671, "酷群", "点击", "退出鱼团");
    public static final EasyTraceKeys changeFishTeamNameplate = new EasyTraceKeys(15672, "酷群", "点击", "更改鱼团铭牌马甲");
    public static final EasyTraceKeys fishTeamMemberListExposure = new EasyTraceKeys(15675, "酷群", "曝光", "鱼团成员列表曝光");
    public static final EasyTraceKeys liveRoomFishTeamEntryClick = new EasyTraceKeys(15676, "酷群", "点击", "直播间点击鱼团入口");
    public static final EasyTraceKeys hostChangeFishTeamApplyMethod = new EasyTraceKeys(15677, "酷群", "点击", "主播更改鱼团申请方式");
    public static final EasyTraceKeys publicScreenFishTeamJoinExposure = new EasyTraceKeys(15678, "酷群", "曝光", "公屏加入鱼团消息曝光");
    public static final EasyTraceKeys joinFishTeamSuccess = new EasyTraceKeys(15679, "酷群", "点击", "加入鱼团成功");
    public static final EasyTraceKeys applyJoinFishTeam = new EasyTraceKeys(15680, "酷群", "点击", "申请加入鱼团");
    /**
     * The novice-guide keys take ids 15756 to 15761, with page exposure at 15761 and voice-card
     * exposure at 15760 at the top of the range.
     */
    public static final EasyTraceKeys noviceGuideBack = new EasyTraceKeys(15756, "酷群", "点击", "新手指引-点击返回");
    public static final EasyTraceKeys noviceGuideSkip = new EasyTraceKeys(15757, "酷群", "点击", "新手指引-点击跳过");
    public static final EasyTraceKeys noviceGuideVoiceCardSwipe = new EasyTraceKeys(15758, "酷群", "点击", "新手指引-声音名片滑动切换");
    public static final EasyTraceKeys noviceGuideVoiceCardEnterRoom = new EasyTraceKeys(15759, "酷群", "点击", "新手指引-声音名片点击进房");
    public static final EasyTraceKeys noviceGuideVoiceCardExposure = new EasyTraceKeys(15760, "酷群", "曝光", "新手指引-声音名片曝光");
    public static final EasyTraceKeys noviceGuidePageExposure = new EasyTraceKeys(15761, "酷群", "曝光", "新手指引-页面曝光");
    /**
     * The recharge and gift-panel keys span 16881 to 16911, declared in pairs of exposure and
     * click: the first-recharge dialog and panel, the gift-panel ad, the second-recharge ad, its
     * custom-amount page and panel, and the large-recharge dialog. The second-recharge panel pair
     * is declared click (16910) before exposure (16911).
     */
    public static final EasyTraceKeys firstRechargeDialogExposure = new EasyTraceKeys(16881, "酷群", "曝光", "首充弹窗-曝光");
    public static final EasyTraceKeys firstRechargeDialogClick = new EasyTraceKeys(16882, "酷群", "点击", "首充弹窗-点击");
    public static final EasyTraceKeys giftPanelAdExposure = new EasyTraceKeys(16883, "酷群", "曝光", "礼物面板广告位-曝光");
    public static final EasyTraceKeys giftPanelAdClick = new EasyTraceKeys(16884, "酷群", "点击", "礼物面板广告位-点击");
    public static final EasyTraceKeys firstRechargePanelExposure = new EasyTraceKeys(16885, "酷群", "曝光", "首充面板-曝光");
    public static final EasyTraceKeys firstRechargePanelButtonClick = new EasyTraceKeys(16886, "酷群", "点击", "首充面板-充值按钮-点击");
    public static final EasyTraceKeys secondRechargeAdExposure = new EasyTraceKeys(16887, "酷群", "曝光", "二次充值面板广告位-曝光");
    public static final EasyTraceKeys secondRechargeAdClick = new EasyTraceKeys(16888, "酷群", "点击", "二次充值面板广告位-点击");
    public static final EasyTraceKeys secondRechargeCustomAmountExposure = new EasyTraceKeys(16896, "酷群", "曝光", "二次充值面板-自定义金额页-曝光");
    public static final EasyTraceKeys secondRechargeCustomAmountClick = new EasyTraceKeys(16897, "酷群", "点击", "二次充值面板-自定义金额页-点击");
    public static final EasyTraceKeys liveRoomGiftIconClick = new EasyTraceKeys(16899, "酷群", "点击", "直播间-送礼ICON-点击");
    public static final EasyTraceKeys giftPanelExposure = new EasyTraceKeys(16900, "酷群", "曝光", "送礼面板曝光");
    public static final EasyTraceKeys giftPanelSendClick = new EasyTraceKeys(16901, "酷群", "点击", "送礼面板送礼按钮-点击");
    public static final EasyTraceKeys largeRechargeDialogExposure = new EasyTraceKeys(16902, "酷群", "曝光", "大额充值弹窗-曝光");
    public static final EasyTraceKeys largeRechargeDialogClick = new EasyTraceKeys(16903, "酷群", "点击", "大额充值弹窗-点击");
    public static final EasyTraceKeys secondRechargePanelClick = new EasyTraceKeys(16910, "酷群", "点击", "二次充值面板-点击");
    public static final EasyTraceKeys secondRechargePanelExposure = new EasyTraceKeys(16911, "酷群", "曝光", "二次充值面板-曝光");
    /**
     * The my-page recharge and recharge-page keys take 16889 to 16895. The recharge page has two
     * exposures, the page (16891) and the balance detail (16892). RECHARGE_BUTTON_CLICK at 40018
     * is a separate instance.
     */
    public static final EasyTraceKeys myPageRechargeExposure = new EasyTraceKeys(16889, "酷群", "曝光", "我的页-充值-曝光");
    public static final EasyTraceKeys myPageRechargeClick = new EasyTraceKeys(16890, "酷群", "点击", "我的页-充值-点击");
    public static final EasyTraceKeys rechargePageExposure = new EasyTraceKeys(16891, "酷群", "曝光", "充值页-曝光");
    public static final EasyTraceKeys rechargePageBalanceDetailExposure = new EasyTraceKeys(16892, "酷群", "曝光", "充值页-余额详情-曝光");
    public static final EasyTraceKeys rechargePageButtonClick = new EasyTraceKeys(16893, "酷群", "点击", "充值页-充值按钮点击");
    public static final EasyTraceKeys rechargePageCustomAmountExposure = new EasyTraceKeys(16894, "酷群", "曝光", "充值页-自定义金额页-曝光");
    public static final EasyTraceKeys rechargePageCustomAmountClick = new EasyTraceKeys(16895, "酷群", "点击", "充值页-自定义金额页-点击");
    /**
     * The lottery wheel keys are 17103 (exposure) and 17102 (click). LOTTERY_BUTTON_CLICK at 40012
     * is a separate key.
     */
    public static final EasyTraceKeys liveRoomLotteryWheelExposure = new EasyTraceKeys(17103, "酷群", "曝光", "直播间抽奖转盘曝光");
    public static final EasyTraceKeys liveRoomLotteryWheelClick = new EasyTraceKeys(17102, "酷群", "点击", "直播间抽奖转盘点击");
    /**
     * This is the only key labelled 上传. The earlier recording-upload success key, 13034, uses 点击.
     */
    public static final EasyTraceKeys createGroupRecordUploadSuccess = new EasyTraceKeys(17201, "酷群", "上传", "创建酷群-录音上传成功");
    public static final EasyTraceKeys recordSingClick = new EasyTraceKeys(17202, "酷群", "点击", "开播认证-录制清唱");
    public static final EasyTraceKeys applyLiveTypeAmateur = new EasyTraceKeys(17203, "酷群", "点击", "开播认证-选择个人主播");
    public static final EasyTraceKeys applyLiveTypeFamily = new EasyTraceKeys(17204, "酷群", "点击", "开播认证-选择家族主播");
    /**
     * This is the only key labelled 设置.
     */
    public static final EasyTraceKeys pullKugouVoiceAppSwitch = new EasyTraceKeys(17205, "酷群", "设置", "拉起语音App开关");
    public static final EasyTraceKeys applyLiveTypeExposure = new EasyTraceKeys(17206, "酷群", "曝光", "开播认证-选择主播类型");
    public static final EasyTraceKeys listenerThrowBomb = new EasyTraceKeys(17207, "酷群", "点击", "PK游戏-听众扔炸弹");
    /**
     * Keys the module reports under these names; ids from 40001 up, none used above.
     */
    public static final EasyTraceKeys DOWNLOAD_DIALOG_CANCEL = new EasyTraceKeys(40001, "酷群", "点击", "DOWNLOAD_DIALOG_CANCEL");
    /**
     * The download dialog keys use ids 40001 to 40003: cancel, confirm and show. Show is the only
     * one of the three labelled 曝光. For every key from here on, the description string is the
     * field's own name.
     */
    public static final EasyTraceKeys DOWNLOAD_DIALOG_CONFIRM = new EasyTraceKeys(40002, "酷群", "点击", "DOWNLOAD_DIALOG_CONFIRM");
    public static final EasyTraceKeys DOWNLOAD_DIALOG_SHOW = new EasyTraceKeys(40003, "酷群", "曝光", "DOWNLOAD_DIALOG_SHOW");
    public static final EasyTraceKeys EMOTION_LEVEL_LIMIT = new EasyTraceKeys(40004, "酷群", "点击", "EMOTION_LEVEL_LIMIT");
    /**
     * HEADLINE_CLICK and HEADLINE_SHOW are declared click first, then show, which reverses the
     * exposure-then-click order of most pairs above.
     */
    public static final EasyTraceKeys HEADLINE_CLICK = new EasyTraceKeys(40005, "酷群", "点击", "HEADLINE_CLICK");
    public static final EasyTraceKeys HEADLINE_SHOW = new EasyTraceKeys(40006, "酷群", "曝光", "HEADLINE_SHOW");
    public static final EasyTraceKeys HOST_MORE_BUTTON_CLICK = new EasyTraceKeys(40007, "酷群", "点击", "HOST_MORE_BUTTON_CLICK");
    public static final EasyTraceKeys INVITE_MEMBER = new EasyTraceKeys(40008, "酷群", "点击", "INVITE_MEMBER");
    /**
     * LAUNCH_KUQUN_APP (40009) is one of several app-launch keys in the file, alongside 15323,
     * 15696 and 15673. Each has its own id.
     */
    public static final EasyTraceKeys LAUNCH_KUQUN_APP = new EasyTraceKeys(40009, "酷群", "点击", "LAUNCH_KUQUN_APP");
    public static final EasyTraceKeys LINK_ESTABLISHED = new EasyTraceKeys(40010, "酷群", "点击", "LINK_ESTABLISHED");
    public static final EasyTraceKeys LIVE_AUTH_SUBMIT = new EasyTraceKeys(40011, "酷群", "点击", "LIVE_AUTH_SUBMIT");
    public static final EasyTraceKeys LOTTERY_BUTTON_CLICK = new EasyTraceKeys(40012, "酷群", "点击", "LOTTERY_BUTTON_CLICK");
    /**
     * The open-app dialog keys use 40013 to 40015. Cancel and confirm carry 点击, show carries 曝光,
     * following the same pattern as the download dialog keys at 40001 to 40003.
     */
    public static final EasyTraceKeys OPEN_APP_DIALOG_CANCEL = new EasyTraceKeys(40013, "酷群", "点击", "OPEN_APP_DIALOG_CANCEL");
    public static final EasyTraceKeys OPEN_APP_DIALOG_CONFIRM = new EasyTraceKeys(40014, "酷群", "点击", "OPEN_APP_DIALOG_CONFIRM");
    public static final EasyTraceKeys OPEN_APP_DIALOG_SHOW = new EasyTraceKeys(40015, "酷群", "曝光", "OPEN_APP_DIALOG_SHOW");
    public static final EasyTraceKeys OPEN_PK_PANEL = new EasyTraceKeys(40016, "酷群", "点击", "OPEN_PK_PANEL");
    public static final EasyTraceKeys RANDOM_MATCH = new EasyTraceKeys(40017, "酷群", "点击", "RANDOM_MATCH");
    public static final EasyTraceKeys RECHARGE_BUTTON_CLICK = new EasyTraceKeys(40018, "酷群", "点击", "RECHARGE_BUTTON_CLICK");
    public static final EasyTraceKeys START_PK = new EasyTraceKeys(40019, "酷群", "点击", "START_PK");
    /**
     * From here to the end, the field names use camelCase like the keys above 40001, but the ids
     * stay in the 40020 to 40047 range and the descriptions remain the field name rather than
     * Chinese text.
     */
    public static final EasyTraceKeys applySeatClick = new EasyTraceKeys(40020, "酷群", "点击", "applySeatClick");
    public static final EasyTraceKeys endPageBackHomeClick = new EasyTraceKeys(40021, "酷群", "点击", "endPageBackHomeClick");
    public static final EasyTraceKeys endPageFollowClick = new EasyTraceKeys(40022, "酷群", "点击", "endPageFollowClick");
    public static final EasyTraceKeys endPageListenClick = new EasyTraceKeys(40023, "酷群", "点击", "endPageListenClick");
    public static final EasyTraceKeys endPageStayClick = new EasyTraceKeys(40024, "酷群", "点击", "endPageStayClick");
    public static final EasyTraceKeys enterChatPageNewVersion = new EasyTraceKeys(40025, "酷群", "点击", "enterChatPageNewVersion");
    public static final EasyTraceKeys giftAnimationExposure = new EasyTraceKeys(40026, "酷群", "曝光", "giftAnimationExposure");
    public static final EasyTraceKeys giftAnimationPackLoad = new EasyTraceKeys(40027, "酷群", "点击", "giftAnimationPackLoad");
    public static final EasyTraceKeys giftHotRankDialogBoostHost = new EasyTraceKeys(40028, "酷群", "点击", "giftHotRankDialogBoostHost");
    public static final EasyTraceKeys giftHotRankDialogEnterGroup = new EasyTraceKeys(40029, "酷群", "点击", "giftHotRankDialogEnterGroup");
    public static final EasyTraceKeys giftRankHourlyClick = new EasyTraceKeys(40030, "酷群", "点击", "giftRankHourlyClick");
    /**
     * giftSendSuccess (40031) and sendGiftSuccess (13072) describe the same event under different
     * ids. Reporting one does not count toward the other.
     */
    public static final EasyTraceKeys giftSendSuccess = new EasyTraceKeys(40031, "酷群", "点击", "giftSendSuccess");
    public static final EasyTraceKeys guessRedPacketAnswer = new EasyTraceKeys(40032, "酷群", "点击", "guessRedPacketAnswer");
    public static final EasyTraceKeys guessRedPacketGameStart = new EasyTraceKeys(40033, "酷群", "点击", "guessRedPacketGameStart");
    public static final EasyTraceKeys guessRedPacketHostToggleApply = new EasyTraceKeys(40034, "酷群", "点击", "guessRedPacketHostToggleApply");
    public static final EasyTraceKeys homeFollowLiveModuleClick = new EasyTraceKeys(40035, "酷群", "点击", "homeFollowLiveModuleClick");
    public static final EasyTraceKeys homeFollowLiveModuleExposure = new EasyTraceKeys(40036, "酷群", "曝光", "homeFollowLiveModuleExposure");
    public static final EasyTraceKeys listenerTakeOverGame = new EasyTraceKeys(40037, "酷群", "点击", "listenerTakeOverGame");
    /**
     * listenerThrowHealBomb (40038) and listenerThrowHealPack (14060) are separate instances with
     * different ids.
     */
    public static final EasyTraceKeys listenerThrowHealBomb = new EasyTraceKeys(40038, "酷群", "点击", "listenerThrowHealBomb");
    public static final EasyTraceKeys micUserGiftClick = new EasyTraceKeys(40039, "酷群", "点击", "micUserGiftClick");
    public static final EasyTraceKeys myPageBeanClick = new EasyTraceKeys(40040, "酷群", "点击", "myPageBeanClick");
    public static final EasyTraceKeys myPageCoinClick = new EasyTraceKeys(40041, "酷群", "点击", "myPageCoinClick");
    public static final EasyTraceKeys myPageFollowingAllClick = new EasyTraceKeys(40042, "酷群", "点击", "myPageFollowingAllClick");
    public static final EasyTraceKeys myPageRecentListenClick = new EasyTraceKeys(40043, "酷群", "点击", "myPageRecentListenClick");
    public static final EasyTraceKeys ownerAvatarGiftClick = new EasyTraceKeys(40044, "酷群", "点击", "ownerAvatarGiftClick");
    public static final EasyTraceKeys ownerChatMoreDialogClick = new EasyTraceKeys(40045, "酷群", "点击", "ownerChatMoreDialogClick");
    /**
     * ownerMicAcceptSuccess (40046) is distinct from ownerMicApproveClick (12782) and
     * LINK_ESTABLISHED (40010), which also relate to a mic connection.
     */
    public static final EasyTraceKeys ownerMicAcceptSuccess = new EasyTraceKeys(40046, "酷群", "点击", "ownerMicAcceptSuccess");
    /**
     * This is the last key and the highest id, 40047. A new key after it would take the next id,
     * after checking that the id is not already used anywhere in the file.
     */
    public static final EasyTraceKeys trafficEntryInstallStatus = new EasyTraceKeys(40047, "酷群", "点击", "trafficEntryInstallStatus");
}
