package com.cyvevo.bookland.models;

/**
 * A prepared card payment: the payment service's address and the store's order id.
 */
public class PayOnlinePaymentData {
	private String apiUrl;
	private String orderId;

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
}
