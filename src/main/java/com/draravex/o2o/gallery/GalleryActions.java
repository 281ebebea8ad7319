/*
 * Intent actions that put CustomGalleryActivity in single or multiple pick mode.
 */
package com.draravex.o2o.gallery;

public class GalleryActions {
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "com.draravex.o2o.ACTION_MULTIPLE_PICK";
}
