package ar.com.bravoro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
