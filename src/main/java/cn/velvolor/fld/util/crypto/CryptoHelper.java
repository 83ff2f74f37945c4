/*
 * Thin entry point that passes key and input on to CipherCore.encrypt.
 */
package cn.velvolor.fld.util.crypto;

public class CryptoHelper {

	public static String encrypt(String key, String stringIn) {
		return CipherCore.encrypt(key, stringIn);
	}
}
