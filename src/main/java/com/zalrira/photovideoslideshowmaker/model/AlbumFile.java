package com.zalrira.photovideoslideshowmaker.model;

import java.util.ArrayList;

/**
 * One image of the device: its folder name and its path.
 */
public class AlbumFile {

    String name, path;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A folder of images, in the order they were added.
     */
    public static class AlbumFolder {

        String name;
        /**
         * Starts empty; AlbumAdapter reads its first entry.
         */
        ArrayList<AlbumFile> albumFiles = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<AlbumFile> getAlbumFiles() {
            return albumFiles;
        }

        /**
         * Appends rather than replaces, so one call per image builds the folder's list.
         */
        public void setAlbumFiles(AlbumFile albumFile) {
            albumFiles.add(albumFile);
        }
    }
}
