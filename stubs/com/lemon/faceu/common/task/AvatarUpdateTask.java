// Stand-in for the sign-in service's avatar update: answers on its own thread, as the service
// would after a network round trip. Without a token it answers a failure.
package com.lemon.faceu.common.task;

public class AvatarUpdateTask extends Thread {

    public interface Callback {
        void onResult(boolean success, String avatarId);
    }

    private final String token;
    private final Callback callback;

    public AvatarUpdateTask(String token, Callback callback) {
        super("AvatarUpdateTask");
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = token != null && !token.isEmpty();
        callback.onResult(success, success ? "avatar-" + token.hashCode() : null);
    }
}
