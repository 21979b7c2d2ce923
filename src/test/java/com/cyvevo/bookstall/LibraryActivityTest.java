package com.cyvevo.bookstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.simpleandroid.BookInfoActivity;
import com.cyvevo.bookstall.simpleandroid.PageFragment;

import androidx.fragment.app.Fragment;


import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import libnative.data.ScannerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's page of all books lists the book that the scanner put into the database; a double
 * tap on it opens its info (one library per test JVM: its handlers are the process's own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Long> before = new ArrayList<>();

	@Before
	public void start() {
		LibraryTestSetup.INSTANCE.start(app);
		LibraryServices.bind(app);
	}

	@After
	public void stop() {
		// The native book database outlives the test in this JVM: the scanned book leaves it again.
		long[] ids = JniDbServer.getInstance().getBookIds(new SortFilterState());
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (!before.contains(ids[i])) JniDbServer.getInstance().filesWereDeletedById(ids[i]);
		}
		LibraryTestSetup.INSTANCE.stop();
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Scans a folder with one book and starts the library until its page shows the book. */
	private static LibraryActivity libraryWith(Application app, List<Long> before, String name) throws Exception {
		File dir = new File(app.getFilesDir(), "Books");
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, name))) {
			w.write("A book about a pasture.");
		}
		long[] ids = JniDbServer.getInstance().getBookIds(new SortFilterState());
		for (int i = 0; ids != null && i < ids.length; i++) before.add(ids[i]);
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		// The scanner adds the book while the library shows, and says so as the data service does.
		ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), new String[] {dir.getPath()}, null);
		app.sendBroadcast(new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK").setPackage(app.getPackageName()));
		List<String> shown = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !shown.contains(name); ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			shown.clear();
			texts(library.getWindow().getDecorView(), shown);
		}
		assertTrue(shown.toString(), shown.contains(name));
		return library;
	}

	@Test
	public void allBooksPageListsTheScannedBookAndItsInfo() throws Exception {
		LibraryActivity library = libraryWith(app, before, "Meadow.txt");
		long id = JniDbServer.getInstance().getBookIds(new SortFilterState().setSearchCriteria("Meadow"))[0];
		PageFragment page = null;
		for (Fragment f : library.getSupportFragmentManager().getFragments()) {
			if (f instanceof PageFragment && f.isResumed()) page = (PageFragment) f;
		}
		assertTrue(page.onItemDoubleClick(id));
		Intent info = shadowOf(library).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), info.getComponent().getClassName());

		BookInfoActivity activity = Robolectric.buildActivity(BookInfoActivity.class, info).setup().get();
		List<String> shown = new ArrayList<>();
		texts(activity.findViewById(R.id.book_data_content), shown);
		assertTrue(shown.toString(), shown.contains("Meadow.txt"));
		assertTrue(shown.toString(), shown.contains(new File(app.getFilesDir(), "Books/Meadow.txt").getPath()));
	}
}
