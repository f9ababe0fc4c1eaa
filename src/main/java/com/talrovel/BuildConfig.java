package com.talrovel;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
