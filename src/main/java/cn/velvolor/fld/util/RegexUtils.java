/*
 * Checks input against regular expressions; null or empty input is rejected before any matching.
 */
package cn.velvolor.fld.util;

import java.util.regex.Pattern;

/**
 * 说明：正则表达式
 */
public final class RegexUtils {

    public static boolean isMobileNumber(CharSequence mobile) {
        // Needs exactly 11 digits starting with 1: 12345678901 passes, while 1234567890 fails.
        return matches("^[1]\\d{10}$", mobile);
    }

    public static boolean matches(final String regex, final CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
