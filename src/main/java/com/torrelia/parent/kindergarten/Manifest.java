package com.torrelia.parent.kindergarten;

/**
 * Wrapper class for the values of the <manifest> tag in AndroidManifest.xml.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Must equal the custom permission name declared in the manifest, or permission checks on
         * this string will not match.
         */
        public static final String JPUSH_MESSAGE = "com.torrelia.parent.kindergarten.permission.JPUSH_MESSAGE";
    }
}
