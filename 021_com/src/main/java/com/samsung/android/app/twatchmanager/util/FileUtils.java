/*
 * Deletes a file, or a folder tree depth first with the children before their folder, because a
 * folder that still holds entries can't be deleted.
 */
package com.samsung.android.app.twatchmanager.util;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file or folder at the path with everything in it. False when something stayed.
     */
    public static boolean deleteDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which is then deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
