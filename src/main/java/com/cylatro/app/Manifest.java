/*
 * Holds the name of the custom permission for cloud-to-device messages.
 */
package com.cylatro.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cylatro.app.permission.C2D_MESSAGE";
    }
}
