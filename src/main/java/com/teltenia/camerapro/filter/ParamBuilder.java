package com.teltenia.camerapro.filter;

/**
 * Values the beauty panel hands to the capture reports.
 */
public class ParamBuilder {
    /**
     * The level of the skin-smoothing (detail_type 3/13) beauty effect.
     */
    public static int detailLevel;
}
