package com.CyteNia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
