/*
 * Turns a multi-line DRM error text into one long toast: each line's first word is reported as a
 * statistics event and, where a string resource matches it, replaced by localized text. An error
 * can also travel on an Intent extra and be shown once, later, by the screen that receives it.
 */
package com.cyvevo.adobeDrm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import java.util.Locale;

public abstract class AdobeDrmError {

	public static void toastErrorMessage(Context context, String errorMsg) {
		if (TextUtils.isEmpty(errorMsg) == false) {
			try {
				StringBuilder toastText = new StringBuilder();

				for (String s : errorMsg.split("\n")) {
					s = s.trim();
					if (s.isEmpty() == false) {
						if (toastText.length() > 0) {
							toastText.append("\n\n");
						}
						String[] parts = s.split(" ");
						// The first word is the id, lower-cased; e.g. "E_FOO bar" gives "e_foo",
						// looked up as a resource first and, failing that, as "foo" with the e_/w_
						// prefix cut.
						String id = parts[0].toLowerCase(Locale.ENGLISH);
						// report the error id
						if ("drm:".equals(id) && parts.length > 1) {
							Reporter.sendEvent(new Events.Stat.AdobeParseDrmError(id + " " + parts[1]));
						} else {
							Reporter.sendEvent(new Events.Stat.AdobeDrmError(id));
						}
						int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
						if (resId == 0 && (id.startsWith("e_") || id.startsWith("w_"))) {
							resId = context.getResources().getIdentifier(id.substring(2), "string", context.getPackageName());
						}
						if (resId > 0) {
							// All words, the id included, are format arguments, so a resource uses
							// %2$s for the first word after the id.
							toastText.append(context.getString(resId, (Object[]) parts));
						} else {
							toastText.append(s);
						}
					}
				}
				if (toastText.length() > 0) {
					Toast.makeText(context, toastText.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addErrorMessage(Intent intent, String errorMsg) {
		if (intent == null)
			return;
		intent.putExtra("extra.adobedrm.error.msg", errorMsg);
	}

	public static void checkAndToastErrorMessage(Context context, Intent intent) {
		if (intent == null)
			return;
		String errorMsg = intent.getStringExtra("extra.adobedrm.error.msg");
		if (TextUtils.isEmpty(errorMsg))
			return;
		toastErrorMessage(context, errorMsg);
		// Removing the extra keeps a second check of the same intent from toasting the message
		// again.
		intent.removeExtra("extra.adobedrm.error.msg");
	}
}
