package com.lemon.faceu.common.events;

/**
 * The side a filter switch comes from.
 */
public class FilterSwitchDirection {
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
}
