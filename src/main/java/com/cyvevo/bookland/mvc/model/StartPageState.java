/*
 * Holds the start page load status, the page and any load error. `copy` makes a shallow snapshot
 * for listeners, sharing the page and exception objects.
 */
package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.models.StartPage;

public class StartPageState {
	// 0 - ready, 1 - loading, 2 - loaded
	int state = 0;
	StartPage startPage;
	Exception exception;

	public static interface StartPageStateListener {
		public void onStateChanged(StartPageState state);
	}

	public int getState() {
		return state;
	}

	public StartPage getStartPage() {
		return startPage;
	}

	public Exception getException() {
		return exception;
	}

	public StartPageState copy() {
		StartPageState copy = new StartPageState();
		copy.state = this.state;
		copy.exception = this.exception;
		copy.startPage = this.startPage;

		return copy;
	}

	public boolean isLoadedSuccessfully() {
		// True only for state 2 with no recorded exception.
		return exception == null && state == 2;
	}
}
