/*
 * When initialised, subscribes ForegroundObserver to foreground changes from AppLifecycle and
 * delivers them on the main thread.
 */
package com.teltenia.camerapro.data

import com.lemon.base.util.AppLifecycle
import com.lemon.faceu.common.core.InitModule
import io.reactivex.android.schedulers.AndroidSchedulers

class DataModule : InitModule {
    override fun init() {
        AppLifecycle.instance
            .foreground()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ForegroundObserver)
    }

    fun release() {

    }

    companion object {
        /**
         * One instance built by create() when the companion loads, visible to Java as a static
         * field.
         */
        @JvmField
        val instance = create()

        fun create(): DataModule {
            return DataModule()
        }
    }

}
