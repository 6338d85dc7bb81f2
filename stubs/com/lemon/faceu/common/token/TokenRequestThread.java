// Stand-in for the cloud store's upload-token service: hands out a token at once, for an upload
// address on the app's server.
package com.lemon.faceu.common.token;

import com.lemon.faceu.common.http.HttpScene;

public class TokenRequestThread extends Thread {

    public interface Callback {
        void onResult(boolean result, String token, String uploadUrl, String bucketName);
    }

    private final String fileKey;
    private final Callback callback;

    public TokenRequestThread(String fileKey, Callback callback) {
        super("TokenRequestThread");
        this.fileKey = fileKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(true, "token-" + fileKey.hashCode(), HttpScene.getServerUrl() + "/upload/" + fileKey, "local");
    }
}
