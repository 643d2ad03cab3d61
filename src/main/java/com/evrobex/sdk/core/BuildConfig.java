package com.evrobex.sdk.core;

public final class BuildConfig {
    public static final String EVROBEX_WALLET_PACKAGE_NAME = "com.evrobex.wallet";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.evrobex.sdk.core";
    public static final int VERSION_CODE = 135;
    public static final String VERSION_NAME = "0.9.0.4";
}
