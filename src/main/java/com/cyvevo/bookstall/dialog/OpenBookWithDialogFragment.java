/*
 * Lets the user choose which installed app opens a book file. onCreateDialog builds two parallel
 * lists, apps for display and appIntents for launching, by querying each MIME type for the file's
 * extension and then running one untyped query. The clicked row indexes both lists at the same
 * position, and its explicit intent goes to the library's UI handler before the dialog dismisses.
 */
package com.cyvevo.bookstall.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenBookWithDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * apps and appIntents grow together only in addApps, so index i of one matches index i of the
	 * other.
	 */
	private List<ResolveInfo> apps;
	private List<Intent> appIntents;
	private File file;

	public static OpenBookWithDialogFragment newInstance(String path) {
		OpenBookWithDialogFragment f = new OpenBookWithDialogFragment();
		Bundle args = new Bundle();
		args.putString("filePath", path);
		f.setArguments(args);
		return f;
	}

	private static boolean hasResolveInfo(List<ResolveInfo> apps, ResolveInfo info) {
		for (ResolveInfo app : apps) {
			if (app.activityInfo.packageName.equals(info.activityInfo.packageName)
					&& app.activityInfo.name.equals(info.activityInfo.name)) return true;
		}
		return false;
	}

	/**
	 * Each new app gets an explicit ACTION_VIEW intent for its activity. The intent carries the
	 * URI and MIME type of the query that first found the app, plus a read grant on the content
	 * URI. Apps already listed are skipped, so the first type that matched is kept.
	 */
	private void addApps(List<ResolveInfo> apps2, Intent intent) {
		if (apps2 == null) return;
		for (ResolveInfo app : apps2) {
			if (!hasResolveInfo(apps, app)) {
				Log.i("book apps", "Add for data: " + intent.getData() + " and type: " + intent.getType() + " app: " + app);
				apps.add(app);
				Intent xintent = new Intent(Intent.ACTION_VIEW);
				xintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				xintent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
				xintent.setDataAndType(intent.getData(), intent.getType());
				appIntents.add(xintent);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		file = new File(getArguments().getString("filePath"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = FileProvider.getUriForFile(getContext(), "com.cyvevo.reader.file", file);
		intent.setData(uri);
		// Both lists are created before any query, since addApps appends to these fields.
		apps = new ArrayList<ResolveInfo>();
		appIntents = new ArrayList<Intent>();
		PackageManager pm = getActivity().getPackageManager();
		List<String> mimes = GlobalUtils.getAllMimeTypes(Utils.getFileExtension(file.getName()));
		for (String mime : mimes) {
			intent.setDataAndType(uri, mime);
			addApps(pm.queryIntentActivities(intent, 0), intent);
		}
		intent.setDataAndType(uri, null);
		addApps(pm.queryIntentActivities(intent, 0), intent);
		// With no capable app, the plain base dialog is returned instead of the list.
		if (apps.size() == 0) return super.onCreateDialog(savedInstanceState);

		AppAdapter adapter = new AppAdapter(getActivity(), apps);
		View content = getActivity().getLayoutInflater().inflate(R.layout.sa_dlg_open_with, null);
		((ImageView)content.findViewById(android.R.id.icon)).setImageResource(android.R.drawable.ic_menu_info_details);
		((TextView)content.findViewById(android.R.id.title)).setText(R.string.open_with);
		ListView lv = (ListView)content.findViewById(android.R.id.list);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		Dialog d = new Dialog(getActivity(), R.style.Cyvevo_Theme_Dialog);
		d.setContentView(content);
		return d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes from the adapter over apps, which is why it can index appIntents
		// directly.
		Intent xintent = appIntents.get(position);
		LibraryContext.getUiHandler().openBook(xintent);
		dismissAllowingStateLoss();
	}

	private static class ViewHolder {
		ImageView icon;
		TextView text;
	}

	/**
	 * Shares the apps list with the fragment and loads each row's icon and label from the package
	 * manager on every getView call; the tagged ViewHolder spares repeated findViewById on
	 * recycled rows.
	 */
	private static class AppAdapter extends BaseAdapter {
		LayoutInflater inflater;
		PackageManager pm;
		List<ResolveInfo> apps;

		AppAdapter(Activity act, List<ResolveInfo> as) {
			pm = act.getPackageManager();
			inflater = act.getLayoutInflater();
			apps = as;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int pos) {
			return apps.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View conv, ViewGroup par) {
			ViewHolder holder;
			if (conv == null) {
				conv = inflater.inflate(R.layout.sa_dlg_open_with_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView)conv.findViewById(android.R.id.icon);
				holder.text = (TextView)conv.findViewById(android.R.id.text1);
				conv.setTag(holder);
			} else {
				holder = (ViewHolder)conv.getTag();
			}
			holder.icon.setImageDrawable(apps.get(pos).loadIcon(pm));
			holder.text.setText(apps.get(pos).loadLabel(pm));
			return conv;
		}

	}
}
