package com.welvatro.byx;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
