/*
 * Thrown by RouteValidator when the route info is null.
 */
package com.teltenia.camerapro.route

class NullPostInfoException(private val desc: String) : RouteException(desc)
