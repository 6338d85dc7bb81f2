/*
 * Route kinds with an id and class name; RouterCore dispatches only ACTIVITY.
 */
package com.teltenia.camerapro.route

enum class RouteType(id: Int, className: String) {
    ACTIVITY(0, "android.app.Activity"),
    FRAGMENT(1, "android.app.Fragment"),
    UNKNOWN(-1, "Unknown route type")

}
