package com.cyvevo.bookland.models;

/**
 * A store access token with the time (epoch milliseconds) it stops being valid.
 */
public class AccessToken {
	private String token;
	private long exparationDate;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExparationDate() {
		return exparationDate;
	}

	public void setExparationDate(long exparationDate) {
		this.exparationDate = exparationDate;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= exparationDate;
	}

	/** A token that is there and not yet expired. */
	public boolean isValid() {
		return token != null && !isExpired();
	}
}
