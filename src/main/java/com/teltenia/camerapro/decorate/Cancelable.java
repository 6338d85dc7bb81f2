/*
 * Contract for an operation that can say whether it may still be stopped, and then stop it.
 */
package com.teltenia.camerapro.decorate;

public interface Cancelable {
  abstract boolean canCancel();
  abstract void cancel();
}
