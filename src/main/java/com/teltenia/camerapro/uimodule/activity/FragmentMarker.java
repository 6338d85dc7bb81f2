package com.teltenia.camerapro.uimodule.activity;

/**
 * 标记一个Fragment为FuFragment。
 */
public interface FragmentMarker {}
