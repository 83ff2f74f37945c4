/*
 * One static call hashes the key, encrypts the UTF-8 bytes of the input, and hands the cipher
 * bytes to ByteEncoder to become text. No state is kept between calls.
 */
package cn.velvolor.fld.util.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic encryption of stringIn under a key of any length: AES/ECB/PKCS5Padding with the
 * first 16 bytes of SHA-256(key) as the AES-128 key, output through ByteEncoder.
 */
public class CipherCore {

	public static String encrypt(String key, String stringIn) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			byte[] aesKey = new byte[16];
			// Takes bytes 0 to 15 of the 32-byte digest, which is exactly the 16 bytes AES-128
			// needs.
			System.arraycopy(digest, 0, aesKey, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return ByteEncoder.getInstance().encode(cipher.doFinal(stringIn.getBytes("UTF-8")));
		} catch (Exception e) {
			// Every failure, including a NullPointerException from a null key or input, leaves as
			// an unchecked RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
}
