/*
 * Authorization response that also carries the numeric status code returned by the server for a
 * password recovery request.
 */
package com.cyvevo.bookland.models;

public class PasswordRecoveryResponse extends AuthorizationResponse{
	private int serverResponseStatusCode;
	
	public PasswordRecoveryResponse(){
		super();
	}
	
	public int getServerResponseStatusCode(){
		return serverResponseStatusCode;
	}
	
	public void setServerResponseStatusCode(int serverResponseStatusCode){
		this.serverResponseStatusCode = serverResponseStatusCode;
	}
}
