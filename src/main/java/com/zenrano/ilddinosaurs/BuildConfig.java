package com.zenrano.ilddinosaurs;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
