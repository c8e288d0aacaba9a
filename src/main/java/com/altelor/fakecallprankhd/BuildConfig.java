package com.altelor.fakecallprankhd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
