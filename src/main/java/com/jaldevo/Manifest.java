package com.jaldevo;

public final class Manifest {

    /**
     * Custom permission names used by the app, as string constants.
     */
    public static final class permission {
        /**
         * Permission Needed to receive messages
         */
        public static final String C2D_MESSAGE = "com.jaldevo.permission.C2D_MESSAGE";
    }
}
