/*
 * Runs in the background. It deletes every local file of the given books and reports each path
 * that is gone afterwards to the books service as deleted. It has no listener and returns nothing.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.RpcErrorState;
import com.cyvevo.bookshelf.lib.BookT;

import java.io.File;
import java.util.List;

public class BookFilesWasDeletedTask extends BooksRequestTask<Void> {
	private List<BookT> mBooks;

	public BookFilesWasDeletedTask(Context context, List<BookT> book) {
		super(context, null);
		this.mBooks = book;
	}

	@Override
	protected Void execute(BooksRequest serviceObject) throws RemoteException {
		RpcErrorState err = new RpcErrorState();
		// Books whose path array is null or empty are skipped. One RpcErrorState is shared by
		// every report.
		for (BookT b : mBooks) {
			String[] name = b.getLocalFsPaths();
			if (name != null && name.length > 0) {
				for (String p : name) {
					File f = new File(p);
					// A path is reported as deleted only when the file no longer exists.
					if (f.delete() || !f.exists()) {
						// A file that was already missing before delete is reported too, because
						// exists() is then false.
						serviceObject.fileWasDeleted(p, true, err);
					}
				}
			}
		}
		return null;
	}
}
