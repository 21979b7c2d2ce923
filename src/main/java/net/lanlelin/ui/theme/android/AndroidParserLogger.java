/*
 * Routes commons-logging calls from a parser onto static methods of com.cyvevo.books.Log. Debug,
 * info and warn each check that class's matching static flag before writing, while error and fatal
 * always write. Text comes from msg.toString(), so an enabled call with a null msg throws
 * NullPointerException.
 */
package net.lanlelin.ui.theme.android;

import org.apache.commons.logging.Log;

/**
 * Adapts the commons-logging Log interface onto com.cyvevo.books.Log, sending every level under
 * the single tag "expr"; trace is always disabled and dropped.
 */
public class AndroidParserLogger implements Log {
	/**
	 * Shared by every level, so all output from this adapter can be filtered together.
	 */
	private static final String TAG = "expr";
	@Override
	public boolean isFatalEnabled() {
		// Reports enabled with no flag check, matching error and fatal below, which write
		// unconditionally.
		return true;
	}
	@Override
	public boolean isErrorEnabled() {
		return true;
	}
	@Override
	public boolean isWarnEnabled() {
		// The flag is read on each call rather than cached, so this answer always matches the
		// guard in warn.
		return com.cyvevo.books.Log.W;
	}
	@Override
	public boolean isInfoEnabled() {
		return com.cyvevo.books.Log.I;
	}
	@Override
	public boolean isDebugEnabled() {
		return com.cyvevo.books.Log.D;
	}
	@Override
	public boolean isTraceEnabled() {
		return false;
	}
	@Override
	public void trace(Object msg) {
	}

	@Override
	public void trace(Object msg, Throwable t) {
	}

	@Override
	public void debug(Object msg) {
		// Because of the guard, toString runs only when debug output is on.
		if (com.cyvevo.books.Log.D) com.cyvevo.books.Log.d(TAG, msg.toString());
		
	}

	@Override
	public void debug(Object msg, Throwable t) {
		// The target takes the throwable before the message, the reverse of the commons argument
		// order.
		if (com.cyvevo.books.Log.D) com.cyvevo.books.Log.d(TAG, t , msg.toString());
	}

	@Override
	public void info(Object msg) {
		if (com.cyvevo.books.Log.I) com.cyvevo.books.Log.i(TAG, msg.toString());
	}

	@Override
	public void info(Object msg, Throwable t) {
		if (com.cyvevo.books.Log.I) com.cyvevo.books.Log.i(TAG, t, msg.toString());
	}

	@Override
	public void warn(Object msg) {
		if (com.cyvevo.books.Log.W) com.cyvevo.books.Log.w(TAG, msg.toString());
	}

	@Override
	public void warn(Object msg, Throwable t) {
		if (com.cyvevo.books.Log.W) com.cyvevo.books.Log.w(TAG, t, msg.toString());
	}

	@Override
	public void error(Object msg) {
		com.cyvevo.books.Log.e(TAG, msg.toString());
	}

	@Override
	public void error(Object msg, Throwable t) {
		com.cyvevo.books.Log.e(TAG, t, msg.toString());
	}

	@Override
	public void fatal(Object msg) {
		// Fatal maps to the wtf level, the only level here that is neither guarded nor shared with
		// another.
		com.cyvevo.books.Log.wtf(TAG, msg.toString());
	}

	@Override
	public void fatal(Object msg, Throwable t) {
		com.cyvevo.books.Log.wtf(TAG, t, msg.toString());
	}

}
