/*
 * Shows a dialog with a title, a message body and up to two buttons, and can close itself after a
 * set time. newInstance stores the texts, button label resources and delay in the arguments,
 * onCreate copies them into fields, and onCreateView inflates a root container and fills it with a
 * freshly inflated body. onActivityCreated starts the timer through mHandler, while a click or
 * destruction of the view cancels it. On a configuration change the body is inflated again into
 * the same root.
 */
package com.cyvevo.bookshelf.ui.util.dialog;

import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.bookshelf.R;

public class ToastDialog extends BaseDialogFragment implements View.OnClickListener {

    private int mTextRes1;
    private int mTextRes2;
    /**
     * Delay in milliseconds for the handler message; 0 or less means only a button closes the
     * dialog.
     */
    private long mTime;

    private TextView mMessageBody;
    private ListView mListView;
    private String mTitle;
    private CharSequence mMessage;
    // Dismisses the dialog once the display time has run out
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissAllowingStateLoss();
        }
    };

    public static ToastDialog newInstance(int dlgId, String title, CharSequence message, int textRes1, int textRes2, long time, Bundle data) {
        ToastDialog f = new ToastDialog();

        Bundle args = new Bundle();
        args.putInt("dlgId", dlgId);
        args.putString("title", title);
        args.putCharSequence("message", message);
        args.putInt("textRes1", textRes1);
        args.putInt("textRes2", textRes2);
        args.putLong("time", time);
        args.putBundle("inputData", data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mTitle = args.getString("title");
        mMessage = args.containsKey("message") ? args.getCharSequence("message") : "";
        mTextRes1 = args.getInt("textRes1");
        mTextRes2 = args.getInt("textRes2");
        mTime = args.getLong("time");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.adrm_dlg_toast_root, null);
        addMainViewToRoot(inflater, root);
        return root;
    }

    private View getBodyView(LayoutInflater inflater) {
        // Inflated without a parent so addMainViewToRoot can put a new copy into the root each
        // time the body is rebuilt.
        View v = inflater.inflate(R.layout.adrm_dlg_toast, null);

        v.findViewById(android.R.id.button1).setOnClickListener(this);
        if (mTitle != null) {
            ((TextView) v.findViewById(android.R.id.title)).setText(mTitle);
        } else {
            v.findViewById(R.id.title_layout).setVisibility(android.view.View.GONE);
        }

        mMessageBody = (TextView) v.findViewById(android.R.id.message);
        mListView = (ListView) v.findViewById(R.id.list);

        // An empty message leaves the message view and the list at the visibility the layout gives
        // them; a non-empty one shows the text and hides the list.
        if(mMessage != null && !mMessage.equals("")){
            mMessageBody.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mMessageBody.setText(mMessage);
        }

        // A label resource of 0 hides that button and the divider between the buttons; only when
        // both are 0 is the horizontal divider hidden as well.
        if (mTextRes1 > 0) {
            Button btn = (Button) v.findViewById(android.R.id.button1);
            btn.setText(mTextRes1);
            btn.setOnClickListener(this);
        } else {
            v.findViewById(android.R.id.button1).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mTextRes2 > 0) {
            Button btn = (Button) v.findViewById(android.R.id.button2);
            btn.setText(mTextRes2);
            btn.setOnClickListener(this);
        } else {
            v.findViewById(android.R.id.button2).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mTextRes1 == 0 && mTextRes2 == 0) {
            v.findViewById(R.id.horizontal_divider).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message code 0 is the only one sent, so removeMessages(0) cancels exactly this
        // dismissal; a time of 3000, for example, closes the dialog after three seconds unless a
        // button is pressed first.
        if (mTime > 0) {
            mHandler.sendEmptyMessageDelayed(0, mTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending dismissal so it cannot fire after the view has been torn down.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    public void onClick(View v) {
        // Cancelling first keeps the timer from calling dismissAllowingStateLoss again after this
        // click; then the pressed button's label resource goes into action.
        mHandler.removeMessages(0);
        switch (v.getId()) {
            case android.R.id.button1:
                action = mTextRes1;
                break;
            case android.R.id.button2:
                action = mTextRes2;
                break;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView is null before onCreateView or after the view is destroyed, and then nothing is
        // rebuilt.
        View view = getView();
        if (view != null) {
            // Inflating the body again picks up resources for the new configuration and reassigns
            // mMessageBody and mListView to the new views.
            addMainViewToRoot(getActivity().getLayoutInflater(), (ViewGroup) view.findViewById(R.id.toast_dialog_root));
        }
    }

    private void addMainViewToRoot(LayoutInflater inflater, ViewGroup root) {
        // Clearing first leaves a single body in the root when this runs again after a
        // configuration change.
        root.removeAllViews();
        root.addView(getBodyView(inflater));
    }
}
