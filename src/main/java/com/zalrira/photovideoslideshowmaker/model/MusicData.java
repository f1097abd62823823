package com.zalrira.photovideoslideshowmaker.model;

/**
 * One song of the device.
 */
public class MusicData {

    /**
     * Null until setTitle is called.
     */
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
