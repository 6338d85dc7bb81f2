package com.teltenia.camerapro.route.param

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.teltenia.camerapro.route.Router

/**
 * Finds the route an intent carries: the launch uri (extra uri_cmd_full) resolved by the Router,
 * else the child the Router put on a routed intent (key_route_child).
 */
class UriRouter private constructor(private val source: RouteParamsSource) {

    fun dispatch(handler: (child: String, bundle: Bundle) -> Unit) {
        source.withChild(handler)
    }

    companion object {
        @JvmStatic
        fun from(intent: Intent): UriRouter {
            val uri = intent.getParcelableExtra<Uri>("uri_cmd_full")
            val info = if (uri == null) null else Router.router.resolve(uri)
            val child = info?.child ?: return UriRouter(IntentRouteParams(intent))
            return UriRouter(object : RouteParamsSource {
                override fun withChild(callback: (child: String, bundle: Bundle) -> Unit) {
                    callback(child, info.bundle ?: Bundle())
                }
            })
        }
    }
}
