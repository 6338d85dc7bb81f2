// Stand-in for the GL renderer's switchable picture-filter group.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

import com.lemon.faceu.openglfilter.gpuimage.group.SwitchFilter;

public class PiFilterSwitch extends SwitchFilter {
}
