/*
 * Permission name constants: one platform permission and the app's own push-message permission.
 */
package com.valvotra.partynews;

public final class Manifest
{
    public static final class permission
    {
        public static final String DELETE_PACKAGES = "android.permission.DELETE_PACKAGES";
        public static final String JPUSH_MESSAGE = "com.valvotra.partynews.permission.JPUSH_MESSAGE";
    }

}
