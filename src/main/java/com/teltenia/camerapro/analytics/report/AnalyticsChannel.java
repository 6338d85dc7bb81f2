package com.teltenia.camerapro.analytics.report;

/**
 * Where an analytics event is sent.
 */
public enum AnalyticsChannel {
    TOUTIAO
}
