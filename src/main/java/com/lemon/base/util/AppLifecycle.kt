package com.lemon.base.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lemon.faceu.common.core.AppContext
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * Watches the application's activities: which one is on top, and whether any is started (the app
 * is in the foreground). foreground() emits each change of that state.
 */
class AppLifecycle private constructor(application: Application) : Application.ActivityLifecycleCallbacks {
    private val foregroundSubject = PublishSubject.create<Boolean>()
    private var startedCount = 0
    private var topActivity = WeakReference<Activity>(null)

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun foreground(): Observable<Boolean> = foregroundSubject

    fun getTopActivityRef(): WeakReference<Activity> = topActivity

    fun isForeground(): Boolean = startedCount > 0

    override fun onActivityStarted(activity: Activity) {
        topActivity = WeakReference(activity)
        startedCount++
        if (startedCount == 1) {
            foregroundSubject.onNext(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                foregroundSubject.onNext(false)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var current: AppLifecycle? = null
        private var application: Application? = null

        /**
         * One watcher per running application; a new application gets a new one.
         */
        @JvmStatic
        val instance: AppLifecycle
            @Synchronized get() {
                val app = AppContext.getInstance().context.applicationContext as Application
                if (current == null || application !== app) {
                    current = AppLifecycle(app)
                    application = app
                }
                return current!!
            }
    }
}
