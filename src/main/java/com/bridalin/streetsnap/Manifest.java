package com.bridalin.streetsnap;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the full permission name, prefixed with the app package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bridalin.streetsnap.permission.JPUSH_MESSAGE";
    }
}
