// Stand-in for the cloud store SDK's upload callback.
package com.lemon.faceu.common.cloud.upload;

public interface UploadCallback {
    void onSuccess(String url);

    void onTokenExpired(String url);

    void onFailure(String url);
}
