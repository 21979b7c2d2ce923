/*
 * Gives subclasses a reportProgress call that shows text in a short toast, built once and reused,
 * when the config's toast flag is true.
 */
package net.lanlelin.ui.theme.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.books.R;

public class ProgressReportWidget extends AndroidWidget {
    private boolean do_report;
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        do_report = getConfig().getBoolean("toast", false);
    }

    protected boolean isReportEnabled() { return do_report; }
    
    protected void reportProgress(CharSequence text) {
        if (isReportEnabled()) {
            // The toast is built on first use. With no activity nothing is shown and toast stays
            // null, so the next call tries again.
            if (toast == null) {
                Activity activity = getDlgMgr().getActivity();
                if (activity == null)
                    return;
                toast = new Toast(activity);
                toast.setView(activity.getLayoutInflater().inflate(R.layout.progress_report_toast, null, false));
                toast.setDuration(Toast.LENGTH_SHORT);
                // Centered and shifted up by six cells, e.g. a cell size of 20 puts it 120 pixels
                // above center.
                toast.setGravity(Gravity.CENTER, 0, -6 * getDlgMgr().getCellSize());
            }
            // Plain strings are parsed as HTML; other CharSequences, such as styled text, are set
            // unchanged.
            if (text instanceof String)
                text = Html.fromHtml((String)text);
            ((TextView)toast.getView().findViewById(android.R.id.message)).setText(text);
            toast.show();
        }
    }
}
