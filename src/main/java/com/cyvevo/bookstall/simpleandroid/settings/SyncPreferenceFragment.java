/*
 * Keeps the sync switch in step with the cloud accounts. On resume, the first account with
 * synchronization on makes the switch checked and supplies its summary. Switching on opens the
 * cloud login for Dropbox, and switching off turns synchronization off on every account. Changes
 * to auto-sync or backup settings schedule an auto-sync shortly afterwards.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.CloudLoginActivity;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.widget.PreferenceListFragment;

public class SyncPreferenceFragment extends PreferenceListFragment {
	/**
	 * Created with the fragment, so posted work runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	public void onCreate(Bundle b) {
		super.onCreate(b);
		// Per-book sync can only be changed while automatic sync is on.
		CheckBoxPreference booksPref = (CheckBoxPreference)findPreference("pref_sync_books");
		if (null != booksPref)
			booksPref.setEnabled(AppSettings.Cloud.isSyncAuto());
	}

	public void onResume() {
		super.onResume();
		CheckBoxPreference enabledPref = (CheckBoxPreference) getPreferenceManager().findPreference("pref_sync_enabled");
		if (null == enabledPref)
			return;
		CloudAccount a = null;
		// The first account with synchronization on, in getAllAccounts order, supplies the state
		// and summary.
		for (CloudAccount as: CloudAccount.getAllAccounts()) {
			if (as.getSynchronization()) {
				a = as;
				break;
			}
		}
		if (a != null) {
			enabledPref.setChecked(true);
			String n = "";
			// The summary is the cloud name, then the user name, then the e-mail only if it
			// differs from the name. Example: a Dropbox account with name N and e-mail E gives
			// three lines: Dropbox, N, E.
			if (DropboxCloud.getCloudID().equals(a.getCloudID())) {
				n = "Dropbox\n";
			} else if (PelriRaCloud.getCloudID().equals(a.getCloudID())) {
				n = "PelriRa Cloud\n";
			}
			if (a.getUserName() != null)
				n += a.getUserName();
			if (a.getUserEmail() != null && !a.getUserEmail().equals(a.getUserName()))
				n += "\n" + a.getUserEmail();
			enabledPref.setSummaryOn(n);
		} else {
			enabledPref.setChecked(false);
			enabledPref.setSummaryOn("");
		}
	}

	public boolean onPreferenceChange(Preference pref, Object newval) {
		if ("pref_sync_enabled".equals(pref.getKey())) {
			// Switching on does not check the box here. The next onResume checks it if the login
			// turned synchronization on.
			if ((Boolean)newval) {
				Intent i = new Intent(getActivity(), CloudLoginActivity.class);
				i.putExtra("cloud_id", DropboxCloud.getCloudID());
				startActivity(i);
			} else {
				for (CloudAccount a : CloudAccount.getAllAccounts()) {
					if (a.getSynchronization()) {
						a.setSynchronization(false);
					}
				}
				CheckBoxPreference enabledPref = (CheckBoxPreference) getPreferenceManager().findPreference("pref_sync_enabled");
				// The box is unchecked by hand because this method returns false.
				enabledPref.setChecked(false);
			}
			// The framework never stores this value itself. The switch state comes only from the
			// accounts.
			return false;
		}
		return super.onPreferenceChange(pref, newval);
	}

	public void onSharedPreferenceChanged(SharedPreferences shp, String key) {
		if ("pref_sync_auto".equals(key)) {
			// Auto-sync starts only if sync is enabled and auto is on. The per-book option is
			// reset to unchecked either way.
			if (AppSettings.Cloud.isSyncEnabled() && AppSettings.Cloud.isSyncAuto())
				postStartAutoSync();
			CheckBoxPreference booksPref = (CheckBoxPreference)findPreference("pref_sync_books");
			if (null != booksPref) {
				booksPref.setChecked(false);
				booksPref.setEnabled(AppSettings.Cloud.isSyncAuto());
			}
		} else if ("pref_backup_enabled".equals(key)) {
			if (AppSettings.Cloud.isBackupEnabled())
				postStartAutoSync();
		} else {
			super.onSharedPreferenceChanged(shp, key);
		}
	}

	/**
	 * Calls SyncManager.startAutoSync(2) on mHandler about 200 ms later.
	 */
	private void postStartAutoSync() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				SyncManager.startAutoSync(2);
			}
		}, 200);
	}
}
