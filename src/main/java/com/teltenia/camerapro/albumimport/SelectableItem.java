/*
 * Single-method contract for items whose selected state can be set.
 */
package com.teltenia.camerapro.albumimport;

public interface SelectableItem {
    void setSelected2(boolean selected);
}
