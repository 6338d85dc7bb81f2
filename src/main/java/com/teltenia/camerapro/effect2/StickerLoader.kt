package com.teltenia.camerapro.effect2

import com.lemon.faceu.common.constants.UrlConstants
import com.lemon.faceu.common.core.AppContext
import com.lemon.faceu.common.http.HttpScene
import org.json.JSONObject

/**
 * Keeps the sticker information from the server in the app's config store and the time it was
 * last asked for.
 */
class StickerLoader : FaceDataCenter {
    private val store get() = AppContext.getInstance().preferences

    // a loader with no information yet asks for it at once: the refreshes only renew it
    init {
        if (stickerInfo() == null) {
            requestUpdate(true, 0L)
        }
    }

    override fun stickerInfo(): String? = store.getString(KEY_STICKER_INFO)

    override fun requestUpdate(force: Boolean, intervalMs: Long) {
        val now = System.currentTimeMillis()
        if (force || now - store.getLong(KEY_LAST_REQUEST, 0L) >= intervalMs) {
            store.setLong(KEY_LAST_REQUEST, now)
            val scene = HttpScene(UrlConstants.STICKER_INFO_URL, null as JSONObject?, null)
            AppContext.getInstance().sceneManager.execute(scene, object : HttpScene.Callback {
                override fun onSceneSuccess(scene: HttpScene, response: JSONObject) {
                    val data = response.optJSONObject("data") ?: return
                    store.setString(KEY_STICKER_INFO, data.toString())
                }

                override fun onSceneFailed(scene: HttpScene, response: JSONObject?) {
                }
            })
        }
    }

    companion object {
        const val KEY_STICKER_INFO = "sticker_info"
        const val KEY_LAST_REQUEST = "sticker_info_request_time"
    }
}
