package com.mimelio.avd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
