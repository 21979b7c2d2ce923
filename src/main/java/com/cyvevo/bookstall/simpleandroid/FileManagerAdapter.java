/*
 * A list adapter that browses either a directory or the entries of a zip archive and draws each
 * item with a tinted icon. openFolder fills mData from a filtered, sorted directory listing or
 * from the zip's entries, resets the check states, tells the callback and refreshes the list.
 * getView then draws each Data according to its Role. In selection mode, toggleItemChecked keeps
 * mCheckStates and mCheckStatesCount in step, and getCheckedItemList maps the checked positions
 * back to paths; since states are keyed by position, openFolder clears them whenever it reloads
 * mData.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookstall.R;
import com.cyvevo.settings.MountPoint;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManagerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private boolean isSelectingFiles;
	private Drawable mFolderDrawable;
	private Drawable mFileDrawable;
	private OnFolderOperationCallback mCallback;
	
	/**
	 * Number of positions currently true in mCheckStates, kept so getCheckedItemCount does not
	 * have to scan.
	 */
	private int mCheckStatesCount;
	/**
	 * Created only in selection mode and null otherwise, so every use first checks for null or for
	 * isSelectingFiles.
	 */
	private SparseBooleanArray mCheckStates;
	
	/**
	 * Compared ignoring case against Utils.getFileExtension output, which carries a leading dot,
	 * as the ".zip" check and substring(1) below show.
	 */
	private String[] mSupportedExtensions;
	
	
	private List<Data> mData = new ArrayList<Data>();
	/**
	 * Ends with "/" for a directory but is the plain archive path for a zip.
	 */
	private String mCurrentFolder;
	private boolean isArchive;
	private FilenameFilter mFileNameFilter;
	/**
	 * Absolute paths that the name filter hides from directory listings; the list passed to
	 * openFolder is stored as given.
	 */
	private ArrayList<String> mDeleteFileList;
	
	Context context;
	private Comparator<File> mFileComparator;
	
	
	// extension, color
	private static Map<String,Integer> fileColors = new HashMap<String, Integer>();
	static {
		fileColors.put("PDF", 0xFFFF3A3A);
		fileColors.put("TXT", 0xFB8F5E62);
		fileColors.put("EPUB", 0xFF86B918);
		fileColors.put("MOBI", 0xFF05C1B7);
		fileColors.put("DJVU", 0xFFFEA41E);
		fileColors.put("FB2", 0xFF9F6666);
		fileColors.put("ZIP", 0xFF3E8E4F);
		fileColors.put("CHM", 0xFF5B5BFF);
		fileColors.put("CBZ", 0xFF7205B8);
		fileColors.put("CBR", 0xFF2955AC);
		fileColors.put("CBT", 0xFF6F8643);
		fileColors.put("RTF", 0xFF009BB3);
		fileColors.put("HTML", 0xFF0042FF);
		fileColors.put("HTM", 0xFF0042FF);
		fileColors.put("MP3", 0xFFFF4A7A);
		fileColors.put("MP4", 0xFFFF4A7A);
	}
	

	

	
	/**
	 * Records the role it was inflated for, so getView reuses a row only for an item of the same
	 * role.
	 */
	class ViewHolder {
		final Role role;
		
		ImageView icon;
		TextView title;
		CheckBox check;
		
		public ViewHolder(Role role) {
			this.role = role;
		}
	}
	
	public FileManagerAdapter(Activity context, boolean selectFiles, String[] supportedExtensions, OnFolderOperationCallback callback) {
		this.context = context;
		mInflater = context.getLayoutInflater();
		mCallback = callback;
		
		isSelectingFiles = selectFiles;
		
		if (isSelectingFiles && mCheckStates == null)
			mCheckStates = new SparseBooleanArray();
		mFolderDrawable = context.getResources().getDrawable(R.drawable.sa_folder);
		mSupportedExtensions = supportedExtensions;
		
		mFileComparator = new FileComparator();
		
		// Keeps directories and files with a supported extension, minus anything in
		// mDeleteFileList; that field is read at filter time, so openFolder sets it before calling
		// listFiles.
		mFileNameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				File f = new File(dir, filename);
				return (f.isDirectory() || isExtensionSupported(filename)) && !ignoreFile(f);
			}
			
			private boolean ignoreFile(File fileObject) {
				return mDeleteFileList == null ? false : mDeleteFileList.contains(fileObject.getAbsolutePath());
			}
		};
	}
	
	public ArrayList<String> getDeleteFileList() {
		return mDeleteFileList;
	}
	
	
	/*package*/ boolean isExtensionSupported(String file) {
		// Matches when any supported extension equals this one ignoring case, e.g. "Book.EPUB"
		// against ".epub".
		String extension = Utils.getFileExtension(file);
		for (String supportedExtension : mSupportedExtensions)
			if (supportedExtension.equalsIgnoreCase(extension))
				return true;
		return false;
	}
	
	public boolean isArchive() {
		return isArchive;
	}
	
	/**
	 * Opens file or folder. For folder, add subitems in list and for zip arhive,
	 * open it and add zip entity as subitems.
	 * For another - do nothing.
	 */
	/*package*/  void openFolder(String filePath, ArrayList<String> deleteFileList) {
		File f = null; 
		String ext = Utils.getFileExtension(filePath);
		
		f = new File(filePath);
		
		if (f.exists()) {
			if (f.isDirectory()) {
				// Normalises the folder path, e.g. "/sdcard" becomes "/sdcard/".
				mCurrentFolder = filePath.endsWith("/") ? filePath : filePath + "/";
				isArchive = false;
				mDeleteFileList = deleteFileList;

				mData.clear();
				if (mCheckStates != null)
					mCheckStates.clear();
				mCheckStatesCount = 0;
				try {
					File[] files = f.listFiles(mFileNameFilter);
					// If listFiles returns null for an unreadable folder, the sort throws and the
					// empty catch leaves mData empty.
					Arrays.sort(files, mFileComparator);
					
					for (File file : files) {
						Data data;
						data = new Data();
						data.path = file.getAbsolutePath();
						data.name = file.getName();
						
						if(file.isDirectory()) {
							data.role = Role.DIR;
						} else if (file.isFile()) {
							// Stored upper-case without the dot, e.g. "a.pdf" gives "PDF", which
							// is the form fileColors uses as keys.
							data.ext = Utils.getFileExtension(file.getName()).substring(1).toUpperCase(Locale.ENGLISH);
							// Zip files get ARCH so that they stay checkable and can be opened as
							// folders.
							if (data.ext.equalsIgnoreCase("ZIP"))
								data.role = Role.ARCH;
							else 
								data.role = Role.FILE;
						} else
							continue;
						
						mData.add(data);
					}
				} catch (Exception e) {
				}
			} else if(ext.equalsIgnoreCase(".zip")) {
				String zipPath = null;
				ZipInputStream zipInputStream = null;
				
				try {
					zipPath = f.getAbsolutePath();
					zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
					
					ZipEntry zipEntry = null;
					
					// State changes only after the stream opens, so a failure to open keeps the
					// previous folder and data.
					mCurrentFolder = filePath;
					isArchive = true;
					mDeleteFileList = deleteFileList;
					
					mData.clear();
					if (mCheckStates != null)
						mCheckStates.clear();
					mCheckStatesCount = 0;
					
					// Directory entries and unsupported entries are skipped; nested entry names
					// keep their inner path.
					while((zipEntry = zipInputStream.getNextEntry()) != null) {
						if (zipEntry.isDirectory()) {
							continue;
						}if (!isExtensionSupported(zipEntry.getName())) {
							continue;
						} else {
							Data data = new Data();
							data.name = zipEntry.getName();
							// Entry paths join archive and entry with a colon, e.g.
							// "/sdcard/b.zip:ch1.pdf".
							data.path = zipPath + ":" + data.name;
							data.ext = Utils.getFileExtension(data.name).substring(1).toUpperCase(Locale.ENGLISH);
							data.role = Role.ENTRY;
							
							mData.add(data);
						}
					}
					zipInputStream.close();
				} catch (Exception e) {
				} finally {
					if (zipInputStream != null) {
						try {
							zipInputStream.close();
						} catch (Exception ignored) {
						}
					}
				}
				
			}
		}
		
		// Runs even when the path is missing or is neither a folder nor a zip, in which case the
		// previous folder is reported again.
		mCallback.onFolderOpened(mCurrentFolder);
		notifyDataSetChanged();
	}
	 
	static class Data {
		public String ext;
		public String name;
		public String path;
		public Role role;
	}
	
	enum Role {
		FILE, ENTRY, ARCH, DIR 
	}
	
	/**
	 * Only FILE and ARCH rows toggle; DIR and ENTRY rows and out-of-range positions are ignored.
	 */
	public void toggleItemChecked(int position) {
		if (isSelectingFiles && getItemViewCheckable(position)) {
			if (!mCheckStates.get(position)) {
				mCheckStatesCount++;
				mCheckStates.put(position, true);
			} else {
				mCheckStatesCount--;
				mCheckStates.put(position, false);
			}
			notifyDataSetChanged();
		}		
	}
	
	public int getCheckedItemCount() {
		return mCheckStatesCount;
	}
	
	public ArrayList<String> getCheckedItemList() {
		ArrayList<String> checkedItemPathList = new ArrayList<String>();
		if (mCheckStates != null)
			for (int i = mCheckStates.size() - 1; i >= 0; i--) {
				if (mCheckStates.valueAt(i))
					checkedItemPathList.add(mData.get(mCheckStates.keyAt(i)).path);
			}
		
		return checkedItemPathList;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per Role, matching the ordinal returned by getItemViewType.
		return Role.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).role.ordinal();
	}
	
	
	private boolean getItemViewCheckable(int position) {
		boolean checkable = false;
		if (position < 0 || position >= mData.size())
			checkable = false;
		else {
			Data da = mData.get(position); 
			checkable = da.role == Role.FILE || da.role == Role.ARCH;
		}
		return checkable;
	}
	
	
	@Override
	public Data getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data data = mData.get(position);
		ViewHolder holder;
		// Reuses convertView only if its tag is a holder for the same role; otherwise a new row is
		// inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder) ||
				((ViewHolder)convertView.getTag()).role != data.role) {
			holder = new ViewHolder(data.role);
			View v;
			switch (data.role) {
			case DIR:
				v = mInflater.inflate(R.layout.sa_file_mngr_list_item_checked, parent, false);
				holder.icon = (ImageView)v.findViewById(android.R.id.icon);
				holder.title = (TextView)v.findViewById(android.R.id.title);
				break;
			case FILE:
			case ARCH:
			case ENTRY:
				v = mInflater.inflate(R.layout.sa_file_mngr_list_item2_checked, parent, false);
				holder.icon = (ImageView)v.findViewById(android.R.id.icon);
				holder.title = (TextView)v.findViewById(android.R.id.title);
				holder.check = (CheckBox)v.findViewById(android.R.id.checkbox);
				// INVISIBLE rather than GONE, so the checkbox keeps its space when not in
				// selection mode.
				holder.check.setVisibility(isSelectingFiles?View.VISIBLE:View.INVISIBLE);
				break;
			default:
				v = convertView;
				break;
			}
			
			v.setTag(holder);
			convertView = v;

			
		} else 
			holder = (ViewHolder)convertView.getTag();

		if (data.role == Role.DIR) {
			holder.icon.setImageDrawable(mFolderDrawable);
			holder.title.setText(data.name);
			// The root of a mount point shows its alias instead of its folder name.
			for (MountPoint.Volume vol : MountPoint.getAllMountPoints()) {
				if (data.path.equals(vol.path)) {
					holder.title.setText(MountPoint.getAlias(data.path));
					break;
				}
			}
		} else {
			mFileDrawable = context.getResources().getDrawable(R.drawable.sa_file);
			// mutate gives this drawable its own state, so the colour filter does not carry over
			// to other rows sharing the resource.
			holder.icon.setImageDrawable(mFileDrawable.mutate());
			String k = data.ext;
			// Any extension ending in ZIP takes the ZIP colour; extensions without an entry get
			// grey.
			if (k.endsWith("ZIP")) k = "ZIP";
			if (fileColors.containsKey(k))
				holder.icon.setColorFilter(fileColors.get(k));
			else
				holder.icon.setColorFilter(0xFFA0A0A0);
			
			holder.title.setText(data.name);
			if (isSelectingFiles) {
				// The check state is read by position, which matches the keys used by
				// toggleItemChecked.
				boolean checked = mCheckStates.get(position);
				holder.check.setChecked(checked);			
			}
		}
		
		return convertView;
	}	
	
	interface OnFolderOperationCallback {
		void onFolderOpened(String path);
	}
}
