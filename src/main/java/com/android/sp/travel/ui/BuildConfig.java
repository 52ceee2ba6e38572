package com.android.sp.travel.ui;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
