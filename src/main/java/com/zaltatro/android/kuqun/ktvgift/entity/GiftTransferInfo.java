/*
 * Carries one gift send's display and reporting data from the panel through the send to its result
 * callbacks. The Builder fills the starting values, with a second set of methods that forward
 * presenter-facing names to the first set, and build copies them into a new instance whose two
 * StatisticsSource fields are final. After that, setters and updateTimes change it in place, and
 * GiftControl attaches reward info, combo state and batch gifts on success. copy and clone give a
 * shallow copy with its own JSONObject and rewardInfo copy, and getDisplayTime chooses between
 * displayTime and timestamp by sendMode.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

import com.zaltatro.common.statistics.model.source.StatisticsSource;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftTransferInfo implements Cloneable {

	/**
	 * No Builder method sets this, so every instance starts false until setEnabled.
	 */
	private boolean enabled;
	private long timestamp;
	/**
	 * No Builder method sets combo, so it stays false until updateTimes.
	 */
	private boolean combo;
	private int level;
	private long giftTime;
	private int roomId;
	private int giftId;
	private String giftUrl;
	private int giftNums;
	private String giftName;
	private boolean free;
	private long displayTime;
	/**
	 * Starts at 0 from the Builder; only setGiftBoxId changes it.
	 */
	private int giftBoxId;
	private int boxCount;
	/**
	 * Never set by the Builder; setJson stores it, and copy gives each copy a reparsed instance.
	 */
	private JSONObject json;
	private GiftComboState comboState;//记录combo状态
	/**
	 * Final and set only by the Builder; copies share the same objects.
	 */
	private final StatisticsSource statsPrimary;
	private final StatisticsSource statsSecondary;
	private int supportType;
	private String traceId;
	private int sendIndex;
	private GiftSendError rewardInfo;
	private boolean limitedTime;
	/**
	 * Not part of the Builder; only setSendCount changes it from 0.
	 */
	private int sendCount;
	/**
	 * 1 marks the special send mode that makes getDisplayTime return displayTime.
	 */
	private int sendMode;
	/**
	 * build stores the caller's list itself, not a copy, so later changes to that list show here.
	 */
	private List<Long> receiverIds;
	private boolean autoSend;
	private boolean luckyDraw;

	/**
	 * Filled by GiftControl from a batch send result.
	 */
	private List<GiftItem2> gifts;

	/**
	 * Returns copy(), which catches every exception itself, so clone never actually throws.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	private GiftTransferInfo(Builder builder) {
		enabled = builder.enabled;
		timestamp = builder.timestamp;
		combo = builder.combo;
		level = builder.level;
		giftTime = builder.giftTime;
		roomId = builder.roomId;
		giftId = builder.giftId;
		giftName = builder.giftName;
		giftUrl = builder.giftUrl;
		giftNums = builder.giftNums;
		free = builder.free;
		giftBoxId = builder.giftBoxId;
		boxCount = builder.boxCount;
		displayTime = builder.displayTime;
		supportType = builder.supportType;
		statsPrimary = builder.statsPrimary;
		statsSecondary = builder.statsSecondary;
		sendMode = builder.sendMode;
		receiverIds = builder.receiverIds;
		autoSend = builder.autoSend;
		luckyDraw = builder.luckyDraw;
	}

	public static class Builder {

		private boolean enabled;
		private long timestamp;
		private boolean combo;
		private int level;
		private long giftTime;
		private int roomId;
		private int giftId;
		private String giftUrl;
		private int giftNums;
		private String giftName;
		private boolean free;
		private long displayTime;
		private int giftBoxId;
		private int boxCount;
		private StatisticsSource statsPrimary;
		private StatisticsSource statsSecondary;
		private int supportType;
		private int sendMode;
		private List<Long> receiverIds;
		private boolean autoSend;
		private boolean luckyDraw;

		public Builder withGiftInfo(int id, String url, String name) {
			giftId = id;
			giftUrl = url;
			giftName = name;
			return this;
		}

		/**
		 * Sets level, then id, url and name through withGiftInfo.
		 */
		public Builder withGiftInfoAndLevel(int id, String url, String name, int level) {
			this.level = level;
			return withGiftInfo(id, url, name);
		}

		/**
		 * Sets roomId from the first argument and giftNums from the second; no mode is stored.
		 */
		public Builder withGiftNumsAndMode(int room, int num) {
			roomId = room;
			giftNums = num;
			return this;
		}

		public Builder withTimes(long time, long giftTime) {
			timestamp = time;
			this.giftTime = giftTime;
			return this;
		}

		/**
		 * Sets only the free flag; combo is not touched.
		 */
		public Builder withCombo(boolean free) {
			this.free = free;
			return this;
		}

		/**
		 * Stores box in boxCount and timestamp in displayTime, which getDisplayTime returns in
		 * send mode 1.
		 */
		public Builder withSenderAndTime(int box, long timestamp) {
			boxCount = box;
			displayTime = timestamp;
			return this;
		}

		public Builder withSupportType(int type) {
			supportType = type;
			return this;
		}

		public Builder withStats(StatisticsSource primary, StatisticsSource secondary) {
			statsPrimary = primary;
			statsSecondary = secondary;
			return this;
		}

		public Builder withSendMode(int sendMode) {
			this.sendMode = sendMode;
			return this;
		}

		public Builder withReceiverIds(List<Long> receiverIds) {
			this.receiverIds = receiverIds;
			return this;
		}

		public Builder withAutoSend(boolean autoSend) {
			this.autoSend = autoSend;
			return this;
		}

		public Builder withLuckyDraw(boolean luckyDraw) {
			this.luckyDraw = luckyDraw;
			return this;
		}

		// The names the gift presenter builds with.
		public Builder gift(int id, String url, String name, int level) {
			return withGiftInfoAndLevel(id, url, name, level);
		}

		public Builder typeAndCount(int count, int totalPrice) {
			return withGiftNumsAndMode(count, totalPrice);
		}

		public Builder target(long receiverId, long sceneId) {
			// the receiver, whichever field getDisplayTime reads for the send mode
			displayTime = receiverId;
			timestamp = receiverId;
			// the group the gift is sent in: the room's gift animation (GiftAnimAgent) reads it as getGiftTime
			giftTime = sceneId;
			return this;
		}

		public Builder mode(int mode) {
			return withSendMode(mode);
		}

		/**
		 * Only openMode is kept, stored in boxCount.
		 */
		public Builder openModeAndOwner(int openMode, long ownerId) {
			boxCount = openMode;
			return this;
		}

		public Builder supportType(int type) {
			return withSupportType(type);
		}

		/**
		 * Forwards to withCombo, so giftBox ends up as the free flag.
		 */
		public Builder giftBox(boolean giftBox) {
			return withCombo(giftBox);
		}

		public Builder receivers(List<Long> ids) {
			return withReceiverIds(ids);
		}

		/**
		 * random is stored as luckyDraw, and ktv below as autoSend.
		 */
		public Builder random(boolean random) {
			return withLuckyDraw(random);
		}

		public Builder ktv(boolean ktv) {
			return withAutoSend(ktv);
		}

		public Builder stats(StatisticsSource primary, StatisticsSource secondary) {
			return withStats(primary, secondary);
		}

		/**
		 * Each call makes a new instance from the current builder values, so one builder can build
		 * several, all sharing the same receiverIds list.
		 */
		public GiftTransferInfo build() {
			return new GiftTransferInfo(this);
		}
	}

	@Override
	public String toString() {
		return "KuqunGiftTransferInfo{" +
				"giftId=" + giftId +
				", giftName='" + giftName + '\'' +
				", giftBoxId=" + giftBoxId +
				", isCombo=" + combo +
				", giftSuprt=" + supportType +
				'}';
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	/**
	 * Object.clone copies field values, so the lists, comboState and statistics sources stay
	 * shared; json is then rebuilt by reparsing its string and rewardInfo replaced by
	 * rewardInfo.copy(). If clone or the reparse fails, this same instance is returned instead of
	 * a copy.
	 */
	public GiftTransferInfo copy() {
		try {
			GiftTransferInfo info = (GiftTransferInfo) super.clone();
			info.json = json != null ? new JSONObject(getJsonString()) : null;
			info.rewardInfo = rewardInfo != null ? rewardInfo.copy() : null;
			return info;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			DebugLog.logException("torahlog", e);
		}
		return this;
	}

	/**
	 * 显示时机：特殊发送模式用 displayTime，其余用 timestamp
	 *
	 * @return 显示时机
	 */
	public long getDisplayTime() {
		// Example: sendMode 1 with displayTime 42 and timestamp 7 returns 42, any other mode
		// returns 7; Builder.target sets both to the receiver, so the mode only matters after
		// withTimes, withSenderAndTime or updateTimes changes one of them.
		if (isSendModeSpecial()) {
			return displayTime;
		}
		return timestamp;
	}

	public StatisticsSource getStatsPrimary() {
		return statsPrimary;
	}

	public StatisticsSource getStatsSecondary() {
		return statsSecondary;
	}

	public int getSupportType() {
		return supportType;
	}

	/**
	 * 是否【特殊礼物】【发送模式】
	 *
	 * @return 【特殊礼物】
	 */
	public boolean isSendModeSpecial() {
		return sendMode == 1;
	}

	public boolean isLuckyDraw() {
		return luckyDraw;
	}

	public int getBoxCount() {
		return boxCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isCombo() {
		return combo;
	}

	public long getGiftTime() {
		return giftTime;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftIdAndUrl(int giftId, String url) {
		this.giftId = giftId;
		giftUrl = url;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public int getGiftNums() {
		return giftNums;
	}

	public String getGiftName() {
		return giftName;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Returns an empty string rather than null when no JSON is set.
	 */
	public String getJsonString() {
		return json != null ? json.toString() : "";
	}

	public boolean isFree() {
		return free;
	}

	public int getGiftBoxId() {
		return giftBoxId;
	}

	public void setGiftBoxId(int giftBoxId) {
		this.giftBoxId = giftBoxId;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Overwrites these five fields in place, so every holder of this same instance sees the new
	 * values.
	 */
	public void updateTimes(long timestamp, long giftTime, int roomId, int giftNums, boolean combo) {
		this.timestamp = timestamp;
		this.giftTime = giftTime;
		this.roomId = roomId;
		this.giftNums = giftNums;
		this.combo = combo;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setSendIndex(int index) {
		sendIndex = index;
	}

	public int getSendIndex() {
		return sendIndex;
	}

	public void setRewardInfo(GiftSendError rewardInfo) {
		this.rewardInfo = rewardInfo;
	}

	public GiftSendError getRewardInfo() {
		return rewardInfo;
	}

	public int getSendMode() {
		return sendMode;
	}

	public List<Long> getReceiverIds() {
		return receiverIds;
	}

	/**
	 * Joins ids with commas: [5, 9] gives "5,9"; the loop leaves a trailing comma that
	 * deleteCharAt removes, and a list CollectionUtils reports as empty gives an empty string.
	 */
	public String joinReceiverIds() {
		StringBuilder builder = new StringBuilder();
		if (CollectionUtils.isNotEmpty(receiverIds)) {
			for (Long receiverId : receiverIds) {
				builder.append(receiverId).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	public boolean isAutoSend() {
		return autoSend;
	}

	public void setGifts(List<GiftItem2> gifts) {
		this.gifts = gifts;
	}

	public List<GiftItem2> getGifts() {
		return gifts;
	}

	public GiftComboState getComboState() {
		return comboState;
	}

	public void setComboState(GiftComboState comboState) {
		this.comboState = comboState;
	}
}
