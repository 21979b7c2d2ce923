package com.cyvevo.bookland.models;

/**
 * The status part of a store answer: a code word, its text and a longer description.
 */
public class ResponseStatus {
	private String status;
	private String statusText;
	private String description;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
