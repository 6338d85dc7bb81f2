package com.lemon.faceu.sdk.task;

/**
 * What a background task does.
 */
public enum TaskType {
    LOAD, DOWNLOAD
}
