package com.lemon.faceu.sdk.exception;

/**
 * Audio recording could not be set up (no permission, or the microphone would not open).
 */
public class AudioUninitializedException extends Exception {
    public AudioUninitializedException(String message) {
        super(message);
    }
}
