/*
 * Extends ACRA's crash report dialog with a checkbox. When it is ticked, reports also go by email;
 * unticking it clears the mail recipient again.
 */
package com.cyvevo.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.acra.ACRA;
import org.acra.CrashReportDialog;

public class CrashReportActivity extends CrashReportDialog {
    @Override
    protected View buildCustomView(Bundle savedInstanceState) {
        // The cast relies on the superclass view being a LinearLayout, so the checkbox can be
        // appended below its content.
        LinearLayout root = (LinearLayout) super.buildCustomView(savedInstanceState);
        CheckBox check = new CheckBox(this);
        check.setText(R.string.acra_send_report_dialog_by_email);
        // A top padding of 10 pixels separates the checkbox from the views above it, while keeping
        // the other paddings.
        check.setPadding(check.getPaddingLeft(), 10, check.getPaddingRight(), check.getPaddingBottom());
        root.addView(check);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ACRA.getConfig().setMailTo("crash-reports@mail.example");
                } else {
                    ACRA.getConfig().setMailTo(null);
                }

                // Rebuilds the default report senders from the configuration just changed, so the
                // recipient setting applies to the next send.
                ACRA.getErrorReporter().setDefaultReportSenders();

            }
        });
        return root;
    }
}
