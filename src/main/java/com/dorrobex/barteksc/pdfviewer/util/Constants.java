package com.dorrobex.barteksc.pdfviewer.util;

public class Constants {
    public static class Cache {
        /**
         * The size of the cache (number of bitmap parts that can be cached at one time)
         */
        public static int CACHE_SIZE = 120;
        /**
         * These fields are static but not final, so callers can change them at run time.
         */
        public static int THUMBNAILS_CACHE_SIZE = 8;
    }

    public static class Pinch {
        public static float MAXIMUM_ZOOM = 10;
        public static float MINIMUM_ZOOM = 1;
    }

    /**
     * From 0 to 1, percentage of original image size used for the thumbnail preview
     */
    public static float THUMBNAIL_RATIO = 0.3f;

    public static float PART_SIZE = 256;
    public static int PRELOAD_OFFSET = 20;

    public static boolean DEBUG_MODE = false;
}
