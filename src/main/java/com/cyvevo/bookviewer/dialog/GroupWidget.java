/*
 * Groups child widgets from the "widgets" config list into one widget whose container depends on
 * its cell mode: a FrameLayout for ICON, a LinearLayout for HORZ, VERT and RECT, or a DiskLayout
 * for DISK. onCreate builds the mode table returned by getModes from the child count. onCreateView
 * then reads the chosen mode and creates the matching container, and onViewCreated fills it with
 * child views made through the dialog manager. The mode field also drives allowedModes, which
 * getBestMode uses to size each child. Start, stop, update and edit-mode calls are passed on to
 * every child the dialog manager has registered.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvevo.widget.CellLayout;
import com.cyvevo.widget.DiskLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GroupWidget extends BaseWidget implements GrpFragment {

	/**
	 * Set in onCreateView and read by onViewCreated and allowedModes, so those depend on the view
	 * having been created.
	 */
	private CellLayout.Mode mode;
	/**
	 * Filled once in onCreate from the child count, or left empty if building it fails.
	 */
	private CellLayout.Info[] GROUP_MODES;
	
	/**
	 * The mode saved in the child's "layout-rect" wins if this group allows it and the child
	 * offers it. Otherwise the first of the child's modes this group allows is used, and null
	 * comes back for a null child or when nothing fits. Since lr.mode holds one value, at most one
	 * of the five checks below can match.
	 */
	protected CellLayout.Info getBestMode(ReaderWidget fragment) {
		if (fragment != null) {
			LayoutRect lr = fragment.getConfig().getRect("layout-rect", null);
			if (lr != null && lr.mode == CellLayout.Mode.DISK && allowedModes().contains(CellLayout.Mode.DISK)) {
				for (CellLayout.Info mi: fragment.getModes()) {
					if (mi.mode == CellLayout.Mode.DISK)
						return mi;
				}
			}
			if (lr != null && lr.mode == CellLayout.Mode.RECT && allowedModes().contains(CellLayout.Mode.RECT)) {
				for (CellLayout.Info mi: fragment.getModes()) {
					if (mi.mode == CellLayout.Mode.RECT)
						return mi;
				}
			}
			if (lr != null && lr.mode == CellLayout.Mode.HORZ && allowedModes().contains(CellLayout.Mode.HORZ)) {
				for (CellLayout.Info mi: fragment.getModes()) {
					if (mi.mode == CellLayout.Mode.HORZ)
						return mi;
				}
			}
			if (lr != null && lr.mode == CellLayout.Mode.VERT && allowedModes().contains(CellLayout.Mode.VERT)) {
				for (CellLayout.Info mi: fragment.getModes()) {
					if (mi.mode == CellLayout.Mode.VERT)
						return mi;
				}
			}
			if (lr != null && lr.mode == CellLayout.Mode.ICON && allowedModes().contains(CellLayout.Mode.ICON)) {
				for (CellLayout.Info mi: fragment.getModes()) {
					if (mi.mode == CellLayout.Mode.ICON)
						return mi;
				}
			}
			// This fallback keeps the child's own order from getModes.
			for (CellLayout.Info mi: fragment.getModes()) {
				if (allowedModes().contains(mi.mode))
					return mi;
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle saved) {
		
		super.onCreate(saved);
		
		try {
			List<? extends BaseConfig> widgets = getConfig().getList("widgets");
			int count = widgets.size();
			ArrayList<CellLayout.Info> clis = new ArrayList<CellLayout.Info>();
			// Sizes are in cells, multiplied by CELL_SIZE later; ICON, a 2x2 cell square, is
			// offered only for a single child.
			if (count == 1)
				clis.add(new CellLayout.Info(CellLayout.Mode.ICON, 2, 2, 2, 2, false, CellLayout.Mode.ICON.ordinal()));
			// HORZ and VERT give each child 2x2 cells, so 3 children make a 6x2 or 2x6 strip.
			clis.add(new CellLayout.Info(CellLayout.Mode.HORZ, count * 2, 2, count * 2, 2, true, CellLayout.Mode.HORZ.ordinal()));
			clis.add(new CellLayout.Info(CellLayout.Mode.VERT, 2, count * 2, 2, count * 2, true, CellLayout.Mode.VERT.ordinal()));
			// For 3 to 6 children, w = count/2 and h = (count+1)/w, so count 5 gives w 2, h 3,
			// which is 4x6 cells. For more than 6, w = count/3 and h = (count+2)/w, so count 9
			// gives w 3, h 3, which is 6x6 cells.
			if (count > 2 && count <= 6) {
				int w = count / 2;
				int h = (count + 1) / w;
				clis.add(new CellLayout.Info(CellLayout.Mode.RECT, w * 2, h * 2, w * 2, h * 2, true, CellLayout.Mode.RECT.ordinal()));
			}
			else if (count > 6) {
				int w = count / 3;
				int h = (count + 2) / w;
				clis.add(new CellLayout.Info(CellLayout.Mode.RECT, w * 2, h * 2, w * 2, h * 2, true, CellLayout.Mode.RECT.ordinal()));
			}
			// DISK is a fixed 6x6 cell area and is offered only for two or more children.
			if (count > 1)
				clis.add(new CellLayout.Info(CellLayout.Mode.DISK, 6, 6, 6, 6, false, CellLayout.Mode.DISK.ordinal()));
			GROUP_MODES =  clis.toArray(new CellLayout.Info[clis.size()]);
		}
		catch (Exception e) {
			e.printStackTrace();
			GROUP_MODES =  new CellLayout.Info[0];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		ViewGroup group = null;
		BaseConfig cfg = getConfig();
		int count = cfg.getList("widgets").size();
		// The mode is looked up by index in Mode.VALUES; the Info entries built in onCreate carry
		// their mode's ordinal as their last argument.
		mode = CellLayout.Mode.VALUES[getResId(this)];
		DialogManager dmgr = getDlgMgr();
		switch (mode) {
		case ICON:
			FrameLayout fl = new FrameLayout(dmgr.ract);
			fl.setMinimumWidth(dmgr.CELL_SIZE * 2);
			fl.setMinimumHeight(dmgr.CELL_SIZE * 2);
			setBackground(fl);
			group = fl;
			break;
		case HORZ:
			LinearLayout ll = new LinearLayout(dmgr.ract);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Minimum sizes are in pixels, CELL_SIZE times the cell counts, so 4 children give a
			// strip at least 8 cells wide.
			ll.setMinimumWidth(dmgr.CELL_SIZE * 2 * count);
			ll.setMinimumHeight(dmgr.CELL_SIZE * 2);
			setBackground(ll);
			group = ll;
			break;
		case RECT:
			ll = new LinearLayout(dmgr.ract);
			ll.setOrientation(LinearLayout.VERTICAL);
			// Above 6 children the minimum is 3 two-cell columns by (count+2)/3 rows, otherwise 2
			// columns by (count+1)/2 rows. With count 5 the height is CELL_SIZE*2*6/2, which is 3
			// rows, because division comes last. With 2 or fewer children no minimum is set.
			if (count > 6) {
				ll.setMinimumWidth(dmgr.CELL_SIZE * 2 * 3);
				ll.setMinimumHeight(dmgr.CELL_SIZE * 2 * (count + 2) / 3);
			}
			else if (count > 2) {
				ll.setMinimumWidth(dmgr.CELL_SIZE * 2 * 2);
				ll.setMinimumHeight(dmgr.CELL_SIZE * 2 * (count + 1) / 2);
			}
			setBackground(ll);
			group = ll;
			break;
		case VERT:
			ll = new LinearLayout(dmgr.ract);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setMinimumWidth(dmgr.CELL_SIZE * 2);
			ll.setMinimumHeight(dmgr.CELL_SIZE * 2 * count);
			setBackground(ll);
			group = ll;
			break;
		case DISK:
			DiskLayout dl = new DiskLayout(dmgr.ract);
			dl.setMinimumWidth(dmgr.CELL_SIZE * 8);
			dl.setMinimumHeight(dmgr.CELL_SIZE * 8);
			// The separator defaults to the drawable named "drawableDiskSeparator"; border and
			// sector settings apply only when their keys exist.
			dl.setSeparatorDrawable(getDlgMgr().makeDrawable(cfg.getString("divider", "drawableDiskSeparator"), null));
			if (cfg.has("border-size")) {
				dl.setBorderSize(Math.round(getDlgMgr().getDimension(cfg.getString("border-size", null))));
			}
			if (cfg.has("border-colors")) {
				dl.setBorderColors(getDlgMgr().getColorStateList(cfg.getString("border-colors", null)));
			}
			if (cfg.has("sector-colors")) {
				dl.setSectorColors(getDlgMgr().getColorStateList(cfg.getString("sector-colors", null)));
			}
			// The start angle defaults to 0, while the step angle is left to DiskLayout unless it
			// is configured.
			dl.setStartAngle(cfg.getInt("layout-start-angle", 0));
			if (cfg.has("layout-step-angle")) {
				dl.setStepAngle(cfg.getInt("layout-step-angle", 0));
			}
			group = dl;
			break;
		default:
			break;
		}
		return group;
	}

	@Override
	public void onViewCreated(View view, Bundle saved) {
		List<? extends BaseConfig> widgets =  getConfig().getList("widgets");
		switch (mode) {
		case ICON:
			// Children are added in list order without layout params of their own.
			for (BaseConfig wcfg: widgets) {
				ReaderWidget wdgt = getDlgMgr().makeWidget(this, wcfg);
				if (wdgt != null) {
					((FrameLayout)view).addView(wdgt.getContentView());
				}
			}
			break;
		case HORZ:
		case VERT:
			LinearLayout ll_view = (LinearLayout)view;
			for (BaseConfig wcfg: widgets) {
				addWidgetToLayout(ll_view, wcfg);
			}
			break;
		// Rows are built inside a vertical LinearLayout. An expandable HORZ child becomes its own
		// full-width row, and other children gather into a row LinearLayout at index row until the
		// next such child.
		case RECT: {
			ll_view = (LinearLayout)view;
			int row = 0;
			for (int wi = 0; wi < widgets.size(); wi++) {
				BaseConfig wcfg = widgets.get(wi);
				ReaderWidget wdgt = getDlgMgr().makeWidget(this, wcfg);
				if (wdgt != null) {
					CellLayout.Info mi = getBestMode(wdgt);
					// expandable horizontal widgets take a whole row
					if (mi != null && mi.mode == CellLayout.Mode.HORZ && mi.is_expandable) {
						addWidgetToLayout(ll_view, wcfg);
						// Moving row past the child just added makes the next non-expandable child
						// open a new row below it.
						row = ll_view.getChildCount();
					}
					else {
						LinearLayout lr;
						// A row container is created only when its first child arrives.
						if (ll_view.getChildCount() <= row) {
							lr = new LinearLayout(view.getContext());
							ll_view.addView(lr, row);
						}
						else {
							lr = (LinearLayout)ll_view.getChildAt(row);
						}
						addWidgetToLayout(lr, wcfg);
					}
				}
			}
			} break;
		case DISK:
			for (BaseConfig wcfg: widgets) {
				ReaderWidget wdgt = getDlgMgr().makeWidget(this, wcfg);
				if (wdgt != null) {
					((DiskLayout)view).addView(wdgt.getContentView());
				}
			}
			// The optional back button is added after the ring children, with centered gravity.
			if (getConfig().has("button-back")) {
				BaseConfig wcfg = getConfig().getSubConfig("button-back");
				ReaderWidget back = getDlgMgr().makeWidget(this, wcfg);
				DiskLayout.LayoutParams lp = new DiskLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				if (back != null)
					((DiskLayout)view).addView(back.getContentView(), lp);
			}		
			// These keys are applied after the children are added and override
			// "layout-start-angle" and "layout-step-angle" set in onCreateView.
			if (getConfig().has("start-angle")) {
				((DiskLayout)view).setStartAngle(getConfig().getInt("start-angle", 0));				
			}
			if (getConfig().has("step-angle")) {
				((DiskLayout)view).setStepAngle(getConfig().getInt("step-angle", 0));
			}
			break;
		default:
			break;		
		}
	}

	/**
	 * Adds one child to a linear layout, sized from its best mode in cells times CELL_SIZE. A
	 * child with no fitting mode gets a fixed 2x2 cell box, and a null widget is skipped.
	 */
	private void addWidgetToLayout(LinearLayout ll_view, BaseConfig wcfg) {
		DialogManager dmgr = getDlgMgr();
		ReaderWidget widget = getDlgMgr().makeWidget(this, wcfg);
		if (widget == null)
			return;
		CellLayout.Info mi = getBestMode(widget);
		View view = widget.getContentView();
		LinearLayout.LayoutParams lp;
		if (mi != null) {
			LayoutRect lr = wcfg.getRect("layout-rect", null);
			// A fixed-size mode (min equals best) gets exact pixels: best 2x2 with CELL_SIZE 48
			// gives 96x96. A layout-rect w or h above 0 replaces that side, so w 3 gives 144 wide.
			if (mi.min_width == mi.best_width && mi.min_height == mi.best_height) {
				int width = dmgr.CELL_SIZE * mi.best_width;
				int height = dmgr.CELL_SIZE * mi.best_height;
				if (lr != null && lr.w > 0)
					width = lr.w * dmgr.CELL_SIZE;
				if (lr != null && lr.h > 0)
					height = lr.h * dmgr.CELL_SIZE;
				lp = new LinearLayout.LayoutParams(width, height);
			}
			else {
				// A flexible mode puts the minimum sizes on the view and wraps content unless
				// layout-rect fixes a side.
				if (mi.min_width > 0)
					view.setMinimumWidth(dmgr.CELL_SIZE * mi.min_width);
				if (mi.min_height > 0)
					view.setMinimumHeight(dmgr.CELL_SIZE * mi.min_height);
				int width = ViewGroup.LayoutParams.WRAP_CONTENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				if (lr != null && lr.w > 0)
					width = lr.w * dmgr.CELL_SIZE;
				if (lr != null && lr.h > 0)
					height = lr.h * dmgr.CELL_SIZE;
				lp = new LinearLayout.LayoutParams(width, height);
			}
			// Weight 1 lets expandable children share leftover space unless layout-rect sets
			// do_not_expand.
			if (mi.is_expandable && (lr == null || !lr.do_not_expand))
				lp.weight = 1;
		}
		else {
			lp = new LinearLayout.LayoutParams(dmgr.CELL_SIZE * 2,dmgr.CELL_SIZE * 2);
		}
		// A hidden child keeps its place in the order but is GONE, so it takes no space.
		if (wcfg.getBoolean("tmp-hide", false)) {
			view.setVisibility(View.GONE);
		}
		else {
			view.setVisibility(View.VISIBLE);
		}
		ll_view.addView(view, lp);		
	}
		
	@Override
	public void onStart() {
		// Children start before this group does; only children registered with the dialog manager
		// are reached.
		for (BaseConfig wcfg: getConfig().getList("widgets")) {
			ReaderUiItem widget = getDlgMgr().getWidgetOf(wcfg);
			if (widget != null)
				widget.onStart();
		}		
		super.onStart();		
	}

	@Override
	public void update() {		
		for (BaseConfig wcfg: getConfig().getList("widgets")) {
			ReaderUiItem widget = getDlgMgr().getWidgetOf(wcfg);
			if (widget != null) {
				widget.update();
			}
		}		
		super.update();		
	}

	@Override
	public void onStop() {
		// Children stop before this group, mirroring onStart.
		for (BaseConfig wcfg: getConfig().getList("widgets")) {
			ReaderUiItem widget = getDlgMgr().getWidgetOf(wcfg);
			if (widget != null) {
				widget.onStop();
			}
		}		
		super.onStop();		
	}

	@Override
	public Set<CellLayout.Mode> allowedModes() {
		// DISK groups accept the same modes as ICON, as does any other mode.
		switch (mode) {
		case HORZ:
			return ReaderDialog.ALLOWED_HORZ_MODES;
		case VERT:
			return ReaderDialog.ALLOWED_VERT_MODES;
		case RECT:
			return ReaderDialog.ALLOWED_RECT_MODES;
		case DISK:
			return ReaderDialog.ALLOWED_ICON_MODES;
		default:
			return ReaderDialog.ALLOWED_ICON_MODES;
		}
	}
	
	
	@Override
	public CellLayout.Info[] getModes() {
		return GROUP_MODES;
	}
	
	@Override
	public void setEditMode(boolean enabled) {
		// Edit mode is passed to each registered child; the base implementation is not called.
		for (BaseConfig wcfg: getConfig().getList("widgets")) {
			ReaderUiItem widget = getDlgMgr().getWidgetOf(wcfg);
			if (widget != null) {
				widget.setEditMode(enabled);
			}
		}				
	}
	
}
