/*
 * Derives login credentials from a username, password and two salts: two salted hashes and an
 * encrypted ticket, returned together in a SignatureResult, or null when any step throws.
 */
package cn.velvolor.fld.util;

import cn.velvolor.fld.util.crypto.AesCrypto;
import cn.velvolor.fld.util.crypto.CryptoHelper;
import cn.velvolor.fld.util.crypto.DigestUtils;
import cn.velvolor.fld.util.crypto.SaltEncoder;

import java.net.URLEncoder;

public class SignatureBuilder {
    public static SignatureResult build(String username, String password, String salt1, String salt2) {
        SignatureResult resultBean = new SignatureResult();
        try {
            // The steps chain as follows. The SHA-512 hex of the password serves as CryptoHelper's
            // key over salt1, giving ms1. The SHA-512 of ms1, username and salt2, encoded by
            // SaltEncoder, gives ms2.
            String sha512 = DigestUtils.digestHex(password, "SHA-512");
            String ms1 = CryptoHelper.encrypt(sha512, salt1);
            String ms2 = SaltEncoder.encode(DigestUtils.digestHex(ms1 + username + salt2, "SHA-512"));
            // The ticket is the current time in milliseconds, so two calls with equal inputs give
            // different results.
            String ticket = "" + System.currentTimeMillis();
            // ms2 is the AES key. Each part is URL-encoded, so an & inside a value cannot be
            // mistaken for the separator.
            String ts1 = AesCrypto.encrypt(ms2, URLEncoder.encode(username) + "&" + URLEncoder.encode(ticket) + "&" + URLEncoder.encode(ms1));
            resultBean.setSaltHash1(ms1);
            resultBean.setSaltHash2(ms2);
            resultBean.setTicket(ts1);
        } catch (Exception e) {
            resultBean = null;
        }
        return resultBean;
    }

    public static class SignatureResult {
        private String saltHash1;
        private String saltHash2;
        private String ticket;

        public void setSaltHash1(String saltHash1) {
            this.saltHash1 = saltHash1;
        }

        public String getSaltHash2() {
            return saltHash2;
        }

        public void setSaltHash2(String saltHash2) {
            this.saltHash2 = saltHash2;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "saltHash1='" + saltHash1 + '\'' +
                    ", saltHash2='" + saltHash2 + '\'' +
                    ", ticket='" + ticket + '\'' +
                    '}';
        }
    }
}
