package com.teltenia.camerapro.effect2

/**
 * Where the camera's sticker information comes from.
 */
interface FaceDataCenter {
    /**
     * The sticker information held now, or null before any was loaded.
     */
    fun stickerInfo(): String?

    /**
     * Asks for fresh sticker information when forced or when the last ask is older than
     * intervalMs.
     */
    fun requestUpdate(force: Boolean, intervalMs: Long)
}
