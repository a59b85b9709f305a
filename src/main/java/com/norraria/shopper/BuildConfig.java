package com.norraria.shopper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
