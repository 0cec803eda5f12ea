/*
 * Packs a list of files into one flat ZIP archive and works out default archive and extraction
 * paths. The list constructor fixes the archive path, compress() then writes each existing input
 * as a top-level entry, and getCompressedFilePath() reports the result, or null after a failure.
 * The two-path constructor only derives the extraction folder, which is read back through
 * getDecompressedFilePath(). clearMemory() drops the shared state and empties the caller's list,
 * so it belongs after the paths are read.
 */
package com.samsung.android.hostmanager.pm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileManager
{
    private static final String TAG = FileManager.class.getSimpleName();
    /**
     * Size of both the copy buffer and the BufferedInputStream buffer; compress() moves at most
     * this many bytes per read.
     */
    private static final int BUFFER = 1024;
    
    static final String pathSeparator = File.separator;
    static final String extSeparator = ".";
    static final String EXT_ZIP = ".zip";
    static final String EXT_RAR = ".rar";;
    static final String EXT_GZIP = ".gzip";
    static final String EXT_JAR = ".jar";
    
    static final String nameAssociater = "_";
    
    private List<String> _files = null;
    private String _zipFile = null;
    private String _unzipFile = null;
    
    /**
     * With zipPath, the archive is zipPath plus .zip, e.g. /tmp/out gives /tmp/out.zip. Otherwise
     * it is named after the first listed file, and it stays null if the list is null, empty or its
     * first file is missing.
     */
    FileManager(final List<String> files, final String zipPath)
    {
        _files = files;
        
        if (zipPath != null)
        {
            _zipFile = zipPath + EXT_ZIP;
        }
        else if ((_files != null) && (_files.size() > 0))
        {
            File fItem = new File(_files.get(0));
            if (fItem.exists())
            {
                String fName = fItem.getName();
                String ext;
                final int extIndex = fName.lastIndexOf(FileManager.extSeparator);
                // Only a dot after the first character counts, so log.txt in /sdcard/a gives
                // /sdcard/a/log.zip, while .profile keeps its full name and gives .profile.zip.
                if (extIndex > 0 && extIndex < fName.length())
                {
                    ext = fName.substring(0, extIndex);
                }
                else
                {
                    ext = fName;
                } // else
                
                _zipFile = fItem.getParent() + FileManager.pathSeparator + ext + EXT_ZIP;
            } // if
        } // else if
    } // FileManager

    /**
     * A given unzipPath is used as is. Otherwise the folder is the archive's path without its last
     * extension, e.g. /x/data.zip gives /x/data, and it stays null if the archive does not exist.
     */
    FileManager(final String zipPath, final String unzipPath)
    {
        _zipFile = zipPath;
        
        if (unzipPath == null)
        {
            File fItem = new File(_zipFile);
            if (fItem.exists())
            {
                String fName = fItem.getName();
                String ext;
                final int extIndex = fName.lastIndexOf(FileManager.extSeparator);
                if (extIndex > 0 && extIndex < fName.length())
                {
                    ext = fName.substring(0, extIndex);
                }
                else
                {
                    ext = fName;
                } // else
                
                // For a relative name with no folder, getParent() is null and the string becomes
                // null/data.
                _unzipFile = fItem.getParent() + FileManager.pathSeparator + ext;
            } // if
        }
        else
        {
            _unzipFile = unzipPath;
        } // else
    } // FileManager

    boolean compress()
    {
        Log.d(TAG, "compress()");

        boolean result = false;
        // Needs a non-blank archive path and a list. An empty list passes here but adds no entry,
        // so result ends false and the new archive is deleted.
        boolean validFolder = ((_zipFile != null) && (!_zipFile.trim().isEmpty()) && (_files != null));

        if (validFolder == true)
        {
            result = true;

            final File zFile = new File(_zipFile);
            // An old archive at the same path is removed first; if that fails, nothing is written
            // and result stays false.
            if (zFile.exists())
            {
                result = zFile.delete();
            } // if
            
            final int ITEM_COUNT = _files.size();
        
            if (result == true)
            {
                // From here, result is true only after at least one file has been copied
                // completely; skipped entries leave it as it is.
                result = false;
        
                BufferedInputStream bIn = null;
                FileInputStream fIn = null;
                FileOutputStream fOut = null;
                ZipOutputStream zOut = null;
                try
                {
                    fOut = new FileOutputStream(_zipFile);
                    zOut = new ZipOutputStream(new BufferedOutputStream(fOut));
                    byte data[] = new byte[BUFFER];
        
                    for (int i = 0; i < ITEM_COUNT; i++)
                    {
                        String filePath = _files.get(i);
                        File inFFolder;
        
                        if (filePath == null)
                        {
                            Log.d(TAG, "File/Folder: null, so it was skipped");
                            continue;
                        } // if
                        else
                        {
                            inFFolder = new File(filePath);
                            if (inFFolder.exists() == false)
                            {
                                Log.d(TAG, "File/Folder: " + filePath + " doesn't exist, so it was skipped");
                                continue;
                            } 
                        } // else
        
                        // Reset before opening the file so an exception during this entry leaves
                        // result false and the whole archive is discarded.
                        result = false;
                        Log.d(TAG, "Compression, Adding file: " + filePath);
        
                        fIn = new FileInputStream(filePath);
                        bIn = new BufferedInputStream(fIn, BUFFER);
                        // Entries use only the file's own name, so two inputs with the same name
                        // in different folders make putNextEntry throw a ZipException, caught
                        // below as an IOException.
                        ZipEntry entry = new ZipEntry(inFFolder.getName());
                        zOut.putNextEntry(entry);
                        int count = 0;
                        while ((count = bIn.read(data, 0, BUFFER)) != -1)
                        {
                            zOut.write(data, 0, count);
                        } // while
                        
                        result = true;
                        bIn.close();
                        // Nulled after closing so the finally block only closes streams still open
                        // from an entry that failed.
                        bIn = null;
                        fIn.close();
                        fIn = null;
                    } // for
        
                    zOut.flush();
        
                } // try
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } // catch
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } // catch
                catch (IOException e)
                {
                    e.printStackTrace();
                } // catch
                finally
                {
                    if (bIn != null)
                    {
                        try
                        {
                            bIn.close();
                        } // try
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        } // catch
                    } // if
        
                    if (fIn != null)
                    {
                        try
                        {
                            fIn.close();
                        } // try
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        } // catch
                    } // if
        
                    // Closing zOut finishes the archive and closes the buffered stream and fOut
                    // under it, so the later fOut close is a second close of that stream.
                    if (zOut != null)
                    {
                        try
                        {
                            zOut.close();
                        } // try
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        } // catch
                    } // if
        
                    if (fOut != null)
                    {
                        try
                        {
                            fOut.close();
                        } // try
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        } // catch
                    } // if
                } // finally
            }
            else
            {
                Log.d(TAG, "Unable to delete pre-existing compressed file.");
            } // else
        } // if
        else
        {
            Log.d(TAG, "At leat one of Compression parameters is not valid.");
        } // else
        
        Log.d(TAG, "Compression finished, result: " + result);

        // Any failure, including invalid parameters, deletes whatever exists at _zipFile and
        // clears the path, so getCompressedFilePath() returns null.
        if (result == false)
        {
            removeFile(_zipFile);
            _zipFile = null;
        } // if
        
        return result;
    } // compress()
    
    String getCompressedFilePath()
    {
        Log.d(TAG, "getCompressedFilePath()");
        
        return _zipFile;
    } // getCompressedFilePath()
    
    String getDecompressedFilePath()
    {
        Log.d(TAG, "getDecompressedFilePath()");

        return _unzipFile;
    } // getDecompressedFilePath()
    
    /**
     * A null or missing path is ignored; a failed delete is only logged, not reported to the
     * caller.
     */
    private void removeFile(final String path)
    {
        Log.d(TAG, "removeFile()");

        if (path != null)
        {
            final File fItem = new File(path);
            if (fItem.exists() == true)
            {
                if (fItem.delete() == true)
                {
                    Log.d(TAG, "File deleted, located at path: " + path);
                } // if
                else
                {
                    Log.d(TAG, "Unable to delete file, located at path: " + path);
                } // else
            } // if
        } // if
    } // removeFile()
    
    /**
     * Clears the list the constructor was given, which is the caller's own object, then nulls all
     * three fields, so later getters return null and compress() fails.
     */
    void clearMemory()
    {
        Log.d(TAG, "clearMemory()");

        if (_files != null)
        {
            _files.clear();
            _files = null;
        } // if
        
        if (_zipFile != null)
        {
            _zipFile = null;
        } // if
        
        if (_unzipFile != null)
        {
            _unzipFile = null;
        } // if
    } // clearMemory()
} // FileManager
