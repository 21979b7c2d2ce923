/*
 * Shows the configured "widgets" list as round buttons in a DiskLayout that is centered and sized
 * to its content. After the view exists, loadLayout rebuilds the disk so that each child view's
 * index matches its position in the list. removeWidget and hideWidget rely on that match when they
 * look a config up with indexOf. The "tmp-hide" flag stored on a widget config keeps a hidden
 * button GONE across rebuilds.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevo.bookviewer.FragmentDescriptor;
import com.cyvevo.bookviewer.R;
import com.cyvevo.widget.CellLayout;
import com.cyvevo.widget.DiskLayout;

import java.util.List;
import java.util.Set;

/**
 * A circular dialog consisting of round buttons.
 */
public class Diskbar extends BaseBar {

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		
		// Fixed bar settings for a disk replace whatever super.onCreate set: not horizontal, not
		// shrunk, centered, and wrap-content both ways.
		beginning = false;
		horizontal = false;
		shrinked = false;
		gravity = Gravity.CENTER;
		bar_width = ViewGroup.LayoutParams.WRAP_CONTENT;
		bar_height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public FragmentDescriptor getFragmentDescriptor() {
		return FragmentDescriptor.UnknownFragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		// Final, so the content view is always a DiskLayout, which the casts in loadLayout and
		// removeWidget depend on.
		return setContentView(new DiskLayout(inflater.getContext())); 
	}

	@Override
	public void onViewCreated(View view, Bundle saved) {
		super.onViewCreated(view, saved);
		// Runs after super.onViewCreated so the content view is set before loadLayout casts and
		// fills it.
		loadLayout();
		update();
	}	
		
	@Override
	public void loadLayout() {
		DiskLayout dl = (DiskLayout) getContentView();
		// Clearing first makes loadLayout repeatable: each call rebuilds every button from the
		// current config.
		dl.removeAllViews();
		List<? extends BaseConfig> widgets =  getConfig().getList("widgets");
		for (int idx = 0; idx < widgets.size(); idx++) {
			BaseConfig wcfg = widgets.get(idx);
			ReaderWidget widget = getDlgMgr().makeWidget(this, wcfg);
			DiskLayout.LayoutParams lp = new DiskLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View view = widget.getContentView();
			// Visibility is set in both branches so the view always follows the config flag.
			if (wcfg.getBoolean("tmp-hide", false)) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
			}
			dl.addView(view, idx, lp);
		}
		dl.requestLayout();
	}
	
	@Override
	public BaseConfig insertWidget(BaseConfig wconf, int x, int y) {
		return null;
	}

	@Override
	public BaseConfig removeWidget(BaseConfig wcfg) {
		if (wcfg == null)
			throw new NullPointerException();
		List<? extends BaseConfig> widgets = getConfig().getList("widgets");
		// A config that is not in the list gives -1, and the method returns null without touching
		// the layout.
		int idx = widgets.indexOf(wcfg);
		if (idx < 0) {
			wcfg = null;
		}
		else {
			getConfig().remove("widgets", wcfg);
			DiskLayout dl = (DiskLayout) getContentView();
			// The list index can be used for the view because loadLayout added each view at its
			// list position.
			dl.removeViewAt(idx);
			dl.requestLayout();
		}
		return wcfg;
	}

	@Override
	public BaseConfig hideWidget(BaseConfig wcfg) {
		if (wcfg == null)
			throw new NullPointerException();
		List<? extends BaseConfig> widgets = getConfig().getList("widgets");
		int cur_idx = widgets.indexOf(wcfg);
		if (cur_idx < 0) {
			wcfg = null;
		}
		else {
			wcfg = widgets.get(cur_idx);
			// The flag lives in the config, so a later loadLayout still creates this button as
			// GONE.
			wcfg.putBoolean("tmp-hide", true);
			ReaderUiItem frag = getDlgMgr().getWidgetOf(wcfg);
			// If the widget or its view does not exist yet, only the flag changes and the next
			// layout load applies it.
			if (frag != null && frag.getContentView() != null) {
				frag.getContentView().setVisibility(View.GONE);
				getContentView().requestLayout();
			}
		}
		return wcfg;
	}
	
	@Override
	public BaseConfig moveWidget(BaseConfig wcfg, int x, int y) {
		return wcfg;
	}

	@Override
	public Set<CellLayout.Mode> allowedModes() {
		return ALLOWED_ICON_MODES;
	}
	
	@Override
	public int getAnimationStyle() {
		int res;
		// Slides in from the edge the bar sits on; any other location falls back to the base
		// style.
		switch (location) {
		case TOP:
			res = R.style.TopToDownAnimationStyle;
			break;
		case BOTTOM:
			res = R.style.DownToTopAnimationStyle;
			break;
		case LEFT:
			res = R.style.LeftToRightAnimationStyle;
			break;
		case RIGHT:
			res = R.style.RightToLeftAnimationStyle;
			break;
		default:
			res = super.getAnimationStyle();
			break;
		}
		return res;
	}

	@Override
	public boolean startEditLayout() {
		return true;
	}

	@Override
	public boolean stopEditLayout(boolean apply) {
		return true;
	}
}
