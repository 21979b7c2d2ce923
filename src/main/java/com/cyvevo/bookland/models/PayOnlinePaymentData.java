package com.cyvevo.bookland.models;

/**
 * A prepared card payment: the payment service's address and the store's order id.
 */
public class PayOnlinePaymentData {
	private String apiUrl;
	private String orderId;
	private boolean declined;

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/** After 3-D Secure: the bank refused the card, so no payment address will come. */
	public boolean isDeclined() {
		return declined;
	}

	public void setDeclined(boolean declined) {
		this.declined = declined;
	}
}
