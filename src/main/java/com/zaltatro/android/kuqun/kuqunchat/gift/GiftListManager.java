/*
 * Keeps a single, process-wide set of gift display queues for the chat room, filled from
 * configuration when it is first built: lists of special and priority big-gift IDs, amount rules
 * sorted by threshold, and a discount rate. Callers add items to seven numbered queues with
 * addToQueue or insertAfterKey, and take them out with pollGift, pollAnyGift or pollGiftById; the
 * last two scan the queues in the fixed order 1, 7, 2, 3, 4. A second map groups items by group
 * key, so repeated sends of one gift can be merged and taken one at a time through registerGift,
 * takeByKey and hasQueueForKey. Effect scale info is cached by effect URL, and clearAll empties
 * the queues and both maps together.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftScaleInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物列表管理类
 */
public class GiftListManager {

    /**
     * Volatile, together with the double-checked lock in getInstance, so that other threads never
     * see a partly built manager.
     */
    private static volatile GiftListManager instance;
    //礼物列表
    private volatile SparseArray<List<GiftItem>> giftLists = new SparseArray<>();
    //金额->礼物映射规则
    private SparseArray<List<GiftRule>> ruleLists = new SparseArray<>();

    //特殊大礼物ID
    private ArrayList<Integer> specialGiftIds = new ArrayList<>();
    //配置大礼物ID
    private ArrayList<Integer> priorityGiftIds = new ArrayList<>();

    //key->礼物队列,
    private Map<String, List<GiftItem>> giftsByKey;
    //key->礼物特效信息
    private Map<String, GiftScaleInfo> giftInfoByKey;


    //双击特惠折扣率
    private float discountRate; // 乘以100 之后的值
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private GiftInfo listener;


    /**
     * The four loaders do not depend on each other. All config values are read once here, so the
     * singleton keeps the values it saw when it was first created.
     */
    public GiftListManager() {
        // Synchronized wrappers make each single get, put or remove lock the map.
        giftsByKey = Collections.synchronizedMap(new HashMap<String, List<GiftItem>>());
        giftInfoByKey = Collections.synchronizedMap(new HashMap<String, GiftScaleInfo>());
        loadGiftIdConfig();
        loadRuleConfig();
        initGiftLists();
        loadDiscountRate();
    }

    public static GiftListManager getInstance() {
        if (instance == null) {
            synchronized (GiftListManager.class) {
                if (instance == null) {
                    instance = new GiftListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only creates queues that are missing and keeps existing ones with their items, so calling it
     * again from addToQueue has no further effect.
     */
    private void initGiftLists() {
        for(int i = 1; i <= 7; i++) {
            if(giftLists.get(i) == null) {
                giftLists.put(i, Collections.synchronizedList(new ArrayList<GiftItem>()));
            }
        }
    }

    /**
     * 加载特殊大礼物及优先级礼物配置
     */
    private void loadGiftIdConfig() {
        String[] array = ConfigManager.getInstance().getStringArray(KuqunConfigKeys.giftsAnimationEffectsType);
        if (array == null || array.length == 0) {
            return;
        }
        // 礼物id1,礼物id2,礼物id3=类型（1为特殊大礼物，2为配置大礼物）
        for (String item : array) {
            if(TextUtils.isEmpty(item)) {
                continue;
            }

            // For example, "101,102=1" gives "101,102" and "1", which adds 101 and 102 to
            // specialGiftIds. "abc=3" reaches parseGiftIds but is ignored because type 3 is
            // neither 1 nor 2. "101=x" fails the digit check and is skipped. Any pieces after a
            // second "=" are ignored.
            String[] ss = item.split("=");
            // 对没有匹配上的字符串进行跳过
            if (ss.length < 2 || TextUtils.isEmpty(ss[0]) || TextUtils.isEmpty(ss[1]) || !ss[1].matches("[0-9]+")) {
                continue;
            }

            // The digit check keeps parseInt from failing on format, but a digit string too long
            // for an int still throws NumberFormatException and stops construction.
            int giftType = Integer.parseInt(ss[1]);
            if(giftType == 1) {
                //特殊大礼物
                parseGiftIds(ss[0], specialGiftIds);
            } else if(giftType == 2) {
                //配置大礼物
                parseGiftIds(ss[0], priorityGiftIds);
            }
        }
    }

    /**
     * 加载用于映射礼物ID->金额的对应关系
     */
    private void loadRuleConfig() {
        String[] rules = ConfigManager.getInstance().getStringArray(KuqunConfigKeys.giftsMoneyAnimation);
        if(rules == null || rules.length == 0) {
            return;
        }
        // The rule list is created only when the config is non-empty. Otherwise key 1 stays
        // absent, and the rule lookups return null, 0 or false.
        ruleLists.put(1, Collections.synchronizedList(new ArrayList<GiftRule>()));
        //配置按金额降序存储
        for(String rig : rules) {
            if(TextUtils.isEmpty(rig)) {
                continue;
            }

            // Each entry holds comma-separated "giftId=threshold" pairs. A pair without a numeric
            // threshold is skipped.
            String[] giftList = rig.split(",");
            if(giftList.length > 0) {
                for(String item : giftList) {
                    String[] info = item.split("=");
                    String id = info[0];
                    if(!TextUtils.isEmpty(id) && id.matches("[0-9]+")) {
                        String threshold = info.length > 1 ? info[1] : null;
                        if(!TextUtils.isEmpty(threshold) && threshold.matches("[0-9]+")) {
                            GiftRule rule = new GiftRule(info);
                            // Integer division keeps only IDs from 100 to 199. For example,
                            // 105/100 = 1 is kept, while 205 gives 2, 99 gives 0 and 1000 gives
                            // 10, and all of those are dropped.
                            int groupId = rule.giftId / 100;
                            //只保存ID为1xx的规则
                            if(groupId == 1) {
                                List<GiftRule> list = ruleLists.get(1);
                                if(CollectionUtils.isNotEmpty(list)) {
                                    //按金额阈值降序插入
                                    boolean inserted = false;
                                    // The new rule goes in front of the first rule with a smaller
                                    // threshold. For example, thresholds [500, 100] plus 200
                                    // become [500, 200, 100]. A rule equal to an existing
                                    // threshold goes after it, so config order breaks ties.
                                    for(int i = 0; i < list.size(); i++) {
                                        if(rule.threshold > list.get(i).threshold) {
                                            list.add(i, rule);
                                            inserted = true;
                                            break;
                                        }
                                    }
                                    if(!inserted) {
                                        list.add(rule);
                                    }
                                } else {
                                    list.add(rule);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载特惠配置,存储折扣率
     */
    private void loadDiscountRate() {
        // Stored scaled by 100, so a config value of 0.8 becomes 80. This puts it on the same
        // scale as the integer discount checked in shouldShow.
        discountRate = ConfigManager.getInstance().getFloat(KuqunConfigKeys.doubleHitGiftsPrice)*100;
    }

    /**
     * 解析礼物ID配置
     */
    private void parseGiftIds(String item, ArrayList<Integer> list) {
        // Duplicate IDs are added again. The contains checks in getGiftType are not affected by
        // this.
        String[] ids = item.split(",");
        if (ids.length > 0) {
            for (String id : ids) {
                if(TextUtils.isEmpty(id) || !id.matches("[0-9]+")) {
                    continue;
                }

                int serviceId = Integer.parseInt(id);
                list.add(serviceId);
            }
        }
    }

    /**
     * 判断礼物的类型,根据当前配置判断
     * @param msg 礼物的简要信息
     * @return 1为特殊大礼物, 2为配置大礼物, 否则为0
     */
    public int getGiftType(GiftMessage msg) {
        // A null message or an ID of zero or less gives 0. Special IDs are checked before priority
        // IDs, so an ID in both lists returns 1.
        if (msg == null || msg.getGiftId() <= 0) {
            return 0;
        }

        //特殊大礼物
        if(CollectionUtils.isNotEmpty(specialGiftIds) && specialGiftIds.contains(msg.getGiftId())) {
            return 1;
        }

        //配置大礼物
        if(CollectionUtils.isNotEmpty(priorityGiftIds) && priorityGiftIds.contains(msg.getGiftId())) {
            return 2;
        }

        return 0;
    }

    /**
     * 返回首个达到触发轮播的规则
     */
    public GiftRule findRule(GiftMessage msg, int times) {
        // msg must not be null. Its amount is used unless times is positive.
        return findRuleByAmount(msg.getAmount(), times, 0);
    }

    /**
     * A positive times replaces amount: times 3 with amount 9.5 searches with 3. Because the rules
     * are in descending order, the first rule whose threshold is at most the amount is the largest
     * one it reaches. With [500, 100], an amount of 250 gives the 100 rule and 50 gives null. Only
     * rules whose threshold is above initGiftId can match, so 0 accepts every positive threshold.
     */
    public GiftRule findRuleByAmount(float amount, int times, int initGiftId) {
        //有次数时以次数作为金额
        if(times > 0) {
            amount = times;
        }
        if(amount <= 0) {
            return null;
        }


        // The constructor always fills the seven queues, so this check passes after construction.
        if(giftLists.size() <= 0) {
            return null;
        }
        if(CollectionUtils.isNotEmpty(ruleLists.get(1))) {
            List<GiftRule> list = ruleLists.get(1);
            for (GiftRule rule : list) {
                if (amount >= rule.threshold && rule.threshold > initGiftId) {
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * 通过礼物ID获取轮播的金额阈值
     */
    public int getThresholdById(int giftId) {
        // Returns the threshold of the first rule with this ID. The result is 0 for a non-positive
        // ID, an unknown ID, or when no rules are loaded.
        if(giftId > 0) {
            if (CollectionUtils.isNotEmpty(ruleLists.get(1))) {
                List<GiftRule> list = ruleLists.get(1);
                for(GiftRule rule : list) {
                    if(giftId == rule.giftId) {
                        return rule.threshold;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The item's state is set to the queue type, and insertAfterKey later uses it to find the
     * queue again. A type outside 1 to 7 sets the state but adds the item to no queue.
     */
    public void addToQueue(GiftItem item, boolean prior, int type) {
        initGiftLists();
        item.setState(type);
        List<GiftItem> list;
        switch (type) {
            case 1: // BIG
                if(prior) {
                    list = giftLists.get(type);
                    if (list.size() > 0 ) {
                        GiftItem first = list.get(0);
                        int insertPos = findInsertPosition(list);
                        // For a priority big gift, the item goes just after the current user's
                        // last item in the queue. If that position is the head while the head is
                        // showing, it moves to index 1 so the item on screen stays first. For
                        // example, [A showing, B] with no own items gives position 0, which
                        // becomes 1: [A, item, B].
                        list.add((first.isShowing() && insertPos == 0) ? 1 : insertPos, item);
                    } else {
                        list.add(0, item);
                    }
                } else {
                    giftLists.get(type).add(item);
                }
                break;
            case 2: // MIDDLE_CONFIG
            case 3: // MIDDLE
            case 4: // CONFIG
            case 5: // NORMAL
            case 7:
                if(prior) {
                    list = giftLists.get(type);
                    if (list.size() > 0) {
                        // Same placement after the current user's last item, but without the check
                        // for a showing head.
                        list.add(findInsertPosition(list), item);
                    } else {
                        list.add(item);
                    }
                } else {
                    giftLists.get(type).add(item);
                }
                break;
            case 6:
                if(prior) {
                    // Priority items in queue 6 always go straight to the head.
                    giftLists.get(type).add(0, item);
                } else {
                    giftLists.get(type).add(item);
                }
                break;
        }
    }

    private List<GiftItem> getGiftList(int type) {
        return giftLists.get(type);
    }

    // 插在当前用户最后一个礼物之后
    private int findInsertPosition(List<GiftItem> list) {
        // Scans from the tail and returns the index just after the last item sent by the current
        // user, or 0 if there is none. For example, [X me, Y, Z me, W] returns 3. Every item must
        // have non-null gift data.
        if (list==null || list.size()==0) {
            return 0;
        }
        for(int i = list.size() - 1; i >= 0; i--) {
            if(list.get(i).getGiftData().getSenderId() == EnvironmentHelper.getUserId()) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Queues are cleared but kept in place, so getGiftList and hasGifts still find all seven
     * afterwards.
     */
    public void clearAll() {
        if (giftLists.size() > 0) {
            for(int i = 1; i <= 7; i++) {
                if(giftLists.get(i) != null) {
                    giftLists.get(i).clear();
                }
            }
        }

        giftsByKey.clear();
        giftInfoByKey.clear();
    }

    public boolean hasGifts(int type) {
        return CollectionUtils.isNotEmpty(getGiftList(type));
    }

    /**
     * Removes the head item. Returns null when the queue is empty or does not exist.
     */
    public GiftItem pollGift(int type) {
        if (hasGifts(type)) {
            return getGiftList(type).remove(0);
        }
        return null;
    }

    /**
     * 按礼物队列优先级取出礼物
     */
    public GiftItem pollAnyGift() {
        // Queues 5 and 6 are not in this order, so their items come out only through pollGift(5)
        // or pollGift(6).
        int[] queues = {1, 7, 2, 3, 4};
        for(int i : queues) {
            if(hasGifts(i)) {
                return pollGift(i);
            }
        }
        return null;
    }

    /**
     * An empty key falls back to pollAnyGift.
     */
    public GiftItem pollGiftById(String key) {
        if(TextUtils.isEmpty(key)) {
            return pollAnyGift();
        }

        int[] queues = {1, 7, 2, 3, 4};
        for(int i : queues) {
            if(hasGifts(i)) {
                List<GiftItem> list = getGiftList(i);
                int size = list.size();
                //取出匹配项的下一个礼物
                for (int index = 0; index < size - 1; index++) {
                    GiftItem item = list.get(index);
                    if (item != null && !TextUtils.isEmpty(item.getName())) {
                        if(key.equals(item.getName())) {
                            return list.remove(index + 1);
                        }
                    }
                }
            }
        }
        return null;
    }

    public void insertAfterKey(GiftItem gift, String key) {
        // The queue is taken from the gift's state, so the gift must already carry a type from 1
        // to 7.
        if(gift == null || TextUtils.isEmpty(gift.getName())) {
            return;
        }

        //优先插入
        if(TextUtils.isEmpty(key)) {
            addToQueue(gift, true, gift.getState());
            return;
        }

        List<GiftItem> list = getGiftList(gift.getState());
        // This also covers a state with no queue, where getGiftList returns null.
        if (!CollectionUtils.isNotEmpty(list)) {
            addToQueue(gift, false, gift.getState());
            return;
        }

        int size = list.size();
        //插在匹配项之后
        for (int index = 0; index < size - 1; index++) {
            GiftItem item = list.get(index);
            if (item != null && !TextUtils.isEmpty(item.getName())) {
                if(key.equals(item.getName())) {
                    // Inserted directly rather than through addToQueue, so the gift's state is
                    // left as it is.
                    list.add(index + 1, gift);
                    return;
                }
            }
        }
        //正常插入
        addToQueue(gift, false, gift.getState());
    }

    /**
     * 删除大礼物队列中名称为name的礼物
     */
    public GiftItem removeGiftByName(String name) {
        // Searches only big-gift queue 1 and removes the first item whose name equals name. A null
        // or empty name matches nothing.
        GiftItem removeItem = null;
        if (hasGifts(1)) {
            List<GiftItem> list = getGiftList(1);
            int size = list.size();
            for(int i = 0; i < size; i++) {
                String giftName = list.get(i).getName();
                if(!TextUtils.isEmpty(giftName) && giftName.equals(name)) {
                    removeItem = list.remove(i);
                    break;
                }
            }
        }
        return removeItem;
    }

    /**
     * 显示各个队列的大小
     */
    public String describeSizes() {
        String msg;
        if (giftLists.size() <= 0) {
            msg = "listSize为空";
        } else {
            try {
                // Queues 6 and 7 are not reported. The catch turns a missing queue into an error
                // message instead of a crash.
                msg = "bigGift = " + getGiftList(1).size() + ", middleConfigGift = " + getGiftList(2).size() + ", middleGift = " +
                        getGiftList(3).size() + ", configGift = " + getGiftList(4).size() + ", normalGift = " + getGiftList(5).size();
            } catch (Exception e) {
                msg = "listSize报错";
                DebugLog.e(e);
            }
        }
        return msg;
    }

    /**
     * 判断礼物是否满足双击特惠且资源可用
     * @param id 礼物服务器ID
     * @param discount 礼物折扣值
     * @return 是否上屏
     */
    public boolean shouldShow(int id, int discount) {
        //不满足双击特惠判定
        if(discount + 0.01 <= discountRate) {
            // Hidden when the discount plus 0.01 is at most the scaled rate. With a rate of 80, a
            // discount of 79 gives 79.01 ≤ 80 and is hidden, while 80 gives 80.01 and goes on to
            // the resource check. So integer discounts must be at least the rate.
            return false;
        }
        //满足双击特惠时,判断礼物资源是否可用
        return GiftResourceManager.getInstance().isResourceReady(id);
    }


    public void setListener(GiftInfo listener) {
        this.listener = listener;
    }


    public GiftInfo getListener() {
        return listener;
    }

    /**
     * 注册待显示的礼物
     * 或是把礼物加到已有的聚合队列
     * @return 是否有聚合队列
     */
    public boolean registerGift(GiftItem giftItem) {
        // An empty group key returns false and stores nothing. The first item with a new key
        // creates an empty queue without adding itself and returns false. Later items with that
        // key are appended and return true. For example, A1 returns false and leaves {k: []}; A2
        // returns true and leaves {k: [A2]}.
        if(TextUtils.isEmpty(giftItem.getGroupKey())) {
            return false;
        }

        boolean hasKey = giftsByKey.containsKey(giftItem.getGroupKey());
        if(hasKey) {
            //找到已有队列,追加
            List<GiftItem> list = giftsByKey.get(giftItem.getGroupKey());
            if(list == null) { //不存在
                list = Collections.synchronizedList(new ArrayList<GiftItem>());
            } else if(list.size() > 0) { //如果队列非空,使用队列首个礼物的信息,避免差异影响
                // The new item copies the head's progress and state, so every item in a merged
                // queue carries the same values.
                GiftItem similar = list.get(0);
                giftItem.setProgress(similar.getProgress());
                giftItem.setState(similar.getState());
            }
            list.add(giftItem);
            // The put is needed when a new list was created just above.
            giftsByKey.put(giftItem.getGroupKey(), list);
            return true;
        } else {
            //没有找到,新建队列
            List<GiftItem> list = giftsByKey.get(giftItem.getGroupKey());
            if(list == null){
                list = Collections.synchronizedList(new ArrayList<GiftItem>());
            }
            giftsByKey.put(giftItem.getGroupKey(), list);
        }
        return false;
    }

    /**
     * 按个取队列中的礼物
     */
    public GiftItem takeByKey(GiftItem nonnull, int count) {
        // Returns null for a null item or an empty group key. The queue is found by the group key
        // of nonnull; nonnull itself is not returned.
        if(nonnull == null || TextUtils.isEmpty(nonnull.getGroupKey())) {
            return null;
        }
        //实际包含了首个
        count++;
        List<GiftItem> list = giftsByKey.get(nonnull.getGroupKey());
        if(CollectionUtils.isNotEmpty(list)) {
            GiftItem item = list.get(0);
            //比如设置计数2,只上屏一个的情况
            if(count > 1 && item != null && item.getGiftData() != null) {
                // After the increment, count 1 becomes 2. If the head has more than 2 nums, a copy
                // is returned with updateNumsAndPrice(1) applied and its sum set to 2, and the
                // head stays queued. If not, the head is removed. With count 0, this branch is
                // skipped.
                if (item.getGiftData().getNums() > count) {
                    //复制并更新
                    GiftItem res = item.copy();
                    res.getGiftData().updateNumsAndPrice(1);
                    res.getGiftData().setSum(count);
                    return res;
                }
            }

            //移出并返回首个
            return list.remove(0);
        }
        return null;
    }

    /**
     * 是否在队列中
     */
    public boolean hasQueueForKey(String key) {
        if(TextUtils.isEmpty(key)) {
            return false;
        }

        // An empty queue's key is removed here, so the next registerGift with that key takes the
        // new-queue path again and returns false.
        if(giftsByKey.containsKey(key)) {
            List<GiftItem> queue = giftsByKey.get(key);
            if(CollectionUtils.isNotEmpty(queue)) {
                return true;
            }
            //移除空队列
            giftsByKey.remove(key);
        }
        return false;
    }

    public boolean hasGiftInKey(GiftItem giftItem) {
        // Unlike hasQueueForKey, this never removes empty queues.
        return giftItem != null && !TextUtils.isEmpty(giftItem.getGroupKey()) && CollectionUtils.isNotEmpty(giftsByKey.get(giftItem.getGroupKey()));
    }


    /**
     * 判断两个礼物是否为同一种礼物
     * @param suspect 待判断的礼物
     * @param standard 比较标准
     */
    public boolean isSameGift(GiftItem suspect, GiftItem standard) {
        // Gifts count as the same only by group key, and both keys must be non-empty.
        if(suspect == null || TextUtils.isEmpty(suspect.getGroupKey())) {
            return false;
        }
        if(standard == null || TextUtils.isEmpty(standard.getGroupKey())) {
            return false;
        }
        return suspect.getGroupKey().equals(standard.getGroupKey());
    }


    /**
     * Inner class, so each instance belongs to the manager. loadRuleConfig checks both strings are
     * digits before the constructor parses them.
     */
    public class GiftRule{
        //礼物ID
        public int giftId;
        //金额阈值
        public int threshold;

        public GiftRule(String[] config) {
            giftId = Integer.parseInt(config[0]);
            threshold = Integer.parseInt(config[1]);
        }
    }

    /**
     * 礼物动画是否被关闭(播放开关关闭时全部关闭)
     */
    public boolean isAnimationDisabled(int giftId) {
        // Disabled when the ID is not positive, when this manager's switch is off, or when the
        // global switch in KuqunUtils is off.
        return giftId <= 0 || !animationEnabled || !com.zaltatro.android.kuqun.KuqunUtils.isGiftCartoonPlayOn();
    }

    /**
     * Volatile so a change made through setAnimationEnabled is seen by threads calling
     * isAnimationDisabled.
     */
    private volatile boolean animationEnabled = true;

    /**
     * 礼物动画开关(直播间页面)
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * 根据金额映射规则判断礼物ID是否有对应规则
     * @param giftId 礼物ID
     */
    public boolean isRuleGift(int giftId) {
        // Returns true only when a loaded rule has exactly this ID. IDs outside 100 to 199 never
        // match, because loadRuleConfig keeps no rules for them.
        if(giftId <= 0) {
            return false;
        }
        if(ruleLists == null || ruleLists.size() <= 0) {
            return false;
        }
        if(!CollectionUtils.isNotEmpty(ruleLists.get(1))) {
            return false;
        }
        List<GiftRule> list = ruleLists.get(1);
        for(GiftRule rule : list) {
            if (rule != null && rule.giftId == giftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取礼物的特效信息
     */
    public GiftScaleInfo getGiftInfo(GiftItem item) {
        // The cache is keyed by effect URL, so items sharing a URL share one entry. Items without
        // an effect get null.
        if(item == null) {
            return null;
        }
        if(!item.hasEffect()) {
            return null;
        }

        String url = item.getEffectUrl();
        return giftInfoByKey.get(url);
    }

    /**
     * 保存礼物的特效信息
     */
    public void putGiftInfo(String url, GiftScaleInfo info) {
        // An empty URL is ignored. A null info is stored as given, and getGiftInfo then returns
        // null just as for an unknown URL.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        giftInfoByKey.put(url, info);
    }
}
