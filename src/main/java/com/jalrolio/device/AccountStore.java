/*
 * Wraps SharedPreferences: each group is a separate private preferences file, fetched by name on
 * every call.
 */
package com.jalrolio.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores strings in groups; each group is the app's private SharedPreferences file of that name.
 */
public class AccountStore {
	private final Context context;

	public AccountStore(Context context) {
		this.context = context;
	}

	public void save(String group, String key, String value) {
		// apply() writes to disk in the background but updates the in-memory copy at once, so an
		// immediate read sees the value.
		prefs(group).edit().putString(key, value).apply();
	}

	/**
	 * The value saved under key in group, or "" when none was saved.
	 */
	public String read(String group, String key) {
		return prefs(group).getString(key, "");
	}

	private SharedPreferences prefs(String group) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE);
	}
}
