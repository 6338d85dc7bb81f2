/*
 * Receives clicks on the album edit options and items; each method stands for one kind of click
 * and carries the item's name and id where given.
 */
package com.teltenia.camerapro.albumimport.report;

import java.util.Map;

public interface ClickReporter {

    void onFilterOptionClick();

    void onFinetuningOptionClick();

    void onRepairOptionClick();

    void onLooksOptionClick();

    void onFinetuningClick(String name, String id, long filterId);

    void onAlbumChoiceClick(boolean select);

    void onFilterClick(long id, String name);

    void onRepairClick(long id, String name);

    void onLooksClick(String name, long id);

    void onAlbumEditPageClick(Map<String, String> enterParam);
}
