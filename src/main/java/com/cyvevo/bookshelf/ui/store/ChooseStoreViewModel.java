/*
 * Holds the stores loaded for a URL. Each Store keeps a catalog link, a language label, a code and
 * a default flag. setUrl triggers a load, and postStores turns the JSON array it receives into
 * Store objects and publishes them through stores.
 */
package com.cyvevo.bookshelf.ui.store;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseStoreViewModel extends SimpleFeedViewModel {


	public static class Store {
		String 		title;
		String 		code;
		String 		url;
		boolean 		enabled;

		Store(String p_url, String p_title, String p_code, boolean p_enabled) {
			url = p_url;
			title = p_title;
			code = p_code;
			enabled = p_enabled;
		}

		@NonNull
		@Override
		public String toString() {
			// Produces a label of the form code + " / " + language name; ChooseStoreFragment saves
			// and compares this string.
			return code + " / " + getLocale();
		}

		private String getLocale() {
			Uri locale_uri = Uri.parse(url);
			// For the path "/de_de/pbook/opds/home", split gives "", "de_de", …, so index 1 is
			// "de_de" and the result is "German"; a segment not in the switch is returned
			// unchanged.
			String lang = locale_uri.getPath().split("/")[1];
			switch (lang) {
				case "de_de":
					return "German";
				case "de_en":
					return "English";
				case "ru_ru":
					return "Russian";
				case "ua_ua":
					return "Ukrainian";
			}
			return lang;
		}
	}

	private String url;
	public final MutableLiveData<List<Store>> stores = new MutableLiveData<>(new ArrayList<>());

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// TextUtils.equals treats two nulls as equal, so the first call with a non-null URL always
		// counts as different.
		boolean diff = !TextUtils.equals(this.url, url);
		this.url = url;
		if (diff || stores.getValue() == null || stores.getValue().isEmpty()) loadStores();
	}

	@Override
	public void postStores(JSONArray storesJson) {
		// The current list object is cleared and reused, so the same instance is posted again.
		List<Store> tmpList = stores.getValue();
		if (tmpList == null) tmpList = new ArrayList<>();
		else                 tmpList.clear();
		// A null or empty array posts nothing.
		if (storesJson != null && storesJson.length() != 0) {
			try {
				for (int i = 0; i < storesJson.length(); i++) {
					JSONObject store = storesJson.getJSONObject(i);
					// "url" is required and getString throws if it is missing; the catch then ends
					// the loop, and the stores parsed before that point are still posted.
					tmpList.add(new Store(store.getString("url") + "pbook/opds/home",
							store.optString("language"),
							store.optString("langCode"),
							store.optBoolean("default")));
				}
			} catch (Exception e) {
			}
			stores.postValue(tmpList);
		}
	}

	@Override
	public void invalidate() {
		loadStores();
	}

}
