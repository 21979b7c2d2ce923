package com.cyvevo.users;

/**
 * A profile of the app: the default one, or one made for a cloud account. Its guid names its
 * preference files, profile folder and sync folder.
 */
public class PBUser {
	public static final String DEFAULT_GUID = "default";

	private final String guid;
	private final String cloud;
	private final String name;
	private final String email;
	private final String login;

	public PBUser(String guid, String cloud, String name, String email, String login) {
		this.guid = guid;
		this.cloud = cloud;
		this.name = name;
		this.email = email;
		this.login = login;
	}

	public String getGuid() {
		return guid;
	}

	public boolean isDefault() {
		return DEFAULT_GUID.equals(guid);
	}

	/** The user's own folder, relative to the app's folders. */
	public String getDir() {
		return "/users/" + guid;
	}

	public String getCloud() {
		return cloud;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getLogin() {
		return login;
	}
}
