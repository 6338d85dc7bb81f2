package com.lemon.faceu.plugin.camera.misc;

/**
 * An effect's settings: its category (1 filter, 2 beauty, 3 shape) and level, and for an opened
 * effect package its ids, the renderer slot (0..18) it goes to and the folder holding `params`.
 * An opened package also tells its detail type (params "detail_type") and its kind: 3 colour
 * filter, 1 beauty, 2 the others (makeups, switched off while a style is on).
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
    public int detailId;
    public int kind;
    public boolean active = true;
    public int filterType;
    public String vertexShader;
    public String fragmentShader;
    public String extraA;
    public String extraB;
    public String effectName = "";
    public String effectExtra = "";
}
