/*
 * Sealed base of routing failures; the reason doubles as the message.
 */
package com.teltenia.camerapro.route

sealed class RouteException(val reason: String) : RuntimeException(reason)
