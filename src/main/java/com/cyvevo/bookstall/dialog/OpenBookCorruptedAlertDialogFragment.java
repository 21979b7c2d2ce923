/*
 * Warns that a book file could not be opened and offers to close, to pick an app through
 * OpenBookWithDialogFragment, or to force-open the file. While building the dialog it collects the
 * activities able to view the file, deduplicated by package and activity name, only to decide
 * whether the pick-an-app button is shown. The force-open path also notifies a host activity
 * implementing OpenBookListener.
 */
package com.cyvevo.bookstall.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenBookCorruptedAlertDialogFragment extends DialogFragment implements View.OnClickListener {
	private String bookTitle;
	private String bookPath;

	public interface OpenBookListener {
		public void onOpenClick();
	}

	public static OpenBookCorruptedAlertDialogFragment newInstance(String bookTitle, String bookPath) {
		OpenBookCorruptedAlertDialogFragment f = new OpenBookCorruptedAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("bookTitle", bookTitle);
		args.putString("bookPath", bookPath);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		bookTitle = getArguments().getString("bookTitle");
		bookPath = getArguments().getString("bookPath");
		// The path must be one the FileProvider serves, since getUriForFile throws for files
		// outside its configured paths.
		List<ResolveInfo> list = getAppList(new File(bookPath));
		View content = getActivity().getLayoutInflater().inflate(R.layout.sa_dlg_open_book_corrupted, null);
		((ImageView)content.findViewById(android.R.id.icon)).setImageResource(android.R.drawable.ic_menu_info_details);
		((TextView)content.findViewById(android.R.id.title)).setText(bookTitle == null ? "" : bookTitle);
		((TextView)content.findViewById(android.R.id.message)).setText(R.string.book_corrupted_open_msg);

		content.findViewById(android.R.id.button1).setOnClickListener(this);
		content.findViewById(android.R.id.button2).setOnClickListener(this);
		content.findViewById(android.R.id.button3).setOnClickListener(this);

		// With fewer than two viewers there is nothing to choose between, so the choice button is
		// hidden.
		if (list == null || list.size() < 2) {
			content.findViewById(android.R.id.button2).setVisibility(View.GONE);
		}

		Dialog d = new Dialog(getActivity(), R.style.Cyvevo_Theme_Dialog);
		d.setContentView(content);
		return d;
	}

	@Override
	public void onClick(View v) {
		// button1 only dismisses. An exception in any branch skips dismissAllowingStateLoss,
		// leaving the dialog open.
		try {
			switch (v.getId()){
				case android.R.id.button1:
					break;
				case android.R.id.button2:
					OpenBookWithDialogFragment fragment = OpenBookWithDialogFragment.newInstance(bookPath);
					fragment.show(getActivity().getSupportFragmentManager(), "OpenBookWithDialogFragment");
					break;
				case android.R.id.button3:
					LibraryUtils.openBookForce(new File(bookPath), true);
					closeBookInfoActivity();
					break;
			}
			dismissAllowingStateLoss();
		} catch (Exception e) { }
	}

	private void closeBookInfoActivity() {
		FragmentActivity act = getActivity();
		if (act != null && act instanceof OpenBookListener) {
			OpenBookListener listener = (OpenBookListener)act;
			listener.onOpenClick();
		}
	}

	/**
	 * Two entries match when both the package name and the activity class name are equal.
	 */
	private static boolean hasResolveInfo(List<ResolveInfo> apps, ResolveInfo info) {
		for (ResolveInfo app : apps) {
			if (app.activityInfo.packageName.equals(info.activityInfo.packageName)
					&& app.activityInfo.name.equals(info.activityInfo.name)) return true;
		}
		return false;
	}


	private void addApps(List<ResolveInfo> apps, List<ResolveInfo> apps2) {
		if (apps2 == null) return;
		for (ResolveInfo app : apps2) {
			if (!hasResolveInfo(apps, app)) apps.add(app);
		}
	}

	/**
	 * Queries the package manager once per MIME type known for the file's extension, then once
	 * with no type, and appends each activity not yet listed. An app matching several types
	 * therefore appears once, at the place it was first found.
	 */
	private List<ResolveInfo> getAppList(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = FileProvider.getUriForFile(getContext(), "com.cyvevo.reader.file", file);
		intent.setData(uri);
		List<ResolveInfo> aps = new ArrayList<>();
		PackageManager pm = getActivity().getPackageManager();
		List<String> mimes = GlobalUtils.getAllMimeTypes(Utils.getFileExtension(file.getName()));
		for (String mime : mimes) {
			intent.setDataAndType(uri, mime);
			addApps(aps, pm.queryIntentActivities(intent, 0));
		}
		intent.setDataAndType(uri, null);
		addApps(aps, pm.queryIntentActivities(intent, 0));
		return aps;
	}
}
