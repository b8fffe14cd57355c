package jp.co.welsaza.missing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
