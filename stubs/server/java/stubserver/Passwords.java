/*
 * Part of the stand-in for the app's API server (see ApiServer): the server side of the password
 * protocol that cn.velvolor.fld.util.SignatureBuilder and cn.velvolor.fld.util.crypto.* compute on
 * the device. The server never sees the password; it keeps saltHash2 (ms2) and checks tickets.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks login tickets against a stored saltHash2. checkTicket AES-decrypts the Base64 ticket with
 * saltHash2's UTF-8 bytes as key and requires exactly three '&' fields. It accepts only when the
 * phone matches and saltEncode of the SHA-512 hex of ms1+phone+salt2 gives saltHash2 again; any
 * failure returns false.
 */
final class Passwords {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Passwords() {
    }

    /** A fresh salt: Base64 of 16 random bytes. */
    static String newSalt() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    /** Lower-case hex of the digest, as DigestUtils.digestHex. */
    static String digestHex(String s, String type) {
        try {
            byte[] d = MessageDigest.getInstance(type).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SaltEncoder.encode: Base64 (no wrap) of the first 12 bytes of MD5(s). */
    static String saltEncode(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(Arrays.copyOf(md5, 12));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks a ticket made by SignatureBuilder.build(mobile, password, salt1, salt2): it must
     * decrypt (AES/ECB/PKCS5, key = saltHash2's bytes) to "mobile&millis&ms1", URL-encoded, name
     * this mobile, and its ms1 must give saltHash2 again with this user's salt2.
     */
    static boolean checkTicket(String ticket, String saltHash2, String mobile, String salt2) {
        if (ticket == null || saltHash2 == null || mobile == null || salt2 == null) {
            return false;
        }
        try {
            byte[] key = saltHash2.getBytes(StandardCharsets.UTF_8);
            if (key.length != 16 && key.length != 24 && key.length != 32) {
                return false;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(ticket.trim())),
                    StandardCharsets.UTF_8);
            String[] parts = plain.split("&", -1);
            if (parts.length != 3) {
                return false;
            }
            String phone = URLDecoder.decode(parts[0], "UTF-8");
            String ms1 = URLDecoder.decode(parts[2], "UTF-8");
            return phone.equals(mobile)
                    && saltEncode(digestHex(ms1 + phone + salt2, "SHA-512")).equals(saltHash2);
        } catch (Exception e) {
            return false;
        }
    }
}
