package com.cyvevo.bookland.util;

/**
 * The store models' background task: the platform AsyncTask, which the models run on their own
 * executor (executeOnExecutor) and cancel.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
