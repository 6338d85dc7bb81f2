/*
 * Callbacks telling a caller whether RouterCore.route accepted the info.
 */
package com.teltenia.camerapro.route

interface RouteListener {
    fun onMatched(info: RouteInfo?)
    fun onMismatched(info: RouteInfo?)
}
