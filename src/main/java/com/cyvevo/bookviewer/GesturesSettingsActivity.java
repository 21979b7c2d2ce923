/*
 * Shows the gestures stored for each reader command and lets the user delete some of them. onStart
 * fills a spinner with one CmdItemAdapter per command that has at least one gesture. Choosing an
 * entry passes it to selectCmdItem, which remembers it in cmdItem and makes it the grid's adapter.
 * Each grid cell is an ItemView that draws one gesture, and tapping a cell toggles its selection.
 * deleteSelectedGestures removes the selected gestures both from ReaderGestures and from the
 * adapter's own list, then saves them. Native settings are saved when the screen stops.
 */
package com.cyvevo.bookviewer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.JniWrapper;

import java.util.ArrayList;

public class GesturesSettingsActivity extends LocaleAppCompatActivity {
    private CmdItemAdapter cmdItem;
    private int itemSize;
    
    /**
     * Sends the names "settings_global" and "settings" to the app-wide and per-user stores from
     * GlobalUtils. Any other name goes through fixSharedPrefsName before the default lookup.
     */
    @Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		if ("settings_global".equals(name))
			return GlobalUtils.getAppSharedPreference();
		else if ("settings".equals(name))
			return GlobalUtils.getUserSharedPreference();
		return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Log.I) Log.i("PBRD SETTINGS", "start settings activity...");
        setContentView(R.layout.gestures_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// 30 millimetres converted to pixels for this display, so grid cells keep the same
		// physical size at any density. It serves as both the minimum size and the layout size of
		// each ItemView.
		itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 30, getResources().getDisplayMetrics());
    }
    
    @Override
    protected void onStart() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStart");
        // Registered before super.onStart and paired with stopCurrActivity at the end of onStop.
        ReaderContext.startCurrActivity(this);
        super.onStart();
        ReaderGestures inst = ReaderGestures.getInstance(this);
        // Without a ReaderGestures instance the method returns before the spinner, delete button
        // or grid get any listeners.
        if (inst == null)
        	return;
    	ArrayAdapter<CmdItemAdapter> adapter = new ArrayAdapter<CmdItemAdapter>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Commands whose gesture list is null or empty are skipped, so the spinner lists only
        // commands that have something to delete.
        for (Cmd cmd : Cmd.VALUES)
        	if (inst.getGestures(cmd) != null && !inst.getGestures(cmd).isEmpty())
        	{
        		adapter.add(new CmdItemAdapter(cmd, inst.getGestures(cmd)));
        	}
        
        Spinner spinner = (Spinner) findViewById(R.id.gedt_commands);
        spinner.setAdapter(adapter);
        // Asks for no initial selection. The grid has no adapter until a spinner callback calls
        // selectCmdItem.
        spinner.setSelection(AdapterView.INVALID_POSITION);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectCmdItem(null);
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CmdItemAdapter item = (CmdItemAdapter) parent.getAdapter().getItem(position);
				selectCmdItem(item);
			}
		});
        // The button starts disabled, and only the grid click handler below turns it on.
        final Button btn_del = (Button)findViewById(R.id.btn_delete_gestures);
        btn_del.setEnabled(false);
        btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSelectedGestures();
				
			}
		});
        
        GridView gridview = (GridView) findViewById(R.id.gedt_gestures_list);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		Adapter adapter = parent.getAdapter();
        		GestureItem item = (GestureItem)adapter.getItem(position);
        		// getItem returns null for a position past the end of the list. Such a click
        		// toggles nothing but still recomputes the button state.
        		if (item != null) {
        			if (Log.I) Log.i("gestures", "Gesture " + position + " clicked");
        			item.selected = !item.selected;
        			v.invalidate();
        		}
        		// the delete button is enabled while any gesture is selected
        		boolean en = false;
        		// Rescans every item rather than keeping a count. The loop stays below getCount,
        		// which equals the list size, so the cast never meets a null.
        		for (int i = 0; i < adapter.getCount(); i++)
					if (((GestureItem)adapter.getItem(i)).selected) {
						en = true; 
						break;
					}
        		btn_del.setEnabled(en);
        	}
        });
    }
    
    @Override
    protected void onStop() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStop");
        super.onStop();
        JniWrapper jw = ReaderContext.getJniWrapper();
        if (jw != null)
        	jw.saveSettings("all");
        ReaderContext.stopCurrActivity(this);
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_config, menu);
		// Showing home-as-up makes android.R.id.home reach onOptionsItemSelected, which finishes
		// the activity.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.edit_options) {
        	startActivity(new Intent(this, OptionsActivity.class));
            return true;
		}
		if (itemId == R.id.edit_areas) {
        	startActivity(new Intent(this, ScrAreasSettingsActivity.class));
            return true;
		}
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
        return super.onOptionsItemSelected(item);
	}
    
    /**
     * A grid cell of at least minDim pixels a side. path caches the gesture outline scaled to the
     * current size. It is cleared when the size changes or a new item is bound, so onDraw rebuilds
     * it.
     */
    static class ItemView extends View {
    	GestureItem gesture_item;
    	Path path;
    	Paint paint;
    	public ItemView(Context context, int minDim) {
			super(context);
			setMinimumWidth(minDim);
			setMinimumHeight(minDim);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(4f);
		}
    	@Override
    	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    		// The cached path was scaled to the old dimensions, so it is dropped and rebuilt on
    		// the next draw.
    		path = null;
    	}
    	@Override
    	protected void onDraw(Canvas canvas) {
    		if (path == null) {
    			Gesture gesture;
    			// With no item or no gesture it draws a dark square with a cyan cross and returns.
    			// path stays null, so this placeholder is redrawn on every draw.
    			if (gesture_item == null || null == (gesture = gesture_item.gesture)) {
    				paint.setColor(0xFF222222);
    				paint.setStyle(Paint.Style.FILL);
    				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    				paint.setColor(0xFF00FFFF);
    				paint.setStyle(Paint.Style.STROKE);
    				canvas.drawLine(8, getHeight() / 2, getWidth() - 8, getHeight() / 2, paint);
    				canvas.drawLine(getWidth() / 2, 8, getWidth() / 2, getHeight() - 8, paint);
    				return;
    			}
    			// Gesture.toPath fits the strokes into the view's width and height, leaving an
    			// 8-pixel edge and taking 100 samples per stroke.
    			path = gesture.toPath(getWidth(), getHeight(), 8, 100);
    		}
    		// A selected cell gets a pressedColor background before the yellow path is drawn over
    		// it.
    		if (gesture_item != null && gesture_item.selected) {
    			paint.setColor(getResources().getColor(R.color.pressedColor));
    			paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);	
    		}
    		paint.setColor(0xFFFFFF00);
    		paint.setStyle(Paint.Style.STROKE);
    		canvas.drawPath(path, paint);
    	}
    }
    /**
     * Serves as the spinner entry for one command, shown through toString, and as the grid adapter
     * for that command's gestures. Each Gesture is wrapped in a GestureItem held in a new list, so
     * selection state lives here, and removing items changes only this adapter's list.
     */
    public class CmdItemAdapter extends BaseAdapter {
    	final Cmd cmd;
    	final ArrayList<GestureItem> gestures;
    	CmdItemAdapter(Cmd cmd, ArrayList<Gesture> gestures){
    		this.cmd = cmd;
    		this.gestures = new ArrayList<>();
    		if (gestures != null) {
    			for (Gesture gesture : gestures) {
    				this.gestures.add(new GestureItem(gesture));
    			}
    		}
    	}
    	@Override
		public String toString() {
    		// The label reads "group | command : count", where count is the current size of
    		// gestures, so it drops after a deletion. When cmd_res_id is 0, the command name comes
    		// from the translation of prop_key.
    		if (0 != cmd.cmd_res_id)
    			return getString(cmd.group_res_id) + " | " +  getString(cmd.cmd_res_id) + " : " + gestures.size();
    		else
    			return getString(cmd.group_res_id) + " | " +  GlobalUtils.getTranslation(cmd.prop_key) + " : " + gestures.size();
		}
    	public int getCount() {
    		return gestures.size();
    	}
    	public Object getItem(int position) {
    		// Gives null rather than throwing for positions past the end, and the grid click
    		// handler checks for that null.
    		return position >= gestures.size() ? null : gestures.get(position);
    	}
    	public long getItemId(int position) {
    		return position;
    	}
    	/**
    	 * A recycled convertView is cast to ItemView. Clearing path on every bind makes the view
    	 * rebuild the outline for the gesture it now shows.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ItemView view;
    		if (convertView == null) {
    			view = new ItemView(GesturesSettingsActivity.this, itemSize);
    			view.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
    		} else 
    			view = (ItemView)convertView;
    		
    		if (position >= gestures.size()) {
    			view.gesture_item = null;
    			view.path = null;
    		}	else {
    			view.gesture_item = gestures.get(position);
    			view.path = null;
    		}
    		return view;
    	}
    	
    }
    
    /**
     * Walks the list forward and steps j back after each removal, so the element that shifts into
     * slot j is checked too. Example: with [A selected, B selected, C], A is removed and j returns
     * to 0, then B is removed and j returns to 0, and C stays. Null entries are also removed. The
     * gestures are saved and the grid refreshed only when something was deleted.
     */
    void deleteSelectedGestures() {
    	ReaderGestures inst = ReaderGestures.getInstance(this);
    	if (cmdItem == null || inst == null)
    		return;
    	boolean modif = false;
    	for (int j = 0; j < cmdItem.gestures.size(); j++) {
    		GestureItem gi = cmdItem.gestures.get(j);
    		if (gi != null && gi.selected) {
    			inst.delGesture(cmdItem.cmd, gi.gesture);
    			gi = null; modif = true;
    		}
    		if (gi == null)
    			cmdItem.gestures.remove(j--);
    	}
    	if (modif) {
    		inst.saveGestures();
    		cmdItem.notifyDataSetChanged();
    	}
    }

    /**
     * Pairs a Gesture with the selection flag that grid clicks toggle.
     */
    static class GestureItem {
    	final Gesture gesture;
    	boolean selected;
    	GestureItem(Gesture gesture) {
    		this.gesture = gesture;
    	}
    }
    
    /**
     * Remembers the adapter for deleteSelectedGestures and binds it to the grid. A null argument
     * leaves the grid empty.
     */
    void selectCmdItem(CmdItemAdapter cmdItem) {
    	this.cmdItem = cmdItem;
		GridView gridview = (GridView) findViewById(R.id.gedt_gestures_list);
		gridview.setAdapter(this.cmdItem);
    }
}
