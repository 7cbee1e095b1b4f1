/*
 * Static helpers that clean and reorder data for the normal room list. Banner lists are pruned in
 * place, mini-room lists are rearranged by server-given positions or comma-separated id strings,
 * and one live user's room is placed at a configured slot. A separate set of helpers keeps a
 * comma-separated id list in KuqunPreferences. The class holds no state; the list methods change
 * the lists passed to them. Configured positions are 1-based and are turned into 0-based list
 * indices before use.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupLiveEntity;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.PositionedChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.network.GroupInfoFetcher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Banner 过滤、房间列表排序等纯数据处理逻辑。
 */
public class BannerFilter {

    /**
     * 过滤无效 BannerItem（非法 type / 缺少必要字段）。
     */
    public static void filterBannerItems(List<KuQunBannerBean> bannerList) {
        // Keeps only items with jumpType 1 or 2. Type 2 needs a non-empty jumpData.url and type 1
        // needs jumpData.groupId > 0. Banners are never removed here, so one can be left with no
        // items; removeInvalidBanners must run afterwards to drop it.
        if (bannerList == null) {
            return;
        }
        // Loops by index over banners and edits only each banner's items.
        for (int i = 0; i < bannerList.size(); i++) {
            if (bannerList.get(i).items != null) {
                // Iterator.remove lets items be dropped during the walk without a
                // ConcurrentModificationException.
                Iterator<KuQunBannerBean.BannerItem> iterator = bannerList.get(i).items.iterator();
                while (iterator.hasNext()) {
                    KuQunBannerBean.BannerItem item = iterator.next();
                    if (item.jumpType != 2 &&
                            item.jumpType != 1) {
                        iterator.remove();
                    } else if (item.jumpType == 2 &&
                            (item.jumpData == null || TextUtils.isEmpty(item.jumpData.url))) {
                        iterator.remove();
                    } else if (item.jumpType == 1 &&
                            (item.jumpData == null || item.jumpData.groupId <= 0)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 移除无效 Banner（空 items / 非正 bannerId / 非正 scopeType / 负数 showInterval）。
     */
    public static void removeInvalidBanners(List<KuQunBannerBean> bannerList) {
        // A banner survives only with non-empty items, bannerId > 0, scopeType > 0 and
        // showInterval >= 0. Null items count as empty. (scopeType is the banner's width, showInterval its
        // position, as BannerFetcher names them: 0 is the header banner, more is a row of the list.)
        if (bannerList == null) {
            return;
        }
        // Banners are dropped through the iterator in a single pass, and the survivors keep their
        // order.
        Iterator<KuQunBannerBean> iterator = bannerList.iterator();
        while (iterator.hasNext()) {
            KuQunBannerBean banner = iterator.next();
            if (banner.items != null && banner.items.size() != 0) {
                if (banner.bannerId > 0 && banner.width > 0 && banner.position >= 0) {
                    continue;
                }
            }
            iterator.remove();
        }
    }

    /**
     * 移除 showInterval 为 0 的 Banner。
     */
    public static void removeZeroTypeBanners(List<KuQunBannerBean> bannerList) {
        // A null list is ignored. Every banner whose position field is exactly 0 is removed; the
        // rest keep their order.
        if (bannerList == null) {
            return;
        }
        Iterator<KuQunBannerBean> iterator = bannerList.iterator();
        while (iterator.hasNext()) {
            KuQunBannerBean banner = iterator.next();
            if (banner.position == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * 将后台配置的位置顺序覆盖到迷你房间列表上。
     *
     * @param miniChildList 当前迷你房间列表（会被原地修改）
     * @param posConfig     位置配置
     * @return 新增房间数量
     */
    public static int applySortOrder(ArrayList<MiniChildBean> miniChildList,
                                     ArrayList<PositionedChildBean> posConfig) {
        // Returns 0 and changes nothing when the config is missing or empty or the list is null. A
        // position is usable only in 1..size+1, where size is the list's size when that config
        // entry is handled, so it shrinks as moved rooms are taken out.
        if (posConfig == null || posConfig.size() == 0 || miniChildList == null) {
            return 0;
        }
        // Looks up rooms by groupId; if two rooms share an id, the later one wins.
        SparseArray<MiniChildBean> idMap = new SparseArray<>(miniChildList.size());
        for (MiniChildBean m : miniChildList) {
            idMap.put(m.groupId, m);
        }

        int increase = 0;
        // Keyed by 0-based target index, so the final pass inserts in ascending order and each
        // insert lands before later targets are placed. A later config entry with the same
        // position replaces the earlier one in the map.
        TreeMap<Integer, MiniChildBean> posMap = new TreeMap<>();
        for (PositionedChildBean c : posConfig) {
            MiniChildBean m = idMap.get(c.child.groupId);
            int sort = c.position;
            if (m != null) {
                // The configured position is written to sort even when the room is already in
                // place and stays where it is.
                m.sort = sort;
                int pos = miniChildList.indexOf(m);
                // Example: list [A,B,C] and config A at 3: A sits at index 0, not 2, and 3 is
                // within 1..4, so A is taken out and queued for index 2. The list becomes [B,C]
                // and then [B,C,A].
                if (pos != sort - 1 && sort > 0 && sort <= miniChildList.size() + 1) {
                    posMap.put(sort - 1, m);
                    miniChildList.remove(m);
                }
            } else if ((sort > 0 && sort <= miniChildList.size() + 1) || miniChildList.size() == 0) {
                c.child.sort = sort;
                posMap.put(sort - 1, c.child);
                increase++;
            }
        }

        // Entries come out in ascending key order. A key past the current end is appended.
        // Example: empty list with new X at 3 and Y at 5 gives keys 2 and 4; both are past the
        // end, so the result is [X,Y].
        for (Map.Entry<Integer, MiniChildBean> entry : posMap.entrySet()) {
            if (entry.getKey() >= 0) {
                if (entry.getKey() <= miniChildList.size()) {
                    miniChildList.add(entry.getKey(), entry.getValue());
                } else {
                    miniChildList.add(entry.getValue());
                }
            }
        }
        // Counts config rooms that were missing from the list and were queued for insertion.
        return increase;
    }

    /**
     * 从 followList 中去除与 normalSong 重复的房间。
     */
    public static List<MiniChildBean> removeDuplicateChildren(List<MiniChildBean> normalSong,
                                                               List<MiniChildBean> followList) {
        // When normalSong is null or empty, followList is returned untouched. Otherwise followList
        // is changed in place and the same object is returned.
        if (normalSong == null || normalSong.size() == 0 || followList == null) {
            return followList;
        }
        // Only the groupIds of normalSong matter; the stored values are used just for the presence
        // test.
        SparseArray<MiniChildBean> ids = new SparseArray<>(normalSong.size());
        for (MiniChildBean bean : normalSong) {
            ids.put(bean.groupId, bean);
        }

        Iterator<MiniChildBean> iterator = followList.iterator();
        while (iterator.hasNext()) {
            MiniChildBean miniChildBean = iterator.next();
            if (ids.get(miniChildBean.groupId) != null) {
                if (LogUtils.isDebug()) {
                    LogUtils.d("devlog", "执行去重-------找到一个重复的id:" + miniChildBean.groupId);
                }
                iterator.remove();
            }
        }
        return followList;
    }

    /** The same order for a classify tab's groups (the normal list's presenter), by group id. */
    public static List<MiniChildBean> sortByIdOrder(ArrayList<MiniChildBean> list, String idStr) {
        // The list is rebuilt in the order of the comma-separated ids. Rooms whose id is not in
        // the string are dropped, an id that does not parse is logged and skipped, and a repeated
        // id adds the same room twice.
        if (list == null || TextUtils.isEmpty(idStr)) {
            return list;
        }
        // Rooms sharing a groupId collapse to the last one, so the rebuilt list can be shorter
        // than the original even before filtering.
        SparseArray<MiniChildBean> byId = new SparseArray<>();
        for (MiniChildBean child : list) {
            byId.put(child.groupId, child);
        }
        list.clear();
        for (String id : idStr.split(",")) {
            try {
                if (byId.get(Integer.parseInt(id.trim())) != null) {
                    list.add(byId.get(Integer.parseInt(id.trim())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 按后台配置的 ID 顺序重排成员列表。
     */
    public static List<GroupMemberEntity> sortByIdOrder(List<GroupMemberEntity> originalUserList, String idStr) {
        // Same rebuild as the room version, keyed by each member's groupId. A member whose id is
        // not in the string is dropped, and an id that does not parse is skipped.
        if (originalUserList == null || TextUtils.isEmpty(idStr)) {
            return originalUserList;
        }

        SparseArray<GroupMemberEntity> idCorrespondArray = new SparseArray<>();
        for (int i = 0; i < originalUserList.size(); i++) {
            GroupMemberEntity members = originalUserList.get(i);
            idCorrespondArray.put(members.groupId, members);
        }

        String[] ids = idStr.split(",");
        originalUserList.clear();
        for (String id : ids) {
            try {
                int userId = Integer.parseInt(id.trim());
                if (idCorrespondArray.get(userId) != null) {
                    originalUserList.add(idCorrespondArray.get(userId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        idCorrespondArray.clear();
        return originalUserList;
    }

    /**
     * 从成员结果中随机选出一个（排除自己），放到配置的位置上。
     */
    public static void assignMiniChild(ClassifyListResult result, GroupInfoFetcher.GroupInfoResult memberResult) {
        // Does nothing unless both results have status 1 and non-empty lists.
        if (result == null || result.status != 1) {
            return;
        }
        if (result.list == null || result.list.size() == 0) {
            return;
        }
        if (memberResult == null || memberResult.status != 1) {
            return;
        }
        if (memberResult.info == null || memberResult.info.size() == 0) {
            return;
        }

        List<KuqunGroupLiveEntity> validList = new ArrayList<>();
        for (KuqunGroupLiveEntity item : memberResult.info) {
            // Skips entries whose groupInfo has both roleType 0 and voicePrivilege 0, and entries
            // whose captainId is the current user.
            if (item.groupInfo.roleType == 0 &&
                    item.groupInfo.voicePrivilege == 0) {
                continue;
            }
            long selfId = EnvironmentHelper.getUserId();
            if (item.captainId == selfId) {
                continue;
            }
            validList.add(item);
        }

        if (validList.size() == 0) {
            return;
        }
        // Picks one candidate at random, seeded from the clock; with a single candidate, index 0
        // is used directly.
        Random random = new Random(System.currentTimeMillis());
        KuqunGroupLiveEntity showUserBean = validList.get(validList.size() - 1 > 0
                ? random.nextInt(validList.size()) : 0);
        // The flag is set before the checks below, so it stays set even when the method returns
        // without placing the room.
        showUserBean.groupInfo.showFlag = 1;

        //配置的位置已被固定位置的房间占用，或选中的用户已在固定位置中时，不做处理
        int confId = ConfigManager.getInstance().getInt(KuqunConfigKeys.MINI_SHOW_USER_POSITION, 2);
        if (result.recommendList != null) {
            for (PositionedChildBean bean : result.recommendList) {
                if (bean.position != confId && (bean.child == null || bean.child.groupId != showUserBean.groupInfo.groupId)) {
                    continue;
                }
                return;
            }
        }

        //准备插位置
        int showPos = -1;
        // A configured value of 0 or less gives a negative index, and the method stops.
        if (confId >= 0) {
            showPos = confId - 1;
        }
        if (showPos < 0) {
            return;
        }

        //列表长度不足时，直接追加到末尾
        if (result.list.size() <= showPos) {
            for (MiniChildBean h : result.list) {
                if (h.groupId == showUserBean.groupInfo.groupId) {
                    result.list.remove(h);
                    break;
                }
            }
            result.list.add(showUserBean.groupInfo);
            return;
        }

        //把选中的用户放到配置的位置上，列表中原有的同 id 房间交给 showUserBean
        boolean hasShow = false;
        // If the room already at the slot has the chosen id, it stays and is only flagged.
        MiniChildBean removePosChild = result.list.get(showPos);
        if (removePosChild.groupId != showUserBean.groupInfo.groupId) {
            for (MiniChildBean h : result.list) {
                if (h.groupId == showUserBean.groupInfo.groupId) {
                    // The list's own room with that id is handed to the chosen entry before it is
                    // removed from the list below.
                    showUserBean.setOriginChild(h);
                    break;
                }
            }
        } else {
            hasShow = true;
        }

        if (hasShow) {
            removePosChild.showFlag = 1;
        } else {
            for (MiniChildBean h : result.list) {
                if (h.groupId == showUserBean.groupInfo.groupId) {
                    result.list.remove(h);
                    break;
                }
            }
            // Inserting at showPos pushes the room that was there, and every room after it, down
            // by one.
            result.list.add(showPos, showUserBean.groupInfo);
        }
        //插入后，把带固定位置的房间重新放回各自的位置
        ArrayList<MiniChildBean> needChange = new ArrayList<>();
        if (result.recommendList != null && result.recommendList.size() > 0) {
            SparseIntArray sortOrder = new SparseIntArray(result.recommendList.size());
            for (PositionedChildBean posBean : result.recommendList) {
                if (posBean.child != null) {
                    sortOrder.put(posBean.child.groupId, posBean.position);
                }
            }
            //找出不在固定位置上的房间
            for (int i = 0; i < result.list.size(); i++) {
                MiniChildBean bean = result.list.get(i);
                // Example: X fixed at 3 (sort 3). After the insert, the list is [A,S,B,X]. X is at
                // index 3, not 2, so it is collected; the list becomes [A,S,B] and then [A,S,X,B].
                if (bean != null && bean.sort >= 1 && sortOrder.get(bean.groupId) - 1 != i) {
                    needChange.add(bean);
                }
            }
            if (needChange.size() > 0) {
                for (MiniChildBean bean : needChange) {
                    result.list.remove(bean);
                }
                // Collected rooms go back in their list order, each only if its target index fits
                // the current size.
                for (MiniChildBean bean : needChange) {
                    int changedIndex = sortOrder.get(bean.groupId);
                    if ((changedIndex - 1) >= 0 && changedIndex - 1 <= result.list.size()) {
                        result.list.add(changedIndex - 1, bean);
                    }
                }
            }
            sortOrder.clear();
            needChange.clear();
        }
    }

    // ==================== ID 记录存储 ====================

    public static void saveRecentId(long id) {
        // An id of 0 is never stored. The first id is written alone; later ids are appended after
        // a comma only if not already present.
        if (id == 0) {
            return;
        }
        String ids = KuqunPreferences.getAuthLiveFailureClick();
        if (TextUtils.isEmpty(ids)) {
            KuqunPreferences.setAuthLiveFailureClick(String.valueOf(id));
        } else {
            if (!containsRecentId(id)) {
                ids = ids + "," + String.valueOf(id);
                KuqunPreferences.setAuthLiveFailureClick(ids);
            }
        }
    }

    /**
     * Compares each non-empty piece as an exact string against the decimal form of id.
     */
    public static boolean containsRecentId(long id) {
        String ids = KuqunPreferences.getAuthLiveFailureClick();
        if (TextUtils.isEmpty(ids)) {
            return false;
        } else {
            String[] lives = ids.split(",");
            for (int i = 0; i < lives.length; i++) {
                if (TextUtils.isEmpty(lives[i])) {
                    continue;
                }
                if (lives[i].equals(String.valueOf(id))) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void removeRecentId(long id) {
        // Nothing to do for 0 or an id that is not stored; this read happens before the string is
        // read again below.
        if (id == 0 || !containsRecentId(id)) {
            return;
        }
        String recentId = String.valueOf(id);
        String ids = KuqunPreferences.getAuthLiveFailureClick();
        if (!TextUtils.isEmpty(ids)) {
            String[] lives = ids.split(",");
            // Rebuilds the list without the id. Removing the last entry leaves a trailing comma,
            // for example removing 7 from "5,7" stores "5,". The readers above skip such empty
            // pieces.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lives.length; i++) {
                if (TextUtils.isEmpty(lives[i])) {
                    continue;
                }
                if (!lives[i].equals(recentId)) {
                    sb.append(lives[i]);
                    if (i != lives.length - 1) {
                        sb.append(",");
                    }
                }
            }
            KuqunPreferences.setAuthLiveFailureClick(sb.toString());
        }
    }
}
