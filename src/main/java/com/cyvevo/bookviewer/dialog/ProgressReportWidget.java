/*
 * Shows short progress messages in a centered toast when the config "toast" flag is true;
 * subclasses call reportProgress and can override isReportEnabled.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookviewer.R;

/** Can report a progress to a TextView in toast.
 */
public class ProgressReportWidget extends BaseWidget {
	
	private boolean do_report;
	private Toast toast;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		do_report = getConfig().getBoolean("toast", false);
	}
	
	protected boolean isReportEnabled() {
		return do_report;
	}
	
	protected void reportProgress(CharSequence text) {
		if (isReportEnabled()) {
			// The toast is built once and reused, placed 6 cells above the screen center.
			if (toast == null) {
				toast = new Toast(getReaderActivity());
				toast.setView(getReaderActivity().getLayoutInflater().inflate(
						R.layout.fontsize_widget_toast, null, false));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, -6*getDlgMgr().CELL_SIZE);
			}
			// A String is parsed as HTML; any other CharSequence, such as prepared spans, is shown
			// as given.
			if (text instanceof String)
				text = Html.fromHtml((String)text);
			((TextView)toast.getView().findViewById(android.R.id.message)).setText(text);
			toast.show();
		}
	}
}
