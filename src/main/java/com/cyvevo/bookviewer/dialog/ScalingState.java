/*
 * makeInstance keeps the starting scale and its bounds. onCreateView puts a label at the top
 * centre and calls update. update takes the reader frame's current scale factor when it is
 * positive, clamps it to the bounds and shows it as a whole percentage.
 */
package com.cyvevo.bookviewer.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvevo.bookviewer.ReaderActivity;

import java.util.Locale;

/** While the page is pinched: shows its scale in per cent, within the least and the largest scale. */
public final class ScalingState extends StateFragment {
	private float scale, min_scale, max_scale;
	private TextView label;

	public static ScalingState makeInstance(float scale, float min_scale, float max_scale) {
		ScalingState s = new ScalingState();
		Bundle args = new Bundle();
		args.putString("config-name", "scaling_state_fragment");
		s.setArguments(args);
		s.scale = scale;
		s.min_scale = min_scale;
		s.max_scale = max_scale;
		return s;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		label = new TextView(inflater.getContext());
		label.setBackgroundColor(0xC0000000);
		label.setTextColor(Color.WHITE);
		// Padding in raw pixels, not scaled by density.
		label.setPadding(24, 12, 24, 12);
		root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		// Fills the label at once; before the view exists update returns early.
		update();
		return root;
	}

	@Override
	public void update() {
		if (label == null)
			return;
		if (getActivity() instanceof ReaderActivity) {
			float s = ((ReaderActivity) getActivity()).frame.getCurrScaleFactor();
			// A factor of 0 or less is ignored, keeping the last scale.
			if (s > 0)
				scale = s;
		}
		// A max_scale of 0 or less means no upper bound, since min(scale, scale) is scale. With
		// min 0.5 and max 3, a scale of 3.4 shows 300% and 0.25 shows 50%.
		float shown = Math.max(min_scale, Math.min(max_scale > 0 ? max_scale : scale, scale));
		// Locale.ROOT keeps the digits and the format the same whatever the device locale.
		label.setText(String.format(Locale.ROOT, "%d%%", Math.round(shown * 100)));
	}
}
