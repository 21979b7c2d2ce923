/*
 * Binds to ReaderDataService on construction and exposes its BooksRequest binder interface. The
 * constructor starts the bind. prepare() then waits on a one-shot latch, which is counted down by
 * the connection callback, a disconnect or release(), and opens the database file on the service
 * if a binder arrived. release() closes that database, unbinds and counts the latch down so that a
 * waiting prepare() returns. getBooksRequest() returns null until a connection is made and again
 * after unbinding.
 */
package com.cyvevo.books.dataholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvevo.books.GlobalUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class BooksRequestClient {
	/**
	 * Both callbacks count the latch down, so prepare() also returns when the service disconnects,
	 * with mBooksRequest left null.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBooksRequest = null;
			mLatch.countDown();
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BooksRequest booksRequest = BooksRequest.Stub.asInterface(service);
			if (booksRequest != null) {
				mBooksRequest = booksRequest;
			}
			mLatch.countDown();
		}
	};

	private String clientId;
	private String dbFileName;
	private BooksRequest mBooksRequest;
	private CountDownLatch mLatch;
	private boolean mBound;
	
	public BooksRequestClient(String clientId, Context context) {
		this.clientId = clientId;
		dbFileName = GlobalUtils.getDatabaseFile();
		// Count of one: the first connect, disconnect or release unblocks every waiter, and later
		// countdowns have no effect.
		mLatch = new CountDownLatch(1);
		bind(context);
	}
	
	/**
	 * Blocks until the service connects or disconnects, or until release(); an interrupt is
	 * logged and kept set, and the method goes on.
	 */
	public void prepare() {
		try {
			mLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		if (mBooksRequest != null) {
			try {
				mBooksRequest.openDb(dbFileName, new RpcErrorState());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public BooksRequest getBooksRequest() {
		return mBooksRequest;
	}
	
	public void release(Context context) {
		if (mBooksRequest != null) {
			try {
				mBooksRequest.closeDb(new RpcErrorState());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbind(context);
		mLatch.countDown();
	}
	
	private void bind(Context context) {
		Intent i = new Intent(context, ReaderDataService.class);
		i.setAction("com.cyvevo.reader.books.action.BIND_BOOK_REQUEST");
		i.setData(Uri.parse("brtask:" + Uri.fromFile(new File(GlobalUtils.getDatabaseFile())).getEncodedPath()));
		context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
	}
	private void unbind(Context context) {
    	// Unbinds once after bind(), whether or not a connection was made.
    	if (mBound) {
			mBound = false;
			context.unbindService(mConnection);
			mBooksRequest = null;
		}
	}

}
