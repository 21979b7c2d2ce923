package com.cyvevo.reader.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.GlobalUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The one-cover widget shows the last-read book the cover table holds for it, or its empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OneCoverLastReadProviderTest {

	@Test
	public void showsTheStoredBookOrTheEmptyState() {
		Context context = ApplicationProvider.getApplicationContext();
		GlobalUtils.initLightGlobals(ApplicationProvider.getApplicationContext());
		Robolectric.setupContentProvider(CoverProvider.class, "com.cyvevo.reader.appwidgets");
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int empty = shadowOf(manager).createWidget(OneCoverLastReadProvider.class, R.layout.appwidget_one_cover_last_read);
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(empty).findViewById(R.id.one_cover_lastread_none_id).getVisibility());

		ContentValues row = new ContentValues();
		row.put("book_id", 1L);
		row.put("title", "Title");
		row.put("author", "Author");
		row.put("book_filepath", "/sdcard/Books/a.txt");
		row.put("component_name", new ComponentName(context, OneCoverLastReadProvider.class).flattenToString());
		context.getContentResolver().insert(CoverProvider.DATA_URI, row);
		int shown = shadowOf(manager).createWidget(OneCoverLastReadProvider.class, R.layout.appwidget_one_cover_last_read);
		View view = shadowOf(manager).getViewFor(shown);
		assertEquals(View.GONE, view.findViewById(R.id.one_cover_lastread_none_id).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.image_id).getVisibility());
	}
}
