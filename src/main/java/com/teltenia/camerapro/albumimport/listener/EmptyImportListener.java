/*
 * Implements both ImportListener callbacks with empty bodies.
 */
package com.teltenia.camerapro.albumimport.listener;

public class EmptyImportListener implements ImportListener {
    @Override
    public void onImportStart() {

    }

    @Override
    public void onImportEnd() {

    }
}
