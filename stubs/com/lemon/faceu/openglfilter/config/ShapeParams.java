// Stand-in for the GL renderer's face-shape parameters: keeps the values the app set.
package com.lemon.faceu.openglfilter.config;

public class ShapeParams {
    private final int[] values = new int[3];
    private int count = 3;

    public int getParamCount() {
        return count;
    }

    public int[] getParamValues() {
        return values.clone();
    }

    public void setParam(int value) {
        count = 1;
        values[0] = value;
    }

    public void setParams(int first, int second, int third) {
        count = 3;
        values[0] = first;
        values[1] = second;
        values[2] = third;
    }
}
