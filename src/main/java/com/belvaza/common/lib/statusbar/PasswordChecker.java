/*
 * Decides whether a password mixes at least two of three character groups (letters, digits, listed
 * symbols) and contains nothing outside those groups.
 */
package com.belvaza.common.lib.statusbar;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码检测类
 */
public class PasswordChecker {

    private static String SYMBOL_REGEX = ".*[-`·=\\\\ ;',./、~!！《》@#$￥%^……&*()（）_——+|{}:\"<>?？]+.*";
    private static String DIGIT_REGEX = ".*\\d.*";
    private static String LETTER_REGEX = ".*[a-zA-Z].*";

    /**
     * 字母、数字、特殊符号中至少包含两类，且匹配计数等于密码长度时视为符合要求
     *
     * @param password 密码
     * @return true为符合要求，false为不符合要求
     */
    public static boolean isComplexPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        int lengthCount = 0;
        int caseCount = 0;

        // Each group is tested twice with one matcher: matches on the .*X.* form marks the group
        // as present, then the matcher switches to the bare character class, cut out by dropping
        // the leading .* and the trailing .* (or +.* for symbols), and find counts every character
        // of that group.
        Matcher letterMatcher = Pattern.compile(LETTER_REGEX).matcher(password);
        if (letterMatcher.matches()) {
            caseCount++;
        }
        letterMatcher.usePattern(Pattern.compile(LETTER_REGEX.substring(2, LETTER_REGEX.length() - 2))).reset();
        while (letterMatcher.find()) {
            lengthCount++;
        }
        Matcher digitMatcher = Pattern.compile(DIGIT_REGEX).matcher(password);
        if (digitMatcher.matches()) {
            caseCount++;
        }
        digitMatcher.usePattern(Pattern.compile(DIGIT_REGEX.substring(2, DIGIT_REGEX.length() - 2))).reset();
        while (digitMatcher.find()) {
            lengthCount++;
        }
        Matcher symbolMatcher = Pattern.compile(SYMBOL_REGEX).matcher(password);
        if (symbolMatcher.matches()) {
            caseCount++;
        }
        symbolMatcher.usePattern(Pattern.compile(SYMBOL_REGEX.substring(2, SYMBOL_REGEX.length() - 3))).reset();
        while (symbolMatcher.find()) {
            lengthCount++;
        }


        // Example: ab12 has two groups and a count of 4 equal to its length, so true; abé1 counts
        // only 3 of 4 characters and abc has one group, so both are false.
        return caseCount > 1 && lengthCount == password.length();
    }

}
