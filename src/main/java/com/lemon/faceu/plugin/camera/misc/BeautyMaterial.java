package com.lemon.faceu.plugin.camera.misc;

/**
 * A skin (beauty) effect's settings; custom ones bring their own LUT and shader and four levels.
 */
public class BeautyMaterial extends FilterMaterial {
    public String lutPath;
    public String shaderPath;
    public int whiteLevel;
    public int smoothLevel;
    public int sharpLevel;
    public int ruddyLevel;

    public boolean hasCustomParams() {
        return lutPath != null && shaderPath != null;
    }
}
