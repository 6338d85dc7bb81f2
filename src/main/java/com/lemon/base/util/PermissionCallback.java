package com.lemon.base.util;

public interface PermissionCallback {
    void onResult(boolean granted);

    void onRetry();
}
