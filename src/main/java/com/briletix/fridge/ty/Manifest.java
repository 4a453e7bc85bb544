package com.briletix.fridge.ty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Value is the application package name followed by the permission suffix.
         */
        public static final String JPUSH_MESSAGE = "com.briletix.fridge.ty.permission.JPUSH_MESSAGE";
    }
}
