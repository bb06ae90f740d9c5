/*
 * Validates user input strings: a blank check, e-mail, phone-number length, password and
 * digits-only rules. The e-mail, password and digit checks reject blank text through isEmpty.
 */
package com.lge.lgcloud.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class for Checking String Validate
 *
 */
public class StringUtils {
    
    /**
     * @param str
     *            input string
     * @return true if input string is null, "", " "
     */
    public static boolean isEmpty(final String str) {
        return (str == null || str.trim().length() == 0);
    }
    
    public static boolean isValidEmailString(final String str) {
        if (!isEmpty(str)) {
            Pattern p = Pattern.compile("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$");
            Matcher m = p.matcher(str.toLowerCase());
            if (!m.matches() || str.contains("+")) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static boolean isValidPhoneNumber(String phoneNum) {
        int phoneNumlength = phoneNum.length();
        // Only the length is checked, so any 7 to 15 characters pass.
        if (!(7 <= phoneNumlength && phoneNumlength <= 15)) {
            return false;

        }
        return true;
    }
    
    public static boolean isValidPassword(String str) {
        if (!isEmpty(str)) {
            int length = str.length();
            if (!(length >= 6 && length <= 12)) {
                return false;
            }
            Pattern specialCharacterPattern = Pattern.compile("[^0-9a-zA-Z].{0,16}");
            Matcher specialCharMatcher = specialCharacterPattern.matcher(str);
            // find rejects a non-alphanumeric character anywhere in the text, such as in "abc-12".
            if (specialCharMatcher.find()) {
                return false;
            }
            // Needs at least one digit and one letter, so "abc123" passes and "abcdef" fails.
            Pattern p = Pattern.compile("^(?=.*\\d)(?=.*[A-z]).{6,12}$"); 
            Matcher m = p.matcher(str); 
            return m.matches();
       }

        return false;
    }
    
    public static boolean isNumberic(String str) {
        if (!isEmpty(str)) {
            Pattern p = Pattern.compile("^\\d*$"); 
            Matcher m = p.matcher(str);
            // The pattern runs on the untrimmed text, so " 12" fails while "12" passes.
            return m.matches();
        }
        return false;
    }
}
