// Stand-in for the GL renderer's filter chain that can be switched off.
package com.lemon.faceu.openglfilter.gpuimage.group;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterGroup;

public class SwitchFilter extends GpuFilterGroup {
    protected boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }
}
