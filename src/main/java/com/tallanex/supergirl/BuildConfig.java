package com.tallanex.supergirl;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
