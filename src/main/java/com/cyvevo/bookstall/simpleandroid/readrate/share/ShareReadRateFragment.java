/*
 * Shows a quote with an editable comment field and an action-bar share item. The quote and the
 * comment travel in the arguments bundle, which is updated with the typed comment when the view is
 * torn down. On share, both values go to the host activity through
 * OnShareReadRateFragmentCallback.
 */
package com.cyvevo.bookstall.simpleandroid.readrate.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvevo.bookstall.R;

public class ShareReadRateFragment extends SherlockFragment {

	private static final String ARG_QUOTE = "arg.quote";
	private static final String ARG_COMMENT = "arg.comment";

	private OnShareReadRateFragmentCallback mCallback;

	private EditText mCommentEdit;

	/**
	 * Values go in the arguments bundle so they survive framework recreation of the fragment. A
	 * null comment leaves the edit field empty.
	 */
	public static ShareReadRateFragment newInstance(String quote, String comment) {
		ShareReadRateFragment frag = new ShareReadRateFragment();
		Bundle args = new Bundle();
		args.putString(ARG_QUOTE, quote);
		args.putString(ARG_COMMENT, comment);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement the callback
		// interface.
		mCallback = (OnShareReadRateFragmentCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Without this flag, the options-menu callbacks are not called for this fragment.
	    setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sa_readrate_share, null);
		Bundle args = getArguments();
		String quote = args.getString(ARG_QUOTE);
		String comment = args.getString(ARG_COMMENT);
		((TextView) v.findViewById(R.id.readrate_quote)).setText(quote);
		mCommentEdit = (EditText) v.findViewById(R.id.readrate_comment);
		mCommentEdit.setText(comment);
		
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keep the typed comment so a recreated view can restore it
		getArguments().putString(ARG_COMMENT, mCommentEdit.getText().toString());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sa_menu_readrate_share, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret = true;
	    int id = item.getItemId();
	    // For the share item, the quote comes from the arguments and the comment from the live
	    // edit field. Any other item falls through to the superclass, whose result is returned.
	    if (R.id.menu_readrate_share == id) {
	        String quote = getArguments().getString(ARG_QUOTE);
	        String comment = mCommentEdit.getText().toString();
	        mCallback.onShareClicked(quote, comment);
	    } else {
	        ret = super.onOptionsItemSelected(item);
	    }
        return ret;
	}

	/**
	 * Implemented by the host activity to receive the quote and comment when the user shares.
	 */
	public interface OnShareReadRateFragmentCallback {
		public void onShareClicked(String quote, String comment);
	}
}
