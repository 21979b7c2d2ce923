package com.cyvevo.opds.model.engine;

import android.util.Log;

import com.cyvevo.opds.model.parser.FeedHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parser loader runnable.
 *
 */
public class ParserRunnable implements Runnable {
	/**
	 * Runs on a pooled thread after ConnectionRunnable and parses the fetched stream into the
	 * task's handler.
	 */
	private static final String TAG = ParserRunnable.class.getSimpleName();

	interface TaskRunnableParserMethods {
		/**
		 * Sets the Thread that this instance is running on
		 *
		 * @param currentThread the current Thread
		 */
		void setParserThread(Thread currentThread);

		/**
		 * Returns the current InputStream
		 *
		 * @return the InputStream
		 */
		InputStream getInputStream();

		String getUrl();

		FeedHandler getOpdsHandler();

		void handleParserState(int state);

	}

	final TaskRunnableParserMethods mParserTask;

	/**
	 * The class constructor. It needs a reference to an object that implements the
	 * TaskRunnableParserMethods interface. This allows ParserRunnable
	 * to pass back results to the object via the interface.
	 *
	 * @param parserTask the task that receives the parsing results
	 */
	public ParserRunnable(TaskRunnableParserMethods parserTask) {
		mParserTask = parserTask;
	}

	/*
	 * Defines this object's task, which is a set of instructions designed to be run on a Thread.
	 */
	public void run() {
		/*
		 * Stores the current Thread in the feed task, so that the feed task can interrupt the
		 * Thread.
		 */
		mParserTask.setParserThread(Thread.currentThread());

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		InputStream in = mParserTask.getInputStream();

		try {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			// A null stream means the connection produced no body, so it reports -1 without
			// parsing.
			if (in != null) {
				mParserTask.handleParserState(0);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// feeds come from the network, so external entities are never resolved
				try {
					// Turning off external entities keeps parsing network feeds from loading
					// outside resources; parsers that reject these features still run, with
					// defaults.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				SAXParser sp = spf.newSAXParser();

				// Checked before parsing; an interrupt during parse is not seen, and this thread's
				// interrupt flag is never reset.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				sp.parse(in, mParserTask.getOpdsHandler());
				mParserTask.handleParserState(1);
			} else {
				mParserTask.handleParserState(-1);
			}

		} catch (Exception e) {
			Log.e(TAG, "run - " + e.getClass().getName() + " url: " + mParserTask.getUrl());
			e.printStackTrace();
			mParserTask.handleParserState(-1);

		}
	}
}
