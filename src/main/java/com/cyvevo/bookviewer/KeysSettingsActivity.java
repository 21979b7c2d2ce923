/*
 * Edits the key binding list that ReaderKeys.getAllKeys returns, in place. KeyAdapter is built
 * over that same list, so the adapter's remove and drop, and AddKeyDialog's insert, change the
 * list that saveKeys writes. Tapping a row stores its KeyInfo in key_item and opens the command
 * assigner, which writes the chosen Cmd into that object.
 */
package com.cyvevo.bookviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.ReaderKeys.KeyInfo;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.widget.DragSortListView;

import java.util.ArrayList;

/**
 * Lists key bindings. Tapping a binding reassigns its command, and the menu captures a new key.
 * Keys are saved on up navigation and on stop; native settings are saved on stop.
 */
public class KeysSettingsActivity extends LocaleAppCompatActivity {
	/**
	 * Stays null when ReaderKeys has no instance at creation.
	 */
	KeyAdapter adapter;
    /**
     * The binding the command assigner will change. It is set by a list tap or by
     * AddKeyDialog.addNewKey.
     */
    KeyInfo key_item;
    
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
        EdgeToEdgeUtils.configureForActivity(this);
        if (Log.I) Log.i("PBRD SETTINGS", "start settings activity...");
        setContentView(R.layout.key_settings_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // With no ReaderKeys instance the list gets no adapter and no click listener.
        if (null == ReaderKeys.getInstance())
        	return;
        adapter = new KeyAdapter(this);
        ListView list = (ListView)findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				key_item = adapter.getItem(position);
				runEditKeyDialog();
			}
		});
    }
    
    private class KeyAdapter extends ArrayAdapter<KeyInfo> implements DragSortListView.DragSortListener {
		private LayoutInflater mInflater;
		public KeyAdapter(Activity act) {
			// ArrayAdapter keeps a reference to the list it is given, so edits made through the
			// adapter act directly on ReaderKeys' list.
			super(act, R.layout.key_settinga_item, android.R.id.text1, ReaderKeys.getInstance().getAllKeys());
			mInflater = act.getLayoutInflater();
		}
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null)
				v = mInflater.inflate(R.layout.key_settinga_item, parent, false);
			TextView text1 = (TextView)v.findViewById(android.R.id.text1);
			TextView text2 = (TextView)v.findViewById(android.R.id.text2);
			KeyInfo ki = getItem(position);
			text1.setText(ki.nameKey());
			text2.setText(ki.nameCmd());
			return v;
		}
		@Override
		public void drag(int from, int to) {
			
		}

		@Override
		public void drop(int from, int to) {
			// Shifts every entry between from and to one step toward from, then puts the moved
			// entry at to. Example: for [a,b,c,d] with from=1 and to=3, slot 1 gets c, slot 2 gets
			// d, and slot 3 gets b, giving [a,c,d,b].
			if (from == to)
				return;
			ArrayList<KeyInfo> keys = ReaderKeys.getInstance().getAllKeys();
			KeyInfo ki = keys.get(from);
			if (from > to)
				for (; from > to; --from)
					keys.set(from, keys.get(from - 1));
			else
				for (; from < to; ++from)
					keys.set(from, keys.get(from + 1));
			keys.set(to, ki);
			notifyDataSetChanged();
		}

		@Override
		public void remove(int which) {
			// Out-of-range indices are ignored. The inherited remove(Object) takes the binding out
			// of the shared list.
			if (which >= 0 && which < getCount()) {
				remove(getItem(which));
				notifyDataSetChanged();
			}
		}
	}
    
    @Override
    protected void onStart() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStart");
        ReaderContext.startCurrActivity(this);
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStop");
        super.onStop();
        // Saves the keys first, then the native settings, whenever the screen stops.
        ReaderKeys rkeys = ReaderKeys.getInstance();
        if (rkeys != null)
        	rkeys.saveKeys();
        JniWrapper jw = ReaderContext.getJniWrapper();
        if (jw != null)
        	jw.saveSettings("all");
        ReaderContext.stopCurrActivity(this);
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.key_settings_config, menu);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Keys are saved when leaving through home. onStop saves the keys and the native
			// settings.
			ReaderKeys.getInstance().saveKeys();
			finish();
			return true;
		}
		if (itemId == R.id.key_add) {
			runAddKeyDialog();
			return true;
		}
        return super.onOptionsItemSelected(item);
	}
	
	void runEditKeyDialog() {
		if (key_item == null)
			return;
		// The assigner starts from the current command's name. A non-null choice is written
		// straight into the shared KeyInfo, so notifying the adapter is enough to show it. A null
		// choice changes nothing.
		ReaderActivity.runCommandAssigner(this, key_item.cmd.name(), new ReaderActivity.OnCommandAssign() {
			@Override
			public void onAssign(Cmd value) {
				if (value != null) {
					key_item.cmd = value;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	void runAddKeyDialog() {
		new AddKeyDialog().show();
	}

	/**
	 * Captures the next key press as a new binding whose command starts as Cmd.NoOp, then hands it
	 * to the command assigner. Back closes the dialog without adding anything.
	 */
	class AddKeyDialog extends Dialog {
		KeyInfo kinfo;
     	
     	public AddKeyDialog() {
 			super(KeysSettingsActivity.this);
 		}
     	
         @Override
         public boolean dispatchTouchEvent(MotionEvent ev) {
         	try {
             	// Outside touches reach the dialog because of FLAG_WATCH_OUTSIDE_TOUCH. They
             	// dismiss it and are not dispatched. Exceptions are logged and the event is
             	// reported as handled.
             	if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_OUTSIDE) {
             		dismiss();
             		return false;
             	}
            	return super.dispatchTouchEvent(ev);
 			} catch (Exception e) {
 				Log.e("dialogs", e, "Error in dispatchTouchEvent");
 				return true;
 			}
         }
         
         @Override
     	public boolean dispatchKeyEvent(KeyEvent event) {
     		return super.dispatchKeyEvent(event);
     	}
         
         @Override
         public boolean onKeyDown(int keyCode, KeyEvent event) {
        	 Log.i("dialogs", "onKeyDown: %s", event);
        	 if (keyCode == KeyEvent.KEYCODE_BACK) {
        		 dismiss();
        		 return true;
        	 }
        	 // Each key down replaces kinfo with the key code, its modifiers and the long-press
        	 // flag, and shows it in the label.
        	 kinfo = new KeyInfo(event.getKeyCode(), event.getModifiers(), event.isLongPress(), Cmd.NoOp);
        	 Log.i("dialogs", "kinfo: %s", kinfo);
         	 TextView tw = (TextView)findViewById(R.id.add_key_label);
         	 tw.setText(kinfo.toString());
         	 // Tracking must start on the first key down for the system to report a long press.
         	 // When that long-press event arrives, the key is added at once.
         	 if (!event.isTracking())
         		 event.startTracking();
         	 if (event.isLongPress())
         		 addNewKey();
         	 return true;
         }
         
         @Override
     	public boolean onKeyUp(int keyCode, KeyEvent event) {
        	 Log.i("dialogs", "onKeyUp: %s", event);
        	 if (keyCode == KeyEvent.KEYCODE_BACK) {
        		 dismiss();
        		 return true;
        	 }
     		 // Releasing any key other than back commits the last captured binding.
     		 addNewKey();
     		 return true;
     	}
         
         @Override
         protected void onCreate(Bundle savedInstanceState) {
         	super.onCreate(savedInstanceState);
         	Window w  = getWindow();
         	// In setFlags(flags, mask), FLAG_NOT_FOCUSABLE is in the mask but not in the flags, so
         	// it is cleared. The dialog stays focusable and receives key events, while the other
         	// two flags are set.
         	w.setFlags(
         			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
         			| WindowManager.LayoutParams.FLAG_DIM_BEHIND,
         			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
         			| WindowManager.LayoutParams.FLAG_DIM_BEHIND
         			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
         			);
         	w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
         	setCanceledOnTouchOutside(true);
         	setCancelable(true);
         	setContentView(R.layout.add_key_dialog);
         }
         
         /**
          * remove(kinfo) uses KeyInfo's equals, so the first entry that compares equal is dropped
          * before the new binding is inserted at index 0. The command assigner then opens on it.
          * The dialog is dismissed even when no key was captured.
          */
         private void addNewKey() {
         	if (kinfo != null) {
         		KeysSettingsActivity.this.key_item = kinfo;
         		ReaderKeys rkeys = ReaderKeys.getInstance();
         		rkeys.getAllKeys().remove(kinfo);
         		rkeys.getAllKeys().add(0, kinfo);
         		adapter.notifyDataSetChanged();
         		runEditKeyDialog();
         	}
         	dismiss();
         }
     }
}
