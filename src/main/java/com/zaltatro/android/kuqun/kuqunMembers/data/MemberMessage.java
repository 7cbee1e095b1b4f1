/*
 * Builds typed update records about one target user. Each static factory calls the private
 * constructor with its type code, then a private setter that stores targetId and the one payload
 * value for that type, so all other payload fields keep their defaults. The factories are the only
 * way to obtain an instance, and type tells a reader which payload field holds data.
 */
package com.zaltatro.android.kuqun.kuqunMembers.data;

public class MemberMessage {
	
	/**
	 * Codes 1 to 7 are distinct, one per factory.
	 */
	public static final int TYPE_COUNT = 1;

	public static final int TYPE_SCORE = 2;
	 
	public static final int TYPE_RANK = 3;

	public static final int TYPE_TEXT = 4;

	public static final int TYPE_LEVEL = 5;

	public static final int TYPE_FLAG = 6;

	public static final int TYPE_NAMED = 7;


	/**
	 * count is the only private payload with a getter; score, rank, text and flag are stored but
	 * have no accessor in this class.
	 */
	public static MemberMessage newCountMessage(long userId, int count) {
		MemberMessage message = new MemberMessage(TYPE_COUNT);
		message.setCount(userId, count);
		return message;
	}

	public static MemberMessage newScoreMessage(long userId, int score) {
		MemberMessage message = new MemberMessage(TYPE_SCORE);
		message.setScore(userId, score);
		return message;
	}

	public static MemberMessage newRankMessage(long userId, int rank) {
		MemberMessage message = new MemberMessage(TYPE_RANK);
		message.setRank(userId, rank);
		return message;
	}

	public static MemberMessage newTextMessage(long userId, String text) {
		MemberMessage message = new MemberMessage(TYPE_TEXT);
		message.setText(userId, text);
		return message;
	}

	public static MemberMessage newLevelMessage(long userId, int level) {
		MemberMessage message = new MemberMessage(TYPE_LEVEL);
		message.setLevel(userId, level);
		return message;
	}

	public static MemberMessage newFlagMessage(long userId, int flag) {
		MemberMessage message = new MemberMessage(TYPE_FLAG);
		message.setFlag(userId, flag);
		return message;
	}

	/**
	 * Fills two payload fields, name and title, storing both exactly as passed.
	 */
	public static MemberMessage newNamedMessage(long userId, String name, String title) {
		MemberMessage message = new MemberMessage(TYPE_NAMED);
		message.setNameAndTitle(userId, name, title);
		return message;
	}
	
	/**
	 * Public and not final, so holders can change the type or target after a factory has set them.
	 */
	public int type;

	public long targetId;
	
	private int count;

	private int score;

	private int rank;

	private String text;

	public int level;

	public String name;

	public String title;

	private int flag;

	private MemberMessage(int type) {
		super();
		this.type = type;
	}

	private void setCount(long targetId, int count) {
		this.targetId = targetId;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	private void setScore(long targetId, int score) {
		this.targetId = targetId;
		this.score = score;
	}

	private void setRank(long targetId, int rank) {
		this.targetId = targetId;
		this.rank = rank;
	}

	private void setText(long targetId, String text) {
		this.targetId = targetId;
		this.text = text;
	}

	private void setLevel(long targetId, int level) {
		this.targetId = targetId;
		this.level = level;
	}

	private void setFlag(long targetId, int flag) {
		this.targetId = targetId;
		this.flag = flag;
	}

	private void setNameAndTitle(long targetId, String name, String title) {
		this.targetId = targetId;
		this.name = name;
		this.title = title;
	}

}
