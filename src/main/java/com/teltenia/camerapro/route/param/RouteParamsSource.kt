/*
 * Source that passes a route's child name and extras to a callback.
 */
package com.teltenia.camerapro.route.param

import android.os.Bundle

interface RouteParamsSource {
    fun withChild(callback: (child: String, bundle: Bundle) -> Unit)
}
