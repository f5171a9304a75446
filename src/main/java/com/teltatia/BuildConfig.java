package com.teltatia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
