/*
 * Rejects a null route info by throwing NullPostInfoException; nothing else is checked.
 */
package com.teltenia.camerapro.route

class RouteValidator {
    companion object {
        @Throws(RouteException::class)
        fun validate(info: RouteInfo?) {
            info ?: throw NullPostInfoException("postInfo is null")
        }
    }
}
