package com.ant.b1.mini.gps;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
