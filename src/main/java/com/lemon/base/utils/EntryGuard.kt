package com.lemon.base.utils

import android.os.SystemClock

/**
 * Keeps an entry from being opened twice by a quick double tap: a second entry of the same kind
 * within the interval is blocked.
 */
object EntryGuard {
    private const val INTERVAL_MS = 500L
    private val lastEntry = HashMap<String, Long>()

    @Synchronized
    fun isBlocked(kind: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastEntry[kind]
        if (last != null && now - last < INTERVAL_MS) {
            return true
        }
        lastEntry[kind] = now
        return false
    }
}
