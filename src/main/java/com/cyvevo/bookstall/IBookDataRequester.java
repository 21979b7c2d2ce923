/*
 * Lets book views fetch a cover bitmap, request book info by id, remember an awaited id, and force
 * a scan.
 */
package com.cyvevo.bookstall;

import android.graphics.Bitmap;

import com.cyvevo.bookshelf.lib.BookT;

public interface IBookDataRequester {
	Bitmap getCoverBitmap(BookT book, int rec);
	
	void requestBookInfo(long bookId, boolean brisk, boolean dest);
	
	void saveWaitedInfoBookId(long bookId);
	
	void scanForce();
}
