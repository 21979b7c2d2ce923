/*
 * makeContent labels a white ListView from COMMANDS. A tap closes the drawer and then hands the
 * command at the tapped position to ReaderActivity.onAction.
 */
package com.cyvevo.bookviewer.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.StateActivity;

/** The reader's menu in a drawer (made by the theme as menu_drawer_fragment): the main commands; a tap runs one. */
public final class MenuDrawerState extends BaseDrawerState {
	/**
	 * Array order is list order: the position a tap reports indexes straight into this array.
	 */
	private static final Cmd[] COMMANDS = {Cmd.ShowTOC, Cmd.ShowBookmarks, Cmd.ShowNotes, Cmd.DlgSearch,
			Cmd.OpenReaderTextSetting, Cmd.OpenReaderToneSetting, Cmd.DlgTTS, Cmd.ConfigApplication};

	@Override
	protected View makeContent(LayoutInflater inflater, ViewGroup parent) {
		// Sets act from the activity when it is not yet set, so the click handler below has one.
		if (act == null && getActivity() instanceof StateActivity)
			init((StateActivity) getActivity(), false);
		ListView list = new ListView(inflater.getContext());
		list.setBackgroundColor(Color.WHITE);
		String[] labels = new String[COMMANDS.length];
		for (int i = 0; i < COMMANDS.length; i++)
			labels[i] = COMMANDS[i].cmd_res_id != 0 ? getString(COMMANDS[i].cmd_res_id) : COMMANDS[i].name();
		list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener((p, v, pos, id) -> {
			close();
			// When act is not a ReaderActivity, a tap only closes the drawer.
			if (act instanceof ReaderActivity)
				((ReaderActivity) act).onAction(COMMANDS[pos]);
		});
		return list;
	}
}
