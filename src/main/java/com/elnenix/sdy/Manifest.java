package com.elnenix.sdy;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
    /**
     * Inner class for AndroidManifest.xml's permission tags:
     *
     * <pre>
     * &lt;permission android:name="com.elnenix.sdy.permission.JPUSH_MESSAGE" /&gt;
     * </pre>
     */
    public static final class permission {
        /**
         * Permission name string that must match the permission tag declared in
         * AndroidManifest.xml, and must start with the application package.
         */
        public static final String JPUSH_MESSAGE = "com.elnenix.sdy.permission.JPUSH_MESSAGE";
    }
}
