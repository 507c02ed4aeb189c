// Stand-in for the esafirm image picker's com.esafirm.imagepicker.model.Image (library not served): one picked
// image, by its file path.
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
