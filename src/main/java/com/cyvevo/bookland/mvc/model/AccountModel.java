/*
 * Keeps track of which system account is the signed-in store user. It saves that account's e-mail
 * in preferences and reads tokens and account info through StoreAccount and the AccountManager.
 * Being logged in is not a stored flag: isLogged checks on each call that the remembered Account
 * is still among the accounts StoreAccount lists, and most public getters throw
 * IllegalStateException when it is not. Sign-in, logout, session revalidation, server refreshes
 * and start-page updates end by storing state and posting events to AccountStateListeners through
 * the application Handler. The constructor restores the last account, so preferences and the
 * account store must be ready when it runs.
 */
package com.cyvevo.bookland.mvc.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvevo.bookland.auth.StoreAccount;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.managers.PreferencesManager;
import com.cyvevo.bookland.models.AccessToken;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;
import com.cyvevo.books.GlobalUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class AccountModel implements StartPageState.StartPageStateListener, GlobalUtils.UserChangeListener {

    public static final String LOG_TAG = "AccountModel";

    /**
     * Thrown by revalidateSession after it has logged the user out because no valid token could be
     * obtained for the remembered account.
     */
    public static class AccountChangedException extends Exception {

        private static final long serialVersionUID = 5283789790238748L;
    }

    public interface AccountStateListener {

        void onLogStateChanged(boolean isLogged);

        void onAccountInfoUpdated(AccountInfo accountInfo);

        void onAccountCurrencyChanged();
    }

    /**
     * Copy-on-write, so the posted notification loops can iterate while listeners are added or
     * removed elsewhere.
     */
    private List<AccountStateListener> listeners = new CopyOnWriteArrayList<>();
    private Handler handler = ApplicationContainer.getHandler();
    private PreferencesManager prefsManager = ManagersFactory.getPrefferencesmanager();
    private CommunicationManager communicationmanager = ManagersFactory.getCommunicationManager();
    private AccountManager accountManager = AccountManager.get(GlobalUtils.getApplication());
    /**
     * The signed-in account, or null when logged out; every StoreAccount read and write in this
     * class is keyed by it.
     */
    private Account account;

    AccountModel() {
        // Registration comes before restoring, and restoring may call logOut, which posts a
        // logged-out event through the handler.
        GlobalUtils.addUserChangeListener(this);
        restoreCurrentAccount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPBUserChanged() {
        // Reports what isLogged computes now, not a value supplied by the caller.
        notifyListenersLoggedStateChanged(isLogged());
    }

    /**
     * notifies AccountModel about login success.
     *
     * @param email account e-mail
     */
    public void successSigned(String email) {
        account = StoreAccount.getAccount(email);
        saveCurrentAccount();
        notifyListenersLoggedStateChanged(isLogged());
        // Passes the info StoreAccount already holds for the new account through
        // updateAccountInfo, so listeners get an info event after the logged-in event; previous
        // and new info come from the same store entry.
        updateAccountInfo(StoreAccount.getAccountInfo(accountManager, account));
    }

    /**
     * resets the login state after a failed login and rethrows as IOException.
     *
     * @param e cause of the failure
     * @throws IOException always
     */
    public void abortSigned(Exception e) throws IOException {
        // The account is cleared before logging, so later isLogged calls return false; the
        // original exception is only logged, not chained into the IOException.
        setLoggedOutState();
        OSTLogger.e("caught exception while login", e);
        throw new IOException("Could not get account info after login");
    }

    public void updateAccountInfo() throws IOException, JSONException, AccountChangedException,
            InterruptedException {
        validateLoggedState();
        // Validation runs first, so a logged-out model fails with IllegalStateException before any
        // network request.
        updateAccountInfo(communicationmanager.getAccountInfo());
    }

    public void updateAccountBalance(Money balance) {
        validateLoggedState();
        // When no info is stored, null is passed on and stored, so the new balance is not saved
        // anywhere.
        AccountInfo accountInfo = StoreAccount.getAccountInfo(accountManager, account);
        if (accountInfo != null) {
            // The balance is set on a clone, leaving the object returned by StoreAccount
            // untouched.
            accountInfo = accountInfo.clone();
            accountInfo.setBalance(balance);
        }

        updateAccountInfo(accountInfo);
    }

    private void updateAccountInfo(AccountInfo accountInfo) {

        // The previous balance must be read before setAccountInfo overwrites the entry, otherwise
        // the currency check would compare the new balance with itself.
        Money lastBalance = null;
        AccountInfo lastAccInfo = StoreAccount.getAccountInfo(accountManager, account);

        if (lastAccInfo != null) {
            lastBalance = lastAccInfo.getBalance();
        }

        Money currBalance = null;
        if (accountInfo != null) {
            currBalance = accountInfo.getBalance();
        }

        // Stored before notifying, so listeners that call getAccountInfo get the new info.
        StoreAccount.setAccountInfo(accountManager, account, accountInfo);
        notifyListenersAccountInfoUpdated(accountInfo);
        checkIfCurrencyChanged(lastBalance, currBalance);
    }

    private void checkIfCurrencyChanged(Money lastBalance, Money currBalance) {
        // No currency event when either side has no balance, for example the first info stored
        // with no previous entry.
        if (lastBalance == null || currBalance == null) {
            return;
        }

        // Example: a previous balance in EUR and a new one in USD fire onAccountCurrencyChanged;
        // two different amounts in the same currency do not.
        if (!lastBalance.getCurrency().equals(currBalance.getCurrency())) {
            notifyListenersCurrencyChanged();
        }
    }

    public AccountInfo getAccountInfo() {
        validateLoggedState();
        return StoreAccount.getAccountInfo(accountManager, account);
    }

    public AccessToken getAccessToken() {
        validateLoggedState();
        return StoreAccount.getAccessToken(accountManager, account);
    }

    public String getEmail() {
        validateLoggedState();
        return account.name;
    }

    public void logOut() {
        OSTLogger.d(LOG_TAG, "logout()");
        // The account is kept here because setLoggedOutState nulls the field before the saved
        // e-mail is cleared.
        Account lastAccount = account;
        setLoggedOutState();
        // Writes the now-null field, so the saved e-mail becomes null, then invalidates the auth
        // token of the account just left.
        saveCurrentAccount(lastAccount);
        notifyListenersLoggedStateChanged(false);
    }

    public void validateSessionIfNeeded() throws IOException, JSONException,
            AccountChangedException, InterruptedException {
        validateLoggedState();
        if (!isSessionValid()) {
            revalidateSession();
        }
    }

    public void revalidateSession() throws IOException, JSONException, AccountChangedException,
            InterruptedException {
        OSTLogger.d(LOG_TAG, "revalidateSession()");
        validateLoggedState();
        // The cached token is invalidated before StoreAccount is asked for a token again.
        StoreAccount.invalidateAuthToken(accountManager, account);

        AccessToken token = StoreAccount.getAccessToken(accountManager, account);
        // A missing or invalid token after revalidation ends the session: logOut clears the
        // account and the caller gets AccountChangedException.
        if (token == null || !token.isValid()) {
            OSTLogger.w(LOG_TAG, "revalidation failed due to accaunt changed, loging out");
            logOut();
            throw new AccountChangedException();
        }

        saveCurrentAccount();
    }

    public boolean isLogged() {
        List<Account> addedStoreAccounts = StoreAccount.getAccounts(accountManager);
        // Queries the account store on every call, so removing the account from the device makes
        // this false.
        return addedStoreAccounts.contains(account);
    }

    public boolean isSessionValid() {
        validateLoggedState();
        AccessToken token = StoreAccount.getAccessToken(accountManager, account);
        boolean result = token != null && token.isValid();
        OSTLogger.d(LOG_TAG, "isSessionValid() result: " + result);
        return result;
    }

    public void addAccountModelListener(AccountStateListener listener) {
        listeners.add(listener);
    }

    public void removeAccountModelListener(AccountStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * implements {@link StartPageState.StartPageStateListener}
     */
    @Override
    public void onStateChanged(StartPageState state) {
        // Acts only when the start-page state value is 2, a start page is attached and a user is
        // logged in; the stored info is edited in place and saved once at the end if the balance
        // or username changed.
        int pageState = state.getState();
        StartPage page = state.getStartPage();
        if (pageState == 2 && page != null && isLogged()) {
            boolean doNotifyListeners = false;
            // get new balance
            Money newBalance = page.getBalance();
            AccountInfo accountInfo = StoreAccount.getAccountInfo(accountManager, account);
            // Captured before setBalance so the currency check at the end compares old against
            // new.
            Money oldBalance = accountInfo.getBalance();

            // A null balance on the page never clears the stored one.
            if (newBalance != null && !newBalance.equals(oldBalance)) {
                accountInfo.setBalance(newBalance);
                doNotifyListeners = true;
            }

            // get new username
            if (!StringUtils.isBlank(page.getUserName())
                    && !page.getUserName().equals(accountInfo.getUsername())) {
                String newUserName = page.getUserName();
                if (!StringUtils.isEmptyOrNull(newUserName)) { // we must have
                                                               // always names
                                                               // without
                                                               // dash
                    newUserName = StringUtils.removeDashFromNameEnd(newUserName);
                }
                // A page name that differs from the stored one is stored with
                // StringUtils.removeDashFromNameEnd applied.
                accountInfo.setUsername(newUserName);
                doNotifyListeners = true;
            }

            if (doNotifyListeners) {
                StoreAccount.setAccountInfo(accountManager, account, accountInfo);
                notifyListenersAccountInfoUpdated(accountInfo);
                checkIfCurrencyChanged(oldBalance, accountInfo.getBalance());
            }
        }
    }

    /**
     * Invalidates the token and clears the stored password before dropping the reference; does
     * nothing when already logged out.
     */
    private void setLoggedOutState() {
        if (account != null) {
            StoreAccount.invalidateAuthToken(accountManager, account);
            accountManager.clearPassword(account);
            account = null;
        }
    }

    /**
     * Posted to the handler, so listeners run later on its thread rather than inside the caller,
     * and they see the listener list as it is when the runnable runs.
     */
    public void notifyListenersLoggedStateChanged(final boolean loggedState) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                for (AccountStateListener l : listeners) {
                    l.onLogStateChanged(loggedState);
                }
            }
        };
        handler.post(command);
    }

    private void notifyListenersAccountInfoUpdated(final AccountInfo newAccountInfo) {

        Runnable command = new Runnable() {
            @Override
            public void run() {
                for (AccountStateListener l : listeners) {
                    l.onAccountInfoUpdated(newAccountInfo);
                }
            }
        };
        handler.post(command);
    }

    private void notifyListenersCurrencyChanged() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                for (AccountStateListener l : listeners) {
                    l.onAccountCurrencyChanged();
                }
            }
        };
        handler.post(command);
    }

    private void validateLoggedState() {
        // Unchecked, so callers of the public getters must check isLogged first.
        if (isLogged() == false) {
            throw new IllegalStateException("Not logged");
        }
    }

    private void restoreCurrentAccount() {
        String lastEmail = prefsManager.getAccountEmail();
        // Nothing is restored when no e-mail was saved, and account stays null.
        if (!TextUtils.isEmpty(lastEmail)) {
            account = StoreAccount.getAccount(lastEmail);
            // If the saved account has since been removed from the store, logOut clears the saved
            // e-mail and posts a logged-out event.
            if (!isLogged()) {
                logOut();
            }
        }
    }

    private void saveCurrentAccount() {
        prefsManager.setAccountEmail(account != null ? account.name : null);
    }

    private void saveCurrentAccount(Account account) {
        // Saves the field, not the argument; the argument only picks whose token is invalidated
        // afterwards, and null skips that step.
        prefsManager.setAccountEmail(this.account != null ? this.account.name : null);
        if (account == null) {
            return;
        }
        StoreAccount.invalidateAuthToken(accountManager, account);
    }
}
