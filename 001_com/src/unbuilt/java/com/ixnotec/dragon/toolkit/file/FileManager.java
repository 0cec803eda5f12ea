package com.ixnotec.dragon.toolkit.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * <p>
 * A class to easily read data file from internal storage, external storage or assets. It is also possible to write data to internal storage.
 * </p>
 * <p>
 * To read a file, it first looks in the external storage if there is one. If the file is not found, it looks in the internal storage. If the file is still not found, it looks in all expansion
 * files that were previously mounted and then in the assets of the application. A mounted expansion file has a higher priority than the assets but will be overridden by files present in the
 * external and internal storage.
 * </p>
 * <p>
 * To read an asset when reading a file, see {@link #FileManager(Context, String, String)}. Otherwise, only the external storage and the internal storage will be scanned.
 * </p>
 * <p>
 * Every write of data is done into the internal storage. The path where the internal storage is located on the device is accessible through the {@code filePath} parameter of
 * {@link #FileManager(Context, String, String, String, String)}. <br>
 * To have more control on the file management (such as setting MODE_PRIVATE when creating a file) see {@link FileInputStream} and {@link FileOutputStream}.
 * </p>
 * <p>
 * After all the files were successfully mounted (using {@link #mountExpansionFile(String, String, String)}), it is possible to find or read files as if they were in the same folder. But when writing,
 * every file will be in the same folder (defined by filePath) even if they originate from an sub-folder of an expansion file.
 * 
 */
public class FileManager {
    /**
     * MODE_WRITE makes getRealFile create missing files and restricts getFileJni to internal
     * storage.
     */
    public static final int MODE_READ = 0;
    public static final int MODE_WRITE = 1;



    private final String assetExtension;
    private final TreeSet<String> assetFileNames;
    private final String externalPath;
    private final String internalPath;
    private final Context appContext;
    /**
     * Insertion order is the mount priority: lookups walk it backwards, so the most recently
     * mounted file wins. Mounting the same name again replaces the value but keeps its original
     * position and priority.
     */
    private final LinkedHashMap<String, ExpansionMount> mountedExpansions;
    private final String assetPath;



    /**
     * The possible statuses that can occur when trying to either mount an expansion file or when getting its status.
     */
    public enum ExpansionStatus {
        /** Once the expansion file is configured and mounted OK indicates that no error occured */
        OK,

        /** Invalid path to mount or get the status of the expansion file */
        FILE_NOT_FOUND,

        /** The directory for the expansion file cannot be found */
        DIR_NOT_FOUND,

        /** Once the expansion file is configured, indicates file corruption that prevented it from being mounted */
        FILE_CORRUPTED,

        /** The SD card is damaged, removed or unavailable (read-only) */
        SDCARD_ERROR,

        /** Once the expansion file is configured, indicates that we encountered an error in unpacking the files */
        UNPACKING_ERROR,

        /** Something went wrong */
        UNKNOWN_ERROR
    }



    /**
     * Instantiate a new FileManager that only uses the given internal storage path.
     * 
     * @param context The context of the application that uses the FileManager to retrieve its files and its assets.
     * @param filePath The path to the internal storage. Empty means the app's data directory.
     */
    public FileManager(Context context, String filePath) {
        this(context, null, null, filePath, null);
    }



    /**
     * Instantiate a new FileManager.
     * 
     * @param context The context of the application that uses the FileManager to retrieve its files and its assets.
     * @param assetExt The extension of the assets that should be found.
     * @param assetPath The path to the assets folder to search (i.e. "fs/res/").
     */
    public FileManager(Context context, String assetExt, String assetPath) {
        this(context, assetExt, assetPath, null, null);
    }



    /**
     * Instantiate a new FileManager.
     * 
     * @param context The context of the application that uses the FileManager to retrieve its files and its assets.
     * @param assetExt The extension of the assets that should be found.
     * @param assetPath The path to the assets folder to search (i.e. "fs/res/").
     * @param filePath (Optional) The path to the internal storage. Empty means the app's data directory, null means no internal storage.
     */
    public FileManager(Context context, String assetExt, String assetPath, String filePath) {
        this(context, assetExt, assetPath, filePath, null);
    }



    /**
     * Instantiate a new FileManager.
     * 
     * @param context The context of the application that uses the FileManager to retrieve its files and its assets.
     * @param assetExt The extension of the assets that should be found.
     * @param assetPath (Optional) The path to the assets folder to search (i.e. "fs/res/"). Empty means the root of the assets, null means no assets.
     * @param filePath (Optional) The path to the internal storage. Empty means the app's data directory, null means no internal storage.
     * @param externalPath (Optional) The path to the external storage or null. Empty means the sdcard (getExternalStorageDirectory()).
     */
    public FileManager(Context context, String assetExt, String assetPath, String filePath, String externalPath) {
        Checks.requireNotNull("context", context);
        // At least one of the four sources must be non-null.
        Checks.requireAnyNotNull("assetExt, assetPath, internalFilePath and externalFilePath", new Object[]{assetExt, assetPath, filePath, externalPath});

        if (filePath == null) {
            this.internalPath = null;
        } else if (filePath.length() == 0) {
            this.internalPath = context.getFilesDir().toString();
        } else {
            // A non-empty filePath is relative to the app files directory, for example "models"
            // gives <filesDir>/models. externalPath, by contrast, is used as given.
            this.internalPath = context.getFilesDir() + File.separator + filePath;
        }
        if (externalPath == null) {
            this.externalPath = null;
        } else if (externalPath.length() == 0) {
            this.externalPath = Environment.getExternalStorageDirectory().toString();
        } else {
            this.externalPath = externalPath;
        }

        this.appContext = context.getApplicationContext();
        // A null extension becomes "", and endsWith("") accepts every asset name.
        this.assetExtension = assetExt != null ? assetExt : "";
        this.assetPath = assetPath;
        this.assetFileNames = new TreeSet<String>();
        if (assetPath != null) {
            try {
                // The asset listing is cached once here. An IOException leaves the cache empty, so
                // assets are never found, but construction still succeeds.
                String[] assets = context.getAssets().list(assetPath);
                for (String fileName : assets) {
                    // Add to the cache only the files that have the right format.
                    if (fileName.endsWith(this.assetExtension)) {
                        this.assetFileNames.add(fileName);
                    }
                }
            } catch (IOException e) {
                Logger.error(this, "Error listing assets in " + assetPath, e);
            }
        }

        this.mountedExpansions = new LinkedHashMap<String, FileManager.ExpansionMount>();
    }



    /**
     * SDCARD_ERROR is reported only for paths under the external storage directory when that
     * storage is not MEDIA_MOUNTED, which includes read-only. Otherwise only the parent directory
     * is checked, not the file. A bare name with no parent yields DIR_NOT_FOUND.
     */
    private static ExpansionStatus checkExpansionStorage(String expansionFileName) {
        ExpansionStatus expStatus = ExpansionStatus.UNKNOWN_ERROR;
        // Check if the expansion file is on the external storage
        if (expansionFileName.contains(Environment.getExternalStorageDirectory().getPath())
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            expStatus = ExpansionStatus.SDCARD_ERROR;
        } else {
            File expFile = new File(expansionFileName);
            File dir = expFile.getParentFile();
            expStatus = (dir == null || !dir.exists()) ? ExpansionStatus.DIR_NOT_FOUND : ExpansionStatus.OK;
        }
        return expStatus;
    }



    /**
     * Creates missing ancestors recursively, then this directory. Returns false for null, for a
     * path that exists as a plain file, for a root with no parent, or when mkdir fails, including
     * when another thread creates the directory first.
     */
    private boolean ensureDirectory(File directory) {
        boolean directoryFound = false;
        if (directory != null) {
            if (directory.isDirectory()) {
                directoryFound = true;
            } else { // Create all the needed directories to be able to create the directory if they don't exist
                File parent = directory.getParentFile();
                if (parent != null) {
                    if (parent.isDirectory() || ensureDirectory(parent)) {
                        directoryFound = directory.mkdir();
                    }
                }
            }
        }
        return directoryFound;
    }



    /**
     * Find all the files matching the provided pattern in the external storage, the internal storage, the assets and all the expansion files.
     * 
     * @param filter A {@link FilenameFilter} that filters the files matching the pattern
     * @return All the matched files or null if none was found or an error occurred
     */
    private String[] searchFiles(final FilenameFilter filter) {
        // Search order is expansions (newest mount first), assets, internal storage, then external
        // storage. Duplicates across sources are kept. Asset names lose their extension and
        // expansion names lose the sub-path prefix before filtering. The filter always gets a null
        // directory. Returns null when nothing matches, and also on any exception, which drops
        // partial results.
        ArrayList<String> matchList = null;
        String[] filesMatched = null;

        try {
            matchList = new ArrayList<String>();

            // Copy the mounted expansion file in a list that can be iterated backwards (from the last mounted to the first) since we want to access non-overridden files first
            ArrayList<ExpansionMount> expansions = new ArrayList<ExpansionMount>();
            Set<String> keys = mountedExpansions.keySet();
            for (String key : keys) {
                expansions.add(mountedExpansions.get(key));
            }

            // Look in the expansion files first
            for (int i = expansions.size() - 1; i >= 0; i--) {
                if (expansions.get(i).zipFile != null) {
                    // An empty subPath mounts the whole zip; "voices" becomes the directory prefix
                    // "voices/".
                    String actualPath = expansions.get(i).subPath.length() > 0 ? expansions.get(i).subPath + File.separator : "";
                    FileZip.ZipEntryRO[] entries = expansions.get(i).zipFile.getEntriesInDirectory(actualPath);
                    if (entries != null) {
                        for (FileZip.ZipEntryRO entry : entries) {
                            // replace removes every occurrence of the prefix, not only the leading
                            // one.
                            String fileName = entry.mFileName.replace(actualPath, "");
                            if (filter.accept(null, fileName)) {
                                matchList.add(fileName);
                            }
                        }
                    }
                }
            }

            // Then look in the assets
            if (this.assetPath != null) {
                for (String file : this.assetFileNames) {
                    String fileNameNoExt = file.substring(0, file.endsWith(assetExtension) ? file.length() - assetExtension.length() : file.length());
                    if (filter.accept(null, fileNameNoExt)) {
                        matchList.add(fileNameNoExt);
                    }
                }
            }

            // Then look in the internal storage
            if (this.internalPath != null) {
                String[] filesInInternal = (new File(this.internalPath)).list(filter);
                if (filesInInternal != null) {
                    for (String file : filesInInternal) {
                        matchList.add(file);
                    }
                }
            }

            // Finally, look in the external storage
            if (this.externalPath != null) {
                String[] filesInExternal = (new File(this.externalPath)).list(filter);
                if (filesInExternal != null) {
                    for (String file : filesInExternal) {
                        matchList.add(file);
                    }
                }
            }

            // Copy the file list in the final array
            if (matchList.size() > 0) {
                // Do not create a file list that is bigger than it should be
                filesMatched = new String[matchList.size()];
                matchList.toArray(filesMatched);
            } else {
                String trackLog = "No file matches \"";
                trackLog += filter.toString();
                trackLog += "\" pattern.";
            }
        } catch (Exception e) { // something strange could happen while searching or filtering
            Logger.error(this, "Error while searching for files with a pattern.", e);
        }

        return filesMatched;
    }



    /**
     * zipFile is non-null only when the status is OK. Any exception from FileZip, such as an
     * unreadable table of contents, maps to FILE_CORRUPTED.
     */
    private static Pair<FileZip, ExpansionStatus> openExpansionZip(String expansionFileName) {
        ExpansionStatus expStatus = ExpansionStatus.UNKNOWN_ERROR;
        FileZip zipFile = null;

        try { // Create a file unpacker on the expansion file if it exists
            File expFile = new File(expansionFileName);
            if (expFile.isFile()) {
                zipFile = new FileZip(expansionFileName);
                expStatus = ExpansionStatus.OK;
            } else {
                expStatus = ExpansionStatus.FILE_NOT_FOUND;
            }
        } catch (Exception e) { // file is not valid, unpacker can't retrieve its toc
            Logger.warn(FileManager.class, "Unable to parse expansion files.");
            expStatus = ExpansionStatus.FILE_CORRUPTED;
        }
        return new Pair<FileZip, ExpansionStatus>(zipFile, expStatus);
    }



    /**
     * Delete a file in the internal storage.
     * 
     * @param fileName The name of the file to delete.
     * @return true if the operation succeed, false otherwise.
     */
    public boolean delete(String fileName) {
        // Only internal storage is touched; files elsewhere are never deleted.
        boolean succeed = false;
        if (this.internalPath != null) {
            succeed = new File(this.internalPath, fileName).delete();
        } else {
            Logger.warn(this, "Unable to delete file " + fileName);
        }
        return succeed;
    }



    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                FileManager other = (FileManager) obj;
                if (assetExtension == null) {
                    if (other.assetExtension != null) {
                        result = false;
                    }
                } else if (!assetExtension.equals(other.assetExtension)) {
                    result = false;
                }
                if (assetPath == null) {
                    if (other.assetPath != null) {
                        result = false;
                    }
                } else if (!assetPath.equals(other.assetPath)) {
                    result = false;
                }
                if (assetFileNames == null) {
                    if (other.assetFileNames != null) {
                        result = false;
                    }
                } else if (!assetFileNames.equals(other.assetFileNames)) {
                    result = false;
                }
                if (externalPath == null) {
                    if (other.externalPath != null) {
                        result = false;
                    }
                } else if (!externalPath.equals(other.externalPath)) {
                    result = false;
                }
                if (internalPath == null) {
                    if (other.internalPath != null) {
                        result = false;
                    }
                } else if (!internalPath.equals(other.internalPath)) {
                    result = false;
                }
            }
        }
        return result;
    }



    /**
     * Verify is a file can be found in the external storage, the internal storage, the assets or the expansion files.
     * 
     * @param fileName The name of the file to find.
     * @return true if the file can be found, false otherwise.
     */
    public boolean exists(String fileName) {
        // Copy the mounted expansion file in a list that can be iterated backwards (from the last mounted to the first) since we want to access non-overridden files first
        ArrayList<ExpansionMount> expansions = new ArrayList<ExpansionMount>();
        Set<String> keys = mountedExpansions.keySet();
        for (String key : keys) {
            expansions.add(mountedExpansions.get(key));
        }

        // Look in the expansion files first
        for (int i = expansions.size() - 1; i >= 0; i--) {
            if (expansions.get(i).zipFile != null) {

                String actualPath = expansions.get(i).subPath.length() > 0 ? expansions.get(i).subPath + File.separator : "";
                FileZip.ZipEntryRO[] entries = expansions.get(i).zipFile.getEntriesInDirectory(actualPath);
                for (FileZip.ZipEntryRO entry : entries != null ? entries : new FileZip.ZipEntryRO[0]) {
                    if (entry.mFileName.equals(actualPath + fileName)) {
                        return true;
                    }
                }
            }
        }

        // Then look in the assets
        if (this.assetPath != null && this.assetFileNames.contains(fileName + this.assetExtension)) {
            return true;
        }

        // Then look in the internal storage
        if (this.internalPath != null && new File(this.internalPath, fileName).exists()) {
            return true;
        }

        // Finally, look in the external storage
        if (this.externalPath != null && new File(this.externalPath, fileName).exists()) {
            return true;
        }

        return false;
    }



    /**
     * Find all the files which contains the provided string as a full or partial name in the external storage, the internal storage, the assets and all the expansion files.
     * 
     * @param pattern A {@link String} that represents the pattern to search
     * @return All the matched file names or null if none was found or an error occurred.
     */
    public String[] findFiles(final String pattern) {
        return searchFiles(new FilenameFilter() {
            @Override
            public final boolean accept(File dir, String filename) {
                return filename.contains(pattern);
            }



            @Override
            public final String toString() {
                return pattern;
            }
        });
    }



    /**
     * Find all the files matching the provided pattern in the external storage, the internal storage, the assets and all the expansion files.
     * 
     * @param pattern A regex that defines which files to search. The pattern should only contain the file's name (not the extension nor the path to the expansion file).
     * @return All the matched files or null if none was found or an error occurred
     */
    public String[] findFiles(final Pattern pattern) {
        return searchFiles(new FilenameFilter() {
            @Override
            public final boolean accept(File dir, String filename) {
                return pattern.matcher(filename).matches();
            }



            @Override
            public final String toString() {
                return pattern.pattern();
            }
        });
    }



    /**
     * Expansion files are searched newest mount first, then the packaged assets. fileExt is
     * appended only for the packaged assets; expansion entries are looked up by name alone. The
     * caller owns the returned descriptor and must close it.
     */
    protected AssetFileDescriptor getAssetFile(String fileName, String fileExt) {
        AssetFileDescriptor afd = null;

        // Copy the mounted expansion file in a list that can be iterated backwards (from the last mounted to the first) since we want to access non-overridden files first
        ArrayList<ExpansionMount> expansions = new ArrayList<ExpansionMount>();
        Set<String> keys = mountedExpansions.keySet();
        for (String key : keys) {
            expansions.add(mountedExpansions.get(key));
        }

        // Look in the expansion files first
        for (int i = expansions.size() - 1; i >= 0; i--) {
            if (expansions.get(i).zipFile != null) {
                // Remove whenever possible the path to the expansion file
                String actualPath = expansions.get(i).subPath.length() > 0 ? expansions.get(i).subPath + File.separator : "";
                String actualFileName = fileName.replace(actualPath, "");
                String fullPathFile = actualPath + actualFileName;
                afd = expansions.get(i).zipFile.getAssetFileDescriptor(fullPathFile);
                if (afd != null) {
                    // Just for testing
                    String trackLog = "Found asset file (in expansion file) ";
                    trackLog += fileName;
                    break;
                }
            }
        }

        // Search the assets if no expansion files, or if no files was found in them
        if (afd == null && this.assetPath != null) {
            String fullFileName = fileName + fileExt;
            if (this.assetFileNames.contains(fullFileName)) {
                // An empty assetPath means the assets root, so no separator is added.
                String filePath = this.assetPath.length() == 0 ? fullFileName : this.assetPath + File.separator + fullFileName;

                try {
                    // openFd throws IOException for assets stored compressed in the package. That
                    // is logged and null is returned.
                    afd = this.appContext.getAssets().openFd(filePath);
                    if (afd != null) {

                        // Just for testing
                        String trackLog = "Found asset file ";
                        trackLog += fullFileName;
                    } else {
                        Logger.error(this, "Unexpected error opening asset file " + fullFileName);
                    }
                } catch (IOException e) {
                    Logger.error(this, "Exception opening asset file " + fullFileName, e);
                }
            } else { // Ignore the file that does not have the right format
                String trackLog = "Asset file ";
                trackLog += fileName;
                trackLog += " not found";
            }
        }
        return afd;
    }



    /**
     * Get the status of an expansion file before attempting to mount it.
     * 
     * @param fileName The full path to the expansion file
     * @return An {@link ExpansionStatus} value that indicates whether the file is ok to be mounted, its status otherwise
     */
    public ExpansionStatus getExpansionFileStatus(String fileName) {

        Checks.requireNotEmpty("fileName", fileName);

        ExpansionStatus expStatus = checkExpansionStorage(fileName);

        if (expStatus == ExpansionStatus.OK) {
            // Try to open the expansion file
            Pair<FileZip, ExpansionStatus> expanFile = openExpansionZip(fileName);
            expStatus = expanFile.second;
        }

        return expStatus;
    }



    /**
     * Return a FileJni object representing the file that matches the provided name. The name should only contain the file's name (not the extension).
     * 
     * @param fileName The name of the file to look for.
     * @param mode {@link #MODE_READ} or {@link #MODE_WRITE}.
     * @return the representation of the file that was found or null if a file cannot be found for the provided name.
     */
    @SuppressWarnings("resource")
    FileJni getFileJni(String fileName, int mode) {
        FileJni fileJni = null;
        // Look in the external storage first
        if (mode == MODE_READ) {
            File file = getRealFile(this.externalPath, fileName, mode);
            if (file != null) {
                fileJni = new FileJni(file);
            }
        }

        if (fileJni == null) {
            // Then look in the internal storage
            File file = getRealFile(this.internalPath, fileName, mode);
            if (file != null) {
                fileJni = new FileJni(file);
            } else {
                AssetFileDescriptor afd = null;
                if (mode == MODE_READ) // Cannot be written, so DO NOT search in the assets
                {
                    afd = getAssetFile(fileName, this.assetExtension);
                }
                if (afd != null) {
                    fileJni = new FileJni(afd);
                }
            }
        }

        return fileJni;
    }



    /**
     * A null path yields null. An existing entry is returned in either mode, and exists() is also
     * true for directories. In MODE_WRITE a missing file is created empty, along with the missing
     * folders of path.
     */
    protected File getRealFile(String path, String fileName, int mode) {
        File file = null;

        if (path != null) {
            File testFile = new File(path, fileName);
            boolean valid = testFile.exists();

            if (!valid) { // If the file do not exist, we might need to create it
                if (mode == MODE_WRITE) {
                    try {
                        // Only path itself is created. A fileName holding its own sub-folder needs
                        // that folder to exist, otherwise createNewFile throws and null is
                        // returned.
                        if (ensureDirectory(new File(path))) {
                            // The boolean result is ignored, so a file created concurrently still
                            // counts as valid.
                            testFile.createNewFile();
                            valid = true;
                        } else {
                            Logger.warn(this, "Target folder: " + path + " is not a directory.  Cannot create " + fileName);
                        }
                    } catch (IOException e) {
                        Logger.error(this, "File " + path + File.separator + fileName + " could not be created: " + e);
                    }
                }
            }
            if (valid) {
                file = testFile;
                String trackLog = "Found file ";
                trackLog += path;
                trackLog += File.separator;
                trackLog += fileName;
            } else {
                String trackLog = "File ";
                trackLog += fileName;
                trackLog += " not found";
            }
        }

        return file;
    }



    /**
     * Get the size of a file in the external storage, the internal storage or the assets.
     * 
     * @param fileName The name of the file to get the size of.
     * @return The size of the file as an integer. -1 if the file is not found
     */
    public int getSize(String fileName) {
        int fileSize = -1;

        // Look in the external storage first
        if (this.externalPath != null) {
            File file = new File(this.externalPath, fileName);
            if (file.exists()) {
                // file.length() is a long, so sizes over Integer.MAX_VALUE wrap when cast. An
                // empty existing file gives 0, not -1.
                fileSize = (int) file.length();
            }
        }

        // Then look in the internal storage
        if (fileSize == -1 && this.internalPath != null) {
            File file = new File(this.internalPath, fileName);
            if (file.exists()) {
                fileSize = (int) file.length();
            }
        }

        // Finally, if none, do a last search in the assets
        if (fileSize == -1) {
            AssetFileDescriptor assetFile = getAssetFile(fileName, this.assetExtension);
            if (assetFile != null) {
                // Wrapped so the descriptor is closed right after reading its length. Its declared
                // length may be UNKNOWN_LENGTH, which reads as -1, just like "not found".
                FileJni fj = new FileJni(assetFile);
                fileSize = fj.getLength();
                fj.close();
            }
        }

        return fileSize;
    }



    @Override
    public final int hashCode() {
        // Mirrors the fields compared in equals. Keep them in step when adding a field.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((assetExtension == null) ? 0 : assetExtension.hashCode());
        result = prime * result + ((assetPath == null) ? 0 : assetPath.hashCode());
        result = prime * result + ((assetFileNames == null) ? 0 : assetFileNames.hashCode());
        result = prime * result + ((externalPath == null) ? 0 : externalPath.hashCode());
        result = prime * result + ((internalPath == null) ? 0 : internalPath.hashCode());
        return result;
    }



    /**
     * Mount an expansion file by keeping the directory structure of the zip.
     * 
     * @param fileName The name of the expansion pack (Include the extension).
     * @return An {@link ExpansionStatus} containing information about the mount status or any error that occurred while mounting the expansion file
     */
    public ExpansionStatus mountExpansionFile(String fileName) {
        // "" mounts the zip root, keeping its directory structure.
        return mountExpansionFile(fileName, "");
    }



    /**
     * Mount an expansion file. It is possible to mount only a portion of the zip.
     * To mount the files directly at the root of the expansion file, use the empty string as subpath.
     * 
     * @param fileName The name of the expansion pack (Include the extension).
     * @param subPath The sub-folder to mount (actual content of the folder will be in the root of the path).
     * @return An {@link ExpansionStatus} containing information about the mount status or any error that occur while mounting the expansion file
     */
    public ExpansionStatus mountExpansionFile(String fileName, String subPath) {
        // A mount happens only if both the storage check and the zip parse return OK. The map key
        // is fileName exactly as given, so unmounting must pass the same string.
        Checks.requireNotEmpty("fileName", fileName);
        Checks.requireNotNull("subPath", subPath);
        ExpansionStatus status = ExpansionStatus.OK;

        FileZip unpacker = null;
        ExpansionStatus expStatus = checkExpansionStorage(fileName);

        if (expStatus == ExpansionStatus.OK) {
            // Try to open the expansion file
            Pair<FileZip, ExpansionStatus> expanFile = openExpansionZip(fileName);
            unpacker = expanFile.first;
            expStatus = expanFile.second;
        }

        if (expStatus == ExpansionStatus.OK) {
            // put on an existing key keeps its original LinkedHashMap position, so a remount does
            // not move to the top.
            mountedExpansions.put(fileName, new ExpansionMount(unpacker, subPath));
        } else {
            status = expStatus;
        }

        return status;
    }



    /**
     * Mount an expansion file. It is possible to mount only a portion of the zip. To mount the files directly at the root of
     * the expansion file, use the empty string as subpath.
     * 
     * @param fullPath The directory containing the expansion file
     * @param fileName The name of the expansion pack (Include the extension).
     * @param subPath The sub-folder to mount (actual content of the folder will be in the root of the path).
     * @return An {@link ExpansionStatus} containing information about the mount status or any error that occur while mounting the expansion file
     */
    @Deprecated
    public ExpansionStatus mountExpansionFile(String fullPath, String fileName, String subPath) {
        Checks.requireNotNull("path", fullPath);
        Checks.requireNotEmpty("fileName", fileName);
        // The joined key, for example "/mnt/obb" + "/" + "main.obb", must match the string later
        // passed to unmount.
        return mountExpansionFile(fullPath + File.separator + fileName, subPath);
    }



    /**
     * Open an input stream to a file in the external storage, the internal storage or the assets.
     * 
     * @param fileName The name of the file to open.
     * @return The opened {@link FileInputStream} for reading or null if the file cannot be found.
     */
    public FileInputStream openFileForReading(String fileName) {
        // Lookup order is external storage, internal storage, then expansions and assets. Returns
        // null if nothing is found or opening fails. The caller closes the stream.
        FileInputStream fis = null;

        Checks.requireNotNull("fileName", fileName);

        // Look in the external storage first
        File file = null;
        if (this.externalPath != null) {
            file = new File(this.externalPath, fileName);
            file = file.exists() ? file : null;
        }

        // Then look in the internal storage
        if (this.internalPath != null && file == null) {
            file = new File(this.internalPath, fileName);
            file = file.exists() ? file : null;
        }

        // Finally, do a last search in the assets
        AssetFileDescriptor afd = null;
        if (file == null) {
            afd = getAssetFile(fileName, this.assetExtension);
        }

        if (file != null || afd != null) {
            try {
                if (file != null) {
                    fis = new FileInputStream(file);
                } else {
                    // Reads only the descriptor's slice: start offset and declared length within
                    // the backing file.
                    fis = afd.createInputStream();
                }
            } catch (Exception e) { // fis stay null
                Logger.error(this, "Unable to open input stream for file " + fileName);
            }
        }

        return fis;
    }



    /**
     * Open an output stream to a file in the internal storage. The file will be created if it doesn't exist yet.
     * 
     * @param fileName The name of the file to open.
     * @return The opened {@link FileOutputStream} for writing or null if the file cannot be opened for writing.
     */
    public FileOutputStream openFileForWriting(String fileName) {
        FileOutputStream fos = null;

        // Throws when no internal path is configured, whereas delete and rename just return false.
        Checks.requireState(this, this.internalPath != null, "File manager isn't configured with an internal file path");
        Checks.requireNotNull("fileName", fileName);

        File file = new File(internalPath, fileName);

        // Creates missing parents, so "cache/a.bin" creates "cache". FileOutputStream truncates an
        // existing file.
        if (ensureDirectory(file.getParentFile())) {
            try {
                fos = new FileOutputStream(file);
            } catch (Exception e) { // fos stays null
                Logger.error(this, "Unable to open output stream for file " + fileName);
            }
        }

        return fos;
    }



    /**
     * Rename a file in the internal storage.
     * 
     * @param oldName The original name of the file to rename.
     * @param newName The new name of the file.
     * @return true if the operation succeed, false otherwise.
     */
    public boolean rename(String oldName, String newName) {
        // Both names resolve inside internal storage only. A sub-folder in newName must already
        // exist.
        boolean succeed = false;
        if (internalPath != null) {
            File oldFile = new File(internalPath, oldName);
            File newFile = new File(internalPath, newName);
            succeed = oldFile.renameTo(newFile);
        } else {
            Logger.warn(this, "Unable to rename file " + oldName + " to " + newName);
        }
        return succeed;
    }



    /**
     * Unmount a previously mounted expansion file.
     * 
     * @param fileName The name (including extension) of the expansion file that was previously mounted.
     */
    public void unmountExpansionFile(String fileName) {
        Checks.requireNotEmpty("fileName", fileName);

        // The key must equal the string used when mounting. The deprecated overload rebuilds it
        // with the same separator join.
        if (this.mountedExpansions.remove(fileName) == null) {
            Logger.warn(this, "Unable to unmount " + fileName);
        }
    }



    /**
     * Unmount a previously mounted expansion file.
     * 
     * @param path The directory containing the expansion file.
     * @param fileName The name of the expansion file.
     */
    @Deprecated
    public void unmountExpansionFile(String path, String fileName) {
        Checks.requireNotNull("path", path);
        Checks.requireNotEmpty("fileName", fileName);
        unmountExpansionFile(path + File.separator + fileName);
    }

    /*
     * INNER CLASS
     */
    private final class ExpansionMount {

        final FileZip zipFile;
        final String subPath;

        ExpansionMount(FileZip unpacker, String path) {
            this.zipFile = unpacker;
            this.subPath = path;
        }
    }
}
