package com.android.sp.travelj;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
