package com.teltenia.camerapro.effect2

import com.lemon.faceu.common.filter.FilterInfo

/**
 * A catalogue the app keeps from its server (stickers, or filters and effects): the information
 * held now and a refresh when it is due.
 */
interface FaceDataCenter {
    /**
     * The information held now, or null before any was loaded.
     */
    fun stickerInfo(): String?

    /**
     * Asks for fresh information when forced or when the last ask is older than intervalMs.
     */
    fun requestUpdate(force: Boolean, intervalMs: Long)

    /**
     * Hears the filter catalogue: the catalogue on success, an error code (1001: not reached) on
     * failure.
     */
    interface FaceDataListener {
        fun onLoaded(info: FilterInfo?)

        fun onError(errorCode: Int)
    }

    companion object {
        const val ERROR_NETWORK = 1001
    }
}
