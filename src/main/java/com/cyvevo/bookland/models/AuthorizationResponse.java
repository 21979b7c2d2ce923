package com.cyvevo.bookland.models;

public class AuthorizationResponse {
	protected AccessToken accessToken;
	protected String statusDescription;
	
	public AuthorizationResponse(){
		
	}
	
	/**
	 * @return token model
	 */
	public AccessToken getAccessToken() {
		return accessToken;
	}
	
	/**
	 * @param accessToken setup token
	 */
	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getStatusDescription() {
		return statusDescription;
	}

	/**
	 * @param statusDescription set status description
	 */
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	/**
	 * Logic to determine response status code
	 * @return response status code: 0 ok, 1 wrong password, 2 user not found, 3 otherwise
	 */
	public int getStatusCode() {
		// Stays 3 when there is no token and the description is null or matches neither phrase.
		int code = 3;

		//access_token
		if (accessToken != null){
			code = 0;

		} else {
			//fail
			if (statusDescription != null){
				// Matching is case-sensitive and on substrings, and "Wrong password" is checked
				// before "not found".
				if (statusDescription.contains("Wrong password")){
					code = 1;

				} else if (statusDescription.contains("not found")){
					code = 2;
				}
			}
		}
		
		return code;
	}

	@Override
	public String toString(){
		return "AuthorizationResponse [accessToken=" + accessToken + ", statusDescription=" + statusDescription + "]";
	}
}
