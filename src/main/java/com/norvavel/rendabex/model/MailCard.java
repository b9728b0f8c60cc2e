package com.norvavel.rendabex.model;

/**
 * A mail card after an exchange of medals.
 */
public class MailCard {
	private double balance;

	public MailCard(double balance) {
		this.balance = balance;
	}

	public double getBalance() {
		return balance;
	}
}
