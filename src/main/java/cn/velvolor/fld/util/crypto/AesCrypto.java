/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, using the key string's bytes directly
 * as the key, and turns the result into a string with ByteEncoder.
 */
package cn.velvolor.fld.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	/**
	 * 加密
	 */
	public static String encrypt(String key, String strIn) throws Exception {
		// The argument order differs from encryptBytes: the key comes first here.
		return ByteEncoder.getInstance().encode(encryptBytes(strIn, key));
	}

	/**
	 * 加密
	 */
	public static byte[] encryptBytes(String strIn, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
			return cipher.doFinal(strIn.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 构建密钥
	 */
	static Key buildKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// The key's byte length must be a valid AES size of 16, 24 or 32, or cipher init fails and
		// surfaces as a RuntimeException.
		return new SecretKeySpec(key.getBytes(), "AES");
	}
}
