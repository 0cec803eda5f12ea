/*
 * Stores a Serializable value as an 8-byte-header child atom inside the udta atom of the M4A file
 * described by an M4aInfo, and can read that value back or remove it. Writing and removing splice
 * the file in place: the bytes after the edit point are copied to a temp file on external storage,
 * the new atom is written (or the gap is closed), the tail is copied back, the file is truncated,
 * and the udta and moov size fields are patched. After each edit the shared M4aInfo offsets and
 * lengths are updated, so later calls on the same info use the new layout. After a write, the text
 * entries are also exported to a sibling "_memo.txt" file, and the media scanner is asked to index
 * it.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.sec.android.app.voicenote.common.util.M4aInfo;
import com.sec.android.app.voicenote.common.util.TextData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class SAVoiceRecorderSttdHelper {

    private final String TAG = "SttdHelper";
    /**
     * Atom header template whose first four bytes (the size) are overwritten by putInt on each
     * write, so this array itself is changed.
     */
    private final byte[] mNewSTTD = { 0x00, 0x00, 0x00, 0x00, 0x73, 0x74, 0x74, 0x64 };
    private M4aInfo mM4aInfo = null;
    /**
     * True when no M4aInfo was given or the info was already marked as written by another helper;
     * every public method then returns without touching the file.
     */
    private boolean mInvalidInit = false;
    /**
     * Size of the atom being written (8 header bytes plus payload), or 0 after removal;
     * updateOuterAtomsLengths reads it to work out the new outer sizes.
     */
    private int mNewSttdLength = 0;
    private Context mContext = null;
    /**
     * Temp file in the external storage root, shared by overwriteSttd and removeSttd and truncated
     * to empty before each use.
     */
    private final String TEMP_NAME = "temp3223293.m4a";

    /**
     * Constructor.
     *
     * @param inf Recorded file to use.
     * @param context Used for reporting to the system's media content provider.
     */
    public SAVoiceRecorderSttdHelper(M4aInfo inf, Context context) {
        if (inf != null) {
            mM4aInfo = inf;
            // A fresh helper built from an info that some helper already wrote through is inert,
            // while the helper that did the writing can keep writing.
            mInvalidInit = mM4aInfo.usedToWrite;
        } else {
            mInvalidInit = true;
        }
        mContext = context;
    }

    /**
     * Overwrite existing STTD atom with a new one.
     *
     * @param data Data to write to the created atom.
     *
     * @return None.
     */
    public void overwriteSttd(Serializable data) {
        if (mInvalidInit)
            return;

        // Marks the shared info so any helper later constructed from it refuses to operate.
        mM4aInfo.usedToWrite = true;
        ObjectOutput out = null;
        byte[] dataBytes = null;
        // Starts at 8 for the size and type fields; for example, a 200-byte serialized payload
        // gives an atom length of 208.
        mNewSttdLength = 8;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(data);
            dataBytes = bos.toByteArray();
            mNewSttdLength += dataBytes.length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // If serialization failed, the file is left untouched.
        if (dataBytes == null)
            return;
        ByteBuffer sttdBuf = ByteBuffer.wrap(dataBytes);
        RandomAccessFile origFile = null, tempFile = null;
        FileChannel origChannel = null, tempChannel = null;
        try {
            origFile = new RandomAccessFile(mM4aInfo.path, "rw");
            tempFile = new RandomAccessFile(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_NAME,
                    "rw");
            origChannel = origFile.getChannel();
            tempChannel = tempFile.getChannel();
            tempChannel.truncate(0);
            // With an existing atom, the tail after it is saved and the write starts at the old
            // atom, replacing it; otherwise the tail after the 8-byte udta header is saved and the
            // new atom becomes udta's first child. Example: sttdPos 1000 and old length 208 save
            // bytes from 1208 to the end, then write at 1000.
            if (mM4aInfo.hasSttd) {
                // Currently there is a STTD child
                origChannel.position(mM4aInfo.sttdPos + mM4aInfo.fileSttdLength);
                // transferFrom reads from origChannel's current position, and size() is only an
                // upper bound, so just the remaining tail is copied.
                tempChannel.transferFrom(origChannel, 0, origChannel.size());
                origChannel.position(mM4aInfo.sttdPos);
            } else {
                // No STTD child yet
                origChannel.position(mM4aInfo.udtaPos + 8L);
                tempChannel.transferFrom(origChannel, 0, origChannel.size());
                origChannel.position(mM4aInfo.udtaPos + 8L);
            }
            // Recorded before writing so that readSttd and later overwrites find the atom here.
            mM4aInfo.sttdPos = origChannel.position();
            // write to orig
            ByteBuffer buff = ByteBuffer.wrap(mNewSTTD); // dummy header
            // putInt writes at index 0 of the wrapped array; rewind is needed so that write sends
            // all 8 header bytes.
            buff.putInt(mNewSttdLength);
            buff.rewind();
            origChannel.write(buff);
            origChannel.write(sttdBuf);

            // write rest of modified file (if exists original STTD, after old STTD in original
            // file;
            // if STTD was created, after STTD in temp file)
            origChannel.transferFrom(tempChannel, origChannel.position(), tempChannel.size());
            // Cuts off leftover bytes when the new atom is shorter than the old one; for example,
            // replacing 208 bytes with 108 would otherwise leave 100 stale bytes at the end.
            origChannel.truncate(origChannel.position() + tempChannel.size());

            // Must run before fileSttdLength is replaced, because the new outer sizes are computed
            // from the difference between the old and new atom lengths.
            updateOuterAtomsLengths(origChannel);
            mM4aInfo.fileSttdLength = mNewSttdLength;
            mM4aInfo.hasSttd = true;
            tempFile.close();
            origFile.close();
            File toDelete = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_NAME);
            toDelete.delete();
        } catch (IOException e) {
            Log.e(TAG, "Error writing STTD to file");
            e.printStackTrace();
        } finally {
            try {
                origChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tempChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                origFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tempFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // EXPORT TO STORAGE
        exportToFile(mM4aInfo.path, (ArrayList<TextData>) data);
        Log.i(TAG, "overwriteSttd has ended");
    }

    /**
     * Read data from a pre-recorded file.
     *
     * @param None.
     *
     * @return Data read.
     */
    public Serializable readSttd() {
        if (mInvalidInit)
            return null;
        Serializable value = null;
        RandomAccessFile origFile = null;
        FileChannel origChannel = null;
        try {
            // Without an atom, null is returned and the file is not opened.
            if (mM4aInfo.hasSttd) {
                origFile = new RandomAccessFile(mM4aInfo.path, "r");
                origChannel = origFile.getChannel();

                // The stored length includes the 8-byte header, so the payload is that length
                // minus 8, read starting at sttdPos + 8.
                ByteBuffer buff = ByteBuffer.allocate(mM4aInfo.fileSttdLength - 8);
                origChannel.position(mM4aInfo.sttdPos + 8);
                if (origChannel.read(buff) >= 0) {
                    buff.rewind();
                    byte[] dataBytes = buff.array();

                    ByteArrayInputStream bis = new ByteArrayInputStream(dataBytes);
                    ObjectInput in = null;
                    try {
                        in = new ObjectInputStream(bis) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc)
                                    throws IOException, ClassNotFoundException {
                                // Only class names accepted by isSttdClassName may be resolved;
                                // any other class in the stream raises InvalidClassException, an
                                // IOException that the outer catch turns into a null result.
                                if (!isSttdClassName(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(),
                                            "Unexpected class in STTD data");
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        value = (Serializable) in.readObject();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (bis != null)
                            bis.close();
                        if (in != null) {
                            Log.e(TAG, "Error reading object data from file");
                            in.close();
                        }
                    }
                }
            }
        } catch (IOException e1) {
            Log.e(TAG, "Error reading data from file");
            // Any I/O or class-filter failure yields null rather than a partial value.
            value = null;
            e1.printStackTrace();
        } finally {
            if (origChannel != null)
                try {
                    origChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (origFile != null)
                try {
                    origFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return value;
    }

    /**
     * Remove STTD atom.
     *
     * @param None.
     *
     * @return None.
     */
    public void removeSttd() {
        if (mInvalidInit)
            return;

        // Without an atom there is nothing to remove, and the helper stays usable.
        if (mM4aInfo.hasSttd) {
            RandomAccessFile origFile = null, tempFile = null;
            FileChannel origChannel = null, tempChannel = null;
            try {
                origFile = new RandomAccessFile(mM4aInfo.path, "rw");
                tempFile = new RandomAccessFile(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                                + TEMP_NAME,
                        "rw");
                origChannel = origFile.getChannel();
                tempChannel = tempFile.getChannel();
                tempChannel.truncate(0);
                // The tail after the atom is copied out and then written back at sttdPos, closing
                // the gap; the truncate then drops the final fileSttdLength bytes, which are now
                // duplicated.
                origChannel.position(mM4aInfo.sttdPos + mM4aInfo.fileSttdLength);
                tempChannel.transferFrom(origChannel, 0, origChannel.size());
                origChannel.position(mM4aInfo.sttdPos);
                origChannel.transferFrom(tempChannel, origChannel.position(), tempChannel.size());
                origChannel.truncate(origChannel.position() + tempChannel.size());
                // A length of zero makes updateOuterAtomsLengths subtract the whole old atom from
                // udta and moov.
                mNewSttdLength = 0;
                updateOuterAtomsLengths(origChannel);
                mM4aInfo.hasSttd = false;
                mM4aInfo.usedToWrite = true;
                // After a removal this helper is inert, and any further call returns immediately.
                mInvalidInit = true;
                tempFile.close();
                origFile.close();
                File toDelete = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + TEMP_NAME);
                toDelete.delete();
            } catch (IOException e) {
                Log.e(TAG, "Error removing Sttd from file");
                e.printStackTrace();
            } finally {
                try {
                    origChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tempChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    origFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tempFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////////

    private static boolean isSttdClassName(String name) {
        // Accepts ArrayList, TextData, each Serializable superclass of TextData, and the declared
        // non-primitive field types of those classes; the walk up the hierarchy stops at the first
        // class that is not Serializable.
        if (ArrayList.class.getName().equals(name))
            return true;
        for (Class<?> c = TextData.class; c != null && Serializable.class.isAssignableFrom(c);
                c = c.getSuperclass()) {
            if (c.getName().equals(name))
                return true;
            ObjectStreamClass osc = ObjectStreamClass.lookup(c);
            if (osc == null)
                continue;
            for (ObjectStreamField f : osc.getFields()) {
                Class<?> t = f.getType();
                // Field type names are compared with the exact names written in the stream
                // descriptors, so a mismatch in form makes the read fail and return null.
                if (t != null && !t.isPrimitive() && t.getName().equals(name))
                    return true;
            }
        }
        return false;
    }

    private void updateOuterAtomsLengths(FileChannel channel) {
        ByteBuffer buff = ByteBuffer.allocate(4);
        // Example: udta 500, old atom 208, new atom 108 gives udta 400; with moov 10000 the new
        // moov is 9900.
        int newUdtaLength = mM4aInfo.fileUdtaLength - mM4aInfo.fileSttdLength + mNewSttdLength;
        int newMoovLength = mM4aInfo.fileMoovLength - mM4aInfo.fileUdtaLength + newUdtaLength;
        mM4aInfo.fileUdtaLength = newUdtaLength;
        mM4aInfo.fileMoovLength = newMoovLength;
        try {
            // The caller's position is saved and restored, because callers use it after this
            // returns.
            long savePos = channel.position();
            buff.putInt(newUdtaLength);
            buff.rewind();
            // The size field is the first four bytes of each atom, and ByteBuffer writes it
            // big-endian by default.
            channel.position(mM4aInfo.udtaPos);
            channel.write(buff);
            buff.rewind();
            buff.putInt(newMoovLength);
            buff.rewind();
            channel.position(mM4aInfo.moovPos);
            channel.write(buff);
            buff.rewind();
            channel.position(savePos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void exportToFile(String path, ArrayList<TextData> array) {
        if (path == null) {
            return;
        }
        // Replaces the extension with "_memo.txt"; for example, /rec/a.m4a becomes
        // /rec/a_memo.txt.
        String export_filepath = path.substring(0, path.lastIndexOf('.'));
        export_filepath += "_memo.txt";
        FileOutputStream fos = null;
        File file = new File(export_filepath);
        file.deleteOnExit();
        // An empty or null list writes nothing, and an existing memo file is left as it is.
        if (array == null || array.isEmpty())
            return;
        StringBuilder sb = new StringBuilder();
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);

            for (int i = 0; i < array.size(); i++) {
                // Only entries with dataType 0 contribute, each through its first mText element,
                // joined with no separator.
                if (array.get(i).dataType == 0) {
                    sb.append(array.get(i).mText[0]);
                }
            }
            // getBytes encodes with the platform default charset.
            fos.write(sb.toString().getBytes());
            Uri fileUri = Uri.fromFile(file);
            // The broadcast asks the media scanner to index the new file, so it shows up to other
            // apps; without a Context this step is skipped.
            if (mContext != null)
                mContext.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }
}
