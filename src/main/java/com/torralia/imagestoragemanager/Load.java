package com.torralia.imagestoragemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads back what DownloadAndStore stored: the image "index.jpg" in the given folder.
 */
public class Load {

    /**
     * Null when the file is missing or is no image.
     */
    public static Bitmap loadImageFromStorage(String path, int index) {
        File file = new File(path, index + ".jpg");
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
