/*
 * One grid entry: an image's file path and its selection flag.
 */
package com.draravex.o2o.gallery;

public class ImageItem {
    public String path;
    public boolean selected=false;
}
