package com.obvetor.kindergarten.common.util.helper.android.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object graph into a Base64 String (to keep it in SharedPreferences through
 * SettingManagerUtils) and back. Neither method throws a checked exception.
 */
public class ObjectSerializer {

	private static final String TAG = "ObjectSerializer";

	/**
	 * Java-serializes obj and returns the bytes as Base64 text. A graph holding an object that is
	 * not Serializable is a programming error and throws IllegalArgumentException.
	 */
	public static String serialize(Serializable obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot serialize " + obj, e);
		}
	}

	/**
	 * The object that serialize wrote into str. Returns null for null or "" (nothing stored) and
	 * for text that no longer reads back, e.g. written by an incompatible version of a class.
	 */
	public static Object deserialize(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			Log.w(TAG, "stored object cannot be read back", e);
			return null;
		}
	}
}
