/*
 * Callbacks marking the start and the end of an import.
 */
package com.teltenia.camerapro.albumimport.listener;

public interface ImportListener {
    /**
     * 导入开始
     */
    void onImportStart();

    /**
     * 导入结束
     */
    void onImportEnd();
}
