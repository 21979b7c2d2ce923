package com.cyvevo.opds.model.engine;

import android.text.TextUtils;
import android.util.Log;

import com.cyvevo.opds.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads connection runnable.
 *
 */
public class ConnectionRunnable implements Runnable {
	private static final String TAG = ConnectionRunnable.class.getSimpleName();

	interface TaskRunnableConnectionMethods {
		/**
		 * Sets the Thread that this instance is running on
		 *
		 * @param currentThread the current Thread
		 */
		void setConnectionThread(Thread currentThread);

		/**
		 * Returns the current InputStream
		 *
		 * @return the InputStream
		 */
		InputStream getInputStream();

		/**
		 * Sets the InputStream field
		 * @param is the Inputstream
		 * @param code the response's code
		 * @param type the MIME type
		 */
		void setInputStream(InputStream is, int code, String type);

		void setRedirectUrl(int code, String url);

		/**
		 *
		 * @return the feedUrl
		 */
		String getUrl();

		int getResponseCode();

		String getContentType();

		String getRedirectUrl();

		void handleConnectionState(int state);

		String getLogin();

		String getPassword();

	}

	final TaskRunnableConnectionMethods mConnectionTask;

	/**
	 * The class constructor. It needs a reference to an object that implements the
	 * TaskRunnableConnectionMethods interface. This allows ConnectionRunnable
	 * to pass back results to the object via the interface.
	 *
	 * @param connectionTask the task that receives the connection results
	 */
	public ConnectionRunnable(TaskRunnableConnectionMethods connectionTask) {
		mConnectionTask = connectionTask;
	}

	/*
	 * Defines this object's task, which is a set of instructions designed to be run on a Thread.
	 */
	public void run() {
		/*
		 * Stores the current Thread in the feed task, so that the feed task can interrupt the
		 * Thread.
		 */
		mConnectionTask.setConnectionThread(Thread.currentThread());

		// Lowers the worker thread priority so network fetches do not compete with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		InputStream in = mConnectionTask.getInputStream();
		int responseCode = mConnectionTask.getResponseCode();

		try {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			// The network is hit only when the task has no stream yet; otherwise the existing
			// stream is kept and only the finally block runs.
			if(in == null) {
				mConnectionTask.handleConnectionState(0);
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = StreamUtil.createConnection(mConnectionTask.getUrl());
					String authProperty = StreamUtil.getAuthorizationProperty(mConnectionTask.getLogin(), mConnectionTask.getPassword());
					if (!TextUtils.isEmpty(authProperty)) {
						urlConnection.setRequestProperty("Authorization", authProperty);
					}
					urlConnection.setDoInput(true);
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					urlConnection.connect();
					responseCode = urlConnection.getResponseCode();
					String contentType = urlConnection.getContentType();
					Log.d(TAG, "run - url: " + mConnectionTask.getUrl() +" responseCode: " + responseCode + " contentType: " + contentType);
					// A stream is opened only for HTTP 200 with an allowed content type; any other
					// code passes a null stream with its code.
					if ((responseCode == HttpURLConnection.HTTP_OK) && StreamUtil.permitContentType(contentType)) {
						// Make sure the fetch wasn't interrupted.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						in = urlConnection.getInputStream();

					}
					// The Location header is resolved against the request URL, so relative
					// redirects like "/next" become absolute.
					if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						String raw = urlConnection.getHeaderField("Location");
						String location = raw;
						URL base = new URL(mConnectionTask.getUrl());
						URL next = new URL(base, location);
						raw = next.toExternalForm();
						mConnectionTask.setRedirectUrl(responseCode, raw);
					} else {
						mConnectionTask.setInputStream(in, responseCode, contentType);
					}
					// State 1 is reported for redirects and non-200 answers too, and the finally
					// block can then add -1.
					mConnectionTask.handleConnectionState(1);

				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in == null && urlConnection != null) {
						urlConnection.disconnect();
					}
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();

		} finally {
			// No failure is reported for 401 or for a stream with code 200 or higher; every other
			// outcome, including interruption, reports -1.
			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || in != null && responseCode >= 200) {

			} else {
				mConnectionTask.handleConnectionState(-1);
			}
			// The thread reference is cleared before the interrupt flag is reset, so a late
			// interrupt from the task cannot affect the next pooled job.
			mConnectionTask.setConnectionThread(null);
			// clear the interrupted flag
			Thread.interrupted();
		}
	}
}
