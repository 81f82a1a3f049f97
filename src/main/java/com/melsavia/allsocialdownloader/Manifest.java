/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.melsavia.allsocialdownloader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melsavia.allsocialdownloader.permission.C2D_MESSAGE";
    }
}
