package com.lemon.faceu.sdk.utils;

/**
 * Phone numbers as shown in an input: digits in groups of 3, 4 and 4 ("138 0013 8000").
 */
public class PhoneUtils {

    public static String format(String number) {
        String digits = unformat(number);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    public static String unformat(String number) {
        return StringUtils.nullToEmpty(number).replace(" ", "");
    }
}
