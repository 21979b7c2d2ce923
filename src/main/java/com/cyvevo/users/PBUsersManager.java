package com.cyvevo.users;

import android.content.Context;
import android.content.SharedPreferences;
import com.cyvevo.books.GlobalUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the app's profiles (one JSON entry per guid in the shared preferences file "users"). */
public class PBUsersManager {
	private static final String PREFS_NAME = "users";
	private static volatile PBUsersManager sInstance;

	public static PBUsersManager getInstance() {
		if (sInstance == null) {
			synchronized (PBUsersManager.class) {
				if (sInstance == null)
					sInstance = new PBUsersManager();
			}
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		return GlobalUtils.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored user of this guid, or null (also for an empty guid). */
	public synchronized PBUser getUser(String guid) {
		if (guid == null || guid.isEmpty())
			return null;
		String json = prefs().getString(guid, null);
		if (json == null)
			return null;
		try {
			JSONObject o = new JSONObject(json);
			return new PBUser(guid, o.optString("cloud", null), o.optString("name", null),
					o.optString("email", null), o.optString("login", null));
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized List<PBUser> listUsers() {
		List<PBUser> users = new ArrayList<>();
		for (String guid : prefs().getAll().keySet()) {
			PBUser u = getUser(guid);
			if (u != null)
				users.add(u);
		}
		return users;
	}

	public synchronized void saveUser(PBUser user) {
		if (user == null)
			return;
		JSONObject o = new JSONObject();
		try {
			o.put("cloud", user.getCloud());
			o.put("name", user.getName());
			o.put("email", user.getEmail());
			o.put("login", user.getLogin());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs().edit().putString(user.getGuid(), o.toString()).commit();
	}

	/** The default profile, stored on first use. */
	public synchronized PBUser createDefaultUser() {
		PBUser user = getUser(PBUser.DEFAULT_GUID);
		if (user == null) {
			user = new PBUser(PBUser.DEFAULT_GUID, null, null, null, null);
			saveUser(user);
		}
		return user;
	}

	/** A profile for a cloud account that is not stored until saveUser. */
	public PBUser createFakeCloudUser(String cloudId, String name, String email, String login) {
		return new PBUser(UUID.randomUUID().toString(), cloudId, name, email, login);
	}
}
