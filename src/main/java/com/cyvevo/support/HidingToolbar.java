package com.cyvevo.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives touches both as a plain view listener and from inside a RecyclerView, so one subclass
 * can serve either kind of host.
 */
public abstract class HidingToolbar implements View.OnTouchListener, RecyclerView.OnItemTouchListener {
	public interface IHidingToolbarController {
		public void setLockToolbar(boolean lock);
		public boolean isToolbarShown();
		public boolean isToolbarLocked();
		public boolean isToolbarAnimating();
		/**
		 * Returns a boolean, so callers can tell whether the request was acted on.
		 */
		public boolean showToolbar();
		public boolean hideToolbar();
	}	
}
