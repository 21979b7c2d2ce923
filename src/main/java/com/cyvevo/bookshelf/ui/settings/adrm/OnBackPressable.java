/*
 * Contract for components that handle a back press using a fragment manager.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import androidx.fragment.app.FragmentManager;

public interface OnBackPressable {
    boolean onBackPressed(FragmentManager fm);
}
