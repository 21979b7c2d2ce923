package com.cyvevo.bookland.models;

/**
 * The signed-in store user: name, balance and the page where the balance is topped up.
 */
public class AccountInfo implements Cloneable {
	private String username;
	private Money balance;
	private String deposit_url;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Money getBalance() {
		return balance;
	}

	public void setBalance(Money balance) {
		this.balance = balance;
	}

	public String getDeposit_url() {
		return deposit_url;
	}

	public void setDeposit_url(String deposit_url) {
		this.deposit_url = deposit_url;
	}

	/** A copy whose balance can change without touching this one. */
	@Override
	public AccountInfo clone() {
		AccountInfo copy = new AccountInfo();
		copy.username = username;
		copy.deposit_url = deposit_url;
		if (balance != null) {
			copy.balance = new Money(balance.getAmount(), balance.getCurrency());
		}
		return copy;
	}
}
