/*
 * Reloads one book by id from the books service. When a copy comes back, it hands the old and new
 * copies to a NewInfoBookListener.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.RpcErrorState;
import com.cyvevo.bookshelf.lib.BookT;

public class RequestNewInfoBookRequestTask extends BooksRequestTask<Void> {
	
	private final BookT mOldBoook;
	/**
	 * This field hides the base class listener, which is null here, so no pre or post callbacks
	 * fire.
	 */
	private final NewInfoBookListener mListener;

	public RequestNewInfoBookRequestTask(Context context, BookT book, NewInfoBookListener listener) {
		super(context, null);
		this.mOldBoook = book;
		this.mListener = listener;
	}

	@Override
	protected Void execute(BooksRequest serviceObject) throws RemoteException {
		long[] ids = new long[] {mOldBoook.getId()};
		BookT[] books = serviceObject.getRealBooks(ids, true, new RpcErrorState());
		// Only the first returned book is used, and a null or empty result notifies nothing. The
		// callback runs on the background thread, not the UI thread.
		if (books != null && books.length != 0) {
			//notify the listener about the changes
			mListener.onBookInfoChanged(mOldBoook, books[0]);
		}
		return null;
	}
}
