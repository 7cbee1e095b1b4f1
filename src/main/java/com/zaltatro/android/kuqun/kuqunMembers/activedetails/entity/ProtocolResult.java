/*
 * Holds a response status, error text and error code, and tests whether the status marks success.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

public class ProtocolResult implements INotObfuscateEntity {

	public int status;

	public String error;

    public int errcode;

	public boolean isNetSucceed() {
		return this.status == 1;
	}

	/**
	 * Null counts as failure.
	 */
	public static boolean isNetSuceed(ProtocolResult entity) {
		return entity != null && entity.isNetSucceed();
	}
}
