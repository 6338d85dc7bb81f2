// Stand-in for the native media library's error.
package com.lemon.faceu.sdk.media;

public class MediaException extends RuntimeException {
    public MediaException(String message) {
        super(message);
    }
}
