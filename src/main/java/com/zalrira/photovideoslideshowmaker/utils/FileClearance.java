/*
 * Makes and clears scratch folders under Utils.tempPath, the VideoMaker/.temp directory, emptying
 * them through Constant.clearListFile.
 */
package com.zalrira.photovideoslideshowmaker.utils;

import android.os.Environment;

import java.io.File;

public class FileClearance {

    /**
     * Creates the named subfolder on demand; a failed mkdirs is ignored and the path is still
     * returned.
     */
    private static File getFilePath(String filePathName) {
        File filePath = new File(Utils.tempPath, filePathName);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return filePath;
    }

    public static File createshapFile(String filePath, int position) {
        // The position is padded to three digits, so 7 gives IMG_007; positions from 1000 up give
        // longer names.
        File outfolder = new File(getFilePath(filePath), String.format("IMG_%03d", position));
        if (!outfolder.exists()) {
            outfolder.mkdirs();
        }
        return outfolder;
    }

    public static void clearShapeFile(String filePathName) {
        Constant.clearListFile(getFilePath(filePathName));
    }

    public static void clearTempFile() {
        // The path rebuilt here is the same VideoMaker/.temp folder as Utils.tempPath.
        File tempFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoMaker/" + ".temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File[] files = tempFolder.listFiles();
        if (files == null) {
            return;
        }
        // One thread per entry, none joined, so this returns before the clearing ends.
        for (final File file : files) {
            new tempThread(file).start();
        }
    }

    static class tempThread extends Thread {
        private final File file;

        tempThread(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            Constant.clearListFile(this.file);
        }
    }
}
