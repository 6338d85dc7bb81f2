// Stand-in for the GL renderer's style shader filter: keeps the shaders and level it was given.
package com.lemon.faceu.openglfilter.gpuimage.style;

import com.lemon.faceu.openglfilter.gpuimage.custom.CustomFilter;

public class StyleFilter extends CustomFilter {
    final String vertexShader;
    final String fragmentShader;

    public StyleFilter(long id, int type, String extraA, String vertexShader, String fragmentShader, String extraB) {
        super(id, type);
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
