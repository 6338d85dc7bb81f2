package com.teltenia.camerapro.route

/**
 * The app's screens answer actions named com.teltenia.camerapro.open.<name>; a route's group is
 * that name.
 */
object RouteActionResolver {
    private const val ACTION_PREFIX = "com.teltenia.camerapro.open."

    @JvmStatic
    fun getAction(group: String?): String = ACTION_PREFIX + (group ?: "")
}
