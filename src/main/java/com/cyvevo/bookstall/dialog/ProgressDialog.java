/*
 * Progress dialog whose message comes from a string resource id given to newInstance; its
 * dismissal is reported through BaseDialogFragment's callback under the given dialog id.
 */
package com.cyvevo.bookstall.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookstall.R;

public class ProgressDialog extends BaseDialogFragment {

	public static ProgressDialog newInstance(int dlgId, int msgId) {
		ProgressDialog d = new ProgressDialog();
		Bundle params = new Bundle();
		params.putInt("dlgId", dlgId);
		params.putInt("msgRes", msgId);
		d.setArguments(params);
		return d;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.adrm_dlg_progress, null);
		int msgRes = getArguments().getInt("msgRes");
		// A msgRes of 0 or below keeps the layout's own text.
		if (msgRes > 0)
			((TextView)content.findViewById(android.R.id.text1)).setText(msgRes);
		return content;
	}
}
