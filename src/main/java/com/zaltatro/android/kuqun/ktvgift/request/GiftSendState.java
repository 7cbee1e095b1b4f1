package com.zaltatro.android.kuqun.ktvgift.request;

/**
 * 礼物的发送状态
 */
public class GiftSendState {
	public int state;

	private long id;

	public GiftSendState(long id) {
		this.id = id;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public long getId() {
		return id;
	}

	/**
	 * Stores the three values as given; duration is not derived from the two times.
	 */
	public void setTimes(long startTimes, long endTimes, long timeCost){
		startTime = startTimes;
		endTime = endTimes;
		duration = timeCost;
	}
	public long startTime;
	public long endTime;
	public long duration;

	/** A balance answer: the id holds the coins; recharged, dou and free coins beside it. */
	public long getCoin() {
		return id;
	}

	public void setDetail(long recharge, long dou, long free) {
		this.recharge = recharge;
		this.dou = dou;
		this.free = free;
	}
	public long recharge;
	public long dou;
	public long free;
}
