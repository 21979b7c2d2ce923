package com.cyvevo.bookstall.simpleandroid.folder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Adapter to use in directory opening dialog
 * 
 */
public abstract class BaseFilesAdapter extends BaseAdapter {

	/**
	 * Used when no filter is given, so listFiles always receives a non-null filter and every entry
	 * is kept.
	 */
	private static final FileFilter EMPTY_FILE_FILTER = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return true;
		}
	};

	protected File[] mFiles;
	protected File mCurrentDir;
	protected FileFilter mFileFilter;
	protected LayoutInflater mLayoutInflater;

	/**
	 * Adapter for showing current dir
	 * 
	 * @param act
	 *            activity, used to get the layout inflater
	 * @param currentDir
	 *            path of directory which content should be shown by adapter
	 * @param fileFilter
	 *            file filter (optional argument)
	 */
	public BaseFilesAdapter(Activity act, File currentDir, FileFilter fileFilter) {
		// The inflater is taken once here; subclasses inflate item views with it in getView.
		mLayoutInflater = act.getLayoutInflater();
		mCurrentDir = currentDir;
		// mFiles stays null until setCurrentDir or update is called, so the adapter starts with a
		// count of zero.
		setFileFilter(fileFilter);
	}

	/**
	 * Navigate to other directory and notify about changes
	 * 
	 * @param path
	 *            new path
	 */
	public void setCurrentDir(File path) {
		mCurrentDir = path;
		// listFiles also returns null when the path is not a readable directory; getCount then
		// reports zero items.
		mFiles = mCurrentDir != null ? mCurrentDir.listFiles(mFileFilter) : null;
		if (mFiles != null) {
			// Sorting ignores case, so "b" and "B" are equal and "apple" comes before "Banana".
			Arrays.sort(mFiles, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
		}
		notifyDataSetChanged();
	}

	public File getCurrentDir() {
		return mCurrentDir;
	}

	public boolean hasParrentDir() {
		return getParrentDir() != null;
	}

	public File getParrentDir() {
		// Null at a filesystem root or when no directory is set.
		return mCurrentDir != null ? mCurrentDir.getParentFile() : null;
	}

	/**
	 * Refresh list according to current directory and filter
	 */
	public void update() {
		setCurrentDir(mCurrentDir);
	}

	public void setFileFilter(FileFilter fileFilter) {
		// A null filter falls back to the accept-all filter; it takes effect only on the next
		// setCurrentDir or update.
		mFileFilter = fileFilter != null ? fileFilter : EMPTY_FILE_FILTER;
	}

	@Override
	public int getCount() {
		return mFiles != null ? mFiles.length : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types: directories are type 0 and files are type 1, matching getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only call with a position below getCount, because mFiles may be null.
		return mFiles[position].isDirectory() ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return mFiles[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids change whenever the list is re-sorted or refreshed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
