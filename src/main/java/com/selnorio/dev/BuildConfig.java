package com.selnorio.dev;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
