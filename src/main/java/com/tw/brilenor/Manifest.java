/*
 * Holds a permission name string used elsewhere as Manifest.permission.
 */
package com.tw.brilenor;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.carlink.servicereception.permission.JPUSH_MESSAGE";
    }
}
