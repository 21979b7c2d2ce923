/*
 * Turns the tracker interface's calls into Firebase Analytics events. Each call builds a new
 * Bundle with the action under "name", adds a long under "value" for value and timing calls, and
 * logs it under the category as the event name.
 */
package com.cyvevo.reader;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvevo.books.GA_TrackerCommands;

class GA_TrackerImpl implements GA_TrackerCommands.GA_Tracker
{
	private FirebaseAnalytics mFirebaseAnalytics;


	GA_TrackerImpl(ReaderApp rapp)
	{
		// The instance is fetched once here with the app as context, and every send method reuses
		// it.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(rapp);
	}

	@Override
	public void sendGoogleAnaliticsEvent(String category, String action)
	{
		Bundle params = new Bundle();
		params.putString("name", action);
		mFirebaseAnalytics.logEvent(category, params);
	}

	@Override
	public void sendGoogleAnaliticsValue(String category, String action, long value)
	{
		Bundle params = new Bundle();
		params.putString("name", action);
		params.putLong("value", value);
		mFirebaseAnalytics.logEvent(category, params);
	}

	@Override
	public void sendGoogleAnaliticsTiming(String category, String action, long millis)
	{
		Bundle params = new Bundle();
			params.putString("name", action);
		// Timing is stored under the same "value" key as sendGoogleAnaliticsValue, so the two
		// events have the same shape.
		params.putLong("value", millis);
		mFirebaseAnalytics.logEvent(category, params);
	}
}
