package com.lemon.faceu.common.utils;

import com.lemon.faceu.common.core.AppContext;

public class AccountUtils {

    public static boolean isAccountReady() {
        return AppContext.getInstance().isLoggedIn();
    }
}
