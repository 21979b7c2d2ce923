/*
 * Shows the stored account names as a tappable list, with buttons for another account, sign up and
 * lost password, and hands every choice to a listener carried in the fragment arguments.
 * newInstance turns the accounts into plain names and puts them and the listener in the argument
 * Bundle. onCreateView reads them back and wires the views, and onActivityCreated then binds the
 * list adapter, so the names must already be loaded by that point. A tap on the outer layout
 * cancels the hosting activity instead of calling the listener.
 */
package com.cyvevo.bookland.auth;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.bookland.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<String> mAccountnameList;

	private OnAccountFragmentListener mListener;
	/**
	 * Extends Serializable because the listener travels inside the argument Bundle through
	 * putSerializable rather than being taken from the activity.
	 */
	interface OnAccountFragmentListener extends Serializable {
		public void onAccountClick(FragmentActivity activity, String accountName);
		public void onOtherAccountClick(FragmentActivity activity);
		public void onSignUpClick(FragmentActivity activity);
		public void onLostPasswordClick(FragmentActivity activity);
	}

	public static AccountsFragment newInstance(final List<Account> accountList, final OnAccountFragmentListener interfaceListener) { 
		// A null accountList gives an empty list, so the fragment shows no rows. Two accounts give
		// two names in the same order, and that order is what list positions later index.
		final ArrayList<String> accountnameList = new ArrayList<String>();
		if (accountList != null) {
			for (final Account account : accountList) {
				accountnameList.add(account.name);
			}
		}
		final AccountsFragment fragment = new AccountsFragment(); 
		final Bundle args = new Bundle();
		args.putStringArrayList(ARG_ACCOUNTNAME_LIST, accountnameList);
		args.putSerializable(ARG_CALLBACK, interfaceListener);
		fragment.setArguments(args);
		return fragment;
	}  

	private static final String ARG_ACCOUNTNAME_LIST = "ARG_ACCOUNTNAME_LIST";
	private static final String ARG_CALLBACK = "ARG_CALLBACK";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// Both fields are filled only here from the arguments, and onActivityCreated, onClick and
		// onItemClick all depend on them.
		mAccountnameList = args.getStringArrayList(ARG_ACCOUNTNAME_LIST);
		mListener = (OnAccountFragmentListener) args.getSerializable(ARG_CALLBACK);

		final View view = inflater.inflate(R.layout.dialogfragment_accounts, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.dialog_accounts_title);

		view.findViewById(R.id.dialog_accounts_layout).setOnClickListener(this);
		view.findViewById(R.id.btn_sign_other).setOnClickListener(this);
		view.findViewById(R.id.btn_register_now).setOnClickListener(this);
		view.findViewById(R.id.btn_lost_password).setOnClickListener(this);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is built on mAccountnameList itself, so row position N is exactly
		// mAccountnameList.get(N) in onItemClick.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_account, R.id.row_account_text, mAccountnameList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();

		if (R.id.btn_sign_other == id) {
			mListener.onOtherAccountClick(getActivity());
		} else if (R.id.btn_register_now == id) {
			mListener.onSignUpClick(getActivity());
		} else if (R.id.btn_lost_password == id) {
			mListener.onLostPasswordClick(getActivity());
		} else if (R.id.dialog_accounts_layout == id) {
			// Tapping outside the buttons cancels the whole flow with RESULT_CANCELED. Any
			// exception here, such as one from a null activity after detach, is dropped.
			final Activity activity = getActivity();
			try {
				activity.setResult(Activity.RESULT_CANCELED, null);
				activity.finish();
			} catch (Exception exception) {}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long ID) {
		// Position 0 sends the first account name, the one taken from accountList.get(0) in
		// newInstance.
		mListener.onAccountClick(getActivity(), mAccountnameList.get(position));
	}
}
