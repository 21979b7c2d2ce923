package com.cyvevo.reader.appwidgets;

import android.app.Activity;
import android.os.Bundle;

/** Takes a widget's click on a cover (a VIEW of the book file) and opens the book in the reader. */
public class ClickAppWidgetHelper extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.cyvevo.util.Utils.launchReaderFromIntent(getIntent());
        finish();
    }
}
