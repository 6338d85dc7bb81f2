package com.lemon.faceu.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
    static final Pattern DATE = Pattern.compile("(\\d{8})");

    /**
     * Reads the yyyyMMdd date that follows the prefix in a file name such as Fu_20180823.flog, or
     * the first eight-digit run when the prefix is absent. Null when there is none.
     */
    public static Date parseDate(String prefix, String fileName) {
        if (fileName == null) {
            return null;
        }
        String rest = fileName.startsWith(prefix) ? fileName.substring(prefix.length()) : fileName;
        Matcher matcher = DATE.matcher(rest);
        if (!matcher.find()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(matcher.group(1));
        } catch (ParseException e) {
            return null;
        }
    }
}
