package com.cyvevo.bookviewer.scr;

/** Holds the view state a screen shows; a state knows its slot, so a transition can put its successor in its place. */
public final class ViewSlot {
	private ReaderViewState state;

	private ViewSlot() { }

	public static ViewSlot create(ReaderViewState state) {
		ViewSlot s = new ViewSlot();
		s.set(state);
		return s;
	}

	public synchronized ReaderViewState get() { return state; }

	private synchronized void set(ReaderViewState st) {
		if (st != null) {
			if (st.slot != null && st.slot != this)
				st.slot.state = null;
			st.slot = this;
		}
		state = st;
	}

	/** Puts st here; the state that was here leaves (it is stopped when it isn't st). */
	public void swap(ReaderViewState st) {
		ReaderViewState old = get();
		set(st);
		if (old != null && old != st && old.slot == this) {
			old.slot = null;
			old.stopTransit();
		}
	}

	/** Exchanges the states of this slot and other. */
	public void swap(ViewSlot other) {
		if (other == null || other == this)
			return;
		ReaderViewState a, b;
		synchronized (this) {
			synchronized (other) {
				a = state;
				b = other.state;
				state = b;
				other.state = a;
				if (b != null) b.slot = this;
				if (a != null) a.slot = other;
			}
		}
	}

	/** Empties the slot, stopping the state it held. */
	public void clear() {
		swap((ReaderViewState) null);
	}
}
