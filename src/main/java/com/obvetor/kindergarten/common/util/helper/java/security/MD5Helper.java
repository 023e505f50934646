package com.obvetor.kindergarten.common.util.helper.java.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5Helper {

	/**
	 * The 16-character form of the MD5 of the UTF-8 bytes of text: characters 8 to 23 of the
	 * 32-character hex digest. 结果为16位.
	 */
	public static String md5_16(String text) {
		return md5_32(text).substring(8, 24);
	}

	private static String md5_32(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform has UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
