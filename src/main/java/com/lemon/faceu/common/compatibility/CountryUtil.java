package com.lemon.faceu.common.compatibility;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lemon.faceu.common.core.AppContext;

/**
 * The country the phone is in, from the mobile network (else the SIM); empty when neither tells.
 */
public class CountryUtil {
    public static String getCountryCode() {
        TelephonyManager manager = (TelephonyManager) AppContext.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String code = manager.getNetworkCountryIso();
        if (code == null || code.isEmpty()) {
            code = manager.getSimCountryIso();
        }
        return code == null ? "" : code;
    }
}
