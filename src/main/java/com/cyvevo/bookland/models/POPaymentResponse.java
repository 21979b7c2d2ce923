/*
 * Parses a payment gateway reply, given as string key/value pairs, into a result flag, a numeric
 * code and a status. When is3DSAuthRequired holds (code 6001), it also reads a transaction id and
 * the pareq, pd and acsurl values. Keys are matched case-insensitively by first copying them into
 * a lower-cased map.
 */
package com.cyvevo.bookland.models;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class POPaymentResponse{
	
	private int resultCode;
	private int result;
	private int status;
	private long transactionId;
	private String pAReq;
	private String pD;
	private String aCSUrl;
	private String orderId;
	
	public POPaymentResponse(){
	}
	
	public POPaymentResponse( Map<String, String> data) throws JSONException{
		Map<String, String> lowerCaseMap = new HashMap<String, String>();
		String value;
		
		// If two keys differ only in case, the one iterated last overwrites the other.
		for ( String key : data.keySet() ){
			value = data.get( key);
			lowerCaseMap.put( key.toLowerCase(), value);
		}
		
		// 0 - ok, 1 - fail
		result = lowerCaseMap.get("result").equalsIgnoreCase("ok")? 
				0 : 1;
		
		// A parseInt failure is not caught here and propagates as NumberFormatException.
		resultCode = Integer.parseInt(lowerCaseMap.get("code"));
		
		// 0 - pending, 1 - pre-authorized, 2 - declined
		value = lowerCaseMap.get("status");
		if ( value.equalsIgnoreCase("Pending") ){
			status = 0;
		} else if ( value.equalsIgnoreCase("PreAuthorized")){
			status = 1;
		} else if ( value.equalsIgnoreCase("Declined") ){
			status = 2;
		}
		
		// resultCode must already be set above, because is3DSAuthRequired reads it.
		if ( is3DSAuthRequired() ){
			try{
				// The id key is preferred, and transactionid is used only when id is absent. If
				// both keys are absent, transactionId stays 0.
				if ( lowerCaseMap.get("id") != null ){
					transactionId = Long.parseLong(lowerCaseMap.get("id"));
				} else if ( lowerCaseMap.get("transactionid") != null ){
					transactionId = Long.parseLong(lowerCaseMap.get("transactionid"));
				}
			} catch (NumberFormatException e){
				throw new JSONException("Could not get transaction id");
			}
			pAReq = lowerCaseMap.get("pareq");
			pD = lowerCaseMap.get("pd");
			aCSUrl = lowerCaseMap.get("acsurl");
		}
	}
	
	public boolean is3DSAuthRequired(){
		return resultCode == 6001;
	}
	
	public long getTransactionId(){
		return transactionId;
	}
	
	public int getResult(){
		return result;
	}
	
	public String getpAReq(){
		return pAReq;
	}
	
	public String getpD(){
		return pD;
	}
	
	public String getAcsUrl(){
		return aCSUrl;
	}
	public String getOrderId(){
		return orderId;
	}
	public void setOrderId( String orderId ){
		this.orderId = orderId;
	}
}
