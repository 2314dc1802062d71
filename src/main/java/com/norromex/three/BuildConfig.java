package com.norromex.three;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
