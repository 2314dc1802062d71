package com.norromex.three;

/**
 * Holds one custom permission name as a compile-time string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norromex.three.permission.JPUSH_MESSAGE";
    }
}
