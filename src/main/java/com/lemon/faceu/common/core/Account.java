package com.lemon.faceu.common.core;

import com.lemon.faceu.common.cloud.upload.UploadManager;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.common.storage.EmojiStorage;

/**
 * The signed-in user. Without a sign-in its uid and token are empty.
 */
public class Account {
    String uid = "";
    String token = "";

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * The user's settings live in the app's one config store.
     */
    public ConfigStorage getSettings() {
        return AppContext.getInstance().getPreferences();
    }

    public ConfigStorage getConfigStorage() {
        return getSettings();
    }

    public ConfigStorage getUserSettings() {
        return getSettings();
    }

    /** Keeps the avatar the sign-in service now holds for the user. */
    public void updateAvatar(String avatarId) {
        getSettings().setString("user_avatar", avatarId);
        getSettings().flush();
    }

    public ConfigStorage getConfig() {
        return getSettings();
    }

    static final EmojiStorage emojiStorage = new EmojiStorage();

    public EmojiStorage getEmojiStorage() {
        return emojiStorage;
    }

    /**
     * The cloud store's uploader, which keeps the user's upload tasks.
     */
    public UploadManager getUploadManager() {
        return UploadManager.getInstance();
    }
}
