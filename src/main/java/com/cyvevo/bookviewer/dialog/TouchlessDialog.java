package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.FragmentDescriptor;

/**
 * Dashbar that switches touchless input on while started.
 */
public class TouchlessDialog extends Dashbar {

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	public FragmentDescriptor getFragmentDescriptor() {
		return FragmentDescriptor.TouchlessDlg;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Turned on after super.onStart and off after super.onStop, pairing each start with a
		// stop.
		ract.onAction(null, Cmd.InputTouchlessOn);
	}

	@Override
	public void onStop() {
		super.onStop();
		ract.onAction(null, Cmd.InputTouchlessOff);
	}

}
