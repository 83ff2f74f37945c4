/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex.
 */
package cn.velvolor.fld.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;

public class DigestUtils {

    private final static Logger LOG = org.slf4j.LoggerFactory.getLogger(DigestUtils.class);

    /**
     * 摘要
     */
    public static String digestHex(String str, String type) {
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            byte[] bt = digest.digest(str.getBytes());
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                // Masking makes the byte unsigned, and single digits get a leading zero so each
                // byte is two characters. For example, 10 becomes 0a, and SHA-512's 64 bytes give
                // 128 characters.
                int val = bt[i] & 0xff;
                String mi = Integer.toHexString(val);
                if (mi.length() == 1) {
                    strBuf.append('0');
                }
                strBuf.append(mi);
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only for an unknown algorithm name, which then yields null.
        return null;
    }
}
