/*
 * Drives a layout ProgressBar, found once by id, through progress, indeterminate and visibility
 * calls. The bar is held weakly, so each call is a no-op once it is collected or when the id
 * matched no view.
 */
package com.cyvevo.slidingmenu;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class SupportProgressBarDelegate {
    private WeakReference<ProgressBar> progressBarRef;

    private SupportProgressBarDelegate(AppCompatActivity activity, int progressBarId) {
        progressBarRef = new WeakReference<ProgressBar>((ProgressBar) activity.findViewById(progressBarId));
        ProgressBar progressBar = progressBarRef.get();
        if(progressBar != null) {
            // Progress runs on a 0 to 10000 scale, so setSupportProgress(5000) shows half; the bar
            // starts hidden.
            progressBar.setMax(10000);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after the activity's content view is set, otherwise findViewById finds no bar
     * and the delegate does nothing.
     */
    public static SupportProgressBarDelegate onCreate(AppCompatActivity activity, int progressBarId) {
        return new SupportProgressBarDelegate(activity, progressBarId);
    }

    public void setSupportProgress(int progress) {
        ProgressBar progressBar;
        if((progressBar = progressBarRef.get()) == null) return;
        progressBar.setProgress(progress);
    }

    public void setSupportProgressBarIndeterminate(boolean indeterminate) {
        ProgressBar progressBar;
        if((progressBar = progressBarRef.get()) == null) return;
        progressBar.setIndeterminate(indeterminate);
    }

    public void setSupportProgressBarVisibility(boolean visible) {
        ProgressBar progressBar;
        if((progressBar = progressBarRef.get()) == null) return;
        // Showing or hiding always resets progress to 0 and sets the mode, determinate here and
        // indeterminate in the next method, overriding an earlier
        // setSupportProgressBarIndeterminate.
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        ProgressBar progressBar;
        if((progressBar = progressBarRef.get()) == null) return;
        progressBar.setProgress(0);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
