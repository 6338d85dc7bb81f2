/*
 * Reacts to app lifecycle events. On init it starts observing and, when an account exists, writes
 * fixed values into nine numeric account settings. On return to the foreground it may ask a
 * sticker loader to refresh; the loader is created lazily once and then reused. Background events
 * do nothing.
 */
package com.teltenia.camerapro.effect2

import com.lemon.base.lifecycle.AppStateObserver
import com.lemon.faceu.common.core.AppContext
import com.lemon.faceu.common.core.InitModule
import com.tencent.mars.xlog.Log

class EffectSubCore : AppStateObserver(), InitModule {
    private var stickerLoader: FaceDataCenter? = null

    /**
     * Passed to requestUpdate as its second argument; 300000 ms is five minutes.
     */
    private val refreshIntervalMs: Long = 300000L

    override fun onForeground(i: Int) {
        Log.i("EffectSubCore", "从后台切换到了前台，尝试拉新贴纸信息")
        if (i > 1) {
            if (stickerLoader == null) {
                stickerLoader = StickerLoader()
            }
            // The update is requested only when the loader already reports sticker info.
            if (stickerLoader != null && stickerLoader!!.stickerInfo() != null) {
                stickerLoader!!.requestUpdate(false, refreshIntervalMs)
            }
        }
    }

    override fun init() {
        start()
        val core = AppContext.getCore()
        if (core.hasAccount()) {
            val accStg = core.accStg
            val settings = accStg.settings
            settings.setLong(20204, 0L)
            settings.setLong(20205, 0L)
            settings.setLong(20210, 0L)
            settings.setInt(20214, 0)
            settings.setInt(20215, 0)
            settings.setInt(20213, 0)
            settings.setInt(1011, 1)
            settings.setInt(1012, 1)
            settings.setInt(1013, 1)
        }
    }

    override fun onBackground() {
    }

    companion object {

        fun create(): EffectSubCore {
            return EffectSubCore()
        }
    }
}
