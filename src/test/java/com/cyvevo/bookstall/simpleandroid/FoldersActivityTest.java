/*
 * Exercises the file browser against real files under the emulated external storage. Each test
 * creates a Books folder, starts the activity, clicks row 0 to enter the folder, and reads row
 * titles through the adapter. The first test checks order, filtering by extension, the path label
 * and the side menu. The second selects b.epub, then reaches delete through the fragment's private
 * action mode field by reflection. It undoes through the first button of the latest popup window.
 */
package com.cyvevo.bookstall.simpleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookstall.LibraryServices;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookutils.activities.AboutActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Folders lists the storage's folders and the book files it can open; its side menu shows no account shop without an account and opens About. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoldersActivityTest {

	@Before
	public void start() {
		LibraryTestSetup.INSTANCE.start(RuntimeEnvironment.getApplication());
		LibraryServices.bind(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		LibraryTestSetup.INSTANCE.stop();
	}

	/**
	 * Builds each row with getView and a null convertView and reads its title, so rows off screen
	 * are read as well.
	 */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title)).getText().toString());
		}
		return out;
	}

	@Test
	public void listsTheFolderAndOpensTheSideMenuItem() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File books = new File(storage, "Books");
		books.mkdirs();
		new File(books, "b.epub").createNewFile();
		new File(books, "a.txt").createNewFile();
		new File(books, "notes.xyz").createNewFile();
		new File(books, "Old").mkdir();

		FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
		ListView list = folders.findViewById(android.R.id.list);
		assertEquals(List.of("Books"), rows(list));

		// Into the folder: sub-folders first, then the files it can open (not notes.xyz).
		list.performItemClick(null, 0, 0);
		// Runs queued main-thread work so the folder's listing is in the adapter before rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Files come in name order, a.txt before b.epub, although b.epub was created first.
		assertEquals(List.of("Old", "a.txt", "b.epub"), rows(list));
		assertEquals(books.getPath() + "/", ((TextView) folders.findViewById(R.id.sa_file_mngr_roots)).getText().toString());

		// With no account signed in the menu offers no account shop.
		assertEquals(View.GONE, folders.findViewById(R.id.menu_item_usershop).getVisibility());
		folders.findViewById(R.id.menu_item_about).performClick();
		Intent next = shadowOf(folders).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void undoingADeleteShowsTheFilesAgain() throws Exception {
		File books = new File(Environment.getExternalStorageDirectory(), "Books");
		books.mkdirs();
		File book = new File(books, "b.epub");
		book.createNewFile();
		new File(books, "a.txt").createNewFile();

		FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
		ListView list = folders.findViewById(android.R.id.list);
		// Row 0 is Books, the only root, as the first test's root list shows.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("a.txt", "b.epub"), rows(list));

		// Select b.epub, delete it, then press undo on the panel.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The long click on row 1, b.epub, starts selection; the fragment in content_frame then
		// holds the action mode whose menu has delete.
		FileManagerFragment fragment = (FileManagerFragment) folders.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// mActionMode is private, so reflection reads it; renaming that field makes
		// getDeclaredField throw here.
		Field mode = FileManagerFragment.class.getDeclaredField("mActionMode");
		mode.setAccessible(true);
		((ActionMode) mode.get(fragment)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up anew rather than reused, so the assertions read whatever list view the screen
		// holds now.
		list = folders.findViewById(android.R.id.list);
		assertEquals(List.of("a.txt"), rows(list));
		// The undo panel is the latest popup window the application's shadow has seen, and button1
		// is its undo button.
		PopupWindow undo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		undo.getContentView().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		list = folders.findViewById(android.R.id.list);
		assertEquals(List.of("a.txt", "b.epub"), rows(list));
		// Undo must leave the file on disk, not only put it back in the list.
		assertTrue(book.exists());
	}
}
