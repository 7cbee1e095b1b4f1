/*
 * Holds the ConfigKey identifiers this package reads settings with, each built once from a dotted
 * string when the interface is initialised. It declares no methods. Because it extends
 * AppConfigKeys, anything that implements it also sees those keys. A name declared here hides any
 * field of the same name there. The strings fall into families by prefix: listen.kugroup2 entries,
 * listen.switchparam entries, listen.otherparam entries, and a few under listen.static, listen.h5,
 * show.kugroup and ktv.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;

/**
 * Every field in an interface is implicitly public static final. The explicit modifiers on
 * searchUserVal5Guide and h5RealAuthIdcard therefore change nothing, and no key can be reassigned
 * while the app runs.
 */
public interface KuqunConfigKeys extends AppConfigKeys {

    /**
     * These two share the listen.kugroup2.member prefix with memberVerifyStatus, memberGetInfo,
     * memberGetInfoList, memberGetStatus, memberFollowAnchors, memberGetBalance and
     * memberInviteKugouFri. Those keys are spread through the file, so find a member key by its
     * prefix rather than by its position.
     */
    ConfigKey memberUnfollow = new ConfigKey("listen.kugroup2.member.unfollow");
    ConfigKey memberFollowList = new ConfigKey("listen.kugroup2.member.follow_list");

    /**
     * Unlike the two keys above, this one sits under listen.switchparam, the prefix also used by
     * commented switch keys such as enableZegoSdk and teenagerMode.
     */
    ConfigKey kugroupForceAuth = new ConfigKey("listen.switchparam.kugroup_force_auth");

    /**
     * inchat心跳时间间隔
     */
    ConfigKey inchatPingDelay = new ConfigKey("listen.switchparam.kugroup_inchat_ping_delay");


    /**
     * 搜索用户，val5用户的引导语
     */
    public static final ConfigKey searchUserVal5Guide =
            new ConfigKey("listen.switchparam.kugroup_search_user_val5_guide");

    ConfigKey fxVerifyGetStatus = new ConfigKey("listen.kugroup2.fx.verify_get_status");
    ConfigKey memberVerifyStatus = new ConfigKey("listen.kugroup2.member.verify_status");

    ConfigKey mactiveDailyTask = new ConfigKey("listen.kugroup2.mactive.daily_task");

    ConfigKey headPanelGetInfo = new ConfigKey("listen.kugroup2.head_panel.get_info");
    ConfigKey headPanelGetLock = new ConfigKey("listen.kugroup2.head_panel.get_lock");

    ConfigKey urlMemberGetMine = new ConfigKey("listen.kugroup2.url.member_get_mine");



    /**
     * This key and ktvRechargeRealAuthSwitch both contain real_auth but use different prefixes,
     * listen.kugroup and ktv.recharge.url. They are distinct strings and cannot stand in for each
     * other.
     */
    ConfigKey sing7RechargeRealAuthCheck = new ConfigKey("listen.kugroup.sing7_recharge.real_auth_check");

    /**
     * 实名认证H5地址
     */
    public static final ConfigKey h5RealAuthIdcard = new ConfigKey("listen.h5.real_auth_idcard");

    ConfigKey ktvRechargeRealAuthSwitch = new ConfigKey("ktv.recharge.url.real_auth_switch");

    ConfigKey rankGroupStatus = new ConfigKey("listen.kugroup2.rank.group_status");
    ConfigKey memberGetInfo = new ConfigKey("listen.kugroup2.member.get_info");

    /**
     * The string is split across two lines only for width; it is a single literal with no break
     * inside it.
     */
    ConfigKey reloginChatInterval = new ConfigKey(
            "listen.kugroup2.relogin_chat_interval");

    /**
     * The mike group continues further down with mikeEvent, mikeRank, mikeAnchorConnects,
     * mikeInvite and mikeRefuseInvite, all under listen.kugroup2.mike. mikeNeedMobile is the
     * exception, because it uses listen.switchparam.
     */
    ConfigKey mikeMultiConn = new ConfigKey("listen.kugroup2.mike.multi_conn");
    ConfigKey mikeChannelRpt = new ConfigKey("listen.kugroup2.mike.channel_rpt");
    ConfigKey sociatyGetInfo = new ConfigKey("listen.kugroup2.sociaty.get_info");
    ConfigKey sociatyCheckIdentity = new ConfigKey("listen.kugroup2.sociaty.check_identity");
    /**
     * Unlike the two sociaty keys above it, this one lives under listen.otherparam. That prefix is
     * shared with doubleHitGiftsPrice, indexInsertListened, caigeThanks, kgVoiceAppIns and the two
     * checkEmptyLive keys.
     */
    ConfigKey joinFamilyMaxKd = new ConfigKey("listen.otherparam.kugroup.join_family_max_kd");
    /**
     * Zego SDK开关
     */
    ConfigKey enableZegoSdk = new ConfigKey("listen.switchparam.enable_zego_sdk");

    ConfigKey mikeEvent = new ConfigKey("listen.kugroup2.mike.event");

    ConfigKey labelTabs = new ConfigKey("listen.kugroup2.label.tabs");
    ConfigKey findTab = new ConfigKey("listen.kugroup2.find.tab");
    ConfigKey giftBigGift = new ConfigKey("listen.kugroup2.gift.big_gift");
    ConfigKey giftResources = new ConfigKey("listen.kugroup2.gift.resouces");
    /**
     * 聊天室礼物卡通的下载开关
     */
    ConfigKey giftCartoonDownload = new ConfigKey("listen.switchparam.kugroup_gift_cartoon_download");
    ConfigKey liveAuthStrongReminder = new ConfigKey("listen.switchparam.kugroup_live_auth_strong_reminder");
    /**
     * 聊天室礼物卡通的播放开关
     */
    ConfigKey giftCartoonPlay = new ConfigKey("listen.switchparam.kugroup_gift_cartoon_play");
    /**
     * 聊天室MP4动画播放的开关
     */
    ConfigKey mp4AnimPlay = new ConfigKey("listen.switchparam.kugroup_mp4_anim_play");
    ConfigKey activityIndex = new ConfigKey("listen.kugroup2.activity.index");
    ConfigKey adGetBanner = new ConfigKey("listen.kugroup2.ad.get_banner");
    ConfigKey memberGetInfoList = new ConfigKey("listen.kugroup2.member.get_info_list");
    //礼物动画表现形式
    ConfigKey giftsAnimationEffectsType = new ConfigKey("listen.kugroup2.gifts_animation_effects_type");
    ConfigKey giftsMoneyAnimation = new ConfigKey("listen.kugroup2.gifts_money_animation");
    //礼物连击的价格
    ConfigKey doubleHitGiftsPrice = new ConfigKey("listen.otherparam.kugroup_double_hit_gifts_price");
    ConfigKey liveroomMyRelated = new ConfigKey("listen.kugroup2.liveroom.my_related");
    /**
     * Both static keys use listen.static.kugroup, with kugroup spelled without the 2. They differ
     * only in their last segment, family versus family_admin.
     */
    ConfigKey staticFamily = new ConfigKey("listen.static.kugroup.family");
    ConfigKey staticFamilyAdmin = new ConfigKey("listen.static.kugroup.family_admin");
    /**
     * The liveroom keys from here down to liveroomSwitch share listen.kugroup2.liveroom. So do
     * liveroomMyRelated above and liveroomRptStats further down.
     */
    ConfigKey liveroomChoose = new ConfigKey("listen.kugroup2.liveroom.choose");
    ConfigKey liveroomGetRoomsInfo = new ConfigKey("listen.kugroup2.liveroom.get_rooms_info");
    ConfigKey liveroomRecommend = new ConfigKey("listen.kugroup2.liveroom.recommend");
    ConfigKey liveroomApply = new ConfigKey("listen.kugroup2.liveroom.apply");
    ConfigKey liveroomUpdate = new ConfigKey("listen.kugroup2.liveroom.update");
    ConfigKey messageDeliver = new ConfigKey("listen.kugroup2.message.deliver");
    ConfigKey iconSettingPopup = new ConfigKey("listen.switchparam.kugroup_icon_setting_popup");
    /**
     * The six caige request keys sit under listen.kugroup2.game. caigeEntry below is a
     * listen.switchparam key and caigeThanks is a listen.otherparam key, so the caige set spans
     * three prefixes.
     */
    ConfigKey caigeBegin = new ConfigKey("listen.kugroup2.game.caige_begin");
    ConfigKey caigeList = new ConfigKey("listen.kugroup2.game.caige_list");
    ConfigKey caigeRpt = new ConfigKey("listen.kugroup2.game.caige_rpt");
    ConfigKey caigeRes = new ConfigKey("listen.kugroup2.game.caige_res");
    ConfigKey caigeApply = new ConfigKey("listen.kugroup2.game.caige_apply");
    ConfigKey caigeApplyList = new ConfigKey("listen.kugroup2.game.caige_apply_list");
    ConfigKey liveroomSwitch = new ConfigKey("listen.kugroup2.liveroom.switch");
    ConfigKey caigeEntry = new ConfigKey("listen.switchparam.kugroup_caige_entry");
    ConfigKey emotionPannel = new ConfigKey("listen.kugroup2.emotion.pannel");
    ConfigKey emotionList = new ConfigKey("listen.kugroup2.emotion.list");
    ConfigKey memberGetStatus = new ConfigKey("listen.kugroup2.member.get_status");
    ConfigKey memberFollowAnchors = new ConfigKey("listen.kugroup2.member.follow_anchors");

    ConfigKey groupGeneralInfo = new ConfigKey("listen.kugroup2.group.general_info");
    ConfigKey indexInsertListened = new ConfigKey("listen.otherparam.kugroup_index_insert_listened");
    ConfigKey caigeThanks = new ConfigKey("listen.otherparam.kugroup_caige_thanks");
    /**
     * This block follows the caige layout: seven listen.kugroup2.game.mine_ keys, with mineEntry
     * placed among them as a listen.switchparam key.
     */
    ConfigKey mineGamePrepare = new ConfigKey("listen.kugroup2.game.mine_prepare");
    ConfigKey mineGameApply = new ConfigKey("listen.kugroup2.game.mine_apply");
    ConfigKey mineGameJoin = new ConfigKey("listen.kugroup2.game.mine_join");
    ConfigKey mineGameOffseat = new ConfigKey("listen.kugroup2.game.mine_offseat");
    ConfigKey mineGamePlayers = new ConfigKey("listen.kugroup2.game.mine_players");
    ConfigKey mineGameAddScore = new ConfigKey("listen.kugroup2.game.mine_add_score");
    ConfigKey mineEntry = new ConfigKey("listen.switchparam.kugroup_mine_entry");
    ConfigKey mineGameClientLog = new ConfigKey("listen.kugroup2.game.mine_client_log");
    ConfigKey sourceList = new ConfigKey("listen.kugroup2.source.list");
    ConfigKey mikeRank = new ConfigKey("listen.kugroup2.mike.rank");
    /**
     * These two keys use the ktv. prefix, as ktvRechargeRealAuthSwitch does, rather than
     * listen.kugroup2. ktvKcoinGetBalance is a separate key from memberGetBalance below.
     */
    ConfigKey ktvKcoinGetBalance = new ConfigKey("ktv.kcoin.url.getbalance");
    ConfigKey ktvGiftSendGiftV3 = new ConfigKey("ktv.gift.url.send_gift_v3");
    //用户余额信息接口
    ConfigKey memberGetBalance = new ConfigKey("listen.kugroup2.member.get_balance");
    //游戏配置接口
    ConfigKey gameConfig = new ConfigKey("listen.kugroup2.game.config");
    ConfigKey radioPrivilege = new ConfigKey("listen.kugroup2.radio.privilege");
    /**
     * The four anchor_pk keys (summary, info, apply, close) live under listen.kugroup2.game.
     * enableAnchorPk below has a dot after kugroup in listen.switchparam.kugroup.enable_anchor_pk,
     * as giftPannelInterval also does, while many switch keys here use kugroup_ with an
     * underscore. Keep each string exactly as written.
     */
    ConfigKey anchorPkSummary = new ConfigKey("listen.kugroup2.game.anchor_pk_summary");
    ConfigKey mikeAnchorConnects = new ConfigKey("listen.kugroup2.mike.anchor_connects");
    ConfigKey anchorPkInfo = new ConfigKey("listen.kugroup2.game.anchor_pk_info");
    ConfigKey anchorPkApply = new ConfigKey("listen.kugroup2.game.anchor_pk_apply");
    ConfigKey anchorPkClose = new ConfigKey("listen.kugroup2.game.anchor_pk_close");
    ConfigKey enableAnchorPk = new ConfigKey("listen.switchparam.kugroup.enable_anchor_pk");
    ConfigKey gameRank = new ConfigKey("listen.kugroup2.game.rank");
    ConfigKey kgVoiceAppIns = new ConfigKey("listen.otherparam.kg_voice_app_ins");
    /**
     * 获取道具列表接口
     */
    ConfigKey packagePropList = new ConfigKey("listen.kugroup2.package_prop.list");
    /**
     * The list and list_v2 keys both exist side by side. Nothing here picks between them; each
     * caller names the one it reads.
     */
    ConfigKey packagePropListV2 = new ConfigKey("listen.kugroup2.package_prop.list_v2");
    ConfigKey packagePropUse = new ConfigKey("listen.kugroup2.package_prop.use");

    ConfigKey packagePropBatchuse = new ConfigKey("listen.kugroup2.package_prop.batchuse");

    ConfigKey packagePropCancel = new ConfigKey("listen.kugroup2.package_prop.cancel");
    ConfigKey packagePropClearExpire = new ConfigKey("listen.kugroup2.package_prop.clear_expire");
    ConfigKey adList = new ConfigKey("listen.kugroup2.ad.list");
    ConfigKey showMaintainingGuide = new ConfigKey("listen.switchparam.kugroup_show_maintaining_guide");
    ConfigKey entryGuideMode = new ConfigKey("listen.switchparam.kugroup_entry_guide_mode");
    //连麦邀请接口
    ConfigKey mikeInvite = new ConfigKey("listen.kugroup2.mike.invite");
    //拒绝连麦邀请
    ConfigKey mikeRefuseInvite = new ConfigKey("listen.kugroup2.mike.refuse_invite");
    //青少年模式开关
    ConfigKey teenagerMode = new ConfigKey("listen.switchparam.kugroup_teenager_mode");

    /**
     * Only voiceCardlist uses listen.kugroup2. The other voice card keys and the two record
     * duration keys sit under show.kugroup, and voiceCardEntry is a listen.switchparam key.
     */
    ConfigKey voiceCardlist = new ConfigKey("listen.kugroup2.voice.cardlist");
    ConfigKey voiceCardPublish = new ConfigKey("show.kugroup.voicecard.publish");
    ConfigKey voiceCardRevocation = new ConfigKey("show.kugroup.voicecard.revocation");

    ConfigKey voiceCardPassage = new ConfigKey("show.kugroup.voicecard.passage");
    ConfigKey voiceCardAnchorCard = new ConfigKey("show.kugroup.voicecard.anchor_card");
    ConfigKey voiceCardMine = new ConfigKey("show.kugroup.voicecard.mine");
    /**
     * These two keys are declared side by side. This file fixes neither their unit nor any rule
     * that the min value stays at or below the max.
     */
    ConfigKey minRecordDuration = new ConfigKey("show.kugroup.config.min_record_duration");
    ConfigKey maxRecordDuration = new ConfigKey("show.kugroup.config.max_record_duration");
    ConfigKey voiceCardEntry = new ConfigKey("listen.switchparam.kugroup_voice_card_entry");

    /**
     * The fx keys are scattered through the file: fxVerifyGetStatus near the top and
     * fxChattempGetinfo below share listen.kugroup2.fx with these two.
     */
    ConfigKey fxVedioPageGetInfo = new ConfigKey("listen.kugroup2.fx.vedio_page_get_info");
    ConfigKey fxGetGuideInfo = new ConfigKey("listen.kugroup2.fx.get_guide_info");

    ConfigKey trialGetInfo = new ConfigKey("listen.kugroup2.trial.get_info");
    ConfigKey fxChattempGetinfo = new ConfigKey("listen.kugroup2.fx.chattemp_getinfo");
    ConfigKey mikeNeedMobile = new ConfigKey("listen.switchparam.kugroup_mike_need_mobile");
    /**
     * 新手引导入口开关
     */
    ConfigKey guideEntry = new ConfigKey("listen.switchparam.kugroup_guide_entry");


    ConfigKey trialGetConfig = new ConfigKey("listen.kugroup2.trial.get_config");

    ConfigKey nameplateAddPlate = new ConfigKey("listen.kugroup2.nameplate.add_plate");
    ConfigKey nameplateCheckStatus = new ConfigKey("listen.kugroup2.nameplate.check_status");
    ConfigKey nameplateGetInfo = new ConfigKey("listen.kugroup2.nameplate.get_info");
    ConfigKey newGuidelines = new ConfigKey("listen.switchparam.kugroup_new_guidelines");

    /**
     * 监测是否空包房
     */
    ConfigKey checkEmptyLive = new ConfigKey("listen.otherparam.kugroup_check_empty_live");
    /**
     * 监测空包房的通知
     */
    ConfigKey checkEmptyLiveNotify = new ConfigKey("listen.otherparam.kugroup_check_empty_live_notify");
    //邀请酷狗好友
    ConfigKey memberInviteKugouFri = new ConfigKey("listen.kugroup2.member.invite_kugou_fri");
    ConfigKey liveroomRptStats = new ConfigKey("listen.kugroup2.liveroom.rpt_stats");
    /**
     * The four url.host keys, urlMemberGetMine and the two url.visitor keys all share the
     * listen.kugroup2.url prefix.
     */
    ConfigKey urlHostGetInfo = new ConfigKey("listen.kugroup2.url.host_get_info");
    ConfigKey urlHostHandle = new ConfigKey("listen.kugroup2.url.host_handle");
    ConfigKey urlHostHosting = new ConfigKey("listen.kugroup2.url.host_hosting");
    ConfigKey urlHostMode = new ConfigKey("listen.kugroup2.url.host_mode");

    ConfigKey bigGifDownReplace = new ConfigKey("listen.switchparam.kugoup_big_gif_down_replace");

    ConfigKey
            giftPannelInterval = new ConfigKey("listen.switchparam.kugroup.gift_pannel_inteval");
    ConfigKey
            h5HatMultiliveHelp = new ConfigKey("listen.kugroup2.h5.hat_multilive_help");
    /**
     * 充值购买弹窗
     */
    ConfigKey rechargePannel = new ConfigKey("listen.kugroup2.recharge.pannel");
    ConfigKey giftRes4gDownload = new ConfigKey("listen.switchparam.kugroup_gift_res_4g_download");
    ConfigKey entryAnimationLimitTime = new ConfigKey("listen.kugroup2.entry_animation_limit_time");
    ConfigKey groupRptExposure = new ConfigKey("listen.kugroup2.group.rpt_exposure");
    /**
     * 游客态登入接口
     */
    ConfigKey visitorLoginChat = new ConfigKey("listen.kugroup2.url.visitor.login_chat");
    /**
     * 游客态登出接口
     */
    ConfigKey visitorLogoutChat = new ConfigKey("listen.kugroup2.url.visitor.logout_chat");
    ConfigKey unloginEnableEnter = new ConfigKey("listen.switchparam.kugroup_unlogin_enable_enter");
    /**
     * 发起pk应战
     */
    ConfigKey groupwarLaunchWar = new ConfigKey("listen.kugroup2.groupwar.launch_war");
    /**
     * 结束pk
     */
    ConfigKey groupwarCloseWar = new ConfigKey("listen.kugroup2.groupwar.close_war");
    /**
     * 获取pk信息
     */
    ConfigKey groupwarGetInfo = new ConfigKey("listen.kugroup2.groupwar.get_info");
    /** The chat room's more menu switches (1 on). */
    ConfigKey kuqunMicLinkSwitch = new ConfigKey("listen.kugroup2.mic_link_switch");
    /**
     * These two, like kuqunMicLinkSwitch, hang directly off listen.kugroup2 with no group segment
     * in between. reloginChatInterval and entryAnimationLimitTime are built the same way.
     */
    ConfigKey kuqunChatModeSwitch = new ConfigKey("listen.kugroup2.chat_mode_switch");
    ConfigKey kuqunAnchorMicMode = new ConfigKey("listen.kugroup2.anchor_mic_mode");
}
