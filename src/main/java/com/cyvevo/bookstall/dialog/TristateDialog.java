/*
 * Shows a dialog with a list of named items, each with a checkbox that can be checked, unchecked,
 * or in a third, undecided state. onCreate turns the parallel name, id and initial-state arrays
 * into CheckInfo objects, and CheckAdapter both draws those objects and changes their state when a
 * row is tapped. When button2 is pressed, the ids of checked and unchecked items go into
 * resultData, while undecided items appear in neither list. The body is rebuilt on a configuration
 * change, which recomputes the list height for the new orientation. Because the new adapter wraps
 * the same mItems array, the states the user chose are kept.
 */
package com.cyvevo.bookstall.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.bookstall.R;

public class TristateDialog extends BaseDialogFragment implements OnClickListener
{
    private String mTitle;
    private ListView listView;
    private FrameLayout mToastBody;
    private int mTextRes1;
    private int mTextRes2;
    /**
     * Holds the live state of every row. Adapters and rebuilt bodies all share this one array, so
     * it is the single source for the result.
     */
    private CheckInfo[] mItems;

    static public TristateDialog newInstance(int dialogId, String title, String[] items, long[] listIds,
    		           int[] isCheckedArray, int textRes1, int textRes2, Bundle inputData) {
        TristateDialog f = new TristateDialog();
        Bundle args = new Bundle();
        args.putInt("dlgId", dialogId);
        args.putString("title", title);
        args.putStringArray("LIST_NAMES", items);
        args.putLongArray("listIds", listIds);
        args.putIntArray("initialStates", isCheckedArray);
        args.putInt("textRes1", textRes1);
        args.putInt("textRes2", textRes2);
        args.putBundle("inputData", inputData);
        f.setArguments(args);
        return f;
    }
    public TristateDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mTitle = args.getString("title");
        // The id and state arrays must be at least as long as the names array, because the names
        // array's length sets the loop bound and each index is read from all three.
        String[] items = args.getStringArray("LIST_NAMES");
        long[] listIds = args.getLongArray("listIds");
        int[] initialStates = args.getIntArray("initialStates");
        mItems = new CheckInfo[items.length];
        for (int j=0; j < mItems.length; j++)
            mItems[j] = new CheckInfo(items[j], listIds[j], initialStates[j]);
        mTextRes1 = args.getInt("textRes1");
        mTextRes2 = args.getInt("textRes2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup body = (ViewGroup) inflater.inflate(R.layout.adrm_dlg_toast_root, null);
        addMainViewToRoot(inflater, body);
        return body;
    }


    private View getBodyView(LayoutInflater inflater)
    {
        View v = inflater.inflate(R.layout.adrm_dlg_toast, null);
        v.findViewById(android.R.id.button1).setOnClickListener(this);
        if (mTitle != null)
            ((TextView) v.findViewById(android.R.id.title)).setText(mTitle);
        else
            v.findViewById(R.id.title_layout).setVisibility(View.GONE);
        listView = (ListView) v.findViewById(R.id.list);
        mToastBody = (FrameLayout) v.findViewById(R.id.toast_body_container);
        listView.setVisibility(View.VISIBLE);
        // With more than 6 items in portrait or more than 4 in landscape, the list container is
        // set to half the display height so it scrolls. For example, 8 items in portrait on a
        // 1920-pixel-high display gives 960. Otherwise, including any other orientation value, it
        // wraps its content.
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT && mItems.length > 6 ||
            orientation == Configuration.ORIENTATION_LANDSCAPE && mItems.length > 4)
        {
            h = getActivity().getWindowManager().getDefaultDisplay().getHeight()/2;
        }
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        h);
        mToastBody.setLayoutParams(param);
        // A new adapter is made on every rebuild, but it wraps the existing mItems, so no chosen
        // state is lost.
        CheckAdapter adapter = new CheckAdapter(getActivity(), mItems);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // A text resource above zero shows the button. Otherwise the button and the shared divider
        // are hidden, and the horizontal divider is hidden only when both are zero.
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
    public void onClick(View v) {
        switch(v.getId()) {
        case android.R.id.button1:
            // Button1 only records its action; the selection result is built only for button2.
            action = mTextRes1;
            break;
        case android.R.id.button2:
            action = mTextRes2;
            resultData.putLongArray("checkedIds", getCheckedItemsArray(true));
            resultData.putLongArray("uncheckedIds", getCheckedItemsArray(false));
            break;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Makes two passes over the items: it counts the matches to size the array, then fills it in
     * list order. The null check comes before the comparison because comparing a null Boolean
     * would throw. For example, states true, null, false, true with ids 10 to 13 give checked {10,
     * 13} and unchecked {12}.
     */
    private long[] getCheckedItemsArray(boolean checked)
    {
        int j = 0, s = 0;
        for (int i = 0; i < mItems.length; i++)
            if (mItems[i].state != null && (mItems[i].state == checked))
                s++;
        long[] cr = new long[s];
        for (int i = 0; i < mItems.length; i++)
            if (mItems[i].state != null &&(mItems[i].state == checked))
                cr[j++] = mItems[i].id;
        return cr;
    }
    static class CheckAdapter extends ArrayAdapter<CheckInfo> implements OnItemClickListener
    {
        private final LayoutInflater inflater;

        public CheckAdapter(Activity context, CheckInfo[] tristates) {
            super(context, R.layout.sa_dlg_tristate_item, tristates);
            inflater = context.getLayoutInflater();
        }
        /**
         * In the shown code, state is null only for items whose initial is 0. So the undecided
         * look is a checked box that is deactivated and faded to 30% opacity, while a decided
         * state is drawn fully opaque.
         */
        private void setCheckedState(View v, CheckInfo ci)
        {
            CheckBox check = (CheckBox) v.findViewById(R.id.state);
            if (ci.state == null)
            {
                check.setChecked(ci.initial >= 0);
                check.setActivated(false);
                check.setAlpha(0.3f);
            }
            else
            {
                check.setChecked(ci.state);
                check.setActivated(true);
                check.setAlpha(1f);
            }
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses a recycled row when there is one, and inflates a new row only otherwise.
            if (v == null)
                v = inflater.inflate(R.layout.sa_dlg_tristate_item, parent, false);
            CheckInfo ci = getItem(position);
            final TextView view = (TextView) v.findViewById(android.R.id.title);
            view.setText(ci.name);
            setCheckedState(v, ci);
            return v;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Tapping cycles the state. An item that started at 0 goes null, then true, then
            // false, then null again. An item that started nonzero only toggles between true and
            // false, because from false it returns to true and never to null.
            CheckInfo ci = getItem(position);
            if (ci.state == null)
                ci.state = true;
            else if (ci.state)
                ci.state = false;
            else
                if (ci.initial != 0)
                    ci.state = true;
                else
                    ci.state = null;
            // Redraws just the tapped row in place instead of notifying the whole adapter.
            setCheckedState(view, ci);
        }
    }
    static class CheckInfo
    {
        final String name;
        final long   id;
        final int    initial;
        Boolean      state;

        public CheckInfo(String name, long id, int initial)
        {
            this.name = name;
            this.id = id;
            this.initial = initial;
            // The sign of initial picks the starting state: negative means unchecked, positive
            // means checked, and zero means undecided (null).
            if (initial < 0)
                this.state = false;
            else if (initial > 0)
                this.state = true;
            else
                this.state = null;
        }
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
        // Clears the root first so that a rebuild replaces the body instead of adding a second
        // one.
        rootView.removeAllViews();                   
        rootView.addView(getBodyView(inflater));
    }

}
