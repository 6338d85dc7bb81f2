package com.lemon.faceu.common.perf;

/**
 * Wall-clock times of the start, for the launch report.
 */
public class PerfTimes {
    public static long appCreateTime;
    public static long deferredInitEnd;
}
