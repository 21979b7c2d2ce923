package com.cyvevo.bookviewer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The reader's event bus: the library side and the speech engine send what happened, and the
 * reader screen (through ReaderActivityViewModel) turns it into commands and handler messages.
 */
public final class ReaderContextEvents {
	/** Changes of the text-to-speech player. */
	public enum BroadCastEvent {
		TTSOpen,
		TTSClose,
		TTSPlay,
		TTSPause,
		TTSResume,
		TTSStop,
		TTSChangeEngine
	}

	/** Events of the drawing of the book. */
	public static abstract class BroadCastDisplayRefresh {
		/** A page (section, screen) was drawn completely. */
		public static final class BookDrawingFinished extends BroadCastDisplayRefresh {
			public final long sectno, screno;
			public BookDrawingFinished(long sectno, long screno) {
				this.sectno = sectno;
				this.screno = screno;
			}
		}
	}

	private final Subject<Object> subject = PublishSubject.create().toSerialized();

	/** Sends an event (a BroadCastEvent, a BroadCastDisplayRefresh or a Cmd) to whoever listens now. */
	public void send(Object event) {
		if (event != null)
			subject.onNext(event);
	}

	public Observable<Object> observe() {
		return subject;
	}
}
