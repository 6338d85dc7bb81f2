package com.teltenia.camerapro.mainpage;

/**
 * No members. MainActivity implements it as a marker.
 */
public interface MainPageListener {
}
