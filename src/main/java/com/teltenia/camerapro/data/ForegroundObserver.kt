package com.teltenia.camerapro.data

import android.Manifest
import android.content.Intent
import com.lemon.base.util.AppLifecycle
import com.teltenia.camerapro.permission.PermissionManager
import com.teltenia.camerapro.activity.NecessaryPermissionCheckerActivity
import io.reactivex.functions.Consumer

// Opens the permission checker when the app comes to the foreground without storage permission
internal object ForegroundObserver :Consumer<Boolean> {
    override fun accept(isForeground: Boolean) {
        handleForeground(isForeground)
    }

    fun handleForeground(isForeground: Boolean) {
        // Going to the background cleans up what the app left behind.
        if (!isForeground) {
            BackgroundCleaner().start()
        } else {
            // The top activity is only weakly held; if it is gone there is nothing to launch from,
            // and the check waits for the next foreground.
            val activity = AppLifecycle.instance.getTopActivityRef().get()
            if (activity != null) {
                if (PermissionManager.isPermissionGranted(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1){
                    val checkerIntent =
                        Intent(activity, NecessaryPermissionCheckerActivity::class.java)
                    // If a checker is already in the task, activities above it are cleared rather
                    // than stacking a second copy.
                    checkerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(checkerIntent)
                }
            }
        }
    }
}
