package com.cyvevo.bookland.models;

/**
 * The answer to a sign-up: the new account's token and the password the store made for it, or
 * why the store refused.
 */
public class RegistrationResponse extends AuthorizationResponse {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return 0 registered, 1 the email is taken, 2 refused for another reason (see the description)
	 */
	@Override
	public int getStatusCode() {
		if (getAccessToken() != null) return 0;
		String description = statusDescription;
		return description != null && description.contains("already") ? 1 : 2;
	}
}
