/*
 * Reader UI fragments implement this to expose their Android Fragment, their descriptor kind,
 * their z-priority and their stop behaviour, and to handle commands through act.
 */
package com.cyvevo.bookviewer;

import android.support.v4.app.Fragment;

import com.cyvevo.bookviewer.dialog.ReaderUiItem;

public interface ReaderFragment extends ReaderUiItem {
    boolean act(Cmd cmd);

    Fragment asFragment();

    void close();

    FragmentDescriptor getFragmentDescriptor();

    @Override
    ReaderActivity getReaderActivity();

    int getZpriority();

    boolean keepStateOnStop();
}
