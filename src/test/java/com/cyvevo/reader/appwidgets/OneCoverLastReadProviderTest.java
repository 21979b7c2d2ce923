/*
 * Checks, under Robolectric, that the one-cover last-read widget and the scrollable last-read
 * stack render from rows held in CoverProvider. Each test sets up the light globals and registers
 * CoverProvider under the widgets authority. It then inserts a row through the content resolver
 * whose component_name ties it to one widget provider class. The first test creates a widget
 * before and after that insert and compares which views are visible. The second asks the stack
 * service's row factory for its first row on a separate thread and measures the bitmap that row
 * draws.
 */
package com.cyvevo.reader.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import androidx.test.core.app.ApplicationProvider;
import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.GlobalUtils;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The last-read widgets show the books the cover table holds for them, or their empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OneCoverLastReadProviderTest {

	@Test
	public void showsTheStoredBookOrTheEmptyState() {
		Context context = ApplicationProvider.getApplicationContext();
		// Called ahead of the provider registration and any widget creation; both tests keep this
		// order.
		GlobalUtils.initLightGlobals(ApplicationProvider.getApplicationContext());
		// The insert on CoverProvider.DATA_URI reaches this provider instance only if that URI's
		// authority is this string.
		Robolectric.setupContentProvider(CoverProvider.class, "com.cyvevo.reader.appwidgets");
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// No row exists yet, so this widget's first update has nothing stored and must show its
		// empty-state view.
		int empty = shadowOf(manager).createWidget(OneCoverLastReadProvider.class, R.layout.appwidget_one_cover_last_read);
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(empty).findViewById(R.id.one_cover_lastread_none_id).getVisibility());

		ContentValues row = new ContentValues();
		row.put("book_id", 1L);
		row.put("title", "Title");
		row.put("author", "Author");
		row.put("book_filepath", "/sdcard/Books/a.txt");
		// The flattened provider component is what ties the row to this widget class; the stack
		// test stores LastReadStackScrollableProvider instead.
		row.put("component_name", new ComponentName(context, OneCoverLastReadProvider.class).flattenToString());
		context.getContentResolver().insert(CoverProvider.DATA_URI, row);
		// A new widget is created after the insert so its first update reads the row; the empty
		// widget is not checked again.
		int shown = shadowOf(manager).createWidget(OneCoverLastReadProvider.class, R.layout.appwidget_one_cover_last_read);
		View view = shadowOf(manager).getViewFor(shown);
		assertEquals(View.GONE, view.findViewById(R.id.one_cover_lastread_none_id).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.image_id).getVisibility());
	}

	@Test
	public void aStackRowShowsTheBooksOwnCover() throws Exception {
		Context context = ApplicationProvider.getApplicationContext();
		GlobalUtils.initLightGlobals(ApplicationProvider.getApplicationContext());
		Robolectric.setupContentProvider(CoverProvider.class, "com.cyvevo.reader.appwidgets");
		File cover = new File(context.getFilesDir(), "cover.png");
		// A real, decodable 30x40 PNG, so a width of 30 can only come from this file.
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", cover);
		ContentValues row = new ContentValues();
		row.put("book_id", 1L);
		row.put("title", "Title");
		row.put("cover_path", cover.getPath());
		row.put("component_name", new ComponentName(context, LastReadStackScrollableProvider.class).flattenToString());
		context.getContentResolver().insert(CoverProvider.DATA_URI, row);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(LastReadScrollableWidgetService.class)
				.onGetViewFactory(new Intent());
		// The widget host asks for rows off the main thread.
		RemoteViews[] shown = {null};
		// The one-element array lets the lambda hand its result back, since a lambda can only
		// capture effectively final locals.
		Thread host = new Thread(() -> shown[0] = rows.getViewAt(0));
		host.start();
		// The wait is bounded; if the row is not ready by then, shown[0] stays null and apply
		// throws, failing the test instead of hanging it.
		host.join(10_000);
		// apply inflates the RemoteViews against a throwaway parent so the real ImageView can be
		// inspected.
		ImageView image = shown[0].apply(context, new FrameLayout(context)).findViewById(R.id.appw_book_cover_id);
		// the stored cover (30 px wide), not the default one
		BitmapDrawable drawn = (BitmapDrawable) image.getDrawable();
		// A missing drawable maps to width 0, so the failure is a width mismatch rather than a
		// NullPointerException.
		assertEquals(30, drawn != null ? drawn.getBitmap().getWidth() : 0);
	}
}
