/*
 * Editor panel for reader gestures. A spinner lists every command with its stored gesture count,
 * and choosing one shows that command's gestures as a grid of drawn cells. Tapping a cell toggles
 * its selection. The delete button removes the selected gestures from ReaderGestures, saves them
 * and refreshes the grid. cmdItem holds the adapter currently shown, and every editing method does
 * nothing while it is null.
 */
package com.cyvevo.bookviewer;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyvevo.books.Log;

import java.util.ArrayList;

public class GesturesView extends LinearLayout {
	public GesturesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GesturesView(Context context) {
		super(context);
	}

	/**
	 * Pairs one stored gesture with a selection flag that exists only in this view, not in
	 * ReaderGestures.
	 */
	static class GestureItem {
		GestureItem(Gesture g) { gesture = g; }
		final Gesture gesture;
		boolean selected;
	}
	/**
	 * Grid cell that draws a gesture scaled to its own size. The path is built lazily in onDraw
	 * and cached until the size changes or the cell is rebound.
	 */
	static class ItemView extends View {
		GestureItem gesture_item;
		Path path;
		Paint paint;
		public ItemView(Context context) {
			super(context);
			setMinimumWidth(80);
			setMinimumHeight(80);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(4);
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Clearing the cached path makes onDraw rebuild it at the new width and height.
			path = null;
		}
		@Override
		protected void onDraw(Canvas canvas) {
			if (null == path) {
				// With no gesture, the cell draws a dark square with a cyan cross; this is the
				// placeholder cell at the end of the grid. path stays null, so this branch repeats
				// on every draw.
				if (gesture_item==null || gesture_item.gesture==null) {
					paint.setColor(0xFF222222);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
					paint.setColor(0xFF00FFFF);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLine(8, getHeight()/2, getWidth()-8, getHeight()/2, paint);
					canvas.drawLine(getWidth()/2, 8, getWidth()/2, getHeight()-8, paint);
					return;
				}
				// The gesture is fitted to the cell with a margin of 8 on each side, using 100
				// sample points.
				path = gesture_item.gesture.toPath(getWidth(), getHeight(), 8, 100);
			}
			// A selected cell gets a blue fill under the yellow stroke.
			if (gesture_item!=null && gesture_item.selected) {
				paint.setColor(0xFF2222AA);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			}
			paint.setColor(0xFFFFFF00);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}
	}
	/**
	 * Adapter for one command's gestures. It is also the spinner entry, whose label comes from
	 * toString; a command with three stored gestures shows its name followed by ": 3".
	 */
	public class CmdItemAdapter extends BaseAdapter {
		final Cmd cmd;
		final ArrayList<GestureItem> gestures;
		CmdItemAdapter(Cmd cmd, ArrayList<Gesture> lst) {
			this.cmd = cmd;
			// Each gesture gets a fresh wrapper, so selection flags start cleared. A null list
			// gives a grid holding only the placeholder.
			this.gestures = new ArrayList<GestureItem>();
			if (lst!=null)
				for (Gesture g : lst)
					this.gestures.add(new GestureItem(g));
		}
		public String toString() {
			return cmd.name() + ": " + gestures.size();
		}
		@Override
		public int getCount() {
			// One extra position is counted for the trailing placeholder cell. With two gestures
			// the count is 3, and position 2 maps to a null item.
			return gestures.size() + 1;
		}
		@Override
		public Object getItem(int position) {
			return position >= gestures.size() ? null : gestures.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// A recycled cell is reused as an ItemView. Its cached path is always cleared, so it
			// redraws for its new item.
			if (convertView == null)
				 itemView = new ItemView(getContext());
			else itemView = (ItemView)convertView;
			if (position >= gestures.size()) {
				itemView.gesture_item = null;
				itemView.path = null;
			} else {
				itemView.gesture_item = gestures.get(position);
				itemView.path = null;
			}
			return itemView;
		}
	}
	@Override
	protected void onFinishInflate() {
		setLongClickable(false);
		// Without a ReaderGestures instance, no adapters or listeners are attached and the panel
		// does nothing.
		ReaderGestures gestures = ReaderGestures.getInstance(getContext());
		if (null != gestures) {
			ArrayAdapter<CmdItemAdapter> sa = new ArrayAdapter<CmdItemAdapter>(getContext(), android.R.layout.simple_spinner_item);
			sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// One adapter per command, each loaded from that command's stored gestures.
			for (Cmd c : Cmd.VALUES)
				sa.add(new CmdItemAdapter(c, gestures.getGestures(c)));
			Spinner sp = (Spinner)findViewById(R.id.gedt_commands);
			sp.setAdapter(sa);
			sp.setSelection(-1);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The selected spinner entry is itself the CmdItemAdapter, and it becomes the
					// grid's adapter.
					CmdItemAdapter ci = (CmdItemAdapter)parent.getAdapter().getItem(position);
					selectCmdItem(ci);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					selectCmdItem(null);
				}
			});
			((Button)findViewById(R.id.btn_delete_gestures)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteSelectedGestures();
				}
			});
			GridView lst = (GridView)findViewById(R.id.gedt_gestures_list);
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The placeholder cell yields null, so taps on it are ignored.
					GestureItem gi = (GestureItem)parent.getAdapter().getItem(position);
					if (gi != null) {
						if (Log.I) Log.i("gestures", "Gesture " + position + " clicked");
						// Only the flag changes; the cell redraws, but the adapter is not
						// notified.
						gi.selected = !gi.selected;
						view.invalidate();
					}
				}
			});
		}
	}
	/**
	 * Removes selected entries and null entries in place, stepping i back after each removal so
	 * the item that shifts into i is still checked. With A selected at 0 and B at 1, removing A
	 * moves B to 0, and i returns to 0 to check it.
	 */
	void deleteSelectedGestures() {
		ReaderGestures gestures = ReaderGestures.getInstance(getContext());
		if (cmdItem == null||gestures == null) return;
		boolean updated = false;
		for (int i=0; i<cmdItem.gestures.size(); i++) {
			GestureItem gi = cmdItem.gestures.get(i);
			if (gi != null && gi.selected) {
				gestures.delGesture(cmdItem.cmd, gi.gesture);
				updated = true;
				// Setting gi to null sends the deleted entry into the removal branch below.
				gi = null;
			}
			if (gi == null) {
				cmdItem.gestures.remove(i);
				i--;
			}
		}
		// Gestures are saved and the grid refreshed only when at least one was deleted.
		if (updated) {
			gestures.saveGestures();
			cmdItem.notifyDataSetChanged();
		}
	}
	void selectAllGestures() {
		if (cmdItem==null) return;
		for (int i=0; i<cmdItem.gestures.size(); i++) {
			GestureItem gi = cmdItem.gestures.get(i);
			if (gi != null)
				gi.selected = true;
		}
		// The flags change in place, so the grid is invalidated to redraw its cells with the new
		// fill.
		cmdItem.notifyDataSetInvalidated();
	}
	void unselectAllGestures() {
		if (cmdItem==null) return;
		for (int i=0; i<cmdItem.gestures.size(); i++) {
			GestureItem gi = cmdItem.gestures.get(i);
			if (gi != null)
				gi.selected = false;
		}
		cmdItem.notifyDataSetInvalidated();
	}
	/**
	 * Null until the spinner reports a selection, and set back to null when nothing is selected.
	 */
	private CmdItemAdapter cmdItem;
	void selectCmdItem(CmdItemAdapter ci) {
		cmdItem = ci;
		GridView lst = (GridView)findViewById(R.id.gedt_gestures_list);
		// Passing null leaves the grid with no adapter.
		lst.setAdapter(cmdItem);
	}
}
