/*
 * Two tests of FilesDialogFragment, each shown in an AppCompat-themed FragmentActivity and found
 * by its "FilesDialogFragment" tag. In chooseDir, OK starts the system tree picker, and the
 * callback fires only once onActivityResult delivers RESULT_OK with a tree URI. In deleteFiles,
 * cancelling the dialog reports the whole file list as not deleted.
 */
package com.cyvevo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The download-folder picker: OK opens the system folder chooser, and the chosen tree comes back; backing out of a grant reports the files not deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilesDialogFragmentTest {
	@Test
	public void chooseDirReturnsThePickedTree() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
		controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
		FragmentActivity activity = controller.setup().get();
		// A one-element array holds the result, as the lambda can only capture effectively final
		// locals.
		DocumentFile[] picked = {null};
		FilesDialogFragment.chooseDir(activity, "Download folder", "Pick one", file -> picked[0] = file);
		activity.getSupportFragmentManager().executePendingTransactions();
		FilesDialogFragment f = (FilesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilesDialogFragment");
		((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
		// Pressing OK only launches the picker, so nothing has been delivered yet.
		assertNull(picked[0]);
		Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABooks");
		// The result is delivered straight to the fragment with request code 1 and the picked tree
		// URI as data.
		f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(tree));
		// The callback receives a DocumentFile for that tree. Its document id is the decoded tree
		// segment, "primary:Books".
		assertEquals("primary:Books", android.provider.DocumentsContract.getDocumentId(picked[0].getUri()));
	}

	@Test
	public void backingOutOfTheDeleteGrantReportsTheFilesNotDeleted() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
		controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
		FragmentActivity activity = controller.setup().get();
		List<File> files = Collections.singletonList(new File("/storage/card/Books/a.epub"));
		List<List<File>> failed = new ArrayList<>();
		FilesDialogFragment.deleteFiles(activity, "Grant", "Why", files, (deleted, notDeleted) -> failed.add(notDeleted));
		activity.getSupportFragmentManager().executePendingTransactions();
		((FilesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilesDialogFragment")).getDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The callback ran exactly once, and its notDeleted list equals the full input list.
		assertEquals(Collections.singletonList(files), failed);
	}
}
