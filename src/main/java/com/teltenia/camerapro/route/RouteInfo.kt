/*
 * Describes one navigation target: path, group, extras bundle, child name and route type, which
 * defaults to ACTIVITY. route() hands this object to the Router singleton and returns its result.
 */
package com.teltenia.camerapro.route

import android.content.Context
import android.net.Uri
import android.os.Bundle

class RouteInfo(
        private val path: String,
        val group: String? = null,
        private val uri: Uri? = null,
        val bundle: Bundle? = null,
        val child: String? = null,
        private val singleTop: Boolean = false,
        val type:RouteType? = RouteType.ACTIVITY
) {
    fun route(listener: RouteListener?, context: Context?, requestCode: Int?): Any? {
        return Router.router.route(this, listener, context, requestCode)
    }
}
