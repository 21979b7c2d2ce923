/*
 * Maps the fixed id strings of four known networks to a bundled icon, a background colour for the
 * checked state, and a transparent background for the unchecked state.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import com.cyvevo.bookstall.R;

public enum RRSocNetIconType {
	FACEBOOK("facebook", R.drawable.sa_ic_rr_fb, R.color.sa_rr_facebook_pressed, android.R.color.transparent ),
	TWITTER("twitter", R.drawable.sa_ic_rr_twiter, R.color.sa_rr_tweeter_pressed, android.R.color.transparent),
	VK("vk", R.drawable.sa_ic_rr_vk, R.color.sa_rr_vk_pressed, android.R.color.transparent),
	ODNOKLASSNIKI("odnoklassniki", R.drawable.sa_ic_rr_odnoklassniki, R.color.sa_rr_odnoklassniki_pressed, android.R.color.transparent);

	final String id;
	final int iconRes;
	final int activeBgRes;
	final int passiveBgRes;

	private RRSocNetIconType(String id, int iconRes, int activeBgRes, int passiveBgRes) {
		this.id = id;
		this.iconRes = iconRes;
		this.activeBgRes = activeBgRes;
		this.passiveBgRes = passiveBgRes;
	}

	/**
	 * Scans values() in declaration order. An unknown or null id gives null, which the adapter
	 * takes to mean the icon must be loaded from a URL.
	 */
	public static RRSocNetIconType typeOf(String id) {
		for (RRSocNetIconType data: RRSocNetIconType.values()) {
			if (data.id.equals(id)) {
				return data;
			}
		}
		return null;
	}
}
