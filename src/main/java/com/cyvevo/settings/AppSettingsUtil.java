package com.cyvevo.settings;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class AppSettingsUtil {
	/**
	 * Returns the first mount point that contains or is contained by
	 * mountPointFile, or one that is equal to it, or null if there is none
	 * 
	 * @param mountPointFile the mount point to check for
	 * @param possibleConflicts the mount points that will be checked for being
	 *        containers of, or contained in, mountPointFile
	 * @param possibleDuplicates the mount points that will be checked for
	 *        being equal to mountPointFile, may be null
	 * @return the conflicting path with a trailing slash, or null
	 * @throws IOException 
	 */
	public static String findConflictingMountPoint(File mountPointFile, Set<File> possibleConflicts,
			Set<File> possibleDuplicates) throws IOException
	{
		if (mountPointFile == null || possibleConflicts == null)
			throw new IllegalArgumentException();
		String mountPointPath = mountPointFile.getCanonicalFile().getAbsolutePath();
		// A trailing slash is added so that prefix checks only match whole path parts: "/mnt/sd"
		// is not treated as inside "/mnt/sdcard".
		if (!mountPointPath.endsWith("/"))
			mountPointPath += "/";
		for (File f : possibleConflicts)
		{
			String s = f.getAbsolutePath();
			if (!s.endsWith("/"))
				s += "/";
			// A conflict is a prefix in either direction: with mount point "/mnt/", the entry
			// "/mnt/sdcard/" conflicts, and so does "/" the other way round.
			if (s.startsWith(mountPointPath) || mountPointPath.startsWith(s))
				return(s);
		}
		
		// Duplicates are checked only when no containment conflict was found, and only for exact
		// equality.
		if (possibleDuplicates == null)
			return (null);

		for (File f : possibleDuplicates)
		{
			String s = f.getAbsolutePath();
			if (!s.endsWith("/"))
				s += "/";
			if (s.equals(mountPointPath))
				return(s);
		}
		return (null);
	}

	/**
	 * Dumps the set of File instances to String in the form of comma
	 * delimited local paths of its elements
	 * 
	 * @param set
	 * @return
	 */
	public static final String fromSetToString(Set<File> set)
	{
		StringBuilder sb = new StringBuilder();
		if (set != null)
			for (File file : set)
			{
				if (sb.length() > 0)
					sb.append(",");
				sb.append(file.getAbsolutePath());
			}
		return sb.toString();
	}

	/**
	 * Clears the given set of File instances and fills it with the ones
	 * restored from the string
	 * 
	 * @param data
	 *            String in the form of comma delimited local paths of its
	 *            elements
	 * @param set
	 *            storage for the restored elements; nothing is done if it
	 *            or data is null
	 */
	public static void fromStringToSet(String data, Set<File> set)
	{
		if (data == null || set == null)
			return;

		// The set is cleared only when both arguments are non-null, so a null data string leaves
		// the existing contents as they are.
		set.clear();
		String[] tokens = data.split(",");
		if (tokens != null)
			for (String token : tokens)
			{
				// Empty tokens are skipped, so "a,,b" and a trailing comma yield only the real
				// paths.
				if (TextUtils.isEmpty(token))
					continue;
				File f = new File(token);
				set.add(f);
			}
	}
}
