package com.lemon.base.lifecycle

import com.lemon.base.util.AppLifecycle
import io.reactivex.disposables.Disposable

/**
 * Told each time the app comes to the foreground (with how many times it has so far) and each time
 * it leaves, from start() on.
 */
abstract class AppStateObserver {
    private var foregroundCount = 0
    private var subscription: Disposable? = null

    abstract fun onForeground(i: Int)

    abstract fun onBackground()

    fun start() {
        subscription?.dispose()
        subscription = AppLifecycle.instance.foreground().subscribe { foreground ->
            if (foreground) {
                foregroundCount++
                onForeground(foregroundCount)
            } else {
                onBackground()
            }
        }
    }
}
