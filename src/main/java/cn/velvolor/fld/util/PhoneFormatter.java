/*
 * Masks all but the first three and the last four characters of a number.
 */
package cn.velvolor.fld.util;

/**
 * Display form of a mobile number with its middle hidden, e.g. 138****0000.
 */
public class PhoneFormatter {

    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        // At exactly 7 characters nothing is hidden: 1234567 becomes 123****4567.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
