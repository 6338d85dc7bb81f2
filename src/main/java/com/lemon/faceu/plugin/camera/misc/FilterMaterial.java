package com.lemon.faceu.plugin.camera.misc;

/**
 * An effect's settings: its category (1 filter, 2 beauty, 3 shape) and level.
 */
public class FilterMaterial {
    public int category;
    public int value;
}
