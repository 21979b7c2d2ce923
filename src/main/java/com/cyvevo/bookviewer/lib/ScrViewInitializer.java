package com.cyvevo.bookviewer.lib;

import com.cyvevo.bookviewer.scr.AbstractViewState;

/** Makes the first view state of a new screen view (for instance, to carry on a zoom); null leaves the default. */
public interface ScrViewInitializer {
	AbstractViewState initialize(ScrView view);
}
