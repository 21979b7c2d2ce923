/*
 * Shows a modal dialog with a title, summary, message, horizontal progress bar, percent label and
 * up to two buttons. newInstance packs the texts and button label resources into the arguments,
 * onCreate copies them into fields, and onCreateView inflates and binds the views. Callers then
 * push changes through updateProgress and setSummary, which need the views from onCreateView. A
 * click records the pressed button's label resource in action and dismisses.
 */
package com.cyvevo.bookshelf.ui.util.dialog;

import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevo.bookshelf.R;

public class ProgressHorizontalDialog extends BaseDialogFragment implements View.OnClickListener {
    private int mBtnRes1;
    private int mBtnRes2;
    private String mTitle;
    private CharSequence mMessage;

    private TextView mTitleView;
    private TextView mSummaryView;
    private TextView mMessageView;
    private TextView mProgressPercentView;
    private ProgressBar mProgressBar;
    private View.OnClickListener mClickListener;
    private CharSequence mSummary;

    private final String PERCENT = "%";

    /**
     * The listener is held only on this instance, not in the arguments, so an instance the system
     * recreates from its arguments has none and onCreate falls back to this.
     */
    public static ProgressHorizontalDialog newInstance(int dlgId, String title, CharSequence summary, CharSequence message, int textRes1, int textRes2, View.OnClickListener clickListener) {
        ProgressHorizontalDialog f = new ProgressHorizontalDialog();
        Bundle args = new Bundle();
        args.putInt("dlgId", dlgId);
        args.putString("title", title);
        args.putCharSequence("summary", summary);
        args.putCharSequence("message", message);
        args.putInt("btnRes1", textRes1);
        args.putInt("btnRes2", textRes2);
        f.setArguments(args);
        f.mClickListener = clickListener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mTitle = args.getString("title");
        mMessage = args.containsKey("message") ? args.getCharSequence("message") : "";
        mSummary = args.containsKey("summary") ? args.getCharSequence("summary") :"";
        mBtnRes1 = args.getInt("btnRes1");
        mBtnRes2 = args.getInt("btnRes2");
        if (mClickListener == null) {
            mClickListener = this;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.adrm_dlg_download_progress, null);
        v.findViewById(android.R.id.button1).setOnClickListener(mClickListener);
        mTitleView = (TextView) v.findViewById(android.R.id.title);
        if (mTitle != null) {
            mTitleView.setText(mTitle);
        } else {
            v.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        mSummaryView = (TextView) v.findViewById(android.R.id.summary);
        mSummaryView.setText(mSummary);
        mMessageView = (TextView) v.findViewById(android.R.id.message);
        mMessageView.setText(mMessage);
        mProgressPercentView = (TextView) v.findViewById(android.R.id.text1);
        mProgressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        // With the maximum fixed at 100, the value given to updateProgress serves both as bar
        // position and as percent label.
        mProgressBar.setMax(100);
        updateProgress(0);
        // A label resource of 0 hides that button and the divider between the buttons; the
        // horizontal divider above them goes only when both labels are 0.
        if (mBtnRes1 > 0) {
            Button btn = (Button) v.findViewById(android.R.id.button1);
            btn.setText(mBtnRes1);
            btn.setOnClickListener(mClickListener);
        } else {
            v.findViewById(android.R.id.button1).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mBtnRes2 > 0) {
            Button btn = (Button) v.findViewById(android.R.id.button2);
            btn.setText(mBtnRes2);
            btn.setOnClickListener(mClickListener);
        } else {
            v.findViewById(android.R.id.button2).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(android.view.View.GONE);
        }
        if (mBtnRes1 == 0 && mBtnRes2 == 0) {
            v.findViewById(R.id.horizontal_divider).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Must run after onCreateView, since mSummaryView is null until then; the field keeps the
     * latest text so a rebuilt view shows it.
     */
    public void setSummary(CharSequence summary){
        this.mSummary = summary;
        mSummaryView.setText(summary);
    }

    /**
     * Only button1 and button2 set action, to the label resource shown on them; any other view
     * dismisses without changing it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button1:
                action = mBtnRes1;
                break;
            case android.R.id.button2:
                action = mBtnRes2;
                break;
        }
        dismissAllowingStateLoss();
    }

    /**
     * For example 42 shows "42%" and fills 42 of 100; the value is not clamped, and onCreateView
     * calls this with 0 to start empty.
     */
    public void updateProgress(int value){
        mProgressPercentView.setText(value + PERCENT);
        mProgressBar.setProgress(value);
    }
}
