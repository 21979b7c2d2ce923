/*
 * Binds to the reader data service as soon as it is built and holds the remote BooksRequest once
 * it arrives. A latch with a count of one is released by the first connect or disconnect callback,
 * or by release. prepare blocks on it and then opens the database. release closes the database,
 * unbinds and frees any thread still waiting.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.dataholder.RpcErrorState;

import java.util.concurrent.CountDownLatch;

public class BooksRequestClient {
	private BooksRequest mBooksRequest;
	private boolean mBound;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBooksRequest = null;
			mLatch.countDown();
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BooksRequest br = BooksRequest.Stub.asInterface(service);
			if (br != null)
				mBooksRequest = br;
			mLatch.countDown();
		}
	};
	/**
	 * With a count of one, only the first countDown has an effect, and later calls leave it at
	 * zero.
	 */
	private CountDownLatch mLatch = new CountDownLatch(1);
	
	public BooksRequestClient(Context context) {
		bind(context);
	}
	
	/**
	 * Connection callbacks arrive on the main thread, so calling this there would wait forever.
	 * When no binder was received, the open step is skipped.
	 */
	public void prepare() {
		try {
			mLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBooksRequest != null) {
			try {
				mBooksRequest.openDb(new RpcErrorState());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public BooksRequest getBooksRequest() {
		return mBooksRequest;
	}
	public void release(Context context) {
		if (mBooksRequest != null)
			try {
				mBooksRequest.closeDb(new RpcErrorState());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		unbind(context);
		// Lets a thread blocked in prepare return even if the service never connected.
		mLatch.countDown();
	}

	private void bind(Context context) {
		Intent service = new Intent(context, ReaderDataService.class);
		service.setAction("com.cyvevo.books.dataholder.action.BIND_BOOK_REQUEST");
		context.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
	}
	private void unbind(Context context) {
		// Unbinds once per bind, whether or not a binder was received, so the connection is not
		// left registered.
		if (mBound) {
			context.unbindService(mConnection);
			mBound = false;
			mBooksRequest = null;
		}
	}
}
