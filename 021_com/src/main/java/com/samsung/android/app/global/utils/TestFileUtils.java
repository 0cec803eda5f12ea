/*
 * Manages two folders under the app's private files directory, chosen by getFilePath. It lists the
 * plain files in a folder, empties a folder, and fills it from documents the user picked, taken
 * from a picker's result Intent. Picked documents are streamed from the content resolver into
 * targets that Utils.getDownloadPath builds from the folder and a name. Each name comes from the
 * caller or from the document's display name.
 */
package com.samsung.android.app.global.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.watchmanager.setupwizard.scsp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test files of the debug screen, kept in app storage: picked APKs, and the gateway config JSON in
 * the folder the configuration reader looks in.
 */
public class TestFileUtils {
    private static final String TAG = "TestFileUtils";
    private static final String GW_CONFIG_PATH = "/scsp/configuration/";
    private static final String APK_PATH = "/test_apk/";

    public static String getFilePath(Boolean isGwConfig) {
        // The returned paths start and end with a slash, so they are appended to
        // getFilesDir().getPath() as they stand. A null argument throws when it is unboxed.
        return isGwConfig ? GW_CONFIG_PATH : APK_PATH;
    }

    public static ArrayList<String> getAllSavedFilesFromAppStorage(Context context, String path) {
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet, so an untouched folder yields
        // an empty list rather than an error. Subfolders are left out of the list.
        File[] files = new File(context.getFilesDir().getPath() + path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static void clearAllSavedFilesFromAppStorage(Context context, String path) {
        // A missing folder gives null here and nothing is removed. Every entry is passed to
        // delete, and its result is not checked.
        File[] files = new File(context.getFilesDir().getPath() + path).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Copies each picked document into the folder; a non-empty fileName names the copy, else the
     * document's own name does. Returns the names copied.
     */
    public static List<String> getSelectedFiles(Intent data, Context context, String fileName, String path) {
        List<Uri> uris = new ArrayList<>();
        // A multi-select result carries its documents in ClipData and a single pick only in
        // getData, so ClipData is read first. An Intent with neither copies nothing and returns an
        // empty list.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> copied = new ArrayList<>();
        for (Uri uri : uris) {
            String name = fileName.isEmpty() ? getDisplayName(context, uri) : fileName;
            String target = Utils.INSTANCE.getDownloadPath(context, path, name);
            // When there is no target, the document is skipped without being counted.
            if (target == null) {
                continue;
            }
            // A failure to open or copy is logged and leaves that name out of the result, so the
            // returned list can be shorter than the picked documents. Both streams are closed
            // either way.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                copied.add(name);
            } catch (Exception e) {
                AppLogger.i(TAG, "getSelectedFiles", "copy failed " + e);
            }
        }
        return copied;
    }

    private static String getDisplayName(Context context, Uri uri) {
        // A null projection asks the provider for all its columns, and DISPLAY_NAME is read from
        // the first row.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "getDisplayName", e.toString());
        }
        // Without a usable display name, the Uri's last path segment becomes the name; for
        // example, a Uri ending in /document/42 gives 42.
        return uri.getLastPathSegment();
    }
}
