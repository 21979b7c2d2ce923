package com.cyvevo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvevo.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the user to grant write access to a storage that the app can't write directly: it explains
 * why, then lets the user pick the storage's root folder (a document tree), keeps that grant and
 * repeats the file operation through FileUtils, which now finds the tree. A refusal reports the
 * operation as failed.
 */
public class FilesDialogFragment extends DialogFragment {
	private static final String TAG = "FilesDialogFragment";
	private static final String ARG_TITLE = "title";
	private static final String ARG_TEXT = "text";
	private static final String ARG_OP = "op";
	private static final String ARG_FILES = "files";
	private static final int OP_DELETE = 0;
	private static final int OP_CREATE = 1;
	private static final int OP_CREATE_DIRS = 2;
	private static final int OP_RENAME = 3;
	private static final int OP_CHOOSE_DIR = 4;
	private static final int REQUEST_TREE = 1;

	/** The callbacks can't go into the arguments; one grant dialog is shown at a time. */
	private static FileUtils.DeleteCallback sDeleteCallback;
	private static FileUtils.CreateCallback sCreateCallback;

	public static void deleteFiles(FragmentActivity activity, String title, String text, List<File> files, FileUtils.DeleteCallback callback) {
		sDeleteCallback = callback;
		show(activity, title, text, OP_DELETE, files);
	}

	public static void createFile(FragmentActivity activity, String title, String text, File file, FileUtils.CreateCallback callback) {
		sCreateCallback = callback;
		show(activity, title, text, OP_CREATE, Collections.singletonList(file));
	}

	public static void createDirs(FragmentActivity activity, String title, String text, File file, FileUtils.CreateCallback callback) {
		sCreateCallback = callback;
		show(activity, title, text, OP_CREATE_DIRS, Collections.singletonList(file));
	}

	/** The new name is not passed: after the grant the caller is told, and renames again. */
	public static void renameFile(FragmentActivity activity, String title, String text, File file, FileUtils.CreateCallback callback) {
		sCreateCallback = callback;
		show(activity, title, text, OP_RENAME, Collections.singletonList(file));
	}

	/** Lets the user pick a folder (a document tree) and keeps the grant; a refusal gives null. */
	public static void chooseDir(FragmentActivity activity, String title, String text, FileUtils.CreateCallback callback) {
		sCreateCallback = callback;
		show(activity, title, text, OP_CHOOSE_DIR, Collections.<File>emptyList());
	}

	private static void show(FragmentActivity activity, String title, String text, int op, List<File> files) {
		ArrayList<String> paths = new ArrayList<>();
		for (File f : files)
			paths.add(f.getPath());
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_TEXT, text);
		args.putInt(ARG_OP, op);
		args.putStringArrayList(ARG_FILES, paths);
		FilesDialogFragment f = new FilesDialogFragment();
		f.setArguments(args);
		f.show(activity.getSupportFragmentManager(), TAG);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Bundle args = requireArguments();
		return new AlertDialog.Builder(requireActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setMessage(args.getString(ARG_TEXT))
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, (d, w) -> finish(false, null))
				.create();
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		finish(false, null);
	}

	/**
	 * OK only hides the dialog: a dismissed fragment is removed and would never get the chooser's
	 * answer. It is dismissed once the answer came.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			requireDialog().hide();
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_TREE)
			return;
		dismissAllowingStateLoss();
		Uri tree = data != null ? data.getData() : null;
		if (resultCode == Activity.RESULT_OK && tree != null) {
			requireContext().getContentResolver().takePersistableUriPermission(tree,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			if (requireArguments().getInt(ARG_OP) == OP_CHOOSE_DIR || requireArguments().getInt(ARG_OP) == OP_RENAME) {
				FileUtils.CreateCallback callback = sCreateCallback;
				sCreateCallback = null;
				if (callback != null)
					callback.onCreateResult(DocumentFile.fromTreeUri(requireContext(), tree));
				return;
			}
			finish(true, requireActivity());
		} else {
			finish(false, null);
		}
	}

	/** Repeats the operation after a grant, or reports it failed. */
	private void finish(boolean granted, FragmentActivity activity) {
		Bundle args = requireArguments();
		List<File> files = new ArrayList<>();
		for (String p : args.getStringArrayList(ARG_FILES))
			files.add(new File(p));
		FileUtils.DeleteCallback deleteCallback = sDeleteCallback;
		FileUtils.CreateCallback createCallback = sCreateCallback;
		sDeleteCallback = null;
		sCreateCallback = null;
		switch (args.getInt(ARG_OP)) {
			case OP_DELETE:
				if (granted)
					FileUtils.deleteFiles(files, activity, deleteCallback);
				else if (deleteCallback != null)
					deleteCallback.onDeleteResult(Collections.<File>emptyList(), files);
				break;
			case OP_CREATE:
				if (granted)
					FileUtils.create(files.get(0), activity, createCallback);
				else if (createCallback != null)
					createCallback.onCreateResult(null);
				break;
			case OP_CREATE_DIRS:
				if (granted)
					FileUtils.createDir(files.get(0), activity, createCallback);
				else if (createCallback != null)
					createCallback.onCreateResult(null);
				break;
			default:
				if (createCallback != null)
					createCallback.onCreateResult(null);
				break;
		}
	}
}
