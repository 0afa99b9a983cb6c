package br.com.dalrovex.mobile.lite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public final static boolean DEBUG = Boolean.parseBoolean("false");

    public final static String APPLICATION_ID = "br.com.dalrovex.mobile.lite";

    public final static String BUILD_TYPE = "release";

    public final static String VERSION_NAME = "2.2.6.03";

    public final static String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER_32CHR";

    public final static int VERSION_CODE = 36;

}
