package com.samsung.accessory.saproviders.samessage.utils;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps file extensions of message attachments to MIME types and back. Unlike the platform map it
 * gives every extension of a MIME type, e.g. "jpg" and "jpeg" for image/jpeg.
 */
public class SAMessageMimeTypeMap {
    private static SAMessageMimeTypeMap sSingleton;

    private final Map<String, String> mExtensionToMimeType = new LinkedHashMap<String, String>();

    private SAMessageMimeTypeMap() {
        add("image/jpeg", "jpg", "jpeg", "jpe");
        add("image/gif", "gif");
        add("image/png", "png");
        add("image/bmp", "bmp");
        add("image/vnd.wap.wbmp", "wbmp");
        add("audio/amr", "amr");
        add("audio/mpeg", "mp3", "mpga");
        add("audio/midi", "mid", "midi");
        add("audio/aac", "aac");
        add("audio/x-wav", "wav");
        add("audio/ogg", "ogg");
        add("video/3gpp", "3gp", "3gpp");
        add("video/mp4", "mp4");
        add("text/plain", "txt");
        add("text/x-vcard", "vcf");
        add("text/x-vcalendar", "vcs");
    }

    private void add(String mimeType, String... extensions) {
        for (String extension : extensions) {
            mExtensionToMimeType.put(extension, mimeType);
        }
    }

    public static synchronized SAMessageMimeTypeMap getSingleton() {
        if (sSingleton == null) {
            sSingleton = new SAMessageMimeTypeMap();
        }
        return sSingleton;
    }

    /**
     * The MIME type of an extension (without the dot, any case), or null when it is unknown.
     */
    public String getMimeTypeFromExtension(String extension) {
        if (extension == null || extension.length() == 0) {
            return null;
        }
        String mimeType = mExtensionToMimeType.get(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Every extension known for the MIME type; empty when there is none.
     */
    public ArrayList<String> getExtensionListFromMimeType(String mimeType) {
        ArrayList<String> list = new ArrayList<String>();
        if (mimeType == null) {
            return list;
        }
        for (Map.Entry<String, String> entry : mExtensionToMimeType.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(mimeType)) {
                list.add(entry.getKey());
            }
        }
        if (list.isEmpty()) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase());
            if (extension != null) {
                list.add(extension);
            }
        }
        return list;
    }
}
