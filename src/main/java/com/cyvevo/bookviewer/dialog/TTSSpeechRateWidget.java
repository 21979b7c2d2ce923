/*
 * Seek bar for text-to-speech speech rate: it saves the bound setting and sends the value to the
 * native TTS engine. While dragging, the value is applied only once, when the finger lifts, and
 * other changes apply at once.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrTTS;

import net.lanlelin.ui.theme.android.widget.SeekerWidget;

public class TTSSpeechRateWidget extends SeekerWidget {
    /**
     * Set while a touch drag is in progress, to hold back updates until release.
     */
    private boolean is_tracking;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Uses the shared speech-rate property when the config gives no property name.
        String prop = getConfig().getString("property-name", "");
        if (prop == null || prop.length() == 0)
            getConfig().putOtherRaw("property-name", "prf.tts.speech_rate"); // use generic tts preferences
    }
    
    @Override
    public void onStartTrackingTouch(View view) {
        super.onStartTrackingTouch(view);
        is_tracking = true;
    }

    @Override
    public void onStopTrackingTouch(View view) {
        super.onStopTrackingTouch(view);
        // A finished drag applies the last value a single time.
        if(is_tracking)
           setSpeechRate();
        is_tracking = false;
    }
    
    @Override
    public void onProgressChanged(View view, float progress, boolean from_user) {
        super.onProgressChanged(view, progress, from_user);
        // Outside a drag, each change is applied as it comes.
        if(!is_tracking) { // not tracking mode
            setSpeechRate();
        }
    }
    
    private void setSpeechRate() {
        // pinfo is set by the superclass; if null, the method does nothing.
        if(pinfo != null) {
            JniWrapper jdev = ReaderContext.getJniWrapper();
            // Persists the setting first, whether or not a TTS engine is present.
            jdev.saveSettings(pinfo.getKey());
            ScrTTS tts = jdev.getTTS();
            if(tts != null) {
                String value = pinfo.getValue();
                try {
                    // A bad number is logged and not thrown, and the engine keeps its old rate.
                    tts.setSpeechRate(Float.parseFloat(value));
                } catch (Exception ex) {
                    Log.e("tts",ex,"Error setting tts speech rate '%s'",value);
                }
            }
        }
    }
}
