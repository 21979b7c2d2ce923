/*
 * Shows the progress layout. On back it immediately pops every entry of the fragment back stack
 * and returns false.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;

public class RRProgressFragment extends Fragment implements OnBackPressable {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		return inflater.inflate(R.layout.sa_progress_fragment, null);
	}

	@Override
	public boolean onBackPressed(FragmentManager fragmentManager) {
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		return false;
	}
}
