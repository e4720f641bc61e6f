package com.norribex.client.Meterbox.iLDM;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
