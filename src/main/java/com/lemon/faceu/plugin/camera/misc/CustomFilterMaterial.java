package com.lemon.faceu.plugin.camera.misc;

/**
 * A custom shader filter's settings; an extended one carries six shader parameters.
 */
public class CustomFilterMaterial extends FilterMaterial {
    public boolean extended;
    public float paramA;
    public float paramB;
    public float paramC;
    public float paramD;
    public float paramE;
    public float paramF;
    public float extraValue;

    public boolean isExtended() {
        return extended;
    }
}
