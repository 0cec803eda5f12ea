package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wraps exactly one source: an asset descriptor or a filesystem file, and the other field is null.
 * Each accessor returns a null, -1 or 0 sentinel for the other kind.
 */
final class FileJni {
    private AssetFileDescriptor assetFile;
    private final File file;

    /**
     * Instantiate a FileJni pointing to an asset file.
     * 
     * @param assetFile the file to represent.
     */
    public FileJni(AssetFileDescriptor assetFile) {
        this.assetFile = assetFile;
        this.file = null;
    }

    /**
     * Instantiate a FileJni pointing to a filesystem file.
     * 
     * @param file the file to represent.
     */
    public FileJni(File file) {
        this.assetFile = null;
        this.file = file;
    }

    /**
     * Close an file referenced previously referenced by this FileJni.
     */
    public final void close() {
        // Closing twice is harmless because the descriptor is dropped after the first close, even
        // when close throws. A closed asset wrapper then reports a null descriptor, length -1 and
        // offset 0.
        if (this.assetFile != null) {
            try {
                this.assetFile.close();
            } catch (IOException e) {
                Logger.error(this, "Error closing file", e);
            }
            this.assetFile = null;
        }
    }

    /**
     * Obtain the file descriptor of the file referenced by this FileJni. Only valid for asset files.
     * 
     * @return the povided assetFileDescriptor's file descriptor (asset file) or null (filesystem file)
     */
    public final FileDescriptor getFD() {
        return this.assetFile != null ? this.assetFile.getFileDescriptor() : null;
    }

    /**
     * Obtain the file name of the file referenced by this FileJni. Only valid for filesystem files.
     * 
     * @return the povided file's filename (filesystem file) or null (asset file)
     */
    public final String getFileName() {
        return this.file != null ? this.file.getAbsolutePath() : null;
    }

    /**
     * Obtain the length of the file referenced by this FileJni. Only valid for asset files.
     * 
     * @return the assetFileDescriptor's declared length or -1 if not an asset file
     */
    public final int getLength() {
        // The long is narrowed to int, so lengths over Integer.MAX_VALUE wrap. getDeclaredLength
        // may itself return UNKNOWN_LENGTH (-1).
        return this.assetFile != null ? (int) this.assetFile.getDeclaredLength() : -1;
    }

    /**
     * Obtain the offset within the file where the data starts at. Only valid for asset files.
     * 
     * @return the assetFileDescriptor's start offset or 0 if not an asset file
     */
    public final int getStartOffset() {
        return this.assetFile != null ? (int) this.assetFile.getStartOffset() : 0;
    }

}
