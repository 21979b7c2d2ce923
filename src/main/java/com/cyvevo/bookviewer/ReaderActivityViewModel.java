package com.cyvevo.bookviewer;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

/**
 * Turns the reader's events into what the reader screen does: commands sent on the bus run as
 * actions; changes of the speech player refresh the reader's dialogs (handler message 9), and a
 * finished page is shown on the cover display (message 20) when that is on.
 */
public class ReaderActivityViewModel extends ViewModel {
	static final int MSG_REFRESH_DIALOGS = 9, MSG_COVER_SCREENSHOT = 20;

	public Observable<Cmd> getBroadCastActions() {
		return ReaderContext.events.observe().ofType(Cmd.class);
	}

	public Observable<BroadCastMessage> getBroadCastMessages() {
		return ReaderContext.events.observe()
				.filter(e -> e instanceof ReaderContextEvents.BroadCastEvent
						|| e instanceof ReaderContextEvents.BroadCastDisplayRefresh.BookDrawingFinished && ReaderContext.useCoverDisplay)
				.map(e -> e instanceof ReaderContextEvents.BroadCastEvent
						? new BroadCastMessage(MSG_REFRESH_DIALOGS, 50)
						: new BroadCastMessage(MSG_COVER_SCREENSHOT, 100));
	}
}
