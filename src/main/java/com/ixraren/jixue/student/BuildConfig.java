package com.ixraren.jixue.student;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
