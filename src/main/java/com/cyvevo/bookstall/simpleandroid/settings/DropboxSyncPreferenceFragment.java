/*
 * Settings screen for Dropbox sync whose checkbox mirrors the current cloud account rather than a
 * stored value. onCreate hides the checkbox when another cloud's account is current, and onResume
 * re-derives its state each time the screen returns, such as after the login activity closes.
 * Ticking it opens the cloud login activity for Dropbox, and unticking it opens a logout dialog.
 * Turning auto sync or backup on schedules an auto sync shortly afterwards through a handler.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.CloudLoginActivity;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.widget.PreferenceListFragment;

public class DropboxSyncPreferenceFragment extends PreferenceListFragment {
	/**
	 * Created with the fragment, so posted tasks run on the looper of the thread that constructs
	 * it.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloudAccount acc = CloudAccount.getCurrentAccount();
		// With no current account the checkbox stays, so the user can still log in to Dropbox.
		if (acc != null && !DropboxCloud.getCloudID().equals(acc.getCloudID())) {
			removePreference(getPreferenceScreen(), findPreference("pref_sync_enabled"));
		}
	}
	
	/**
	 * Searches depth-first by reference, descending into nested groups, and removes the preference
	 * from the group that directly holds it; returns true on the first removal and false if it is
	 * not found or either argument is null.
	 */
	private boolean removePreference(PreferenceGroup grp, Preference pref) {
		if (grp == null || pref == null)
			return false;
		for (int idx = 0; idx < grp.getPreferenceCount(); ++idx) {
			Preference p = grp.getPreference(idx);
			if (p == pref) {
				grp.removePreference(pref);
				return true;
			}
			if (p instanceof PreferenceGroup) {
				if (removePreference((PreferenceGroup)p, pref))
					return true;
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CheckBoxPreference sync_enabled = (CheckBoxPreference) getPreferenceManager().findPreference("pref_sync_enabled");
		if (sync_enabled != null) {
	        CloudAccount acc = CloudAccount.getCurrentAccount();
	        // A current Dropbox account gives a checked box whose summary shows the name and email
	        // on two lines; anything else unchecks it.
	        if (acc != null && DropboxCloud.getCloudID().equals(acc.getCloudID())) {
	            sync_enabled.setChecked(true);
	            sync_enabled.setSummaryOn(acc.getUserName() + "\n" +acc.getUserEmail());
	        } else {
	            sync_enabled.setChecked(false);
	            sync_enabled.setSummaryOn("");
	        }
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String rkey = preference.getKey();
		boolean handled = false;
		if ("pref_sync_enabled".equals(rkey)) {
	        if ((Boolean) newValue) {
	            Intent starter = new Intent(getActivity(), CloudLoginActivity.class);
	            starter.putExtra("cloud_id", DropboxCloud.getCloudID());
	            startActivity(starter);
	        } else {
	        	// start logout dialog
	        	GlobalUtils.startLogoutDialog(getActivity());
	        }
		} else {
			handled = super.onPreferenceChange(preference, newValue);
		}
		return handled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		if ("pref_sync_auto".equals(key)) {
			// Sync only starts when auto sync is switched on while sync is enabled; switching
			// either off does nothing here.
			if (AppSettings.Cloud.isSyncEnabled() && AppSettings.Cloud.isSyncAuto()) {
				postStartAutoSync();				
			}
		} else if ("pref_backup_enabled".equals(key)) {
			if (AppSettings.Cloud.isBackupEnabled()) {
				postStartAutoSync();				
			}
		} else {
			super.onSharedPreferenceChanged(sharedPrefs, key);
		}
	}
	
	private void postStartAutoSync() {
		// Defers the auto sync by 200 ms on the handler instead of running it inside the
		// preference-change callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SyncManager.startAutoSync(DropboxSyncPreferenceFragment.this.getActivity(), 2);				
			}
		}, 200);		
	}
	
}
