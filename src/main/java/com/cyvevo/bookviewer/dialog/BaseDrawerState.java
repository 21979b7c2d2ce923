package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvevo.bookviewer.StateActivity;

/**
 * A drawer that slides in from the left side of the reader. Opened by a swipe it follows the
 * finger (applayDragBy) and, when released (applayReleaseBy), opens fully if it is more than half
 * out or closes; opened by a command it is out at once.
 */
public abstract class BaseDrawerState extends StateFragment {
	private static volatile boolean open;

	protected StateActivity act;
	private boolean interactive;
	private View panel;
	private float shown;

	protected static Bundle configArgs(String name) {
		Bundle b = new Bundle();
		b.putString("config-name", name);
		return b;
	}

	protected void init(StateActivity act, boolean interactive) {
		this.act = act;
		this.interactive = interactive;
	}

	/** Whether a drawer is out. */
	public static boolean isOpen() { return open; }

	/** The drawers were closed. */
	public static void setClosed() { open = false; }

	public boolean isInteractive() { return interactive; }

	/** Makes the drawer's content. */
	protected abstract View makeContent(LayoutInflater inflater, ViewGroup parent);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		panel = makeContent(inflater, root);
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		root.setOnClickListener(v -> close());
		panel.setClickable(true);
		open = true;
		if (interactive)
			panel.post(() -> setShown(0));
		return root;
	}

	private void setShown(float part) {
		shown = Math.max(0f, Math.min(1f, part));
		if (panel != null && panel.getWidth() > 0)
			panel.setTranslationX(-(1f - shown) * panel.getWidth());
	}

	/** The finger moved by (dx, dy): the drawer follows it across. */
	public void applayDragBy(float dx, float dy) {
		if (panel != null && panel.getWidth() > 0)
			setShown(shown + dx / panel.getWidth());
	}

	/** The finger left the screen: more than half out opens the drawer, else it closes. */
	public void applayReleaseBy(float dx, float dy) {
		interactive = false;
		if (shown + (panel != null && panel.getWidth() > 0 ? dx / panel.getWidth() : 0) > 0.5f)
			setShown(1f);
		else
			close();
	}

	@Override
	public void close() {
		if (act != null)
			act.stopAllDrawers();
		else
			super.close();
	}
}
