/*
 * Empty marker interface that controller view classes implement.
 */
package com.teltenia.camerapro.camera.controller.main;

public interface ControllerView {}
