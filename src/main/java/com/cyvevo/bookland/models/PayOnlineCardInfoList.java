/*
 * Gson container whose cards JSON array is deserialized into the list of saved payment cards.
 */
package com.cyvevo.bookland.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PayOnlineCardInfoList{

	@SerializedName("cards")
	private ArrayList<PayOnlineCardInfo> cardsList;
	
	public PayOnlineCardInfoList(){
		
	}
	
	public ArrayList<PayOnlineCardInfo> getCardsList() {
		return cardsList;
	}
	
}
