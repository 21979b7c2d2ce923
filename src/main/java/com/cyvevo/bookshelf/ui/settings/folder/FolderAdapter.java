/*
 * Lists only the subdirectories of a given root as dialog rows, each showing the folder's name and
 * its full absolute path after a mount-point alias lookup. The constructor hands a directory-only
 * filter to the base adapter, and getView reads the inherited mFiles array and mLayoutInflater to
 * fill rows, reusing them through a view holder kept in each row's tag.
 */
package com.cyvevo.bookshelf.ui.settings.folder;

import com.cyvevo.bookstall.simpleandroid.folder.BaseFilesAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookshelf.R;
import com.pelrira.core.system.storage.MountPoints;

import java.io.File;
import java.io.FileFilter;

import org.koin.java.KoinJavaComponent;

public class FolderAdapter extends BaseFilesAdapter {

    /**
     * Accepts directories only, so plain files never reach the list.
     */
    private static final FileFilter FOLDER_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathnames) {
            return pathnames.isDirectory();
        }
    };

    /**
     * Resolved from the Koin container once per adapter, when the field is initialised.
     */
    private final MountPoints mountPoints = (MountPoints) KoinJavaComponent.get(MountPoints.class);

    public FolderAdapter(final Activity activity, final File root) {
        super(activity, root, FOLDER_FILTER);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sa_dlg_folder_item, null);
            holder = new ViewHolder();
            holder.dirName = (TextView) convertView.findViewById(android.R.id.text1);
            holder.dirPath = (TextView) convertView.findViewById(android.R.id.text2);
            holder.dirPath.setVisibility(View.VISIBLE);
            holder.dirPath.setSingleLine();
            // Start ellipsis keeps the end of a long path visible, which is the part that tells
            // sibling folders apart.
            holder.dirPath.setEllipsize(TextUtils.TruncateAt.START);

            convertView.setTag(holder);

        } else holder = (ViewHolder) convertView.getTag();

        final String dirName = mFiles[position].getName();
        final String dirPath = mFiles[position].getAbsolutePath();

        // Both the name and the full path go through getAlias, so either one may be shown under
        // its alias rather than its raw value.
        holder.dirName.setText(mountPoints.getAlias(dirName));
        holder.dirPath.setText(mountPoints.getAlias(dirPath));

        return convertView;
    }


    private static class ViewHolder {
        TextView dirName;
        TextView dirPath;
    }
}
