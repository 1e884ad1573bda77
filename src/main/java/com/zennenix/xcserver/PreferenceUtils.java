package com.zennenix.xcserver;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void removePrefKey(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
