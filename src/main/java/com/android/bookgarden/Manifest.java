/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.android.bookgarden;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.bookgarden.permission.JPUSH_MESSAGE";
    }
}
