/*
 * Hooks called on the UI thread before a books task runs and with its result afterwards.
 */
package com.cyvevo.bookstall.simpleandroid.client;

public interface OnBooksRequestTaskListener<Result> {
	void onPreExecute(BooksRequestTask<Result> task);
	void onPostExecute(BooksRequestTask<Result> task, Result result);
}
