package com.lemon.faceu.common.security;

import com.lemon.faceu.common.core.AppContext;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's device time with the install id, so the server can tell the time came from
 * this install: hex HMAC-SHA256.
 */
public class SignUtil {
    static final String SIGN_VERSION = "1";

    public static String sign(String deviceTime) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AppContext.getInstance().getInstallId().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(deviceTime.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSignVersion() {
        return SIGN_VERSION;
    }
}
