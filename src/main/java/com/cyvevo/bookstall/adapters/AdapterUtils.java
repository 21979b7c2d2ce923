/*
 * Two static helpers derive a display filename from the first cloud path a book stores for a given
 * account or login. Both return an empty string when the account or login is null, when the book
 * has no paths, or when any exception occurs, which is logged only if Log.D is set.
 */
package com.cyvevo.bookstall.adapters;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;

public class AdapterUtils {
	public static String getDropboxFilename(CloudAccount acc,BookT book){
		String filename = "";
		try
		{
			if(acc==null)
				return filename;
			// An empty array makes path[0] throw, and the catch below turns that into an empty
			// result.
			final String[] path = book.getCloudPaths(acc);
			if(path==null)
				return filename;
			final String value = path[0];
			// indexOf gives -1 when the marker is missing, which fails the check below and keeps
			// the empty name; with the marker at index 20 the name is the 5 characters at 15 to
			// 19.
			final int nameEnd = value.indexOf("#(SHA2");

			// the file name sits between a 15-char prefix and the SHA2 suffix
			if (value.length() > 15 && nameEnd > 15) {
				filename = value.substring(15, nameEnd);
				if (Log.D) Log.d("IAdapterHelper", "dropbox filename = "+filename);
			}

		}
		catch (Exception e)
		{
			if (Log.D) Log.d("IAdapterHelper getDropboxFilename error", e.getLocalizedMessage());
		}
		return filename;
	}
	public static String getPbCloudFilename(PelriRaCloud.Login login,BookT book){
		String filename = "";
		try
		{
			if(login==null)
				return filename;
			final String[] path = book.getCloudPaths(login);
			if(path==null)
				return filename;
			final String value = path[0];

			if (value.length() > 0){
				// Only one leading slash is removed, so "/a/b.pdf" becomes "a/b.pdf".
				if(value.charAt(0) == '/')
					filename = value.substring(1, value.length());
				else
					filename = value;
				if (Log.D) Log.d("IAdapterHelper", "pbcloud filename = "+filename);
			}

		}
		catch (Exception e)
		{
			if (Log.D) Log.d("IAdapterHelper getPbCloudFilename error", e.getLocalizedMessage());
		}
		return filename;
	}

}
