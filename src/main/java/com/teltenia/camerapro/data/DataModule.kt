package com.teltenia.camerapro.data

import com.lemon.base.util.AppLifecycle
import com.lemon.faceu.common.module.Module
import io.reactivex.android.schedulers.AndroidSchedulers

class DataModule : Module {
    /**
     * The observer starts activities, so the main-thread scheduler is supplied with its
     * registration.
     */
    override fun init() {
        AppLifecycle.instance
            .foreground()
            .a(AndroidSchedulers.mainThread())
            .c(ForegroundObserver)
    }

    fun release() {

    }

    companion object {
        fun create(): DataModule {
            return DataModule()
        }
    }

}
