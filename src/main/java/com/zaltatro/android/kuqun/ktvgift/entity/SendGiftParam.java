/*
 * Holds the parameters of one gift send request: built once through Builder, whose second set of
 * methods forwards presenter-facing names to the first, and turned into the request's key-value
 * table by toHashtable. After build only giftType can change, through setGiftType.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

import java.util.Hashtable;
import java.util.List;

public class SendGiftParam {

	private long senderId;
	private int roomId;
	private long receiverId;
	private List<Long> receiverIds;
	private int giftNums;
	private int giftId;
	private int giftMode;
	/**
	 * The Builder has no method that sets giftType, so it is 0 until setGiftType.
	 */
	private int giftType;
	private int giftWay;
	private String details;
	/**
	 * Set by withBatch or its alias ktv; toHashtable adds a batch entry only when true.
	 */
	private boolean batch;

	public SendGiftParam(Builder builder) {
		senderId = builder.senderId;
		roomId = builder.roomId;
		receiverId = builder.receiverId;
		giftNums = builder.giftNums;
		giftId = builder.giftId;
		giftMode = builder.giftMode;
		giftType = builder.giftType;
		giftWay = builder.giftWay;
		details = builder.details;
		// The builder's list is stored as is, not copied.
		receiverIds = builder.receiverIds;
		batch = builder.batch;
	}


	public static class Builder {

		private long senderId;
		private int roomId;
		private long receiverId;
		private List<Long> receiverIds;
		private int giftNums;
		private int giftId;
		private int giftMode;
		private int giftType;
		private int giftWay;
		private String details;
		private boolean batch;

		public Builder withSenderRoomReceiver(long sender, int room, long receiver) {
			senderId = sender;
			roomId = room;
			receiverId = receiver;
			return this;
		}

		public Builder withGiftNums(int nums, int id) {
			giftNums = nums;
			giftId = id;
			return this;
		}

		public Builder withGiftMode(int mode) {
			giftMode = mode;
			return this;
		}

		public Builder withDetails(String text) {
			details = text;
			return this;
		}

		public Builder withReceiverIds(List<Long> receiverIds) {
			this.receiverIds = receiverIds;
			return this;
		}

		public Builder withBatch(boolean batch) {
			this.batch = batch;
			return this;
		}

		// The names the gift presenter builds with.
		public Builder users(long sender, int room, long receiver) {
			return withSenderRoomReceiver(sender, room, receiver);
		}

		public Builder gift(int nums, int id) {
			return withGiftNums(nums, id);
		}

		public Builder mode(int mode) {
			return withGiftMode(mode);
		}

		public Builder receivers(List<Long> ids) {
			return withReceiverIds(ids);
		}

		public Builder ktv(boolean batch) {
			return withBatch(batch);
		}

		public Builder details(String text) {
			return withDetails(text);
		}

		public SendGiftParam build() {
			return new SendGiftParam(this);
		}
	}

	public int getGiftNums() {
		return giftNums;
	}

	public void setGiftType(int type){
		giftType = type;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftType() {
		return giftType;
	}

	public boolean isBatch() {
		return batch;
	}

	public List<Long> getReceiverIds() {
		return receiverIds;
	}

	/**
	 * Builds the request table under fixed keys for sender, room, receiver, count, gift id,
	 * details, type and mode, plus batch 1 only for batch sends; receiverIds is not included.
	 * Hashtable rejects null values, so details must be non-null or put throws
	 * NullPointerException.
	 */
	public Hashtable<String, Object> toHashtable() {
        Hashtable<String, Object> hashtable = new Hashtable<>(1);
        hashtable.put("memberid", senderId);
		hashtable.put("roomid", roomId);
		hashtable.put("receiver", receiverId);
		hashtable.put("giftnums", giftNums);
		hashtable.put("giftid", giftId);
		hashtable.put("details", details);
		hashtable.put("gifttype", giftType);
		hashtable.put("gift_mode", giftMode);
		if (isBatch()) {
			hashtable.put("batch", 1);
		}
		return hashtable;
    }


	@Override
	public String toString() {
		return "KuqunSendGiftParam{" +
				"senderId=" + senderId +
				", roomId=" + roomId +
				", receiverId=" + receiverId +
				", giftNums=" + giftNums +
				", giftId=" + giftId +
				", giftMode=" + giftMode +
				", giftType=" + giftType +
				", giftWay=" + giftWay +
				", details='" + details + '\'' +
				'}';
	}



}
