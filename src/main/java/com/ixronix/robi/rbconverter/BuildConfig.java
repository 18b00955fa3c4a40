package com.ixronix.robi.rbconverter;

public final class BuildConfig {
    public final static boolean DEBUG = true;       // DEBUG用フラグ
}
