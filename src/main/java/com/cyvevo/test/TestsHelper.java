/*
 * Reads the "appinfo" asset as text when the helper is constructed and, if any text was read,
 * passes it to setNotificationBar.
 */
package com.cyvevo.test;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class TestsHelper {

    private Context mContext;
    private PackageManager mPm;
    private AssetManager mAm;

    public TestsHelper(Context context) {
        mContext = context;
        mPm = context.getPackageManager();
        mAm = context.getAssets();
        // Runs last, so mAm is already set when the asset is opened.
        verifyAndNotifyIfNeed();
    }

    private void verifyAndNotifyIfNeed() {
        String info = null;
        try {
            InputStream is = mAm.open("appinfo");
            StringWriter writer = new StringWriter();
            int read;
            // read byte by byte until end of stream or a zero byte
            while ((read = is.read()) > 0) {
                // Each byte becomes one char by its numeric value, with no charset decoding.
                writer.write(read);
            }
            info = writer.toString();
            is.close();
            writer.close();
        } catch (IOException e) {
            // A missing or unreadable asset ends the check silently.
            return;
        }
        // Catches a stream that is empty or whose first byte is zero.
        if (TextUtils.isEmpty(info))
            return;
        setNotificationBar(info);
    }
    private void setNotificationBar(String text){
    	
    }
}
