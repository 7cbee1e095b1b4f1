/*
 * Pairs an integer offset with a long message id, both publicly mutable.
 */
package com.zaltatro.android.kuqun.kuqunMembers.data;

public class MessageCursor {
	
	public int offset;
	
	public long msgId;

	public MessageCursor(int offset, long msgId) {
		this.offset = offset;
		this.msgId = msgId;
	}
	
}
