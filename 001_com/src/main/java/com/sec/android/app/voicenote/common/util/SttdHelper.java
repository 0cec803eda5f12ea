/*
 * Rewrites an m4a file in place to insert, replace or delete an "sttd" atom that holds one
 * Java-serialized object, and reads that object back. The atom goes at the old sttd position or
 * just after the udta header. The shared M4aInfo supplies the atom offsets and lengths, and each
 * write updates them so later calls see the new layout. To move the rest of the file, the bytes
 * after the edit point are copied to a temp file on external storage, the new atom is written, and
 * those bytes are copied back. After a write, the text entries are also exported to a "_memo.txt"
 * file next to the recording.
 */
package com.sec.android.app.voicenote.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

// Reads, writes and removes serialized speech-to-text data stored in an "sttd" atom inside the udta atom of an m4a file
public class SttdHelper {

    /**
     * Header template with a 4-byte size field, zeroed here and filled by putInt at index 0,
     * followed by the type "sttd".
     */
    private final byte[] mNewSTTD = {0, 0, 0, 0, 's', 't', 't', 'd'};
    private final String TAG = "SttdHelper";
    /**
     * When true, every public method returns at once, because there is no M4aInfo or it was
     * already marked usedToWrite.
     */
    private boolean mInvalidInit = false;
    private final String TEMP_NAME = "temp3223293.m4a";
    private M4aInfo mM4aInfo = null;
    private int mNewSttdLength = 0;
    private Context context = null;

    public SttdHelper(M4aInfo m4aInfo, Context _context) {
        if (m4aInfo != null) {
            mM4aInfo = m4aInfo;
            // A helper built on an M4aInfo that was already written through starts disabled.
            mInvalidInit = mM4aInfo.usedToWrite;
        } else
            mInvalidInit = true;

        context = _context;
    }

    @SuppressWarnings("unchecked")
    public void overwriteSttd(Serializable sttd) {
        if (mInvalidInit)
            return;

        mM4aInfo.usedToWrite = true;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutput objOut = null;
        byte[] objBytes = null;
        // The 8 counts the size and type fields, so a 500-byte serialized object gives an atom
        // length of 508.
        mNewSttdLength = 8;

        try {
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(sttd);
            objBytes = byteOut.toByteArray();
            mNewSttdLength += objBytes.length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteOut.close();
                objOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If serialization failed, objBytes is still null and the file is left as it is.
        if (objBytes != null) {
            ByteBuffer sttdBuff = ByteBuffer.wrap(objBytes);
            RandomAccessFile file = null;
            RandomAccessFile tmp = null;
            FileChannel fileInput = null;
            FileChannel tmpInput = null;

            try {
                file = new RandomAccessFile(mM4aInfo.path, "rw");
                tmp = new RandomAccessFile(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + TEMP_NAME, "rw");
                fileInput = file.getChannel();
                tmpInput = tmp.getChannel();
                // Emptying the temp file matters because tmpInput.size() is later taken as the
                // length of the copied tail.
                tmpInput.truncate(0);

                if (mM4aInfo.hasSttd) {
                    // The tail starts after the old atom, so writing at sttdPos replaces it:
                    // sttdPos 1000 and an old length of 508 give a tail from 1508.
                    fileInput.position(mM4aInfo.sttdPos + mM4aInfo.fileSttdLength);
                    // Copies everything from fileInput's current position to the end into the temp
                    // file. The temp channel's own position stays at 0, so the
                    // fileInput.transferFrom(tmpInput, ...) below reads this tail back from its start.
                    tmpInput.transferFrom(fileInput, 0, fileInput.size());
                    fileInput.position(mM4aInfo.sttdPos);
                } else {
                    // With no atom yet, the new one is inserted right after udta's 8-byte header,
                    // so the tail is all of udta's old content and everything after it.
                    fileInput.position(mM4aInfo.udtaPos + 8);
                    tmpInput.transferFrom(fileInput, 0, fileInput.size());
                    fileInput.position(mM4aInfo.udtaPos + 8);
                }

                // The new atom's offset is recorded for readSttd and any later rewrite.
                mM4aInfo.sttdPos = fileInput.position();
                ByteBuffer buff = ByteBuffer.wrap(mNewSTTD);
                // putInt writes the size into the first 4 bytes of mNewSTTD, and rewind lets all 8
                // header bytes be written.
                buff.putInt(mNewSttdLength);
                buff.rewind();
                fileInput.write(buff);
                fileInput.write(sttdBuff);
                // transferFrom with an explicit position leaves fileInput's position at the end of
                // the new atom, so the truncate below cuts the file at atom end plus tail length.
                // For example, an old length of 508 and a new one of 300 make the file 208 bytes
                // shorter.
                fileInput.transferFrom(tmpInput, fileInput.position(), tmpInput.size());
                fileInput.truncate(fileInput.position() + tmpInput.size());
                // This must run before fileSttdLength is updated, because the size change is
                // computed from the old sttd length.
                updateOuterAtomsLengths(fileInput);
                mM4aInfo.fileSttdLength = mNewSttdLength;
                mM4aInfo.hasSttd = true;

                tmp.close();
                file.close();
                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_NAME).delete();
            } catch (IOException e) {
                Log.e(TAG, "Error writing STTD to file");
                e.printStackTrace();
            } finally {
                try {
                    fileInput.close();
                    tmpInput.close();
                    file.close();
                    tmp.close();
                } catch (Exception e) {}

            }
            // The export treats the object as a list of TextData.
            exportToFile(mM4aInfo.path, (ArrayList<TextData>) sttd);
            Log.i(TAG, "overwriteSttd has ended");
        }
    }

    public Serializable readSttd() {
        if (mInvalidInit)
            return null;

        RandomAccessFile file = null;
        Serializable result = null;
        FileChannel fileInput = null;
        try {
            if (mM4aInfo.hasSttd) {
                file = new RandomAccessFile(mM4aInfo.path, "r");
                fileInput = file.getChannel();
                // The payload is the atom length minus the 8 header bytes, read from just after
                // the header.
                ByteBuffer buff = ByteBuffer.allocate(mM4aInfo.fileSttdLength - 8);
                fileInput.position(mM4aInfo.sttdPos + 8);
                if (fileInput.read(buff) < 0)
                    return null;
                buff.rewind();
                byte[] sttdArr = buff.array();
                ByteArrayInputStream byteIn = new ByteArrayInputStream(sttdArr);
                ObjectInput objIn = null;
                try {
                    // resolveClass admits only ArrayList, TextData and String[]. Any other class
                    // in the stream throws InvalidClassException, which the outer IOException
                    // handler catches, and the method returns null.
                    objIn = new ObjectInputStream(byteIn) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc)
                                throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            if (!name.equals(ArrayList.class.getName())
                                    && !name.equals(TextData.class.getName())
                                    && !name.equals(String[].class.getName()))
                                throw new InvalidClassException(name, "Unexpected class in sttd data");
                            return super.resolveClass(desc);
                        }
                    };
                    result = (Serializable) objIn.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (byteIn != null)
                        byteIn.close();
                    if (objIn != null) {
                        Log.e(TAG, "Error reading object data from file");
                        objIn.close();
                    }
                }
                file.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading data from file");
            result = null;
            e.printStackTrace();
        } finally {
            try {
                if (fileInput != null)
                    fileInput.close();
                if (file != null)
                    file.close();
            } catch (Exception e) {}
        }
        return result;
    }

    public void removeSttd() {
        // With no atom there is nothing to remove.
        if (mInvalidInit || !mM4aInfo.hasSttd)
            return;

        RandomAccessFile file = null;
        RandomAccessFile tmp = null;
        FileChannel fileInput = null;
        FileChannel tmpInput = null;

        try {
            file = new RandomAccessFile(mM4aInfo.path, "rw");
            tmp = new RandomAccessFile(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + TEMP_NAME, "rw");
            fileInput = file.getChannel();
            tmpInput = tmp.getChannel();

            // The bytes after the atom are copied out and written back at sttdPos, closing the
            // gap, and the truncate then drops the last fileSttdLength bytes.
            fileInput.position(mM4aInfo.sttdPos + mM4aInfo.fileSttdLength);
            tmpInput.transferFrom(fileInput, 0, fileInput.size());

            fileInput.position(mM4aInfo.sttdPos);
            fileInput.transferFrom(tmpInput, fileInput.position(), tmpInput.size());
            fileInput.truncate(fileInput.position() + tmpInput.size());

            // A new length of 0 shrinks udta and moov by the old atom's length: udta 2000 with a
            // 508-byte sttd becomes 1492.
            mNewSttdLength = 0;
            updateOuterAtomsLengths(fileInput);
            mM4aInfo.hasSttd = false;
            mM4aInfo.usedToWrite = true;
            // This helper does nothing further, and since usedToWrite is set, new helpers on this
            // M4aInfo also start disabled.
            mInvalidInit = true;

            tmp.close();
            file.close();
            File tmpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_NAME);
            tmpFile.delete();
        } catch (IOException e) {
            Log.e(TAG, "Error removing Sttd from file");
            e.printStackTrace();
        } finally {
            try {
                fileInput.close();
                tmpInput.close();
                file.close();
                tmp.close();
            } catch (Exception e) {}
        }
    }

    // Rewrites the size fields of the udta and moov atoms after the sttd atom changed size
    private void updateOuterAtomsLengths(FileChannel raf) {
        ByteBuffer buff = ByteBuffer.allocate(4);
        // Only the size difference is applied. For example, udta 1000 with an old sttd of 300 and
        // a new one of 508 becomes 1208, and moov 40000 becomes 40208.
        int newUdtaLength = mM4aInfo.fileUdtaLength - mM4aInfo.fileSttdLength
                + mNewSttdLength;
        int newMoovLength = mM4aInfo.fileMoovLength - mM4aInfo.fileUdtaLength
                + newUdtaLength;
        mM4aInfo.fileUdtaLength = newUdtaLength;
        mM4aInfo.fileMoovLength = newMoovLength;

        try {
            // The channel position is saved here and restored at the end, so the caller's position
            // is unchanged.
            long temp = raf.position();
            buff.putInt(newUdtaLength);
            buff.rewind();
            // Each atom's size is its first 4 bytes, written big-endian because that is
            // ByteBuffer's default order.
            raf.position(mM4aInfo.udtaPos);
            raf.write(buff);
            buff.rewind();
            buff.putInt(newMoovLength);
            buff.rewind();
            raf.position(mM4aInfo.moovPos);
            raf.write(buff);
            buff.rewind();
            raf.position(temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void exportToFile(String path, ArrayList<TextData> arrayLis) {
        String target;
        if (path == null)
            return;
        // The target keeps the path up to its last dot and adds "_memo.txt", so "/rec/a.m4a"
        // becomes "/rec/a_memo.txt".
        target = path.substring(0, path.lastIndexOf('.'));
        target = target + "_memo.txt";
        File i = new File(target);
        i.deleteOnExit();
        FileOutputStream out = null;
        // For a null or empty list no text file is created.
        if (arrayLis == null || arrayLis.isEmpty())
            return;
        StringBuilder sb = new StringBuilder();

        try {
            i.createNewFile();
            out = new FileOutputStream(i);
            for (int k = 0; k < arrayLis.size(); k++) {
                // Only entries with dataType 0 are exported, using their first hypothesis, joined
                // with no separator: "hi" and " there" give "hi there".
                if (arrayLis.get(k).dataType == 0) {
                    sb.append(arrayLis.get(k).mText[0]);
                }
            }
            // The bytes are encoded with the platform default charset.
            out.write(sb.toString().getBytes());
            Uri dest = Uri.fromFile(i);
            // The broadcast asks the media scanner to index the new text file.
            if (context != null)
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {}
        }
    }
}
