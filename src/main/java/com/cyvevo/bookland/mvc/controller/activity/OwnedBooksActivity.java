/*
 * Shows the logged-in user's owned books in an OwnedBooksFragment below the shared toolbar menu.
 * start launches it, reusing an existing instance. onCreate adds the fragment only when none was
 * restored. It then either finishes at once when logged out, or registers a listener that finishes
 * the screen on logout. A user change swaps in a fresh fragment and refreshes the menu.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.mvc.controller.dialogfragments.ChooseFormatDialog;
import com.cyvevo.bookland.mvc.controller.fragment.OwnedBooksFragment;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;

/**
 * <h1>OwnedBooksActivity</h1><br>
 * 
 * Description of {@link OwnedBooksActivity}:<br>
 * It contains {@link OwnedBooksFragment}.
 */
public class OwnedBooksActivity extends OptionsMenuActivity {
	
	/**
	 * Separate from the base class's private account model field, and assigned in onCreate.
	 */
	AccountModel accountModel;
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, OwnedBooksActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owned_books);
		initToolbar(getString(R.string.owned_books_title));
		rebuildActivity();
		accountModel = ModelsFactory.getAccountModel();
		// Logged-out users never see the screen, because it finishes straight after setup.
		if (!accountModel.isLogged())
			finish();
		else
			accountModel.addAccountModelListener(accountStateListener);
	}

	private void rebuildActivity() {
		FragmentManager manager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment, so a new one is added only
		// when the container is empty. This avoids stacking duplicates.
		Fragment fragment = manager.findFragmentById(R.id.fl_owned_books);
		if (fragment == null)
			replaceFragment(manager);
	}
	
	/**
	 * Show dialog for choosing format before downloading.
	 * 
	 * @param dialog
	 *            which is prepared for show
	 */
	public void showChooseFormatDialog(ChooseFormatDialog dialog) {
		// Shown under a fixed tag through the base helper.
		showDialogSafely(dialog, "chooseFormatDialog_tag");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		// The base class consumes only the login icon, so home arrives here unhandled and is
		// treated as back.
		if (!result && item.getItemId() ==android.R.id.home) {
			result = true;
			onBackPressed();
		}
		return result;
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
    	accountModel.removeAccountModelListener(accountStateListener);
	}
	
	/**
	 * Separate from the base class's own listener, which stays registered. This one only closes
	 * the screen when the user logs out.
	 */
	private AccountModel.AccountStateListener accountStateListener = new AccountModel.AccountStateListener() {
		
		@Override 
		public void onLogStateChanged(boolean isLogged) {
			if (!isLogged)
				finish();
		}
		
		@Override
		public void onAccountInfoUpdated(AccountInfo accountInfo) {
		}

		@Override
		public void onAccountCurrencyChanged() {
		}
	};
	
	/**
	 * Always replaces the current fragment with a new instance, so the list reloads for the new
	 * user.
	 */
	@Override
	public void onPBUserChanged() {
		super.onPBUserChanged();
		FragmentManager manager = getSupportFragmentManager();
		replaceFragment(manager);
		supportInvalidateOptionsMenu();
	}

	private void replaceFragment(FragmentManager manager) {
		OwnedBooksFragment fragment = OwnedBooksFragment.newInstance();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fl_owned_books, fragment);
		transaction.commit();
	}
}
