package com.gardevik.drawingexplorer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
