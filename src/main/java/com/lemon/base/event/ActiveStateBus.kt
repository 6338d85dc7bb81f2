package com.lemon.base.event

import com.lemon.base.util.AppLifecycle
import io.reactivex.Observable

/**
 * The app's active state: true when it comes to the foreground, false when it leaves.
 */
object ActiveStateBus {
    fun observeActiveState(): Observable<Boolean> = AppLifecycle.instance.foreground()
}
