package com.lemon.faceu.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP header values may hold only printable ASCII: other text is sent URL-encoded.
 */
public class HeaderUtil {

    public static String toHeaderValue(String text) {
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                try {
                    return URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return "";
                }
            }
        }
        return text;
    }
}
