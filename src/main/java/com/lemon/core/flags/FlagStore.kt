package com.lemon.core.flags

import com.lemon.faceu.common.core.AppContext

/**
 * Named yes/no flags kept in the one config store ("flag_" + name), so they outlive the process.
 */
object FlagStore {
    private const val PREFIX = "flag_"

    fun hasFlag(name: String): Boolean =
        AppContext.getInstance().getPreferences().getInt(PREFIX + name, 0) == 1

    fun setFlag(name: String, on: Boolean) {
        val store = AppContext.getInstance().getPreferences()
        store.setInt(PREFIX + name, if (on) 1 else 0)
        store.flush()
    }
}
