/*
 * Asks the books service to import books from the given path. The listener gets the boolean
 * outcome, or null if no service object was obtained or a RemoteException occurred.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.RpcErrorState;

public class ImportBooksRequestTask extends BooksRequestTask<Boolean> {
	
	protected String path;

	public ImportBooksRequestTask(Context context, 
			OnBooksRequestTaskListener<Boolean> listener,
			String path) {
		super(context, listener);
		this.path = path;
	}

	@Override
	protected Boolean execute(BooksRequest serviceObject)
			throws RemoteException {
		return serviceObject.importBooks(path, true, new RpcErrorState());
	}
}
