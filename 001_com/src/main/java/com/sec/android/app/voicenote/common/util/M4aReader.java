/*
 * Opens an m4a file read-only and walks its size-prefixed atoms. It finds moov at the top level,
 * udta inside moov, and then each udta child, recording positions and lengths in an M4aInfo. Each
 * scan reads an 8-byte header of a big-endian int32 size and a 4-character type, and steps by that
 * size. The file is closed on every path, including early returns and errors.
 */
package com.sec.android.app.voicenote.common.util;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Finds the atoms of an m4a file that the voice note data lives in: moov, its udta, and the
 * udta children (book, bnum, memo, imag, thum, text, sttd). Positions are those of each atom's
 * 8-byte header.
 */
public class M4aReader {
    private static final String TAG = "M4aReader";

    private final String mPath;

    public M4aReader(String path) {
        mPath = path;
    }

    /**
     * Returns null when the file cannot be read or has no moov/udta atom.
     */
    public M4aInfo readFile() {
        M4aInfo info = new M4aInfo();
        info.path = mPath;
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(mPath, "r");
            // moov is searched across the whole file; the end it returns bounds the udta search.
            long moovEnd = findAtom(file, 0, file.length(), "moov", info);
            // findAtom writes moovPos only on a match; this check treats a still-negative value as
            // no match.
            if (info.moovPos < 0) {
                return null;
            }
            // Adding 8 skips moov's own header, so the scan starts at its first child.
            findAtom(file, info.moovPos + 8, moovEnd, "udta", info);
            if (info.udtaPos < 0) {
                return null;
            }
            // Children lie between the end of udta's header and the end of udta; e.g. udta at 1000
            // with length 200 scans from 1008 up to 1200.
            long pos = info.udtaPos + 8;
            long end = info.udtaPos + info.fileUdtaLength;
            // A whole 8-byte header must fit before the end, or the loop stops.
            while (pos + 8 <= end) {
                file.seek(pos);
                int length = file.readInt();
                byte[] type = new byte[4];
                file.readFully(type);
                // A size under 8 cannot cover its own header; 0 would loop forever and a negative
                // value would go backward, so the scan stops. Size 1, the MP4 marker for a 64-bit
                // size, stops it too.
                if (length < 8) {
                    break;
                }
                // The type bytes decode as ISO-8859-1 so each byte is one character; a later child
                // of the same type overwrites the earlier fields.
                readChild(new String(type, "ISO-8859-1"), pos, length, info);
                pos += length;
            }
            return info;
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + e);
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.e(TAG, "close: " + e);
                }
            }
        }
    }

    /**
     * Scans the atoms between start and end for name, recording moov or udta in info. Returns
     * the end of the atom found, or end.
     */
    private long findAtom(RandomAccessFile file, long start, long end, String name, M4aInfo info) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            file.seek(pos);
            int length = file.readInt();
            byte[] type = new byte[4];
            file.readFully(type);
            if (length < 8) {
                break;
            }
            if (name.equals(new String(type, "ISO-8859-1"))) {
                // Any name other than "moov" records into the udta fields, so only these two names
                // are meaningful here.
                if ("moov".equals(name)) {
                    info.moovPos = pos;
                    info.fileMoovLength = length;
                } else {
                    info.udtaPos = pos;
                    info.fileUdtaLength = length;
                }
                // Returns the end of the matched atom; when there is no match the given end comes
                // back and info is left untouched.
                return pos + length;
            }
            pos += length;
        }
        return end;
    }

    /**
     * Types not listed are ignored, and pos is the start of the child's header.
     */
    private void readChild(String type, long pos, int length, M4aInfo info) {
        if ("book".equals(type)) {
            info.bookPos = pos;
            info.fileBookLength = length;
            info.hasBookmarks = true;
        } else if ("bnum".equals(type)) {
            info.bnumPos = pos;
            info.fileBnumLength = length;
        } else if ("memo".equals(type)) {
            info.memoPos = pos;
            info.fileMemoLength = length;
            info.hasMemo = true;
        } else if ("imag".equals(type)) {
            info.filePos = pos;
            info.fileImagLength = length;
        } else if ("thum".equals(type)) {
            info.thumPos = pos;
            info.fileThumLength = length;
        } else if ("text".equals(type)) {
            info.textPos = pos;
            info.fileTextLength = length;
        } else if ("sttd".equals(type)) {
            info.sttdPos = pos;
            info.fileSttdLength = length;
            info.hasSttd = true;
        }
    }
}
