package com.lemon.faceu.common.utils;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.StringUtils;

public class AccountUtils {

    public static final int ACCOUNT_NONE = 0;
    public static final int ACCOUNT_TEXT = 1;
    public static final int ACCOUNT_PHONE = 2;

    public static boolean isAccountReady() {
        return AppContext.getInstance().isLoggedIn();
    }

    /**
     * ACCOUNT_PHONE for a number (digits, optionally after a '+'), ACCOUNT_TEXT for any other
     * name, ACCOUNT_NONE for an empty one.
     */
    public static int getAccountType(String account) {
        String normalized = StringUtils.normalize(account);
        if (normalized.isEmpty()) {
            return ACCOUNT_NONE;
        }
        return normalized.matches("\\+?[0-9]+") ? ACCOUNT_PHONE : ACCOUNT_TEXT;
    }
}
