package com.cyvevo.bookviewer.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderActivity;

import java.util.Locale;

/**
 * A drag across (horiz) or up and down the screen that sets a value: the backlight (value is the
 * backlight to the power 0.8, as the drag feels even) or the auto-scroll speed. A drag over the
 * whole screen runs the backlight from dark to full, and the speed over a factor of e squared.
 */
public final class DragAreaState extends StateFragment {
	private boolean horiz;
	private Cmd cmd;
	private int x0, y0;
	private float value0;
	private TextView label;

	public static DragAreaState makeInstance(boolean horiz, String cmd, int x, int y, float value) {
		DragAreaState s = new DragAreaState();
		Bundle args = new Bundle();
		args.putString("config-name", "drag_area_fragment");
		s.setArguments(args);
		s.horiz = horiz;
		s.cmd = Cmd.valueOfString(cmd);
		s.x0 = x;
		s.y0 = y;
		s.value0 = value;
		return s;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		label = new TextView(inflater.getContext());
		label.setBackgroundColor(0xC0000000);
		label.setTextColor(Color.WHITE);
		label.setPadding(24, 12, 24, 12);
		root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	/** The finger is at (x, y): the value follows the distance from where the drag began. */
	public void applayDragTo(int x, int y) {
		if (!(getActivity() instanceof ReaderActivity) || getView() == null)
			return;
		ReaderActivity ract = (ReaderActivity) getActivity();
		int size = horiz ? getView().getWidth() : getView().getHeight();
		if (size <= 0)
			return;
		float d = (horiz ? x - x0 : y0 - y) / (float) size;
		if (cmd == Cmd.BacklightBrighter || cmd == Cmd.BacklightDarker) {
			float v = Math.max(0f, Math.min(1f, value0 + d));
			ract.updateBacklightFromMenu((float) Math.pow(v, 1 / 0.8));
			label.setText(String.format(Locale.ROOT, "%d%%", Math.round(v * 100)));
		} else if (cmd == Cmd.AutoScrollFaster || cmd == Cmd.AutoScrollSlower) {
			float speed = (float) (value0 * Math.exp(2 * d));
			ReaderActivity.auto_scroll_speed = speed;
			if (ract.frame.getPrimaryReader() != null)
				ract.frame.speedupAutoScrolling(ract.frame.getPrimaryReader(), speed);
			label.setText(String.format(Locale.ROOT, "%d", Math.round(speed)));
		}
	}
}
