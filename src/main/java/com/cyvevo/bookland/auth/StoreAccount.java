/*
 * Keeps the store account in Android's AccountManager, using AUTH_TOKEN_TYPE as both the account
 * type and the token type. Access tokens live in the token cache with their expiration time beside
 * them as user data. getAccessToken reads that pair and, when the token is not valid, authorizes
 * again with the stored password and saves the new token through setAccessToken. Account details
 * and balance are kept as user data strings under fixed keys and parsed back with toLong and
 * toFloat, which give 0 when parsing fails.
 */
package com.cyvevo.bookland.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccessToken;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.AuthorizationResponse;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.books.AppConst;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreAccount {

	public final static String AUTH_TOKEN_TYPE;
	static {
		AUTH_TOKEN_TYPE = AppConst.STORE_ACCOUNT_AUTH_TOKEN_TYPE;
	}

	public static Account getAccount(String name) {
		return new Account(name, AUTH_TOKEN_TYPE);
	}

	/**
	 * Returns a new mutable list in every case, an empty one when no account of this type exists.
	 */
	public static List<Account> getAccounts(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType(AUTH_TOKEN_TYPE);
		if (accounts == null || accounts.length <= 0) {
			return new ArrayList<Account>();
		}
		ArrayList<Account> accountList = new ArrayList<Account>(Arrays.asList(accounts));
		return accountList;
	}

	public static AccountManagerFuture<Bundle> addNewAccount(AccountManager accountManager, Activity activity,
			AccountManagerCallback<Bundle> callbackHandler) {
		Bundle options = new Bundle();
		// The "from.store" flag travels in the options bundle to the authenticator that handles
		// addAccount.
		options.putBoolean("from.store", true);
		return accountManager.addAccount(AUTH_TOKEN_TYPE, AUTH_TOKEN_TYPE, null, options, activity, callbackHandler,
				null);
	}

	public static void invalidateAuthToken(AccountManager accountManager, Account account) {
		if (account == null) {
			return;
		}

		// Clearing the expiration date along with the cached token means a later read finds
		// expiration 0.
		String token = accountManager.peekAuthToken(account, AUTH_TOKEN_TYPE);
		accountManager.invalidateAuthToken(account.type, token);
		accountManager.setUserData(account, "auth.token.expiration.date", null);
	}

	/**
	 * Blocks on the token future, so it must run off the main thread. Every exception is printed
	 * and swallowed, so callers always get an AccessToken back, possibly with no token set, and
	 * have to check isValid themselves.
	 */
	public static AccessToken getAccessToken(AccountManager accountManager, Account account) {
		AccessToken accessToken = new AccessToken();
		try {
			@SuppressWarnings("deprecation")
			AccountManagerFuture<Bundle> future = getAuthToken(accountManager, account);
			Bundle bundle = future.getResult();
			if (bundle != null) {
				String token = bundle.getString("authtoken");
				// toLong turns a missing or unparseable value into 0.
				long exparationDate = toLong(accountManager.getUserData(account, "auth.token.expiration.date"));

				accessToken.setToken(token);
				accessToken.setExparationDate(exparationDate);
				if (!accessToken.isValid()) {
					String password = accountManager.getPassword(account);

					// stored token expired: re-authorize with the saved password
					if (password != null) {
						try {
							AuthorizationResponse response = ManagersFactory.getCommunicationManager().authorize(
									account.name, password);
							accessToken = response.getAccessToken();
							// Only a valid new token is saved; an invalid one is still returned
							// without being stored.
							if (accessToken.isValid()) {
								setAccessToken(accountManager, account, accessToken);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	private static AccountManagerFuture<Bundle> getAuthToken(AccountManager accountManager, Account account) {
		// From API 14 on, the overload taking an options Bundle is used; older versions use the
		// deprecated overload with notifyAuthFailure false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, false, null,
				null) : accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, false, null, null);
	}

	public static void setAccessToken(AccountManager accountManager, Account account, AccessToken accessToken) {
		if (account == null) {
			return;
		}

		// A null or invalid token clears the stored one instead of being saved, so no invalid
		// token is kept.
		if (accessToken == null || !accessToken.isValid()) {
			invalidateAuthToken(accountManager, account);
		} else {
			accountManager.setAuthToken(account, AUTH_TOKEN_TYPE, accessToken.getToken());
			// The expiration time is stored as a decimal string and read back with toLong.
			accountManager.setUserData(account, "auth.token.expiration.date",
					toString(accessToken.getExparationDate()));
		}
	}

	public static AccountInfo getAccountInfo(AccountManager accountManager, Account account) {
		if (account == null) {
			return null;
		}

		String userName = accountManager.getUserData(account, "AccountInfo.userName");
		// The user name serves as the marker for saved account info: without it the method returns
		// null even if balance data is present.
		if (userName == null) {
			return null;
		}
		Money balance = new Money();
		// A missing amount comes back as 0.
		balance.setAmount(toFloat(accountManager.getUserData(account, "Money.amount")));
		balance.setCurrency(accountManager.getUserData(account, "Money.currency"));

		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setUsername(userName);
		accountInfo.setDeposit_url(accountManager.getUserData(account, "AccountInfo.depositUrl"));
		accountInfo.setBalance(balance);
		return accountInfo;
	}

	public static void setAccountInfo(AccountManager accountManager, Account account, AccountInfo accountInfo) {
		if (account == null) {
			return;
		}
		// A null accountInfo leaves all four values null, so the setUserData calls below clear
		// every key.
		String username = null, depositUrl = null, amount = null, currency = null;
		if (accountInfo != null) {
			username = accountInfo.getUsername();
			depositUrl = accountInfo.getDeposit_url();
			// The amount is narrowed to float before it is turned into text, matching toFloat on
			// the read side; for example 12.5 is stored as "12.5".
			amount = String.valueOf((float) accountInfo.getBalance().getAmount());
			currency = accountInfo.getBalance().getCurrency();
		}

		accountManager.setUserData(account, "AccountInfo.userName", username);
		accountManager.setUserData(account, "AccountInfo.depositUrl", depositUrl);
		accountManager.setUserData(account, "Money.amount", amount);
		accountManager.setUserData(account, "Money.currency", currency);
	}

	public static long toLong(String string) {
		long value = 0;
		try {
			// A null or non-numeric string throws and the value stays 0.
			value = Long.valueOf(string);
		} catch (Exception ex) {
		}
		return value;
	}

	public static float toFloat(String string) {
		float value = 0f;
		try {
			// Float.valueOf throws on null or bad text, so the result stays 0f.
			value = Float.valueOf(string);
		} catch (Exception ex) {
		}
		return value;
	}

	public static String toString(long value) {
		return String.valueOf(value);
	}
}
