/*
 * A single static step from any string to a short text of fixed length.
 */
package cn.velvolor.fld.util.crypto;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Shortens a hash to 16 ASCII characters, usable as an AES-128 key by AesCrypto: Base64 (one line)
 * of the first 12 bytes of MD5(s).
 */
public class SaltEncoder {

	public static String encode(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// 12 bytes encode to exactly 16 Base64 characters without padding, because 12 is a
		// multiple of 3.
		return Base64.encodeToString(digest, 0, 12, Base64.NO_WRAP);
	}
}
