/*
 * Turns java.io files into Storage Access Framework documents and back, and deletes, creates,
 * makes directories and renames files. Each write first tries plain java.io. If that fails, it
 * looks for a persisted writable tree grant on the external-storage volume holding the file. As a
 * last step it passes the work to FilesDialogFragment with a grant-write-access message. Volumes
 * come from the MountPoints instance that Koin provides. Results go to DeleteCallback or
 * CreateCallback, and a Partial* wrapper counts how many times the dialog has been shown so the
 * retries stop.
 */
package com.cyvevo.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.cyvevo.dialog.FilesDialogFragment;
import com.pelrira.core.system.storage.MountPoints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.koin.java.KoinJavaComponent;

@SuppressWarnings("WeakerAccess, unused, UnusedReturnValue")
public abstract class FileUtils {
    /**
     * Tag passed to every Log.w call below.
     */
    private static String TAG = "FileUtils";

    /**
     * Same as the two-argument form, using the MountPoints instance looked up through Koin.
     */
    public static File resolveFile(DocumentFile file) {
        return resolveFile(file, KoinJavaComponent.get(MountPoints.class));
    }

    /**
     * Returns null for a null input, for any other scheme or authority, for an unexpected path
     * shape and for a volume uuid with no match.
     */
    public static File resolveFile(DocumentFile file, MountPoints mountPoints) {
        if (file == null)
            return null;
        Uri uri = file.getUri();
        // A file: URI already holds the filesystem path.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // getPathSegments returns decoded segments, so an encoded colon in the document id
            // shows up here as ':'.
            List<String> path = uri.getPathSegments();
            String document_path = null;
            // Two URI shapes are accepted: /document/<id> and /tree/<tree id>/document/<id>; only
            // the document id is used, and the tree id is ignored.
            if (path.size() == 2 && "document".equals(path.get(0))) {
                document_path = path.get(1);
            } else if (path.size() == 4 && "tree".equals(path.get(0)) && "document".equals(path.get(2))) {
                document_path = path.get(3);
            }
            if (document_path == null)
                return null;
            // The document id has the form "<uuid>:<relative path>", and limit 2 keeps any later
            // colons inside the relative part.
            String[] parts = document_path.split(":", 2);
            if (parts.length == 0) {
                return null;
            }
            MountPoints.Volume volume = null;
            for (MountPoints.Volume vol : mountPoints.deviceMountPoints()) {
                // Volumes with a null uuid can never match, so an id for such a volume gives null.
                if (vol.uuid != null && vol.uuid.equals(parts[0])) {
                    volume = vol;
                    // An id with nothing after the colon, such as "ABCD-1234:", maps to the volume
                    // root itself.
                    if (parts.length == 1 || parts[1].isEmpty()) {
                        document_path = "";
                    } else {
                        document_path = parts[1];
                    }
                    break;
                }
            }
            if (volume == null)
                return null;
            // Example: id "ABCD-1234:Books/a.epub" on a volume at "/storage/ABCD-1234" gives
            // File("/storage/ABCD-1234", "Books/a.epub").
            return document_path.isEmpty() ? new File(volume.path) : new File(volume.path, document_path);
        }
        return null;
    }

    // Finds a persisted writable tree permission on the volume that covers the given path
    private static Uri findTreeUri(@Nullable MountPoints.Volume volume, @Nullable String path, @NonNull ArrayList perms) {
        // A volume without a uuid cannot be named in a tree id, so nothing can match it.
        if (volume == null || volume.uuid == null || path == null)
            return null;
        // Permissions are checked in list order, and the first one that covers the path wins;
        // perms must hold only UriPermission objects or the cast fails.
        for (UriPermission perm : (ArrayList<UriPermission>) perms) {
            if (!perm.isWritePermission()) continue;
            Uri uri = perm.getUri();
            if (!"content".equals(uri.getScheme())) continue;
            if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) continue;
            List<String> segments = uri.getPathSegments();
            // Segment 1 of a tree URI is the tree id "<uuid>:<subdirectory>".
            if (segments.size() >= 2 && "tree".equals(segments.get(0))) {
                String[] uuid_path = segments.get(1).split(":", 2);
                if (uuid_path.length == 0) {
                    continue;
                }
                // The relative path is found by cutting off the volume root by length, so callers
                // pass paths that already lie under volume.path.
                if (!volume.uuid.equals(uuid_path[0]) || path.length() < volume.path.length())
                    continue;
                String rel_path = path.substring(volume.path.length());
                if (rel_path.startsWith("/"))
                    rel_path = rel_path.substring(1);
                // A tree at the volume root (no subdirectory, or an empty one) covers everything.
                // Otherwise the path must lie strictly inside it: with tree "ABCD-1234:Books",
                // "/storage/ABCD-1234/Books/a.epub" matches, but "/storage/ABCD-1234/Books" itself
                // does not.
                if (uuid_path.length == 1 || uuid_path[1].isEmpty() || rel_path.startsWith(uuid_path[1] + "/"))
                    return uri;
            }
        }
        return null;
    }

    public interface DeleteCallback {
        /**
         * was_deleted and not_deleted are never null when deleteFiles has a non-empty input, but
         * with an empty input not_deleted is the caller's own list, which may be null.
         */
        void onDeleteResult(@NonNull List<File> was_deleted, @NonNull List<File> not_deleted);
    }

    /**
     * Wraps the caller's callback across dialog round trips. It holds the files deleted before the
     * dialog and a retry count that deleteFiles reads and raises.
     */
    private static class PartialDeleteCallback implements DeleteCallback {
        private final List was_deleted;
        private final DeleteCallback callback;
        /**
         * Starts at 0. With the same wrapper passed back to deleteFiles, calls that find 0 or 1
         * raise it and show the dialog again, and a call that finds 2 delivers the result, so the
         * dialog appears at most three times.
         */
        private int recursion;

        private PartialDeleteCallback(List was_deleted, DeleteCallback callback) {
            this.was_deleted = was_deleted;
            this.callback = callback;
        }

        @Override
        public void onDeleteResult(List deleted, List failed) {
            // A wrapper built with no callback, as deleteFiles does for a null caller callback,
            // drops the result.
            if (callback == null)
                return;
            ArrayList was_deleted = new ArrayList<>();
            ArrayList not_deleted = new ArrayList<>();
            if (this.was_deleted != null && !this.was_deleted.isEmpty())
                was_deleted.addAll(this.was_deleted);
            if (deleted != null && !deleted.isEmpty())
                was_deleted.addAll(deleted);
            if (failed != null && !failed.isEmpty())
                not_deleted.addAll(failed);
            callback.onDeleteResult(was_deleted, not_deleted);
        }
    }

    public static void deleteFile(String path, Context context, DeleteCallback callback) {
        // An empty or null path reports two empty lists and never touches storage.
        if (TextUtils.isEmpty(path)) {
            if (callback != null)
                callback.onDeleteResult(Collections.<File>emptyList(), Collections.<File>emptyList());
            return;
        }
        deleteFiles(Collections.singletonList(new File(path)), context, callback);
    }

    public static void deleteFile(File file, Context context, DeleteCallback callback) {
        if (file == null) {
            if (callback != null)
                callback.onDeleteResult(Collections.<File>emptyList(), Collections.<File>emptyList());
            return;
        }
        deleteFiles(Collections.singletonList(file), context, callback);
    }

    /**
     * A null list becomes an empty list, which deleteFiles reports at once.
     */
    public static void deletePaths(List<String> paths, Context context, DeleteCallback callback) {
        ArrayList<File> files = new ArrayList<>();
        if (paths != null)
            for (String p : paths)
                files.add(new File(p));
        deleteFiles(files, context, callback);
    }

    public static void deleteFiles(List files, Context context, DeleteCallback callback) {
        // A no-op wrapper lets the rest of the method call the callback without null checks. Being
        // a PartialDeleteCallback already, it is also never wrapped again before the dialog.
        if (callback == null)
            callback = new PartialDeleteCallback(Collections.emptyList(), null);
        if (files == null || files.isEmpty()) {
            // The caller's list, possibly null, is passed back as not_deleted.
            callback.onDeleteResult(Collections.<File>emptyList(), files);
            return;
        }
        ArrayList<File> was_deleted = new ArrayList<>();
        ArrayList<File> not_deleted = new ArrayList<>();
        // The list is raw; every element must be a File or the cast throws.
        for (Object obj : files) {
            File file = (File)obj;
            // Only files that exist and are writable get a java.io delete, so missing or read-only
            // files go straight to not_deleted.
            if (file.exists() && file.canWrite()) {
                try {
                    if (file.delete()) {
                        was_deleted.add(file);
                        continue;
                    }
                } catch (Exception e) {
                    // Nothing to do
                }
                Log.w(TAG, "Cannot delete writable file: %s", file);
            }
            not_deleted.add(file);
        }
        // Counts the failed files that still exist. If none do, such as when every file was
        // already missing, there is nothing for the document provider to delete.
        int count = 0;
        for (File file : not_deleted) {
            if (file.exists())
                count++;
        }
        if (not_deleted.isEmpty() || count == 0 || context == null) {
            callback.onDeleteResult(was_deleted, not_deleted);
            return;
        }
        // Canonical paths resolve symlinks and relative parts so the string prefix test against
        // volume paths below can match; the absolute path is the fallback.
        for (int i = 0; i < not_deleted.size(); i++) {
            File file = not_deleted.get(i);
            try {
                not_deleted.set(i, file.getCanonicalFile());
            } catch (IOException e) {
                Log.w(TAG, e, "Cannot get canonical path for file: %s", file);
                not_deleted.set(i, file.getAbsoluteFile());
            }
        }
        MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);
        List<MountPoints.Volume> volumes = mountPoints.deviceMountPoints();
        MountPoints.Volume volume = null;
        // Picks the volume of the first failed file that lies under any volume, and then uses that
        // one volume for every file, so files on other volumes simply find no matching tree.
        for (File file : not_deleted) {
            for (MountPoints.Volume vol : volumes) {
                if (file.getPath().startsWith(vol.path)) {
                    volume = vol;
                    break;
                }
            }
            if (volume != null)
                break;
        }
        if (volume == null) {
            callback.onDeleteResult(was_deleted, not_deleted);
            return;
        }
        ArrayList<File> not_deleted2 = new ArrayList<>();
        // The persisted grants are read once and shared by every file in the loop.
        ArrayList perms = new ArrayList(context.getContentResolver().getPersistedUriPermissions());
        for (File file : not_deleted) {
            Uri uri = findTreeUri(volume, file.getPath(), perms);
            if (uri == null) {
                not_deleted2.add(file);
                continue;
            }
            // Example: "/storage/ABCD-1234/Books/a.epub" on volume "/storage/ABCD-1234" gives
            // "Books/a.epub", and so the document id "ABCD-1234:Books/a.epub" inside the granted
            // tree.
            String rel_path = file.getPath().substring(volume.path.length());
            if (rel_path.startsWith("/"))
                rel_path = rel_path.substring(1);
            Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":" + rel_path);
            DocumentFile item = DocumentFile.fromSingleUri(context, uri2);
            if (item == null || !item.delete()) {
                not_deleted2.add(file);
            } else {
                was_deleted.add(file);
            }
        }
        not_deleted = not_deleted2;
        // The dialog needs a FragmentActivity, so any other context gets the partial result now.
        if (not_deleted.isEmpty() || !(context instanceof FragmentActivity)) {
            callback.onDeleteResult(was_deleted, not_deleted);
            return;
        }
        // A PartialDeleteCallback here means this call came back after the access dialog; past two
        // retries the caller gets the result, otherwise the count is bumped and the dialog is shown
        // again.
        if (callback instanceof PartialDeleteCallback) {
            PartialDeleteCallback pcallback = (PartialDeleteCallback)callback;
            if (pcallback.recursion > 1) {
                callback.onDeleteResult(was_deleted, not_deleted);
                return;
            }
            pcallback.recursion++;
        } else {
            callback = new PartialDeleteCallback(was_deleted, callback);
        }
        // The dialog gets the files still left and the wrapper, which already holds every file
        // deleted so far, so the final report covers both passes.
        FilesDialogFragment.deleteFiles((FragmentActivity)context,
                context.getString(R.string.grant_write_access),
                context.getString(R.string.grant_write_access_explanation, context.getString(R.string.delete).toLowerCase()),
        not_deleted, callback);
    }

    /**
     * Forwards the result unchanged. Its only job is to carry the retry count that create,
     * createDir and rename share, with the same three-dialog limit as PartialDeleteCallback.
     */
    private static class PartialCreateCallback implements CreateCallback {
        private final CreateCallback callback;
        private int recursion;

        private PartialCreateCallback(CreateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCreateResult(DocumentFile ret) {
            if (callback == null)
                return;
            callback.onCreateResult(ret);
        }
    }

    public interface CreateCallback {
        /**
         * Gets the created or renamed document, or null on failure.
         */
        void onCreateResult(@Nullable DocumentFile ret);
    }

    /**
     * Tries java.io, then the document provider, then the dialog. It returns the DocumentFile when
     * it succeeds on the spot and null otherwise, including while a dialog is pending, in which
     * case the result comes later through the callback.
     */
    public static DocumentFile create(File file, Context context, CreateCallback callback) {
        if (file == null)
            return null;
        // An existing path is returned as it is, even if it is a directory, and nothing is
        // created.
        if (file.exists()) {
            DocumentFile ret = DocumentFile.fromFile(file);
            if (callback != null)
                callback.onCreateResult(ret);
            return ret;
        }
        try {
            if (file.createNewFile()) {
                DocumentFile ret = DocumentFile.fromFile(file);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        } catch (Exception e) {
            // Nothing to do
        }
        // Without a context, no content resolver can be reached, so the failure is reported now.
        if (context == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            Log.w(TAG, e, "Cannot get canonical path for file: %s", file);
            file = file.getAbsoluteFile();
        }
        MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);
        MountPoints.Volume volume = mountPoints.findVolumeByPath(file.getPath());
        if (volume == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        ArrayList perms = new ArrayList(context.getContentResolver().getPersistedUriPermissions());
        Uri uri = findTreeUri(volume, file.getPath(), perms);
        if (uri != null) {
            String rel_path = file.getPath().substring(volume.path.length());
            if (rel_path.startsWith("/"))
                rel_path = rel_path.substring(1);
            // The MIME type comes from the file extension, with application/octet-stream when none
            // is known.
            String mime_type = GlobalUtils.getMimeType(Utils.getFileExtension(file.getPath()));
            if (mime_type == null)
                mime_type = "application/octet-stream";
            // Splits the path into parent document and display name: "Books/new/a.txt" gives
            // parent "ABCD-1234:Books/new" and name "a.txt"; a file straight at the volume root
            // uses the parent id "<uuid>:/".
            int rel_loc = rel_path.lastIndexOf('/');
            if (rel_loc > 0) {
                uri = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":" + rel_path.substring(0, rel_loc));
                rel_path = rel_path.substring(rel_loc + 1);
            } else {
                uri = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":/");
            }
            try {
                // A provider exception is logged and treated like a null result, which falls
                // through to the dialog.
                uri = DocumentsContract.createDocument(context.getContentResolver(), uri, mime_type, rel_path);
            } catch (Exception e) {
                Log.w(TAG, e, "Cannot create file: '%s' for uri: %s", rel_path, uri.toString());
                uri = null;
            }
            if (uri != null) {
                DocumentFile ret = DocumentFile.fromSingleUri(context, uri);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        }
        // The dialog needs both a callback to report through and a FragmentActivity to show it in.
        if (callback != null && context instanceof FragmentActivity) {
            if (callback instanceof PartialCreateCallback) {
                PartialCreateCallback pcallback = (PartialCreateCallback)callback;
                if (pcallback.recursion > 1) {
                    callback.onCreateResult(null);
                    return null;
                }
                pcallback.recursion++;
            } else {
                callback = new PartialCreateCallback(callback);
            }
            FilesDialogFragment.createFile((FragmentActivity)context,
                    context.getString(R.string.grant_write_access),
                    context.getString(R.string.grant_write_access_explanation, context.getString(R.string.create).toLowerCase()),
                    file, callback);
        }
        return null;
    }

    /**
     * Follows the same steps as create, but with mkdirs, which also makes missing parent
     * directories. The document-provider step creates only the last path segment, so its parent
     * must already exist.
     */
    public static DocumentFile createDir(File file, Context context, CreateCallback callback) {
        if (file == null)
            return null;
        // An existing path is returned even when it is a regular file.
        if (file.exists()) {
            DocumentFile ret = DocumentFile.fromFile(file);
            if (callback != null)
                callback.onCreateResult(ret);
            return ret;
        }
        try {
            if (file.mkdirs()) {
                DocumentFile ret = DocumentFile.fromFile(file);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        } catch (Exception e) {
            // Nothing to do
        }
        if (context == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            Log.w(TAG, e, "Cannot get canonical path for file: %s", file);
            file = file.getAbsoluteFile();
        }
        MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);
        MountPoints.Volume volume = mountPoints.findVolumeByPath(file.getPath());
        if (volume == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        ArrayList perms = new ArrayList(context.getContentResolver().getPersistedUriPermissions());
        Uri uri = findTreeUri(volume, file.getPath(), perms);
        if (uri != null) {
            String rel_path = file.getPath().substring(volume.path.length());
            if (rel_path.startsWith("/"))
                rel_path = rel_path.substring(1);
            int rel_loc = rel_path.lastIndexOf('/');
            if (rel_loc > 0) {
                uri = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":" + rel_path.substring(0, rel_loc));
                rel_path = rel_path.substring(rel_loc + 1);
            } else {
                uri = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":/");
            }
            try {
                // MIME_TYPE_DIR tells the provider to make a directory rather than a file.
                uri = DocumentsContract.createDocument(context.getContentResolver(), uri, DocumentsContract.Document.MIME_TYPE_DIR, rel_path);
            } catch (Exception e) {
                Log.w(TAG, e, "Cannot create directory: '%s' for uri: %s", rel_path, uri.toString());
                uri = null;
            }
            if (uri != null) {
                DocumentFile ret = DocumentFile.fromSingleUri(context, uri);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        }
        if (callback != null && context instanceof FragmentActivity) {
            if (callback instanceof PartialCreateCallback) {
                PartialCreateCallback pcallback = (PartialCreateCallback)callback;
                if (pcallback.recursion > 1) {
                    callback.onCreateResult(null);
                    return null;
                }
                pcallback.recursion++;
            } else {
                callback = new PartialCreateCallback(callback);
            }
            FilesDialogFragment.createDirs((FragmentActivity)context,
                    context.getString(R.string.grant_write_access),
                    context.getString(R.string.grant_write_access_explanation, context.getString(R.string.create).toLowerCase()),
                    file, callback);
        }
        return null;
    }

    /**
     * Renames within the same parent directory. A null file or empty name returns null with no
     * callback, while a missing file reports null through the callback.
     */
    public static DocumentFile rename(File file, String name, Context context, CreateCallback callback) {
        if (file == null || TextUtils.isEmpty(name))
            return null;
        if (!file.exists()) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        try {
            // A name that contains separators would resolve against the parent and could point
            // into a subdirectory.
            File file2 = new File(file.getParentFile(), name);
            if (file.renameTo(file2)) {
                DocumentFile ret = DocumentFile.fromFile(file2);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        } catch (Exception e) {
            // Nothing to do
        }
        if (context == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            Log.w(TAG, e, "Cannot get canonical path for file: %s", file);
            file = file.getAbsoluteFile();
        }
        MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);
        MountPoints.Volume volume = mountPoints.findVolumeByPath(file.getPath());
        if (volume == null) {
            if (callback != null)
                callback.onCreateResult(null);
            return null;
        }
        ArrayList perms = new ArrayList(context.getContentResolver().getPersistedUriPermissions());
        Uri uri = findTreeUri(volume, file.getPath(), perms);
        if (uri != null) {
            String rel_path = file.getPath().substring(volume.path.length());
            if (rel_path.startsWith("/"))
                rel_path = rel_path.substring(1);
            // Unlike create, the document id names the file itself, because renameDocument acts on
            // the existing document.
            uri = DocumentsContract.buildDocumentUriUsingTree(uri, volume.uuid + ":" + rel_path);
            try {
                // renameDocument returns the document's new URI, which can differ from the old
                // one.
                uri = DocumentsContract.renameDocument(context.getContentResolver(), uri, name);
            } catch (Exception e) {
                Log.w(TAG, e, "Cannot rename file: '%s' into '%s' for uri: %s", rel_path, name, uri.toString());
                uri = null;
            }
            if (uri != null) {
                DocumentFile ret = DocumentFile.fromSingleUri(context, uri);
                if (callback != null)
                    callback.onCreateResult(ret);
                return ret;
            }
        }
        if (callback != null && context instanceof FragmentActivity) {
            if (callback instanceof PartialCreateCallback) {
                PartialCreateCallback pcallback = (PartialCreateCallback)callback;
                if (pcallback.recursion > 1) {
                    callback.onCreateResult(null);
                    return null;
                }
                pcallback.recursion++;
            } else {
                callback = new PartialCreateCallback(callback);
            }
            // The dialog gets the canonical file and the wrapper for another attempt.
            FilesDialogFragment.renameFile((FragmentActivity)context,
                    context.getString(R.string.grant_write_access),
                    context.getString(R.string.grant_write_access_explanation, context.getString(R.string.rename).toLowerCase()),
                    file, callback);
        }
        return null;
    }
}
