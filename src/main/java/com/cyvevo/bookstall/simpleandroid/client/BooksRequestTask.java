/*
 * Base for AsyncTasks that make calls against the books service. onPreExecute creates the client
 * on the UI thread. doInBackground prepares it, obtains the BooksRequest and hands it to the
 * subclass's execute. onPostExecute releases the client, then notifies the optional listener.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.BooksRequestClient;

public abstract class BooksRequestTask<Result> extends
		AsyncTask<Void, Void, Result> {
	protected final Context mContext;
	protected final OnBooksRequestTaskListener<Result> mListener;

	private BooksRequestClient mClient;

	public BooksRequestTask(Context context,
			OnBooksRequestTaskListener<Result> listener) {
		mContext = context;
		mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		mClient = new BooksRequestClient("booktask", mContext);
		if (mListener != null)
			mListener.onPreExecute(this);
	}

	protected abstract Result execute(BooksRequest serviceObject)
			throws RemoteException;

	@Override
	protected Result doInBackground(Void... params) {
		mClient.prepare();
		BooksRequest serviceObject = mClient.getBooksRequest();
		// With no service object, execute is skipped and the result is null.
		if (serviceObject != null) {
			try {
				return execute(serviceObject);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		// The client is released before the listener runs.
		mClient.release(mContext);
		if (mListener != null)
			mListener.onPostExecute(this, result);
	}
}
