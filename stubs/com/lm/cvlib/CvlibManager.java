// Stand-in for the computer-vision library the editor holds while it is open: there is no native
// library here, so releasing it only notes that it was released.
package com.lm.cvlib;

public class CvlibManager {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
