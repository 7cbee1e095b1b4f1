/*
 * Flattens a GiftTransferInfo into the fields a gift animation needs, derives frame, group and
 * unit counts from the message, and adds a cache key per instance. Several fields take message
 * members of other names, such as giftId from the timestamp and rowCount from the room id. copy
 * builds a duplicate through the no-argument constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.data;

import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

/**
 * 礼物动画信息
 */
public class GiftInfo {
    private long giftId;
    private int giftType;
    /**
     * 礼物等级
     */
    private int level;
    private long expireTime;
    private String displayName;
    private String imageName;
    private String resourcePath;

    private String category;
    private boolean looping;
    private boolean visible;
    private boolean paused;
    private boolean multiFrame;

    private int playMode;

    private String cacheKey;
    private int frameCount;

    private int rowCount;

    public GiftInfo(GiftTransferInfo msg) {
        this.giftId = msg.getTimestamp();
        this.giftType = msg.getGiftId();
        this.level = msg.getLevel();
        this.expireTime = msg.getGiftTime();
        this.imageName = msg.getGiftUrl();
        this.resourcePath = msg.getGiftName();

        this.rowCount = msg.getRoomId();
        // Integer division: 10 gifts with rowCount 3 give frameCount 3.
        this.frameCount = msg.getGiftNums() / rowCount;
        this.looping = msg.isFree();
        this.playMode = msg.getSendMode();
        this.unitCount = msg.getBoxCount();
        this.category = msg.joinReceiverIds();
        this.visible = msg.isAutoSend();
        this.multiFrame = msg.isLuckyDraw();
        // Multi-frame gifts count one group per receiver; otherwise there is a single group.
        this.groupCount = isMultiFrame() && CollectionUtils.isNotEmpty(msg.getReceiverIds()) ? msg.getReceiverIds().size() : 1;

        // User id plus creation time; copies keep the same key.
        this.cacheKey = EnvironmentHelper.getUserId() + "_" + DisplayUtils.currentTimeMillis();
        this.paused = false;
    }

    public GiftInfo() {

    }

    /**
     * 是否单帧模式
     */
    public boolean isSingleFrame() {
        return playMode == 1;
    }

    /**
     * 是否合并多动画
     */
    public boolean isMultiFrame() {
        return multiFrame;
    }

    /**
     * 单位数量
     */
    private int groupCount, unitCount;

    /**
     * unitCount times rowCount, e.g. 2 × 3 gives 6.
     */
    public int getUnitSize() {
        return unitCount * rowCount;
    }

    public long getId() {
        return giftId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * frameCount per group times the group count, at least 1: 3 receivers with frameCount 3 give
     * 9, and the groupCount of 0 left by the no-argument constructor counts as 1.
     */
    public int getTotalFrames() {
        return Math.max(1, groupCount) * frameCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public String getCategory() {
        return category;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Copies every field, with strings shared by reference.
     */
    public GiftInfo copy() {
        GiftInfo info = new GiftInfo();
        info.giftId = giftId;
        info.giftType = giftType;
        info.level = level;
        info.expireTime = expireTime;
        info.displayName = displayName;
        info.imageName = imageName;
        info.resourcePath = resourcePath;
        info.frameCount = frameCount;
        info.rowCount = rowCount;

        info.paused = paused;
        info.looping = looping;
        info.cacheKey = cacheKey;

        info.playMode = playMode;

        info.unitCount = unitCount;
        info.category = category;
        info.visible = visible;
        info.multiFrame = multiFrame;
        info.groupCount = groupCount;
        return info;
    }
}
