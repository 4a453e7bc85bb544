package com.branoro.control;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
