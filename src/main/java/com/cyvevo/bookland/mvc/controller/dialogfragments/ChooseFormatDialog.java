/*
 * Shows a list of format names and, on a tap, passes the serialized item string and the tapped
 * position to the OwnedBooksFragment in the fl_owned_books container, then closes. The position is
 * an index into the items list given to newInstance, so that list's order must match what the
 * receiving fragment expects. If that fragment is not found, the selection is silently dropped.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.controller.fragment.OwnedBooksFragment;

import java.util.ArrayList;

public class ChooseFormatDialog extends DialogFragment {
    /**
     * The item string is passed through unchanged; this dialog only stores it and hands it back on
     * selection.
     */
    public static ChooseFormatDialog newInstance(String shortItemSerialized, ArrayList<String> items) {
        ChooseFormatDialog dialog = new ChooseFormatDialog();
        Bundle args = new Bundle();
        args.putString("item_short_key", shortItemSerialized);
        args.putStringArrayList("ChooseFormatDialog.items_key", items);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_choose_format, container, false);
        ListView list = (ListView) layout.findViewById(R.id.dialog_formats_list);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText(R.string.dialog_choose_format_title);
        // A text-view id of 0 tells ArrayAdapter that the whole row layout is the TextView showing
        // each string.
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                com.cyvevo.bookland.R.layout.row_dialog_choose_format, 0, getArguments().getStringArrayList(
                        "ChooseFormatDialog.items_key")));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item string is read from the arguments at tap time, so it survives
                // recreation without any saved state.
                passSelection(getArguments().getString("item_short_key"), position);
                dismissAllowingStateLoss();
            }
        });
        return layout;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dlg);
    }
    
    private void passSelection(String shortItemSerialized, int position) {
        // getFragmentManager is the manager holding this dialog, so the fragment is found only if
        // it lives in that same manager.
        OwnedBooksFragment fragment =
                (OwnedBooksFragment) getFragmentManager().findFragmentById(R.id.fl_owned_books);
        if (fragment != null) {
            fragment.receiveFormatSelected(shortItemSerialized, position);
        }
    }
}
