package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderActivity;

/**
 * Dashbar that switches touchless input on while started: with the touchscreen off, its buttons
 * turn the pages and turn the touchscreen back on.
 */
public class TouchlessDialog extends ReaderSimpleDialog {

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	protected void fill() {
		for (final Cmd cmd : new Cmd[] { Cmd.GoPageUp, Cmd.GoPageDn, Cmd.InputTouchlessOff })
			addButton(getString(cmd.cmd_res_id), v -> ((ReaderActivity) getActivity()).onAction(cmd));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Turned on after super.onStart and off after super.onStop, pairing each start with a
		// stop; quietly, as the dialog itself is the message.
		((ReaderActivity) getActivity()).setTouchlessMode("on", false);
	}

	@Override
	public void onStop() {
		super.onStop();
		((ReaderActivity) getActivity()).setTouchlessMode("off", false);
	}

}
