/*
 * Lists only the subdirectories of a directory, sorted by name without regard to case, by giving
 * the base adapter a filter that accepts directories alone. Each row has two text lines: the
 * entry's name and its absolute path, each passed through MountPoint.getAlias. When a directory's
 * absolute path equals the path of a volume from MountPoint.getAllMountPoints, the first line
 * instead shows the alias of that full path. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.cyvevo.bookstall.simpleandroid.folder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookstall.R;
import com.cyvevo.settings.MountPoint;

import java.io.File;
import java.io.FileFilter;

public class FolderAdapter extends BaseFilesAdapter {
	private static class ViewHolder {
		TextView dirName;
		TextView dirPath;
	}

	private static final FileFilter FOLDER_FILTER = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return file.isDirectory();
		}
	};

	/**
	 * The base constructor only stores the directory, so nothing is listed and getCount stays 0
	 * until setCurrentDir or update is called.
	 */
	public FolderAdapter(Activity act, File currentDir) {
		super(act, currentDir, FOLDER_FILTER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.sa_dlg_folder_item, null);
			holder = new ViewHolder();
			holder.dirName = (TextView) convertView.findViewById(android.R.id.text1);
			holder.dirPath = (TextView) convertView.findViewById(android.R.id.text2);
			// This setup runs once per new row, and recycled rows keep it; truncating at the start
			// keeps the end of a long path visible.
			holder.dirPath.setVisibility(View.VISIBLE);
			holder.dirPath.setSingleLine();
			holder.dirPath.setEllipsize(TextUtils.TruncateAt.START);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCount limits position to the length of mFiles, so this index is in range.
		String shortName = mFiles[position].getName();
		String fullName = mFiles[position].getAbsolutePath();
		holder.dirName.setText(MountPoint.getAlias(shortName));
		holder.dirPath.setText(MountPoint.getAlias(fullName));

		// set to text caption of mount point name instead of mount point path
		for(MountPoint.Volume i : MountPoint.getAllMountPoints()) {
			if(fullName.equals(i.path)) {
				holder.dirName.setText(MountPoint.getAlias(fullName));
				break;
			}
		}

		return convertView;
	}

}
