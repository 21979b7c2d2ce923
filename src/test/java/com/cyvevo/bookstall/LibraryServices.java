/*
 * Lets bindService calls in the test process reach the app's services. It creates the data service
 * and the thumbnail service through Robolectric and takes the binder each onBind returns. Each
 * binder is then registered with the application's shadow against a matching intent. bind must run
 * after the application is set up and before any screen binds, as the tests' setup methods call
 * it.
 */
package com.cyvevo.bookstall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.cyvevo.books.dataholder.GeneratorThumbnailService;
import com.cyvevo.books.dataholder.ReaderDataService;

import org.robolectric.Robolectric;

/** The host's part of a bind: the library screens' binds reach the app's own services. */
public final class LibraryServices {
	private LibraryServices() {
	}

	public static void bind(Application app) {
		ReaderDataService data = Robolectric.buildService(ReaderDataService.class).create().get();
		serve(app, new Intent("com.cyvevo.reader.books.action.BIND_SCANNER_CLIENT_CALLBACK", null, app, ReaderDataService.class),
				data.onBind(new Intent("com.cyvevo.reader.books.action.BIND_SCANNER_CLIENT_CALLBACK")));
		GeneratorThumbnailService thumbs = Robolectric.buildService(GeneratorThumbnailService.class).create().get();
		Intent thumbIntent = new Intent(app, GeneratorThumbnailService.class).setAction("com.cyvevo.reader.thumbgen.action.BIND_THUMBNAIL_GENERATOR");
		serve(app, thumbIntent, thumbs.onBind(thumbIntent));
	}

	private static void serve(Application app, Intent intent, IBinder binder) {
		// Binds are matched against this intent, so its action and component must be the ones the
		// screens bind with.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
	}
}
