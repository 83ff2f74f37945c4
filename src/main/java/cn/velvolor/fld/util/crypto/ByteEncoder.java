/*
 * One shared, stateless instance wraps Android Base64 with NO_WRAP, so the text has no line breaks
 * and keeps its = padding.
 */
package cn.velvolor.fld.util.crypto;

import android.util.Base64;

/**
 * Turns cipher bytes into text for a JSON string: standard Base64 on one line, which the server
 * decodes back.
 */
public class ByteEncoder {

	private static final ByteEncoder INSTANCE = new ByteEncoder();

	private ByteEncoder() {
	}

	public static ByteEncoder getInstance() {
		return INSTANCE;
	}

	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
