/*
 * Empty marker interface with no methods.
 */
package com.teltenia.camerapro.basic.filter.looks;

public interface FilterMarker {
}
