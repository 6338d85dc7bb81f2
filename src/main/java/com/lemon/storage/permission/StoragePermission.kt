package com.lemon.storage.permission

import android.Manifest
import com.lemon.base.util.PermissionCallback
import com.lemon.base.util.PermissionUtils
import com.lemon.core.flags.FlagStore
import com.lemon.faceu.common.core.AppContext

/**
 * The storage permission a save needs. While it is missing a save asks for it and waits: the
 * save's flag stays set until the permission is granted.
 */
object StoragePermission {
    private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * True when the permission is missing and a request was started (the caller saves later);
     * false when the caller can save now.
     */
    fun requestIfNeeded(saveKey: String): Boolean {
        val context = AppContext.getInstance().getContext()
        if (PermissionUtils.hasPermissions(context, PERMISSIONS)) {
            FlagStore.setFlag(saveKey, false)
            return false
        }
        FlagStore.setFlag(saveKey, true)
        val activity = AppContext.getInstance().getTopActivity() ?: return true
        PermissionUtils.requestPermissions(activity, PERMISSIONS, object : PermissionCallback {
            override fun onResult(granted: Boolean) {
                if (granted) {
                    FlagStore.setFlag(saveKey, false)
                }
            }

            override fun onRetry() {}
        })
        return true
    }
}
