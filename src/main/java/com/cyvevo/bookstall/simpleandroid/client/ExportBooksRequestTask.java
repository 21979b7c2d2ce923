/*
 * Asks the books service to export all modified books to the given path. The listener gets the
 * service's integer result, or null if the call could not be made.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.RpcErrorState;

public class ExportBooksRequestTask extends BooksRequestTask<Integer> {	
	private String mPath;

	public ExportBooksRequestTask(Context context, 
			OnBooksRequestTaskListener<Integer> listener,
			String path) {
		super(context, listener);
		this.mPath = path;
	}

	@Override
	protected Integer execute(BooksRequest serviceObject)
			throws RemoteException {
		return serviceObject.exportBooksAllModified(mPath, true, new RpcErrorState());
	}
}
