/*
 * Runs a local HTTP server whose reply waits until the test counts down a latch, and starts
 * DownloadFileActivity on its url. It recreates the activity while the download waits and checks
 * that only one progress dialog exists afterwards. It then releases the reply, waits for the
 * activity to finish and counts the finish broadcasts. stop also counts the latch down, so a
 * server thread still waiting is released when a test ends early.
 */
package com.cyvevo.bookutils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookstall.dialog.ProgressHorizontalDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Downloading the Intent's link shows its progress dialog and reports the finished download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFileActivityTest {
	private HttpServer server;
	/**
	 * Counts hits on /book.txt; the test waits on it to know the download has begun.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Holds the server's reply until counted down, so the download is still running across the
	 * recreate.
	 */
	private final CountDownLatch send = new CountDownLatch(1);

	@Before
	public void start() throws Exception {
		LibraryTestSetup.INSTANCE.start(RuntimeEnvironment.getApplication());
		// A 10 KB file sent in ten parts, 50 ms apart, once the test lets it go.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Headers go out only after the latch opens, with a length of 10240 bytes to match the ten
		// 1024-byte writes.
		server.createContext("/book.txt", exchange -> {
			requests.incrementAndGet();
			try (OutputStream out = exchange.getResponseBody()) {
				send.await();
				exchange.sendResponseHeaders(200, 10 * 1024);
				for (int i = 0; i < 10; i++) {
					out.write(new byte[1024]);
					out.flush();
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		// A cached pool lets a handler block on the latch without keeping the server from taking
		// other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void stop() {
		send.countDown();
		server.stop(0);
		LibraryTestSetup.INSTANCE.stop();
	}

	/**
	 * Polls done every 20 ms for up to ten seconds while running main-looper tasks, then asserts
	 * it, so a timeout fails the test instead of hanging.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aRecreatedActivityShowsOneDialogAndReportsOneDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("http://localhost:" + server.getAddress().getPort() + "/book.txt");
		ActivityController<DownloadFileActivity> screen = Robolectric.buildActivity(DownloadFileActivity.class,
				new Intent(app, DownloadFileActivity.class).setData(uri)).setup();
		// One request means the download has started before the activity is recreated.
		waitFor(() -> requests.get() == 1);

		// As on a rotation mid-download.
		screen.recreate();
		// Runs the tasks posted by the recreate, so the fragments restored with the new activity
		// are in place before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ProgressHorizontalDialog).count());

		send.countDown();
		// The activity is expected to finish itself once the download completes.
		waitFor(() -> screen.get().isFinishing());
		// Exactly one finish broadcast must arrive, even though the activity was created twice.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.cyvevo.reader.action.ACTION_DOWNLOAD_FILE_FINISH".equals(i.getAction())).count());
	}
}
