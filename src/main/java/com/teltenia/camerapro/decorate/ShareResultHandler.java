/*
 * Callbacks for the end of a share: either finished, or failed with an error code, parameter and
 * message.
 */
package com.teltenia.camerapro.decorate;

public interface ShareResultHandler {
    void onShareFinished();
    void onShareError(int errorCode, String param, String msg);
}
