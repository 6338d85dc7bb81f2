package com.teltenia.camerapro.effect2

import com.lemon.faceu.common.core.AppContext

/**
 * Keeps the sticker information in the app's config store and the time it was last asked for.
 */
class StickerLoader : FaceDataCenter {
    private val store get() = AppContext.getInstance().preferences

    override fun stickerInfo(): String? = store.getString(KEY_STICKER_INFO)

    override fun requestUpdate(force: Boolean, intervalMs: Long) {
        val now = System.currentTimeMillis()
        if (force || now - store.getLong(KEY_LAST_REQUEST, 0L) >= intervalMs) {
            store.setLong(KEY_LAST_REQUEST, now)
        }
    }

    companion object {
        const val KEY_STICKER_INFO = "sticker_info"
        const val KEY_LAST_REQUEST = "sticker_info_request_time"
    }
}
