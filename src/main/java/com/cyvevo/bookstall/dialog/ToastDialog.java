/*
 * Shows a message dialog with an optional title and up to two buttons, and closes it on a button
 * click or, if a positive time was given, by itself after that many milliseconds. The timer is a
 * Handler message posted once the activity is created and removed again on a click or when the
 * view is destroyed. The body view is built by getBodyView and placed into a root container
 * through addMainViewToRoot, both when the view is first created and again on a configuration
 * change. All texts come from fields filled in onCreate, so a rebuilt body shows the same content.
 */
package com.cyvevo.bookstall.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.bookstall.R;

public class ToastDialog extends BaseDialogFragment implements OnClickListener
{
    private String mTitle;
    private CharSequence mMessage;
    private TextView messageBody;
    private ListView listView;
    private int mTextRes1;
    private int mTextRes2;
    private long mTime;

    /**
     * Any message that reaches this handler dismisses the dialog; the only message posted is what
     * 0, sent after mTime.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            dismissAllowingStateLoss();
        }
    };

    static public ToastDialog newInstance(int dialogId, String title, CharSequence message, int textRes1, int textRes2, long time) {
        // Same as the full factory, with null input data.
        return newInstance(dialogId, title, message, textRes1, textRes2, time, null);
    }
    static public ToastDialog newInstance(int dialogId, String title, CharSequence message, int textRes1, int textRes2, long time, Bundle inputData) {
        ToastDialog f = new ToastDialog();
        Bundle args = new Bundle();
        args.putInt("dlgId", dialogId);
        args.putString("title", title);
        args.putCharSequence("message", message);
        args.putInt("textRes1", textRes1);
        args.putInt("textRes2", textRes2);
        args.putLong("time", time);
        // Input data is put into the arguments but is not read anywhere in this class.
        args.putBundle("inputData", inputData);
        f.setArguments(args);
        return f;
    }
    public ToastDialog() {
        super();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup body = (ViewGroup) inflater.inflate(R.layout.adrm_dlg_toast_root, null);
        // Uses the same path as a configuration change: clear the root, then add a fresh body.
        addMainViewToRoot(inflater, body);
        return body;
    }

    private View getBodyView(LayoutInflater inflater)
    {
        View v = inflater.inflate(R.layout.adrm_dlg_toast, null);
        // Button1 gets this listener even if it is hidden further down.
        v.findViewById(android.R.id.button1).setOnClickListener(this);
        if (mTitle != null)
            ((TextView) v.findViewById(android.R.id.title)).setText(mTitle);
        else
            v.findViewById(R.id.title_layout).setVisibility(View.GONE);

        messageBody = (TextView) v.findViewById(android.R.id.message);
        listView = (ListView) v.findViewById(R.id.list);
        // A message is shown, and the list hidden, only when it is non-null and not equal to "";
        // otherwise both keep the visibility the layout gives them.
        if (mMessage != null && !mMessage.equals(""))
        {
            messageBody.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            messageBody.setText(mMessage);
        }
        // A text resource above zero shows the button. Otherwise the button and the shared divider
        // are hidden, and only when both are zero does the horizontal divider go too.
        if (mTextRes1 > 0)
        {
            Button b = (Button) v.findViewById(android.R.id.button1);
            b.setText(mTextRes1);
            b.setOnClickListener(this);
        }
        else
        {
            v.findViewById(android.R.id.button1).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mTextRes2 > 0)
        {
            Button b = (Button) v.findViewById(android.R.id.button2);
            b.setText(mTextRes2);
            b.setOnClickListener(this);
        }
        else
        {
            v.findViewById(android.R.id.button2).setVisibility(View.GONE);
            v.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
        if (mTextRes1 == 0 && mTextRes2 == 0)
        {
            v.findViewById(R.id.horizontal_divider).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A time of zero or less disables auto-dismiss. For example, 3000 dismisses the dialog
        // about three seconds after this point.
        if (mTime > 0)
        {
            mHandler.sendEmptyMessageDelayed(0, mTime);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Drops a pending timeout, so the handler cannot dismiss the dialog after its view is
        // gone.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }
    @Override
    public void onClick(View v) {
        // Cancels the timeout first, so the timer cannot dismiss the dialog a second time after
        // the click has already done so.
        mHandler.removeMessages(0);
        switch(v.getId()) {
        case android.R.id.button1:
            // The result action is the clicked button's text resource.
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
        View root = getView();
        if (root != null)//just to be safe
            addMainViewToRoot(getActivity().getLayoutInflater(),
                    (ViewGroup) root.findViewById(R.id.toast_dialog_root));
    }

    private void addMainViewToRoot(LayoutInflater inflater, ViewGroup rootView) {
        // Clearing first keeps a rebuild from stacking a second body under the old one.
        rootView.removeAllViews();                   
        rootView.addView(getBodyView(inflater));
    }

}
