/*
 * Plain holder for one photo upload step's outcome, with a success flag and the token that the
 * step returned.
 */
package com.zaltatro.android.kuqun.authlive;

public class AuthResult {
	private boolean success;
	private String token;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
