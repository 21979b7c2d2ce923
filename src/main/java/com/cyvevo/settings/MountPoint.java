/*
 * Finds the device's storage mount points and rewrites absolute paths with user-facing volume
 * labels. getAllMountPoints picks a source by API level: external media dirs with an SD card id
 * pattern on R and later, or reflection on StorageVolume earlier. It stores the result in the
 * static VOLUMES cache, which getAlias reuses. getSystemMountPoints merges primary external
 * storage, those volumes and, if nothing else was found, the vold.fstab entries. It then drops
 * nested or containing paths and adds the books directory.
 */
package com.cyvevo.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public class MountPoint
{

	private static final File VOLD_FSTAB_FILE = new File("/system/etc/vold.fstab");
	/**
	 * Filled once by getFromVold and then held as an unmodifiable list.
	 */
	private static List<File> VOLD_MOUNT_POINT_LIST;
	/**
	 * Overwritten on every getAllMountPoints call; getAlias fills it only when it is still null.
	 */
	private static List<MountPoint.Volume> VOLUMES;

	@SuppressWarnings("deprecation")
	static Set<File> getSystemMountPoints()
	{
		File externalFile = Environment.getExternalStorageDirectory();
		// Orders primary external storage first and all other files by File's natural order, so
		// the dedup pass below keeps the primary one.
		Comparator<File> cmp = new Comparator<File>()
		{

			@Override
			public int compare(File lhs, File rhs)	{
				if (lhs.equals(rhs))
					return (0);
				else if (lhs.equals(Environment.getExternalStorageDirectory()))
					return (-1);
				else if (rhs.equals(Environment.getExternalStorageDirectory()))
					return (1);
				return (lhs.compareTo(rhs));
			}
		};
		TreeSet<File> set = new TreeSet<File>(cmp);
		try
		{
			// Stored in canonical form; if canonicalisation fails, the primary directory is left
			// out.
			set.add(externalFile.getCanonicalFile());
		}catch(IOException e){}
		for(MountPoint.Volume volume : getAllMountPoints()){
			File f = new File(volume.path);
			String externalPath = externalFile.getAbsolutePath();
			// The primary path was already added above, so a volume matching it (ignoring case) is
			// skipped.
			if(!volume.path.equalsIgnoreCase(externalPath)){
				set.add(f);
			}
		}

		// If we found only one file system, so let's take the ones from vold.fstab
		if (set.size() <= 1)
		{
			// Only readable directories listed in vold.fstab are taken, and again the primary path
			// is skipped.
			for (File f : getFromVold())
			{
				if (f.canRead() && f.isDirectory())	{
					String vPath = f.getAbsolutePath();
					String externalFileStr = externalFile.getAbsolutePath();
					if (!vPath.equalsIgnoreCase(externalFileStr))
						set.add(f);
				}
			}
		}

		// All duplicates must be eliminated
		TreeSet<File> outset = new TreeSet<File>(cmp);
		// Walks in comparator order and keeps a file only if no accepted entry contains it or lies
		// inside it. For example, with /mnt/sdcard accepted, /mnt/sdcard/ext becomes
		// "/mnt/sdcard/ext/", which starts with "/mnt/sdcard/" and is dropped.
		for (File file : set)
		{
			try
			{
				if (AppSettingsUtil.findConflictingMountPoint(file, outset, null) == null)
					outset.add(file);
			}catch(IOException e){}
		}

		try
		{
			// Added after the dedup pass, so it may sit inside an entry already present; any
			// failure just leaves it out.
			File externalBooksDir = new File(GlobalUtils.getExternalBooksDir()).getCanonicalFile();
			outset.add(externalBooksDir);
		} catch (Exception e)
		{
		}

		return (outset);
	}

	private static List<File> getFromVold()
	{
		if (VOLD_MOUNT_POINT_LIST == null)
		{
			ArrayList<File> list = (ArrayList<File>) readFromVold();
			List<File> ulist = Collections.unmodifiableList(list);
			VOLD_MOUNT_POINT_LIST = ulist;
		}
		return (VOLD_MOUNT_POINT_LIST);
	}

	public static String getAlias(String absPath)
	{
		if(VOLUMES == null)
			VOLUMES = getAllMountPoints();
		// An empty volume list gets a single primary entry labelled as internal storage, so
		// aliasing still has a prefix to match.
		if(VOLUMES.size() == 0){
			String internalLabel = GlobalUtils.getApplication().getString(R.string.internal_storage);
			VOLUMES.add(new Volume(Environment.getExternalStorageDirectory().getAbsolutePath(), "primary", internalLabel));
		}

		for(MountPoint.Volume volume : VOLUMES){
			if(TextUtils.isEmpty(volume.label)) continue;
			// The first labelled volume whose path prefixes absPath wins. With path
			// /storage/1A2B-3C4D and label SDCARD, /storage/1A2B-3C4D/Books/a.epub becomes
			// SDCARD/Books/a.epub; unmatched paths return unchanged.
			if(absPath.startsWith(volume.path)){
				absPath = volume.label + absPath.substring(volume.path.length());
				break;
			}
		}


		return absPath;

	}

	private static ArrayList<File> readFromVold()
	{
		ArrayList<File> list = new ArrayList<File>();
		File file = VOLD_FSTAB_FILE;
		if (!file.exists() || !file.canRead())
			return (list);

		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(file));
			for (String line; (line = br.readLine()) != null;)
			{
				if (line.trim().startsWith("dev_mount"))
				{
					// A dev_mount line needs more than three whitespace-separated tokens, and the
					// third one is the mount point. For example, "dev_mount sdcard /mnt/sdcard
					// auto /devices/x" gives /mnt/sdcard.
					String[] tokens = line.split("\\s+");
					if (tokens != null && tokens.length > 3)
					{
						String s = tokens[2];
						if (!TextUtils.isEmpty(s))
							list.add(new File(s));
					}
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally
		{
			// Read or close errors are only printed, so the caller gets whatever lines were parsed
			// before the failure.
			if (br != null) try
			{
				br.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}

		return (list);
	}


	public static List<Volume> getAllMountPoints(){
		List<Volume> volumes;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			volumes = getAllVolumesNewVersion();
		else
			volumes = getAllVolumesOldVersion();
		VOLUMES = volumes;
		return volumes;
	}

	private static List<Volume> getAllVolumesNewVersion(){
		List<Volume> list = new ArrayList<Volume>();
		String sd_card_id = "";
		Pattern regex = Pattern.compile("([A-Z]|[0-9]){4}-([A-Z]|[0-9]){4}"); //SD card id pattern
		Regex r = new Regex(regex);
		File[] volumes = (GlobalUtils.getApplication().getApplicationContext()).getExternalMediaDirs();
		// Null entries are skipped, and when several dirs match the id pattern, the last match is
		// the one kept.
		for (File volume : volumes) {
			if (volume == null) continue;
			String volDir = volume.getPath();
			MatchResult result = r.find(volDir, 0);
			if (result != null) {
				sd_card_id = result.getValue(); //SD card id
			}
		}
		String internalLabel = GlobalUtils.getApplication().getString(R.string.internal_storage);
		String internalPath = Environment.getExternalStorageDirectory().getPath();
		// The primary volume is always first and uses the uuid "primary". The SD card path is
		// built from the matched id rather than taken from the media dir.
		list.add(new Volume(internalPath, "primary", internalLabel));
		if (!sd_card_id.isEmpty()) {
			String sd_card_path = "/storage/" + sd_card_id;
			list.add(new Volume(sd_card_path, sd_card_id, "SDCARD"));
		}
		return list;
	}

	// Reads the storage volumes through reflection on StorageVolume
	private static List<Volume> getAllVolumesOldVersion(){
		List<Volume> list = new ArrayList<Volume>();
		try{
			StorageManager sm     = (StorageManager)GlobalUtils.getApplication().getSystemService(Context.STORAGE_SERVICE);
			Class<?>       cls_sv = Class.forName("android.os.storage.StorageVolume");
			Method         mn_s_v = sm.getClass().getMethod("getVolumeList");
			Method         mn_gp  = cls_sv.getMethod("getPath");
			Method         mn_gu  = cls_sv.getMethod("getUuid");
			Method         mn_gs  = cls_sv.getMethod("getState");
			Method         mn_gul = cls_sv.getMethod("getUserLabel");
			@SuppressWarnings("JavaReflectionMemberAccess")
			Method         mn_ip  = cls_sv.getMethod("isPrimary");

			List volList;
			// N and later expose volumes publicly; older releases return an array from
			// getVolumeList, which is copied element by element.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				volList = sm.getStorageVolumes();
			} else {
				Object arr = mn_s_v.invoke(sm);
				int len = Array.getLength(arr);
				volList = new ArrayList<Object>(len);
				for (int i=0; i<len; i++)
					volList.add(Array.get(arr, i));
			}
			for (int i = 0; i < volList.size(); i++){
				Object v = volList.get(i);
				String state = (String)mn_gs.invoke(v);
				// Only volumes whose state is "mounted" are listed.
				if( "mounted".equals(state)) {
					String path    = (String)mn_gp.invoke(v);
					String uuid    = (String)mn_gu.invoke(v);
					String label = (String)mn_gul.invoke(v);
					if(!TextUtils.isEmpty(path)) {
						// An empty label becomes the internal-storage string for the primary path,
						// and otherwise the volume's uuid.
						if(TextUtils.isEmpty(label) && path.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
						    label = GlobalUtils.getApplication().getString(R.string.internal_storage);
						else if(TextUtils.isEmpty(label)) label = uuid;
						// Marks the primary volume the same way as the R+ path does, so both lists
						// share the "primary" id.
						if((Boolean)mn_ip.invoke(v)) uuid = "primary";
						if(new File(path).isDirectory())
							list.add(new Volume(path, uuid, label));
					}
				}
			}
		} catch(Throwable e) {
			// Any reflection or invocation failure is printed and ends the scan, returning the
			// volumes gathered so far.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Immutable record of a volume's mount path, id and display label, used by getAlias for prefix
	 * replacement.
	 */
	public static class Volume {
		public final String path;
		public final String uuid;
		public final String label;

		public Volume(String path, String uuid, String label) {
			this.path = path;
			this.uuid = uuid;
			this.label = label;
		}
	}
}
