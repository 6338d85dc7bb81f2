// Stand-in for the social share SDK's result callback: how a share to an app ended.
package com.lemon.share;

public interface ShareCallback {
    void onSuccess();

    void onFailure(int code, String reason);

    void onCancel();
}
