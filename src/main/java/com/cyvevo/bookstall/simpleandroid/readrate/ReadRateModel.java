/*
 * A process-wide singleton that holds two saved WebView state bundles, one for browsing and one
 * for single-book mode, so state survives activity and fragment recreation. Setters ignore empty
 * bundles but accept null to clear a slot. Getters report an empty slot as null.
 */
package com.cyvevo.bookstall.simpleandroid.readrate;

import android.os.Bundle;

public class ReadRateModel {
	
	private static ReadRateModel sInstance;
	
	private Bundle mState;
	private Bundle mStateBook;
	
	private ReadRateModel(){
		
	}
	
	/**
	 * Created lazily on the first call.
	 */
	public static final ReadRateModel getInstance(){
		if (sInstance == null){
			synchronized (ReadRateModel.class) {
				if (sInstance == null){
					sInstance = new ReadRateModel();
				}
			}
		}
		return sInstance;
	}
	
	public void setState(Bundle state){
		// An empty bundle is ignored so it can't wipe earlier state, while null clears the slot.
		if (state != null && state.isEmpty()){
			return;
		}
		mState = state;
	}
	
	public Bundle getState() {
		return mState != null && !mState.isEmpty() ? mState : null;
	}
	
	public void setStateBook(Bundle state){
		if (state != null && state.isEmpty()){
			return;
		}
		mStateBook = state;
	}
	
	public Bundle getStateBook() {
		return mStateBook != null && !mStateBook.isEmpty() ? mStateBook : null;
	}
}
