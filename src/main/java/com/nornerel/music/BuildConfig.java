package com.nornerel.music;

/**
 * Build constants (the Gradle-generated BuildConfig is not part of this build).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.nornerel.music";
    /**
     * Development builds: no fallback to the bundled config, detailed upload errors.
     */
    public static final boolean isDev = false;
    /**
     * The one server setting: scheme, host and port of the app's backend. Every fixed address of the
     * app (api, config, upload, files) reads it. The system property "music.server" overrides it.
     */
    public static final String SERVER = System.getProperty("music.server", "http://127.0.0.1:18080");
}
