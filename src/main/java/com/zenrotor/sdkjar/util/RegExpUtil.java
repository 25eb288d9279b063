/*
 * Account and password rules of the registration and password forms.
 */
package com.zenrotor.sdkjar.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class RegExpUtil {
    /** 6-20 letters, digits or underscores, starting with a letter or digit. */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9_]{5,19}$");
    /** 6-20 printable ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /** Widely used passwords, compared in lower case. */
    private static final Set<String> COMMON_PASSWORDS = new HashSet<>(Arrays.asList(
            "password", "password1", "passw0rd", "qwerty", "qwerty123", "qwertyuiop", "asdfgh",
            "asdfghjkl", "zxcvbn", "zxcvbnm", "abcdef", "abcdefg", "abcdefgh", "abc123", "abc123456",
            "a123456", "123456a", "a12345678", "aa123456", "123123", "123321", "112233", "123qwe",
            "qwe123", "1q2w3e", "1q2w3e4r", "1qaz2wsx", "iloveyou", "admin", "admin123", "root123",
            "woaini", "woaini1314", "5201314", "666666", "888888", "abcabc", "aaa111", "qazwsx"));

    public static boolean isMatchAccount(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isMatchPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * True when the password is too weak: one repeated character, a run of digits going up or
     * down by one (123456, 987654), or a widely used password.
     */
    public static boolean isSimplePassword(String password) {
        if (password == null || password.isEmpty()) {
            return true;
        }
        if (COMMON_PASSWORDS.contains(password.toLowerCase(Locale.US))) {
            return true;
        }
        return isOneCharacter(password) || isDigitRun(password, 1) || isDigitRun(password, -1);
    }

    private static boolean isOneCharacter(String s) {
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDigitRun(String s, int step) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            if (i > 0 && c - s.charAt(i - 1) != step) {
                return false;
            }
        }
        return s.length() > 1;
    }
}
