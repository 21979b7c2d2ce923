/*
 * Base activity that builds the action bar menu its subclasses share: a collapsible search view, a
 * login icon shown when logged out, and an overflow spinner shown when logged in. onCreate
 * registers an account listener and loads the spinner labels into static strings. Account changes
 * and onStart call invalidateOptionsMenu, which runs onPrepareOptionsMenu to toggle the icons and
 * refill the spinner with the user's name, balance and actions. Submitting a query or tapping a
 * suggestion opens SearchActivity, and a spinner pick opens the matching screen or dialog. The
 * book request database manager is bound in onCreate and unbound in onDestroy.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.accounts.AccountManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.auth.StoreAccount;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.mvc.controller.adapter.ActionBarOverflowSpinnerAdapter;
import com.cyvevo.bookland.mvc.controller.dialogfragments.CardsDialog;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.slidingmenu.SlidingMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <h1>OptionsMenuActivity</h1><br>
 * 
 * Description of {@link OptionsMenuActivity}:<br>
 * the base for all activities in this app which implement android supportActionbar respectively
 */
public class OptionsMenuActivity extends BaseActivity {
    protected MenuItem searchMenuItem;
    protected SearchView searchView;
    private MenuItem loginMenuItem;
    private MenuItem overflowMenuItem;
    private Spinner overflowVSp;
    /**
     * Filled from string resources in onCreate and shared by every instance. The spinner listener
     * matches entries to these labels with equals, so onCreate must have run before a selection
     * arrives.
     */
    protected static String TOP_UP_BALANCE;
    protected static String PURCHASE_HISTORY;
    protected static String MY_CARDS;
    protected static String LOG_OUT;
    private ActionBarOverflowSpinnerAdapter adapter;

    /** Account model to get some account financial information */
    private AccountModel accountModel = ModelsFactory.getAccountModel();

    /**
     * While the search view is expanded, hides whichever of the login icon or overflow spinner
     * applies to the current log state, and shows it again on collapse. Returning true lets the
     * expand or collapse go ahead.
     */
    private MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            if (accountModel.isLogged())
                overflowMenuItem.setVisible(false);
            else
                loginMenuItem.setVisible(false);
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            if (accountModel.isLogged())
                overflowMenuItem.setVisible(true);
            else
                loginMenuItem.setVisible(true);
            return true;
        }
    };

    /**
     * Description of {@link SearchView.OnQueryTextListener} which listens search request submit. The activity {@link SearchActivity} will be created as result of submit with data from search view
     */

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // An explicit ACTION_SEARCH intent for SearchActivity. CLEAR_TOP with SINGLE_TOP
            // reuses an instance already on the back stack and hands it the new query instead of
            // stacking another.
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(SearchManager.QUERY, query);
            intent.setComponent(new ComponentName(getApplicationContext(), SearchActivity.class));
            // Collapsing before the activity starts leaves the search view closed and empty when
            // the user returns.
            collapseSearchView();
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false keeps the search view's default handling of typed text, such as
            // refreshing suggestions.
            return false;
        }

    };

    /**
     * Description of {@link SearchView.OnSuggestionListener} which listen suggestions which are views itself
     */
    private SearchView.OnSuggestionListener onSuggestionListener = new SearchView.OnSuggestionListener() {

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The query sent is the suggestion's text, not what the user typed.
            intent.putExtra(SearchManager.QUERY, getSuggestion(position));
            intent.setComponent(new ComponentName(getApplicationContext(), SearchActivity.class));
            collapseSearchView();
            startActivity(intent);
            collapseSearchView();
            return true;
        }

        // The suggestions adapter is cursor-backed, so the item at a position is a Cursor on that
        // row. The query comes from its SUGGEST_COLUMN_TEXT_1 column.
        private String getSuggestion(int position) {
            Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
            int index = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
            return cursor.getString(index);
        }
    };

    /**
     * Description of {@link AccountModel.AccountStateListener} which implements methods that notify about log in and account information updates
     */
    private AccountModel.AccountStateListener accountStateListener = new AccountModel.AccountStateListener() {

        @Override
        public void onLogStateChanged(boolean isLogged) {
            // Invalidating reruns onPrepareOptionsMenu, so icon visibility and the spinner's name
            // and balance follow the account.
            invalidateOptionsMenu();
        }

        @Override
        public void onAccountInfoUpdated(AccountInfo accountInfo) {
            invalidateOptionsMenu();
        }

        @Override
        public void onAccountCurrencyChanged() {
        }

    };

    /**
     * Position 0 is the header entry, the user name or email, and is ignored. Any other pick runs
     * its action and then resets the selection to 0. The reset keeps the header showing and lets
     * the same entry fire again, because the spinner only reports changed selections.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                String item = (String) parent.getItemAtPosition(position);
                if (item.equals(LOG_OUT)) {
                    BooksLoaderModel model = ModelsFactory.getBooksLoaderModel();
                    String message;
                    int loadsCount;
                    // loadsCount is assigned only when the loader is unfinished. For example, 3
                    // pending loads give the quantity string for 3, which is embedded in the
                    // loadings message. Otherwise the plain confirmation message is used.
                    if (!model.isFinished() && (loadsCount = model.getLoadsCount()) != 0) {
                        String plural = getResources().getQuantityString(R.plurals.dialog_logout_book_loads_number, loadsCount, loadsCount);
                        message = getString(R.string.dialog_logout_confirmation_loadings_message, plural);
                    } else {
                        message = getString(R.string.dialog_logout_confirmation_message);
                    }
                    // Confirming this dialog comes back through onConfirmDialogConfirm with
                    // DIALOG_LOGOUT_CONFIRM_ID.
                    ConfirmDialogFragment.showDialog(OptionsMenuActivity.this, DIALOG_LOGOUT_CONFIRM_ID, getString(R.string.dialog_logout_confirmation_title), message, null);
                } else if (!ManagersFactory.getNetworkManager().isInternetAvailable() && !(position == 1 && ModelsFactory.getAccountModel().getAccountInfo() != null && ModelsFactory.getAccountModel().getAccountInfo().getBalance() != null)) {
                    showNoInternetDialog();
                } else if (item.equals(PURCHASE_HISTORY)) {
                    OwnedBooksActivity.start(OptionsMenuActivity.this);
                } else if (item.equals(TOP_UP_BALANCE)) {
                    CardsDialog.showDialogForTopUp(OptionsMenuActivity.this);
                } else if (item.equals(MY_CARDS)) {
                    CardsDialog.showDialogForDeleteCards(OptionsMenuActivity.this);
                }
                overflowVSp.setSelection(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A subclass may set slidingMenuItem before calling this. Otherwise the default is applied
        // before the base onCreate runs.
        if (slidingMenuItem == null)
            setSlidingMenuItem(SlidingMenuItem.BOOK_STORE_SECONDARY);
        super.onCreate(savedInstanceState);
        ManagersFactory.getBookRequestDbManager().bind();
        // Removed in onDestroy, together with the unbind matching this bind.
        accountModel.addAccountModelListener(accountStateListener);
        TOP_UP_BALANCE = getString(R.string.menu_top_up_balance);
        PURCHASE_HISTORY = getString(R.string.menu_purchase_history);
        MY_CARDS = getString(R.string.menu_my_cards);
        LOG_OUT = getString(R.string.menu_log_out);
    }

    /**
     * Needs a layout containing R.id.toolbar, so call it after setContentView. It installs the
     * toolbar as the support action bar with a back icon wired to the base navigation listener.
     */
    protected Toolbar initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_app_back);
        toolbar.setNavigationOnClickListener(onToolbarNavigationBackPressedListener);
        return toolbar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the menu each time the activity becomes visible, so it shows the current
        // account state.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountModel.removeAccountModelListener(accountStateListener);
        ManagersFactory.getBookRequestDbManager().unbind();
    }

    // MENU LOGIC
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);

        // search view
        searchMenuItem = menu.findItem(R.id.search_widget);
        loginMenuItem = menu.findItem(R.id.menu_login_icon);
        MenuItemCompat.setShowAsAction(loginMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        overflowMenuItem = menu.findItem(R.id.menu_overflow_icon);
        MenuItemCompat.setShowAsAction(overflowMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, onActionExpandListener);
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Reuses the action view from the menu resource if there is one. Otherwise it creates one
        // and attaches it to the item.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        if (searchView == null) {
            searchView = new SearchView(this);
            MenuItemCompat.setActionView(searchMenuItem, searchView);
        }
        ComponentName cn = new ComponentName(getApplicationContext(), SearchActivity.class);
        // Uses the searchable configuration registered for SearchActivity, which drives the hint
        // and suggestions.
        searchView.setSearchableInfo(manager.getSearchableInfo(cn));
        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setOnSuggestionListener(onSuggestionListener);

        // overflow spinner
        overflowVSp = (Spinner) MenuItemCompat.getActionView(overflowMenuItem);
        if (overflowVSp == null) {
            // The spinner is created only when the menu resource supplies no action view, as for
            // the search view.
            overflowVSp = (Spinner) getLayoutInflater().inflate(R.layout.actionbar_menu_overflow_spinner, null, false);
            MenuItemCompat.setActionView(overflowMenuItem, overflowVSp);
        }
        overflowVSp.setOnItemSelectedListener(itemSelectedListener);
        // Starts with a single blank entry, and each menu creation makes a new adapter. The real
        // entries are set in onPrepareOptionsMenu once the user is logged in.
        adapter = new ActionBarOverflowSpinnerAdapter(this, Arrays.asList(new String[] { " " }));
        overflowVSp.setAdapter(adapter);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isLogged = accountModel.isLogged();
        // For example, when logged in with search expanded, both items are hidden. When logged out
        // with search collapsed, only the login icon shows.
        loginMenuItem.setVisible(!isLogged && !MenuItemCompat.isActionViewExpanded(searchMenuItem));
        overflowMenuItem.setVisible(isLogged && !MenuItemCompat.isActionViewExpanded(searchMenuItem));
        // adapter is null until onCreateOptionsMenu has run. The order of items matters to the
        // selection listener: index 0 is the ignored header, and index 1 is the balance only when
        // account info exists.
        if (isLogged && adapter != null) {
            ArrayList<String> items = new ArrayList<String>();
            AccountInfo accountInfo = ModelsFactory.getAccountModel().getAccountInfo();
            // Falls back to the account email when there is no account info or the username is
            // blank.
            items.add(accountInfo != null && ! StringUtils.isBlank(accountInfo.getUsername()) ? accountInfo.getUsername() : ModelsFactory.getAccountModel().getEmail());
            if (accountInfo != null)
                items.add(StringUtils.getMoneyString(accountInfo.getBalance()));
            items.add(TOP_UP_BALANCE);
            items.add(PURCHASE_HISTORY);
            items.add(MY_CARDS);
            items.add(LOG_OUT);
            adapter.setItems(items);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean consumed = true;
        // Only the login icon is consumed here. Every other item returns false so subclasses can
        // handle it, as OwnedBooksActivity does for home.
        if (menuItem.getItemId() == R.id.menu_login_icon) {
            if (!ManagersFactory.getNetworkManager().isInternetAvailable()) {
                showNoInternetDialog();
            } else {
                // Online login goes through StoreAccount with the system AccountManager.
                StoreAccount.addNewAccount(AccountManager.get(this.getApplicationContext()), this, null);
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    private void collapseSearchView() {
        // Clears the text without submitting it, then collapses, which fires the collapse listener
        // that restores the icons.
        searchView.setQuery(null, false);
        MenuItemCompat.collapseActionView(searchMenuItem);
    }

    @Override
    public void onConfirmDialogConfirm(FragmentActivity context, int dialogId, Bundle args) {
        // Only the logout dialog is handled here. Other dialog ids go to the base class.
        if (DIALOG_LOGOUT_CONFIRM_ID == dialogId) {
            ModelsFactory.getAccountModel().logOut();
            OSTLogger.d("logout performed");
        } else {
            super.onConfirmDialogConfirm(context, dialogId, args);
        }
    }
}
