/*
 * Declares the permission name string used for cloud-to-device messages.
 */
package com.talrovel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talrovel.permission.C2D_MESSAGE";
    }
}
