/*
 * Quote-sharing screen that shows a quote, a cover image and an editable comment, all taken from
 * the host activity through OnRRQuoteFragmentCallback, plus a horizontal list of social networks
 * built from the callback's adapter and click listener. Each edit to the comment is passed back
 * through putComment, and the share menu item calls onShareClick. The cover is polled through a
 * Handler every 500 ms until getBitmap returns data.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.widget.HorizontalListView;
import com.cyvevo.readrate.RRUtil;

public class RRQuoteFragment extends Fragment implements TextWatcher, OnBackPressable {

	/**
	 * updateCover treats a null getBitmap result as not ready yet and an empty array as nothing to
	 * draw.
	 */
	public interface OnRRQuoteFragmentCallback {
		void putComment(String comment);

		String getQuote();

		String getComment();

		byte[] getBitmap();

		AdapterView.OnItemClickListener getSocNetOnItemClickListener();

		BaseAdapter getSocNetAdapter();

		void onShareClick();
	}

	private OnRRQuoteFragmentCallback mCallback;
	private ImageView mCoverView;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateCover(mCoverView);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnRRQuoteFragmentCallback.
		mCallback = (OnRRQuoteFragmentCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_rr_quote_fragment, null);
		mCoverView = (ImageView) view.findViewById(R.id.rr_cover);
		// mCoverView is assigned first because the handler draws into it.
		mHandler.sendEmptyMessage(0);
		EditText commentView = (EditText) view.findViewById(R.id.rr_comment);
		// The text is set before the watcher is added, so restoring the stored comment does not
		// call putComment.
		commentView.setText(mCallback.getComment());
		commentView.addTextChangedListener(this);
		String quote = RRUtil.replaceChars(mCallback.getQuote(), RRUtil.REPLACE_PARAGRAPH, "\n");
		((TextView) view.findViewById(R.id.rr_quote)).setText(quote);

		HorizontalListView socialNetworksHorizontalList = (HorizontalListView) view
				.findViewById(R.id.rr_social_networks_horizontal_list);
		socialNetworksHorizontalList.setAdapter(mCallback.getSocNetAdapter());
		socialNetworksHorizontalList.setOnItemClickListener(mCallback.getSocNetOnItemClickListener());

		// getSocNetAdapter is called a second time here, and the section is hidden when it returns
		// null or an adapter with no items.
		BaseAdapter socNetAdapter = mCallback.getSocNetAdapter();
		if(socNetAdapter != null && socNetAdapter.getCount() > 0) {
			view.findViewById(R.id.rr_social_networks_layout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.rr_social_networks_layout).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a pending cover poll so updateCover does not run after the view is gone.
		mHandler.removeMessages(0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sa_menu_readrate_share, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(R.id.menu_readrate_share == id) {
			mCallback.onShareClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the host always holds the current comment text.
		mCallback.putComment(s.toString());
	}

	@Override
	public boolean onBackPressed(FragmentManager fragmentManager) {
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		return false;
	}

	private void updateCover(ImageView imageView) {
		byte[] coverData = mCallback.getBitmap();
		if(coverData == null) {
			// Null means the cover is not ready, so this retries in 500 ms: a cover ready at 1.2 s
			// is drawn on the third retry, at about 1.5 s. An empty array stops polling and leaves
			// the image unchanged.
			mHandler.sendEmptyMessageDelayed(0, 500);
		} else if(coverData.length > 0) {
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(coverData, 0, coverData.length));
		}
	}
}
