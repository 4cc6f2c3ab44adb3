package com.torralia.imagestoragemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back what DownloadAndStore stored: the image "index.jpg" in the given folder.
 */
public class Load {

    /**
     * Null when the file is missing or is no image. Read through a stream of its own (not
     * decodeFile), which Robolectric's native graphics can close under Java 17.
     */
    public static Bitmap loadImageFromStorage(String path, int index) {
        File file = new File(path, index + ".jpg");
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
