/*
 * Holds one made video's fields: the public ones are read and written directly, while videoSize,
 * checked and resolution have setters but no getters.
 */
package com.zalrira.photovideoslideshowmaker.model;

/**
 * One made video, as VideoConstant.getStudioItem lists it.
 */
public class StudioModel {

    public long videoShowResolution;
    public long videoDuration;
    public String videoThumbnail;
    public String songName;
    long videoSize;
    boolean checked;
    String resolution;

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
