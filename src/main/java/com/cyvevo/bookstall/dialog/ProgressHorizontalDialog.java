/*
 * Shows a dialog with an optional title, a summary, a message, a horizontal progress bar with a
 * percent label, and up to two buttons. newInstance stores the texts and button resources in the
 * fragment arguments, onCreate reads them back into fields, and onCreateView binds them to the
 * inflated layout. After the view exists, the owner pushes changes through updateProgress and
 * setSummary. A button click goes to the supplied listener, or to the dialog itself when none was
 * given.
 */
package com.cyvevo.bookstall.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevo.bookstall.R;

public class ProgressHorizontalDialog extends BaseDialogFragment implements OnClickListener
{
    private String mTitle;
    private CharSequence mMessage;
    private CharSequence mSummary;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mSummaryView;
    private TextView mProgressPercentView;
    private ProgressBar mProgressBar;
    private int mBtnRes1;
    private int mBtnRes2;
    /**
     * Gets clicks from both buttons; it lives only on this instance and is not part of the
     * arguments.
     */
    private OnClickListener mClickListener;
    private final String PERCENT = "%";
    static public ProgressHorizontalDialog newInstance(int dialogId, String title, CharSequence summary, CharSequence message,
            int textRes1, int textRes2, OnClickListener clickListener) {
        ProgressHorizontalDialog f = new ProgressHorizontalDialog();
        Bundle args = new Bundle();
        args.putInt("dlgId", dialogId);
        args.putString("title", title);
        args.putCharSequence("summary", summary);
        args.putCharSequence("message", message);
        args.putInt("btnRes1", textRes1);
        args.putInt("btnRes2", textRes2);
        f.setArguments(args);
        // A fragment re-created from its arguments comes back with this field null, so onCreate
        // falls back to the dialog's own onClick.
        f.mClickListener = clickListener;

        return f;
    }
    public ProgressHorizontalDialog() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        mTitle = args.getString("title");
        // The empty-string default applies only when the key is absent; newInstance always writes
        // the key, even when the message is null.
        mMessage = args.containsKey("message") ? args.getCharSequence("message") : "";
        mSummary = args.containsKey("summary") ? args.getCharSequence("summary") : "";
        mBtnRes1 = args.getInt("btnRes1");
        mBtnRes2 = args.getInt("btnRes2");
        if (mClickListener == null)
            mClickListener = this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.adrm_dlg_download_progress, null);
        // Button1 gets the listener here even if the check below later hides it.
        v.findViewById(android.R.id.button1).setOnClickListener(mClickListener);
        mTitleView = (TextView) v.findViewById(android.R.id.title);

        if (mTitle != null)
            mTitleView.setText(mTitle);
        else
            v.findViewById(R.id.title_layout).setVisibility(View.GONE);

        mSummaryView = (TextView) v.findViewById(android.R.id.summary);
        mSummaryView.setText(mSummary);

        mMessageView = (TextView) v.findViewById(android.R.id.message);
        mMessageView.setText(mMessage);

        mProgressPercentView = (TextView) v.findViewById(android.R.id.text1);
        mProgressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        mProgressBar.setMax(100);
        // Starts the bar and label at 0, so the label reads "0%" until the first update.
        updateProgress(0);

        // A text resource above zero shows the button with that text. Otherwise the button and the
        // shared button divider are hidden.
        if (mBtnRes1 > 0)
        {
            Button b = (Button) v.findViewById(android.R.id.button1);
            b.setText(mBtnRes1);
            b.setOnClickListener(mClickListener);
        }
        else
        {
            v.findViewById(android.R.id.button1).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mBtnRes2 > 0)
        {
            Button b = (Button) v.findViewById(android.R.id.button2);
            b.setText(mBtnRes2);
            b.setOnClickListener(mClickListener);
        }
        else
        {
            v.findViewById(android.R.id.button2).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        // Only both values being exactly zero hides the horizontal divider; negative values hide
        // the buttons but keep it.
        if (mBtnRes1 == 0 && mBtnRes2 == 0)
        {
            v.findViewById(R.id.horizontal_divider).setVisibility(View.GONE);
        }
        return v;
    }
    /**
     * Valid only after onCreateView has run, because mSummaryView is assigned there.
     */
    public void setSummary(CharSequence newSummary)
    {
        mSummary = newSummary;
        mSummaryView.setText(mSummary);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case android.R.id.button1:
            // Records the clicked button's text resource as the result action, so the two buttons
            // are told apart by their resources; any other view id leaves action unchanged.
            action = mBtnRes1;
            break;
        case android.R.id.button2:
            action = mBtnRes2;
            break;
        }
        dismissAllowingStateLoss();
    }
    /**
     * Expects 0 to 100 to match setMax(100) and needs the view to exist. For example, 42 shows
     * "42%" and fills the bar to 42 of 100.
     */
    public void updateProgress(int progress)
    {
        mProgressPercentView.setText(progress + PERCENT);
        mProgressBar.setProgress(progress);
    }
}
