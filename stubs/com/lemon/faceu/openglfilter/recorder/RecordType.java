// Stand-in for the recorder's kinds of recording.
package com.lemon.faceu.openglfilter.recorder;

/**
 * Stand-in for the recorder's kinds of recording.
 */
public class RecordType {
    public enum Kind {
        VIDEO
    }
}
