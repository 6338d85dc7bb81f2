package com.lemon.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lemon.faceu.common.core.AppContext;

/**
 * Whether the device has a network connection now.
 */
public class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
