/*
 * Has no setters; the no-arg form leaves token and userID null, so check isSuc before reading
 * them.
 */
package com.melredor.sdk.verify;

/**
 * The server's answer to the login check: a failure, or the token and user id it gave.
 */
public class MelreDorToken {
	private boolean suc;
	private String userID;
	private String token;

	public MelreDorToken() {
		suc = false;
	}

	public MelreDorToken(String userID, String token) {
		this.userID = userID;
		this.token = token;
		suc = true;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getToken() {
		return token;
	}

	public String getUserID() {
		return userID;
	}
}
