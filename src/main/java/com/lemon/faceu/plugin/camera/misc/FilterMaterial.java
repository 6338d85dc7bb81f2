package com.lemon.faceu.plugin.camera.misc;

/**
 * An effect's settings: its category (1 filter, 2 beauty, 3 shape) and level, and for an opened
 * effect package its ids, the renderer slot (0..18) it goes to and the folder holding `params`.
 */
public class FilterMaterial {
    public int category;
    public int value;
    public long materialId;
    public int effectId;
    public long groupId;
    public int type;
    public int slot;
    public int level;
    public boolean changed;
    public String resourcePath = "";
    public String params = "";
}
