/*
 * Declares a class in the viewer adapter package with no members.
 */
package com.lge.lgcloud.adapter.viewer;

public class ImageGalleryAdapter {
}
