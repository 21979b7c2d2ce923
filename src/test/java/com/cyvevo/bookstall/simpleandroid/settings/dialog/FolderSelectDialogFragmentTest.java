/*
 * Shows FolderSelectDialogFragment over a test activity that implements its callback, browses into
 * one of two temporary subfolders and presses OK. Host records what onFolderSelectDialogFragmentOk
 * receives. The test then checks the absolute path, the caller tag and the caller's Bundle handed
 * through newInstance, and that the dialog is gone.
 */
package com.cyvevo.bookstall.simpleandroid.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The export and import screens pick their folder here: browse into a folder, OK hands it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FolderSelectDialogFragmentTest {
	/**
	 * A fresh folder for each test, which JUnit deletes afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The dialog reports to its hosting activity through this interface; being a public static
	 * class lets it be created by class like any activity.
	 */
	public static class Host extends FragmentActivity
			implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {
		String path, who;
		Bundle args;

		@Override
		public boolean onFolderSelectDialogFragmentOk(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
			path = abs_path; this.who = who; args = who_args;
			return true;
		}

		@Override
		public boolean onFolderSelectDialogFragmentCancel(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
			return true;
		}
	}

	@Test
	public void okReturnsTheFolderBrowsedInto() throws Exception {
		// GlobalUtils state is set up before the dialog is built.
		GlobalUtils.initLightGlobals(RuntimeEnvironment.getApplication());
		File root = tmp.getRoot();
		new File(root, "a").mkdir();
		new File(root, "b").mkdir();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Bundle who = new Bundle();
		who.putString("export.filename", "lib");
		FolderSelectDialogFragment dialog = FolderSelectDialogFragment.newInstance(root.getAbsolutePath(), "dlg.export", who);
		dialog.show(host.getSupportFragmentManager(), "dlg.folder_select");
		ShadowLooper.idleMainLooper();

		ListView list = dialog.getView().findViewById(android.R.id.list);
		// Only the two subfolders are listed, so row 0 is expected to be a.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		dialog.getView().findViewById(R.id.sa_include_btn_ok).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(new File(root, "a").getAbsolutePath(), host.path);
		assertEquals("dlg.export", host.who);
		assertEquals("lib", host.args.getString("export.filename"));
		// OK also removes the dialog from the fragment manager.
		assertNull(host.getSupportFragmentManager().findFragmentByTag("dlg.folder_select"));
	}
}
