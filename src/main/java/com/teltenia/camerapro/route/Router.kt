/*
 * Public singleton facade over RouterCore that forwards URI resolving and routing to it unchanged.
 * Its single instance is built lazily by the private holder object on first access.
 */
package com.teltenia.camerapro.route

import android.content.Context
import android.net.Uri

class Router private constructor() {
    companion object {
        val router: Router
            get() = RouterHolder.router
    }

    fun resolve(uri: Uri): RouteInfo? {
        return RouterCore.router.parseUri(uri)
    }

    fun route(info: RouteInfo?, listener: RouteListener?, context: Context?, requestCode: Int?): Any? {
        return RouterCore.router.route(info, listener, context, requestCode)
    }

    private object RouterHolder{
        val router = Router()
    }
}
