/*
 * Lists the available font families in a single-choice list and applies the chosen one to the open
 * book at once, by writing the family (or name) into a forced-font property. EPUB books
 * ("adobe-epub" or "webkit-epub") use the "doc.css_force_font" property and other formats use
 * "prf.css_force_font". OK keeps the current choice, and Cancel re-applies the font that was
 * active when the dialog opened, whose list position survives recreation through the saved
 * instance state. The minimize button switches between a full-height centred dialog and a short
 * one docked at the bottom.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.books.fonts.FontFamilyInfo;
import com.cyvevo.books.fonts.FontManagerAndroid;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.StateActivity;

import java.util.Set;
import java.util.TreeSet;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;

public class FontSelectDialog extends AndroidDialog {
	FontManagerAndroid	fmgr;
	String	book_font, book_format;
	boolean	book_is_epub;
	/**
	 * List position of the font that was active when the dialog opened, or -1 until onStart
	 * computes it; it is saved and restored so that Cancel still restores the original font after
	 * the dialog is recreated.
	 */
	int	initial_font_index = -1;
	boolean	minimized;

	@Override
	public boolean isMovable() {
		return true;
	}

	public FontSelectDialog() {
		super(R.layout.font_select_dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			initial_font_index = savedInstanceState.getInt("initial-font-index");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("initial-font-index", initial_font_index);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getResources();
	}

	@Override
	public int getDesiredWidth() {
		DialogManager dm = (DialogManager) getDlgMgr();
		// In portrait the width leaves two cells of margin; in landscape it takes at most half the
		// cells; both are capped at 16 cells. For example, in portrait with HORZ_MAX_CELLS 12, the
		// width is min(16, 10) = 10 cells.
		return (dm.DISPLAY_HEIGHT > dm.DISPLAY_WIDTH) ?
				(Math.min(16, dm.HORZ_MAX_CELLS - 2) * dm.CELL_SIZE) :
				(Math.min(16, dm.HORZ_MAX_CELLS / 2) * dm.CELL_SIZE);
	}

	@Override
	public int getDesiredHeight() {
		DialogManager dm = (DialogManager) getDlgMgr();
		// The minimized height is a fixed 8 cells; otherwise up to 30 cells, limited by
		// VERT_CUT_CELLS.
		return minimized ? (dm.CELL_SIZE * 8) : (Math.min(30, dm.VERT_CUT_CELLS)* dm.CELL_SIZE);
	}

	@Override
	public boolean isDraggableAt(int pointer_x, int pointer_y) {
		View dlg_title = getWrapperView().findViewById(R.id.tv_font_select_title);
		int [] coords = new int [2];
		dlg_title.getLocationInWindow(coords);
		// Only a pointer inside the title view's bounds, in window coordinates, starts a drag.
		if (pointer_x >= coords[0] && pointer_x <= (coords[0] + dlg_title.getWidth())
				&& pointer_y >= coords[1] && pointer_y <= (coords[1] + dlg_title.getHeight())) {
			return true;
		}
		return false;
	}

	private class MyAdapter extends ArrayAdapter {
		public MyAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		/**
		 * The position drawn as checked; -1 means no row is checked.
		 */
		int	selected_index = -1;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View res = super.getView(position, convertView, parent);
			// Either the row itself or its text1 child may be Checkable, depending on the row
			// layout, so both are updated.
			if (res instanceof Checkable) {
				((Checkable) res).setChecked(selected_index == position);
			}
			View view = res.findViewById(android.R.id.text1);
			if (view instanceof Checkable) {
				((Checkable) view).setChecked(selected_index == position);
			}
			if (view instanceof TextView) {
				try {
					FontFamilyInfo fi = (FontFamilyInfo) getItem(position);
					// System fonts and families without files are resolved by name; all others are
					// loaded from their regular font file.
					Typeface face = fi.system || fi.files == null || fi.files.size() == 0 ? Typeface.create(fi.toString(), Typeface.NORMAL)
						: Typeface.createFromFile(fi.getRegularFontFile());
					((TextView) view).setTypeface(face);
				} catch (Exception e) {
					// A position whose typeface fails to load is disabled; the adapter is
					// refreshed only on the first failure, so redraws of an already-bad row do not
					// refresh it again.
					if (!bad_fonts.contains(position)) {
						bad_fonts.add(position);
						notifyDataSetChanged();
					}
				}
			}
			return res;
		}
		/**
		 * Positions whose typeface could not be created; read by isEnabled and areAllItemsEnabled.
		 */
		Set bad_fonts = new TreeSet();
		@Override
		public boolean areAllItemsEnabled() {
			return bad_fonts.isEmpty();
		}
		@Override
		public boolean isEnabled(int position) {
			return !bad_fonts.contains(position);
		}
		
		
	}

	private void selectFontByIndex(final ListView lst, int index) {
		MyAdapter adapter = (MyAdapter) lst.getAdapter();
		FontFamilyInfo fi = (FontFamilyInfo) adapter.getItem(index);
		// Position 0 is the "default" entry, and an empty value clears the forced font; for other
		// rows the family name is preferred over the plain name.
		if (index == 0) {
			book_font = "";
		} else if (!TextUtils.isEmpty(fi.family)) {
			book_font = fi.family;
		} else if (!TextUtils.isEmpty(fi.name)) {
			book_font = fi.name;
		} else {
			book_font = "";
		}
		// The property key matches the one onStart read, so the change takes effect immediately
		// and Cancel can undo it.
		ReaderContext.getJniWrapper().setPropertyValue(book_is_epub ? "doc.css_force_font" : "prf.css_force_font", book_font, true);
		lst.setItemChecked(index, true);
		adapter.selected_index = index;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		fmgr = new FontManagerAndroid();
		book_format = ReaderContext.getJniWrapper().getPropertyValue("doc.format");
		book_is_epub = book_format.equals("adobe-epub") || book_format.equals("webkit-epub");
		book_font = ReaderContext.getJniWrapper().getPropertyValue(book_is_epub ? "doc.css_force_font" : "prf.css_force_font");
		MyAdapter adapter = new MyAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1);

		fmgr.initialize(false);
		// Added first so it holds position 0, which selectFontByIndex treats as "no forced font".
		adapter.add(new FontFamilyInfo(null, getString(R.string.txt_font_default)));
		for (FontFamilyInfo fi : fmgr.getFontFamilies()) {
			// Skips disabled families, aliases without a weight, and entries with no family name
			// that are fallback, system, or nameless.
			if (fi.disabled
					|| (!TextUtils.isEmpty(fi.alias_to) && TextUtils.isEmpty(fi.alias_weight))
					|| (TextUtils.isEmpty(fi.family) && (fi.fallback || fi.system || TextUtils.isEmpty(fi.name)))) {
				continue;
			}
			// getCount() before add() is the position this entry will take. If several entries
			// match, selected_index ends on the last one, while initial_font_index keeps the first
			// (or the restored value).
			if (book_font.equals(fi.family) || book_font.equals(fi.name)) {
				adapter.selected_index = adapter.getCount();
				if (initial_font_index < 0) {
					initial_font_index = adapter.getCount();
				}
			}
			adapter.add(fi);
		}
		// When no family matches the current font, the default entry at position 0 counts as the
		// original choice.
		if (initial_font_index < 0) {
			initial_font_index = 0;
		}
		if (adapter.selected_index < 0) {
			adapter.selected_index = initial_font_index;
		}
		final ListView lst = (ListView) getContentView().findViewById(android.R.id.list);
		lst.setAdapter(adapter);
		lst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lst.setItemChecked(adapter.selected_index, true);
		lst.smoothScrollToPositionFromTop(adapter.selected_index, 0, 10);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectFontByIndex(lst, position);
				// After a pick, the two disk bar dialogs are closed.
				closeDiskBar();
			}
		});
		{	View btn = getContentView().findViewById(R.id.cmd_ok);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resetting to -1 makes the next onStart recompute the original from the
						// font now in effect.
						initial_font_index = -1;
						close();
					}
				});
			}}
		{	View btn = getContentView().findViewById(R.id.cmd_cancel);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-applies the font that was active when the dialog opened, undoing any
						// picks made since.
						selectFontByIndex(lst, initial_font_index);
						close();
					}
				});
			}}
		{	View btn = getContentView().findViewById(R.id.cmd_minimize);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toogleSize();
					}
				});
			}}
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	private void closeDiskBar() {
		StateActivity act = (ReaderActivity) getActivity();
		// Both disk bar dialogs are closed by their tags.
		act.dmgr.closeDialog("center_diskbar_toggle_menu");
		act.dmgr.closeDialog("center_diskbar");
	}

	private void toogleSize() {
		// The flag is flipped first because getDesiredHeight reads it.
		minimized = !minimized;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getView().getLayoutParams();
		if (minimized) {
			lp.height = getDesiredHeight();
			// The short dialog docks at the bottom and closes the disk bar.
			lp.gravity = Gravity.BOTTOM;
			((ImageButton) getContentView().findViewById(R.id.cmd_minimize))
					.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_arrow_up));
			closeDiskBar();
		} else {
			lp.height = getDesiredHeight();
			lp.gravity = Gravity.CENTER;
			((ImageButton) getContentView().findViewById(R.id.cmd_minimize))
					.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_arrow_dn));
		}
		{
			ListView lst = (ListView) getContentView().findViewById(android.R.id.list);
			// Once the resized layout happens, the list scrolls back to the checked row; the
			// listener removes itself, so later layouts do not scroll again.
			lst.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					ListView lst = (ListView) v;
					MyAdapter adapter = (MyAdapter) lst.getAdapter();
					lst.smoothScrollToPosition(adapter.selected_index);
				}
			});
		}
		getView().setLayoutParams(lp);
		moveToPosition(0, 0);
	}

	@Override
	public void onStop() {
		// A fresh font manager is created in every onStart.
		fmgr = null;
		super.onStop();
	}


}
