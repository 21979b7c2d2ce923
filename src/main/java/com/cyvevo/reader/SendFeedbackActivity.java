/*
 * Feedback form built on ACRA's crash-report dialog. The user writes a message, chooses email or
 * web delivery, and can attach screenshots, database files and logs. On Send, the ACRA
 * configuration and report sender are reconfigured, attachments are written into the cache
 * directory and registered with the sender by name, then sendCrash submits the report and the
 * activity finishes. ScreenshotAdapter holds the picked image URIs. These are saved under the
 * "screenshots" bundle key and restored when the activity is recreated. The theme comes from the
 * user's night-mode preferences.
 */
package com.cyvevo.reader;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.widget.HorizontalListView;
import com.cyvevo.users.PBUser;
import com.cyvevo.users.PBUsersManager;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.BaseCrashReportDialog;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.sender.HttpSender;

public class SendFeedbackActivity extends BaseCrashReportDialog
	implements OnClickListener, OnCheckedChangeListener {

	private EditText messageEdit;
	private CheckBox sendByEmailCheck;
	private CheckBox includeDbFilesCheck;
	private CheckBox includeLogcatCheck;
	private Button   screenshotButton;
	private HorizontalListView screenshotListView;
	private ScreenshotAdapter screenshotAdapter;
	private List<String> emailList;
	private static ReportField[] defaultReportContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The action-bar feature has to be requested before any content is set, so this call comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		final String gui_night = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");
		final boolean isBookDark = GlobalUtils.getUserSharedPreference().getBoolean("gui_book_bg_dark", false);
		// For example, gui_night "Book" with gui_book_bg_dark true selects the night style, while
		// "Auto" keeps the default theme.
		final boolean isDarkTheme = "Dark".equals(gui_night) || ("Book".equals(gui_night) && isBookDark);
		if (isDarkTheme)
			setTheme(R.style.SendFeedbackNight);
		setContentView(R.layout.send_feedback_fragment);
		ActionBar ab = getActionBar();
		if (null != ab) {
			ab.setTitle(R.string.slide_item_send_feedback);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setBackgroundDrawable(null);
		}
		emailList = getAccountEmailList(this);
		messageEdit = (EditText)findViewById(R.id.send_feedback_msg);
		sendByEmailCheck = (CheckBox)findViewById(R.id.send_feedback_by_email);
		includeDbFilesCheck = (CheckBox)findViewById(R.id.send_feedback_include_db);
		includeLogcatCheck = (CheckBox)findViewById(R.id.send_feedback_include_logs);
		sendByEmailCheck.setOnCheckedChangeListener(this);
		includeDbFilesCheck.setOnCheckedChangeListener(this);
		includeLogcatCheck.setOnCheckedChangeListener(this);
		screenshotButton = (Button)findViewById(R.id.send_feedback_add_screenshot);
		screenshotButton.setOnClickListener(this);
		findViewById(R.id.send_feedback_send).setOnClickListener(this);
		// Restores screenshots picked before recreation. On a first launch there is no bundle and
		// the adapter starts empty.
		screenshotAdapter = new ScreenshotAdapter(this, savedInstanceState != null ?
				toUriArray(savedInstanceState.getParcelableArray("screenshots")) : null);
		// The observer keeps the list's visibility in step with adds and with removals made by a
		// row's detach button.
		screenshotAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateScreenshotListView();
			}
		});
		screenshotListView = (HorizontalListView)findViewById(R.id.send_feedback_screenshot_list);
		screenshotListView.setAdapter(screenshotAdapter);
		// Needed because the constructor's adds happen before the observer is registered, so they
		// never reach it.
		updateScreenshotListView();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Only the explicit "Dark" setting repaints the root background; a dark "Book" theme keeps
		// the style's own background.
		if ("Dark".equals(gui_night)) {
			View rootView = findViewById(R.id.root_view);
			rootView.setBackgroundColor(Color.parseColor("#404040"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArray("screenshots", screenshotAdapter.data.toArray(new Uri[0]));
	}

	@Override
	public boolean onNavigateUp() {
		// Discards the report the ACRA dialog base is holding, so leaving without pressing Send
		// submits nothing.
		cancelReports();
		return super.onNavigateUp();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelReports();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			// The home button goes through onBackPressed so that it takes the same cancelling
			// path.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the screenshot chooser is handled here. A null URI from the picker
		// is ignored by addScreenshotContent.
		if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode)
			addScreenshotContent(data.getData());
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a de-duplicated list of strings that match Utils.EMAIL_PATTERN: device account names
	 * first, then each user's name and email in turn.
	 */
	private static List<String> getAccountEmailList(Context ctx) {
		ArrayList<String> ret = new ArrayList<String>();
		AccountManager aMgr = AccountManager.get(ctx);
		for (Account aa : aMgr.getAccounts()) {
			if (isValidEmail(aa.name) && !ret.contains(aa.name))
				ret.add(aa.name);
		}
		for (PBUser uu : PBUsersManager.getInstance().listUsers()) {
			String name = uu.getName();
			String email = uu.getEmail();
			if (isValidEmail(name) && !ret.contains(name))
				ret.add(name);
			if (isValidEmail(email) && !ret.contains(email))
				ret.add(email);
		}
		return ret;
	}

	private static boolean isValidEmail(String mail) {
		return mail != null && Utils.EMAIL_PATTERN.matcher(mail).matches();
	}

	private static Uri[] toUriArray(Parcelable[] arr) {
		// The bundle returns Parcelable[], which cannot be cast to Uri[] directly, so copyOf with
		// a target type builds a new Uri[].
		return arr != null ? Arrays.copyOf(arr, arr.length, Uri[].class) : null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking email also unchecks and disables the database option and disables the
		// screenshot button. Checking it again re-enables both but leaves the database box
		// unchecked.
		if (buttonView.getId() == R.id.send_feedback_by_email) {
			if (!buttonView.isChecked()) {
				includeDbFilesCheck.setChecked(false);
				includeDbFilesCheck.setEnabled(false);
				screenshotButton.setEnabled(false);
			} else {
				includeDbFilesCheck.setEnabled(true);
				screenshotButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (R.id.send_feedback_add_screenshot == vid) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getString(R.string.feedback_select_screenshot_btn)), SendFeedbackActivity.REQUEST_CODE);
		}
		else if (R.id.send_feedback_send == vid) {
			ACRAConfiguration config = ACRA.getConfig();
			AcraEmailIntentSender sender = null;
			// Only the email path keeps a sender that can take attachments. The web path clears
			// mailTo and uses an HttpSender, so screenshots are skipped there.
			if (sendByEmailCheck.isChecked()) {
				config.setMailTo("feedback@reader.example");
				ErrorReporter reporter = ACRA.getErrorReporter();
				sender = new AcraEmailIntentSender(GlobalUtils.getApplication());
				reporter.setReportSender(sender);
			} else { // send to web
				config.setMailTo(null);
				ErrorReporter reporter = ACRA.getErrorReporter();
		        reporter.setReportSender(new HttpSender(ACRA.getConfig().httpMethod(),
		            ACRA.getConfig().reportType(), null));
			}
			if (null != sender) {
				ScreenshotAdapter adap = screenshotAdapter;
				for (int i = 0; i < adap.getCount(); i++) {
					try {
						Uri uri = (Uri)adap.getItem(i);
						// A screenshot is copied only when takeJPEG returns non-null for it. The
						// cached file is a copy of the original stream, not of the takeJPEG
						// result.
						if (GlobalUtils.takeJPEG(this, uri, 786432) != null) {
							// Names are 1-based and fixed, so the second item becomes
							// screenshot2.jpg and replaces any cached file with that name.
							String sname = "screenshot" + (i + 1) + ".jpg";
							FileOutputStream cs = new FileOutputStream(new File(getCacheDir(), sname));
							GlobalUtils.copyStream(getContentResolver().openInputStream(uri), cs, true);
							sender.addCacheAttachement(sname);
						}
					} catch (Exception e) {
						// A failure on one screenshot only shows a toast; the remaining
						// screenshots are still attached.
						Toast.makeText(this, "Screenshot" + (i + 1) + " attach error: " + e, Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Copies the originally configured fields so individual entries can be removed; logcat
			// and system settings are dropped together when logs are unchecked.
			if (defaultReportContent == null)
				defaultReportContent = config.customReportContent();
			// defaultReportContent is cached on the first send, before setCustomReportContent
			// narrows the config. Later sends therefore start from the full field list again.
			// Unchecking logs removes four fields from this copy.
			EnumSet<ReportField> report_fields = EnumSet.copyOf(Arrays.asList(defaultReportContent));
			if (!includeLogcatCheck.isChecked()) {
				report_fields.remove(ReportField.LOGCAT);
				report_fields.remove(ReportField.SETTINGS_SYSTEM);
				report_fields.remove(ReportField.SETTINGS_SECURE);
				report_fields.remove(ReportField.SETTINGS_GLOBAL);
			}
			config.setCustomReportContent(report_fields.toArray(new ReportField[report_fields.size()]));
			if (includeDbFilesCheck.isChecked()) {
				File dbParent = new File(GlobalUtils.getDatabaseFile()).getParentFile();
				// Takes every file whose name starts with books.db, except the one ending in
				// db-shm. For example, books.db and books.db-wal become books.db.gz and
				// books.db-wal.gz.
				for (String dfn : dbParent.list()) {
					if (dfn.startsWith("books.db") && !dfn.endsWith("db-shm")) {
						try {
							FileOutputStream cs = new FileOutputStream(new File(getCacheDir(), dfn + ".gz"));
							GZIPOutputStream zip = new GZIPOutputStream(cs);
							GlobalUtils.copyStream(new FileInputStream(new File(dbParent, dfn)), zip, true);
							sender.addCacheAttachement(dfn + ".gz");
						} catch (IOException e) {
							Toast.makeText(this, "DB file attach error: " + e, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			config.setResDialogOkToast(R.string.acra_sending_feedback);
			// The typed message becomes the report comment and the user email is left empty.
			sendCrash(String.valueOf(messageEdit.getText()), "");
			finish();
		}
	}

	void addScreenshotContent(Uri uri) {
		if (screenshotAdapter != null) {
			if (uri != null) {
				if (screenshotAdapter.addContent(uri))
					updateScreenshotListView();
			}
		}
	}

	private void updateScreenshotListView() {
		if (screenshotAdapter != null && screenshotListView != null)
			screenshotListView.setVisibility(
					screenshotAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Holds the picked URIs in insertion order without duplicates. Each row shows the image, its
	 * size and a detach button.
	 */
	private static class ScreenshotAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Uri> data;

		ScreenshotAdapter(Activity act, Uri[] uris) {
			data = new ArrayList<Uri>();
			inflater = act.getLayoutInflater();
			if (uris != null)
				for (Uri uri : uris)
					addContent(uri);
		}

		/**
		 * contains relies on Uri.equals, so picking the same URI twice adds it only once.
		 */
		boolean addContent(Uri uri) {
			if (data.contains(uri))
				return false;
			if (data.add(uri)) {
				notifyDataSetChanged();
				return true;
			}
			return false;
		}

		/**
		 * Reads the provider's OpenableColumns.SIZE. It returns 0 when the cursor is empty, the
		 * value is null or the query throws, and the cursor is closed in every case.
		 */
		private static long getContentSize(Context ctx, Uri uri) {
			Cursor c = null;
			try {
				c = ctx.getContentResolver().query(uri, new String[] { OpenableColumns.SIZE }, null, null, null);
				return c != null && c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
			} catch (RuntimeException e) {
				return 0;
			} finally {
				if (c != null)
					c.close();
			}
		}

		boolean removeContent(int position) {
			// Removing by index shifts later items down. The notify call rebinds the rows so their
			// position tags match again.
			if (data.remove(position) != null) {
				notifyDataSetChanged();
				return true;
			}
			return false;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cover = convertView;
			if (cover == null) {
				cover = inflater.inflate(R.layout.screenshot_cover, parent, false);
			}
			Uri imgUri = data.get(position);
			File imgFile = new File(imgUri.getPath());
			ImageView iv = (ImageView)cover.findViewById(android.R.id.icon);
			iv.setImageURI(imgUri);
			TextView tv = (TextView)cover.findViewById(R.id.screenshot_size);
			// content: URIs report the provider's size. Other schemes use File.length on the path,
			// which is 0 for a missing file.
			tv.setText(Formatter.formatFileSize(cover.getContext(),
					ContentResolver.SCHEME_CONTENT.equals(imgUri.getScheme())
							? getContentSize(cover.getContext(), imgUri) : imgFile.length()));
			final View deb = cover.findViewById(R.id.detach_screenshot_cover);
			// The row position is stored in the tag so one shared listener knows which item to
			// detach. It is rewritten on every bind because views are recycled.
			deb.setTag(position);
			deb.setOnClickListener(detachContentOnClickListener);
			return cover;
		}

		private OnClickListener detachContentOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				removeContent(pos);
			}
		};
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The chosen language is applied to the base context before it is attached, so resources
		// load in that language.
		GlobalUtils.setupLanguage(newBase);
		super.attachBaseContext(newBase);
	}

	private static final int REQUEST_CODE = 100;
}
