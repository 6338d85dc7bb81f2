/*
 * Reads the child name that RouterCore puts under key_route_child. Only when that extra exists
 * does it pass the child and the intent's extras to the callback.
 */
package com.teltenia.camerapro.route.param

import android.content.Intent
import android.os.Bundle
import com.lemon.faceu.sdk.utils.Logger

class IntentRouteParams(private val intent: Intent) : RouteParamsSource {
    override fun withChild(callback: (child: String, bundle: Bundle) -> Unit) {
        if (intent.hasExtra("key_route_child")) {
            val child = intent.getStringExtra("key_route_child")
            Logger.i("URouter","intent has extra " +child)
            callback(child, intent.extras)
        }
    }
}
