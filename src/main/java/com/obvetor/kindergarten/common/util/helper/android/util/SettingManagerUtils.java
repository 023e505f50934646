package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvetor.kindergarten.application.Constants;

/**
 * The app's own settings (the saved login, per-teacher LocalUserBean and item lists, request
 * times), kept in the SharedPreferences file Constants.CACHEFILE. Values are stored and read by
 * their type: String, Integer, Long, Float or Boolean.
 */
public class SettingManagerUtils {

	private final SharedPreferences mPreferences;

	public SettingManagerUtils(Context context) {
		mPreferences = context.getSharedPreferences(Constants.CACHEFILE, Context.MODE_PRIVATE);
	}

	/**
	 * Stores value under key with the put method of its type. Anything other than Integer, Long,
	 * Float or Boolean is stored as a String (null removes the key).
	 */
	public void saveParam(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/**
	 * Reads key with the get method of defaultValue's type and returns it as that type, or
	 * defaultValue when the key is missing. getParam(key, "") gives a String.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParam(String key, T defaultValue) {
		Object value;
		if (defaultValue instanceof Integer) {
			value = mPreferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			value = mPreferences.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			value = mPreferences.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			value = mPreferences.getBoolean(key, (Boolean) defaultValue);
		} else {
			value = mPreferences.getString(key, (String) defaultValue);
		}
		return (T) value;
	}

	/**
	 * Removes every value of this settings file, e.g. on logout. The default preferences of the
	 * app are not touched.
	 */
	public void cancelAll() {
		mPreferences.edit().clear().commit();
	}
}
