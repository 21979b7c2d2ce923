/*
 * Web fragment whose back press first goes back through page history and returns true, and only
 * when there is none clears the fragment back stack and returns false.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class RRLoginWebFragment extends RRWebFragment {
	public static RRLoginWebFragment newInstance(String url, String tag) {
		RRLoginWebFragment fr = new RRLoginWebFragment();
		Bundle args = new Bundle();
		// These keys are the parent's, so RRWebFragment.onCreateView reads the URL and tag
		// unchanged.
		args.putString(RRWebFragment.KEY_URL, url);
		args.putString(RRWebFragment.KEY_TAG, tag);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public boolean onBackPressed(FragmentManager fragmentManager) {
		if(mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			// Popping with no name inclusively clears every entry in the back stack.
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return false;
		}

	}
}
