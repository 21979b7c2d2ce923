/*
 * Hosts the library settings screens: it shows a preference XML in a fragment, catches clicks on
 * every preference of each attached screen, and turns those clicks into sub-screen navigation or
 * into export, import, restore and scan-folder dialogs. The dialog callbacks come back to this
 * activity, check the chosen file and start a BooksRequestTask. Each task's listener shows a
 * non-cancelable progress dialog and then a toast with the outcome. A connection to
 * ReaderDataService supplies the IScanInfoClient that restore passes on; it is bound in onCreate
 * and unbound in onDestroy. Folder-select results are routed by a "who" tag to a Model for the
 * dialog or fragment that asked.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.scanpreference.IScanDirectoryPreference;
import com.cyvevo.books.scanpreference.IScanDirectoryPreferenceChangeListener;
import com.cyvevo.books.scanpreference.IScanDirectoryPreferenceManager;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.simpleandroid.client.BooksRequestTask;
import com.cyvevo.bookstall.simpleandroid.client.ExportBooksRequestTask;
import com.cyvevo.bookstall.simpleandroid.client.ImportBooksRequestTask;
import com.cyvevo.bookstall.simpleandroid.client.OnBooksRequestTaskListener;
import com.cyvevo.bookstall.simpleandroid.client.RestoreBooksRequestTask;
import com.cyvevo.bookstall.simpleandroid.scan.ScanDirectoryDialog;
import com.cyvevo.bookstall.simpleandroid.scan.ScanDirectoryPreferenceManager;
import com.cyvevo.bookstall.simpleandroid.scan.ScanFolderFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.ExportDataDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.ImportDataDialogFragment;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.widget.PreferenceListFragment;

import java.io.File;

public class LibSettingsActivity extends BaseSlidingActivity implements PreferenceListFragment.OnPreferenceAttachedListener, Preference.OnPreferenceClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback,
		IScanDirectoryPreferenceManager,
		BaseDialogFragment.OnBaseDialogCallback,
		ExportDataDialogFragment.OnExportDataDialogFragmentCallback,
		ImportDataDialogFragment.OnImportDataDialogFragmentCallback
{
	private static final String TAG = LibSettingsActivity.class.getSimpleName();
	/**
	 * Id given to the progress dialog created by each of the three task listeners below.
	 */
	private static final int DLG_PROGRESS = 36864;
	/**
	 * Set when the scanner service connects, and cleared on disconnect or unbind; binding is
	 * asynchronous, so a restore confirmed before the connection arrives passes null to
	 * RestoreBooksRequestTask.
	 */
	private IScanInfoClient mScanInfoClient;
	/**
	 * Holds what bindService returned; unbindScannerService acts only when it is true.
	 */
	private boolean mScannerBound;
	/**
	 * The export task reports an Integer status code, which onPostExecute maps to one of three
	 * toast messages.
	 */
	private OnBooksRequestTaskListener<Integer> mOnExportBooksRequestTaskListener = new OnBooksRequestTaskListener<Integer>() {
		// Kept between the two callbacks so onPostExecute dismisses the same dialog that
		// onPreExecute showed; onPostExecute depends on onPreExecute having run first.
		private ProgressDialog mProgressDialog;
		@Override
		public void onPreExecute(BooksRequestTask<Integer> task) {
			mProgressDialog = ProgressDialog.newInstance(DLG_PROGRESS, R.string.dlg_export_data_title);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getSupportFragmentManager(), "dlg.export.progress");
		}
		@Override
		public void onPostExecute(BooksRequestTask<Integer> task, Integer result) {
			mProgressDialog.dismiss();
			// Starts as the failure message, and only 0 or 255 replace it; null or any other code,
			// for example 3, shows the failure toast.
			int msg = R.string.dlg_export_data_failed;
			if (result != null) {
				if (result == 0) {
					msg = R.string.dlg_export_data_success;
				} else if (result == 255) {
					msg = R.string.dlg_export_data_no_backup;
				}
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * The restore task reports a Boolean; only a non-null true shows the success toast.
	 */
	private OnBooksRequestTaskListener<Boolean> mOnRestoreBooksRequestTaskListener = new OnBooksRequestTaskListener<Boolean>() {
		private ProgressDialog mProgressDialog;
		@Override
		public void onPreExecute(BooksRequestTask<Boolean> task) {
			mProgressDialog = ProgressDialog.newInstance(DLG_PROGRESS, R.string.dlg_restore_data_title);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getSupportFragmentManager(), "dlg.restore.progress");
		}
		@Override
		public void onPostExecute(BooksRequestTask<Boolean> task, Boolean result) {
			mProgressDialog.dismiss();
			// после восстановления перезапускаем сервис сканирования
			GlobalUtils.launchBookscannerServiceForce(getApplicationContext());
			Toast.makeText(getApplicationContext(), (result != null && result) ?
					R.string.dlg_restore_data_success : R.string.dlg_restore_data_failed, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Same progress and toast pattern as the restore listener, but the scanner service is not
	 * relaunched.
	 */
	private OnBooksRequestTaskListener<Boolean> mOnImportBooksRequestTaskListener = new OnBooksRequestTaskListener<Boolean>() {
		private ProgressDialog mProgressDialog;
		@Override
		public void onPreExecute(BooksRequestTask<Boolean> task) {
			mProgressDialog = ProgressDialog.newInstance(DLG_PROGRESS, R.string.dlg_import_data_title);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getSupportFragmentManager(), "dlg.import.progress");
		}
		@Override
		public void onPostExecute(BooksRequestTask<Boolean> task, Boolean result) {
			mProgressDialog.dismiss();
			Toast.makeText(getApplicationContext(), (result != null && result) ?
					R.string.dlg_import_data_success : R.string.dlg_import_data_failed, Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the item is already set while the base activity is
		// being created.
		setSlidingMenuItem(SlidingMenuItem.SETTINGS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		final View v = findViewById(R.id.content_frame);
		if(v != null)
			v.setBackgroundResource(R.color.sa_bg_light);

		setActionbarTitle(R.string.slide_item_settings);
		setActionbarBackground(this, R.drawable.sa_actionbar_bg_darkgray);

		// Only on a fresh start: after recreation the fragment manager restores the existing
		// screen fragment, and adding the root again would duplicate it. The root is kept off the
		// back stack so that Back from it leaves the activity.
		if (savedInstanceState == null) {
			startPreferenceScreen(R.xml.sa_pref1, false);
		}
		// Bound on every create, including recreation; onDestroy pairs this with
		// unbindScannerService.
		bindToScannerService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only if the bind request was accepted, as recorded by mScannerBound.
		unbindScannerService();
	}

	/**
	 * PreferenceListFragment calls this once a screen is attached, and the whole preference tree
	 * then routes clicks to onPreferenceClick.
	 */
	@Override
	public void onPreferenceAttached(PreferenceScreen root, int xmlId) {
		if (root != null) {
			setPrefListener(root, this);
		}
	}

	/**
	 * Переустановка onPreferenceClickListener на переданный.
	 * @param pref
	 * @param listener
	 */
	private void setPrefListener(Preference pref, Preference.OnPreferenceClickListener listener) {
		// A group's children are set recursively and the group itself also gets the listener, so
		// nested PreferenceScreens reach onPreferenceClick as well.
		if (pref instanceof PreferenceGroup) {
			PreferenceGroup p = (PreferenceGroup) pref;
			for (int i = p.getPreferenceCount() - 1; i >= 0; --i) {
				Preference preference = p.getPreference(i);
				setPrefListener(preference, listener);
			}
		}
		pref.setOnPreferenceClickListener(listener);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean handled = true;

		// A sub-screen opens the XML resource whose name equals its key, e.g. key
		// "opds_preference" resolves to R.xml.opds_preference and gets an OpdsPrefListFragment.
		// getIdentifier returns 0 when there is no such resource, and that screen then falls
		// through to the key checks below.
		if (preference instanceof PreferenceScreen) {
			String key = preference.getKey();
			int xmlId = getResources().getIdentifier(key, "xml", getPackageName());
			if (xmlId > 0) {
				if ("opds_preference".equals(key)) {
					startOpdsPreferenceScreen(xmlId, true);
				} else
					startPreferenceScreen(xmlId, true);
				// Returning true tells the preference framework that the click was consumed.
				return handled;
			}
		}
		
		String key = preference.getKey();
		if ("pref_scan_folder_select".equals(key)) {
			// выбор каталога сканирования книг
			ScanDirectoryDialog.newInstance(0).show(getSupportFragmentManager(), "dlg.scan_directory");
		} else if ("pref_export_data".equals(key)) {
			// The export dialog opens preset with the configured export folder and a generated
			// file name.
			String path = AppSettings.ExportImport.getFolder();
			String filename = Util.generateExportDataFilename();
			ExportDataDialogFragment dlg = ExportDataDialogFragment.newInstance(path, filename);
			dlg.show(getSupportFragmentManager(), "dlg.export");
		} else if ("pref_restore_data".equals(key)) {
			String path = AppSettings.ExportImport.getFolder();
			// Restore and import both use ImportDataDialogFragment; the action string and title in
			// the bundle tell onImportDataDialogFragmentOkClicked which one to run. Names are
			// listed without extensions, and Util.withExtension adds them back on OK.
			File[] files = Util.listFiles(path);
			String[] filenames = Util.cutExtensionFilenameList(files);
			Bundle data = new Bundle();
			data.putString("arg.data.import_action", "restore");
			data.putInt("arg.data.import_title", R.string.dlg_restore_data_title);
			ImportDataDialogFragment dlg = ImportDataDialogFragment.newInstance(path, filenames, data);
			dlg.show(getSupportFragmentManager(), "dlg.import");
		} else if ("pref_import_data".equals(key)) {
			String path = AppSettings.ExportImport.getFolder();
			File[] files = Util.listFiles(path);
			String[] filenames = Util.cutExtensionFilenameList(files);
			Bundle data = new Bundle();
			data.putString("arg.data.import_action", "import");
			data.putInt("arg.data.import_title", R.string.dlg_import_data_title);
			ImportDataDialogFragment dlg = ImportDataDialogFragment.newInstance(path, filenames, data);
			dlg.show(getSupportFragmentManager(), "dlg.import");
		} else if ("pref_opds_settings".equals(key)) {
			GlobalUtils.startOpdsSettingsActivity(getApplicationContext());
		} else
			handled = false;

		return handled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only logs the key; no setting is re-read here.
		Log.e(TAG, "onSharedPreferenceChanged - key: " + key);
	}

	/**
	 * Пуш фрагмента с PreferenceScreen
	 * @param xmlId
	 * @param addToBackStack
	 */
	private void startPreferenceScreen(int xmlId, boolean addToBackStack) {
		PreferenceListFragment fragment = PreferenceListFragment.newInstance(xmlId);
		replaceFragment(fragment, addToBackStack);
	}

	/**
	 * Пуш фрагмента с OPDS PreferenceScreen
	 * @param xmlId
	 * @param addToBackStack
	 */
	private void startOpdsPreferenceScreen(int xmlId, boolean addToBackStack) {
		OpdsPrefListFragment fragment = OpdsPrefListFragment.newInstance(xmlId);
		replaceFragment(fragment, addToBackStack);
	}

	/**
	 * Поместить фрагмент в контент, с бэкстеком или без
	 * @param fragment
	 * @param addToBackStack
	 */
	private void replaceFragment(Fragment fragment, boolean addToBackStack) {
		// Replaces whatever occupies android.R.id.content. Sub-screens pass true so Back returns
		// to the parent screen; without the back stack the replaced screen could not be reached
		// again.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, fragment);
		if(addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onImportDataDialogFragmentSelectFolderClicked(Dialog dlg, String path, Bundle data) {
		// The "dlg.import" tag and the data bundle travel through folder selection, so
		// onFolderSelectDialogFragmentOk can rebuild the import dialog with the same action.
		FolderSelectDialogFragment folderDlg = FolderSelectDialogFragment.newInstance(path, "dlg.import", data);
		folderDlg.show(getSupportFragmentManager(), "dlg.folder_select");
		// Closed here; the import dialog is rebuilt through its Model once folder selection
		// finishes.
		dlg.dismiss();
	}

	@Override
	public void onImportDataDialogFragmentOkClicked(Dialog dlg, String path, String filename, Bundle data) {
		// With no bundle or no action, nothing runs and the dialog stays open.
		if (data != null) {
			String action = data.getString("arg.data.import_action");
			if (action != null) {
				// Turns the extension-less name from the list back into a file name; if this
				// yields null, nothing starts but the dialog is still dismissed below.
				filename = Util.withExtension(filename);
				if (filename != null) {
					File importFile = new File(path, filename);
					if (importFile.exists()) {
						if ("restore".equals(action)) {
							// для восстановления  - запрашиваем подтверждение
							ToastDialog toast = ToastDialog.newInstance(800, getString(R.string.dlg_restore_confirm_title), getText(R.string.dlg_restore_confirm_msg),
									android.R.string.cancel, android.R.string.ok, 0L, data);
							toast.show(getSupportFragmentManager(), "dlg.restore.confirm");
						} else if ("import".equals(action)) {
							// запускаем импорт
							new ImportBooksRequestTask(getApplicationContext(), mOnImportBooksRequestTaskListener,
									importFile.getAbsolutePath()).execute();
						}
					} else {
						// The named file is missing, so a fresh import dialog with the current
						// file list replaces the one dismissed below.
						File[] files = Util.listFiles(path);
						String[] filenames = Util.cutExtensionFilenameList(files);
						ImportDataDialogFragment importDlg = ImportDataDialogFragment.newInstance(path, filenames, data);
						importDlg.show(getSupportFragmentManager(), "dlg.import");
					}
				}
				// Reached whatever the outcome once an action is present, so the original dialog
				// always closes.
				dlg.dismiss();
			}
		}
	}

	@Override
	public void onExportDataDialogFragmentSelectFolderClicked(Dialog dlg, String path, String filename) {
		Bundle data = new Bundle();
		// The typed file name is saved so the export dialog can be reopened with it after the
		// folder is picked.
		data.putString("export.filename", filename);
		FolderSelectDialogFragment folderDlg = FolderSelectDialogFragment.newInstance(path, "dlg.export", data);
		folderDlg.show(getSupportFragmentManager(), "dlg.folder_select");
		dlg.dismiss();
	}

	@Override
	public void onExportDataDialogFragmentOkClicked(Dialog dlg, String path, String filename) {
		// An empty name does nothing and leaves the dialog open.
		if (!TextUtils.isEmpty(filename)) {
			File file = new File(path, Util.withExtension(filename));
			// An existing file is never overwritten; the dialog stays open so another name can be
			// entered.
			if (file.exists()) {
				Toast.makeText(getApplicationContext(), R.string.dlg_export_data_filename_exists, Toast.LENGTH_LONG).show();
			} else {
				// Creates the folder and any missing parents before the task writes there; the
				// result of mkdirs is not checked.
				new File(path).mkdirs();
				new ExportBooksRequestTask(getApplicationContext(), mOnExportBooksRequestTaskListener,
						file.getAbsolutePath()).execute();
				// Dismissed only on this path, after the export task has started.
				dlg.dismiss();
			}
		}
	}

	@Override
	public void onDialogResult(int dlgId, int action, Bundle data) {
		switch (dlgId) {
			case 500:
			case 501:
				// Ids 500 and 501 are passed unchanged to the scan directory preference manager.
				ScanDirectoryPreferenceManager.instance().onDialogResult(dlgId, action, data);
				break;
			case 800:
				if (android.R.string.ok == action) {
					// данные, переданные в диалог подтверждения восстановления
					data = data.getParcelable("inputData");
					new RestoreBooksRequestTask(getApplicationContext(), mOnRestoreBooksRequestTaskListener,
							mScanInfoClient, data).execute();
				}
				break;
		}
	}

	/**
	 * This and the four methods below delegate to the ScanDirectoryPreferenceManager singleton.
	 */
	@Override
	public void registerScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener listener) {
		ScanDirectoryPreferenceManager.instance().registerScanDirectoryPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener listener) {
		ScanDirectoryPreferenceManager.instance().unregisterScanDirectoryPreferenceChangeListener(listener);
	}

	@Override
	public void createScanDirectoryPreference() {
		ScanDirectoryPreferenceManager.instance().createScanDirectoryPreference();
	}

	@Override
	public IScanDirectoryPreference getScanDirectoryPreference() {
		return ScanDirectoryPreferenceManager.instance().getScanDirectoryPreference();
	}

	@Override
	public void destroyScanDirectoryPreference() {
		ScanDirectoryPreferenceManager.instance().destroyScanDirectoryPreference();
	}

	@Override
	public boolean onFolderSelectDialogFragmentOk(String dirpath, String who, Bundle data) {
		if ("dlg.import".equals(who))
			return new ImportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentOk(dirpath, who, data);
		if ("dlg.export".equals(who))
			return new ExportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentOk(dirpath, who, data);
		if ("frag.scan_folder".equals(who))
			return new ScanFolderFragment.Model(getSupportFragmentManager(), this).onFolderSelectDialogFragmentOk(dirpath, who, data);
		return false;
	}

	@Override
	public boolean onFolderSelectDialogFragmentCancel(String dirpath, String who, Bundle data) {
		if ("dlg.import".equals(who))
			return new ImportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentCancel(dirpath, who, data);
		if ("dlg.export".equals(who))
			return new ExportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentCancel(dirpath, who, data);
		if ("frag.scan_folder".equals(who))
			return new ScanFolderFragment.Model(getSupportFragmentManager(), this).onFolderSelectDialogFragmentCancel(dirpath, who, data);
		return false;
	}

	private void bindToScannerService() {
		// The explicit component targets ReaderDataService, and the action string names this
		// client binding; BIND_AUTO_CREATE creates the service if it is not running.
		Intent intent = new Intent(
				"com.cyvevo.books.dataholder.action.BIND_SCANNER_CLIENT_CALLBACK", null,
				this, ReaderDataService.class);
		mScannerBound = bindService(intent, mScannerConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindScannerService() {
		// unbindService for a connection that is not bound throws, so the bound flag is the guard.
		if (mScannerBound) {
			unbindService(mScannerConnection);
			mScannerBound = false;
			mScanInfoClient = null;
		}
	}

	/**
	 * Both callbacks run on the main thread; asInterface turns the raw binder into the AIDL
	 * IScanInfoClient.
	 */
	private ServiceConnection mScannerConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service process is lost; mScannerBound stays true, so onDestroy
			// still unbinds.
			mScanInfoClient = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mScanInfoClient = IScanInfoClient.Stub.asInterface(service);
		}
	};

}
