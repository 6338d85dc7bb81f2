package com.lemon.faceu.sdk.constants;

public class FragmentConstants {
    public static final String KEY_FRAGMENT_CLASS = "fufragment:class";
    public static final String KEY_FRAGMENT_ARGS = "fufragment:args";
}
