/*
 * Runs the native speech signal enhancement engine behind the SseEngine interface through an
 * opaque native handle. The constructor loads the native code once per process. On ARMv7 or x86 it
 * first copies an ABI-specific libsse.so into app storage and loads it by absolute path, then it
 * loads dmt_sse. create() must come before initialize() and process(); destroy() releases the
 * handle, and create() may be called again afterwards. Every engine call is a static native method
 * that takes the handle, and a handle of 0 means no instance exists.
 */
package com.ixnotec.dragon.toolkit.sse;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class NativeSseImpl implements SseEngine {
    /**
     * Opaque pointer returned by sseCreate; 0 means no native instance, and initialize and process
     * check for it before calling native code.
     */
    private long handle;
    /**
     * Static, so all instances share it and the copy and load run once per process; it is set only
     * after every load succeeds, so a thrown exception leaves it false and the next constructor
     * retries the whole sequence.
     */
    private static boolean nativeLoaded = false;

    /**
     * May throw RuntimeException or a load error if the library cannot be copied or loaded, so
     * constructing this is the point where missing native files surface.
     */
    public NativeSseImpl(Context context) {
        // Load the native sse code
        loadNativeLibrary(context);
    }

    private void loadNativeLibrary(Context context) {
        if (!nativeLoaded) {
            // Check if x86 or arm. If arm, handle arm_v7, arm_v7_neon.
            boolean arm_v7 = NativeUtils.isArmV7();
            boolean neon = NativeUtils.isNeonSupported();
            boolean x86 = NativeUtils.isX86();
            // diagnostic message, built but not logged
            new StringBuilder().append("armV7:").append(arm_v7).append(", neonSupported:").append(neon)
                    .append(", x86:").append(x86);
            // The ARMv7 branch picks the NEON build when NEON is reported and the VFP build
            // otherwise, and always stores it under the fixed name libsse.so.
            if (arm_v7) {// force the write
                FileManager internalManager = new FileManager(context, "extralibs/armeabi-v7a");
                if (internalManager.exists("libsse.so")) {
                    internalManager.delete("libsse.so");
                }

                // This second manager, with the extra ".jpg" argument, is the source of the
                // packaged library, while internalManager is the writable target.
                FileManager externalManager = new FileManager(context, ".jpg", "extralibs/armeabi-v7a");
                // plugin the right core version
                // diagnostic message, built but not logged
                new StringBuilder().append(neon ? "neon" : "vfp").append(" sse core lib will be copied");
                FileInputStream is = externalManager.openFileForReading(neon ? "libsse_neon.so" : "libsse_vfp.so");
                // Each missing piece ends in a RuntimeException (no source, no writable target, or
                // a failed copy), so execution reaches System.load only after a complete copy.
                if (is != null) {
                    FileOutputStream fos = internalManager.openFileForWriting("libsse.so");
                    if (fos != null) {
                        byte[] data = new byte[1024];
                        int nReaded = -1;
                        try {
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // writes only the nReaded bytes actually filled.
                            while ((nReaded = is.read(data)) >= 0) {
                                fos.write(data, 0, nReaded);
                            }
                            // Each stream is set to null right after it closes, so the catch block
                            // closes only what is still open.
                            is.close();
                            is = null;
                            fos.close();
                            fos = null;
                        } catch (IOException e) {
                            Logger.error(this, "Error copying file:" + e.toString());
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e1) {
                                    Logger.error(this, "Error closing file:" + e1.toString());
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    Logger.error(this, "Error closing file:" + e1.toString());
                                }
                            }
                            // Removes the partial copy so a truncated library is never left at the
                            // load path.
                            internalManager.delete("libsse.so");
                            throw new RuntimeException("libsse.so could NOT be copied from assets/!");
                        }
                    } else {
                        throw new RuntimeException("target libsse.so could NOT be opened for writing" + "extralibs/armeabi-v7a!");
                    }
                } else {
                    throw new RuntimeException("source libsse_*.so NOT found in assets/" + "extralibs/armeabi-v7a!");
                }

                // This absolute path must point at the same file internalManager wrote, or the
                // load fails even after a successful copy.
                System.load(context.getFilesDir() + "/extralibs/armeabi-v7a" + "/libsse.so");
            } else if (x86) {
                FileManager internalManager = new FileManager(context, "extralibs/x86");
                if (internalManager.exists("libsse.so")) {
                    internalManager.delete("libsse.so");
                }

                // Unlike the ARMv7 branch, the x86 branch has a single build, so the source name
                // is the same as the target name.
                FileManager externalManager = new FileManager(context, ".jpg", "extralibs/x86");
                FileInputStream is = externalManager.openFileForReading("libsse.so");
                if (is != null) {
                    FileOutputStream fos = internalManager.openFileForWriting("libsse.so");
                    if (fos != null) {
                        byte[] data = new byte[1024];
                        int nReaded = -1;
                        try {
                            while ((nReaded = is.read(data)) >= 0) {
                                fos.write(data, 0, nReaded);
                            }
                            is.close();
                            is = null;
                            fos.close();
                            fos = null;
                        } catch (IOException e) {
                            Logger.error(this, "Error copying file:" + e.toString());
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e1) {
                                    Logger.error(this, "Error closing file:" + e1.toString());
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    Logger.error(this, "Error closing file:" + e1.toString());
                                }
                            }
                            internalManager.delete("libsse.so");
                            throw new RuntimeException("libsse.so could NOT be copied from assets/!");
                        }
                    } else {
                        throw new RuntimeException("target libsse.so could NOT be opened for writing" + "extralibs/x86!");
                    }
                } else {
                    throw new RuntimeException("source libsse.so NOT found in assets/" + "extralibs/x86!");
                }

                System.load(context.getFilesDir() + "/extralibs/x86" + "/libsse.so");
            }

            // On devices that are neither ARMv7 nor x86, no libsse copy is made and only this
            // library is loaded.
            System.loadLibrary("dmt_sse");
            nativeLoaded = true;
        }
    }

    @Override
    public final boolean create() {
        // Destroys the previous native instance first, so calling create twice does not leave the
        // first instance without a handle.
        if (handle != 0) {
            sseDestroy(handle);
        }
        handle = sseCreate();

        // Reports failure when sseCreate returns 0; the field then reads as "no instance".
        return handle != 0;
    }

    @Override
    public final boolean initialize(int sampleRate, byte[] bsdContent, boolean echoCancel, boolean noiseSuppress,
            boolean beamForming) {
        // Fails without touching native code if create was not called or did not succeed.
        if (handle == 0) {
            return false;
        }

        // Both channel counts go down as 0, and bsdContent goes through unchanged, including null;
        // only a native result of 0 counts as success.
        int code = sseInitialize(handle, sampleRate, 0, 0, bsdContent, echoCancel, noiseSuppress, beamForming);
        return code == 0;
    }

    @Override
    public final short[] process(short[] primaryAudio, short[] secondaryAudio) {
        if (handle == 0) {
            return null;
        }

        // The output buffer matches primaryAudio's length, so primaryAudio must be non-null;
        // secondaryAudio is assumed to be at least as long.
        short[] output = new short[primaryAudio.length];
        int code;

        // A non-null reference selects the reference-aware native call; null selects the
        // single-input call.
        if (secondaryAudio != null)
            code = sseProcessWithRef(handle, primaryAudio, secondaryAudio, output);
        else {
            code = sseProcessWithoutRef(handle, primaryAudio, output);
        }

        // Any nonzero native code is turned into null, so callers cannot tell an engine error from
        // a missing instance.
        if (code == 0) {
            return output;
        } else {
            return null;
        }
    }

    @Override
    public final void destroy() {
        // Resetting the handle makes repeated destroy calls no-ops, and later process or
        // initialize calls return null or false until create runs again.
        if (handle != 0) {
            sseDestroy(handle);
            handle = 0;
        }
    }

    @Override
    public final String getVersion() {
        // Needs no handle, so it works before create, but only after the constructor has loaded
        // the library.
        return sseGetVersion();
    }

    private static native long sseCreate();

    private static native int sseInitialize(long handle, int sampleRate, int numChannelsIn, int numChannelsOut,
            byte[] bsdContents, boolean echoCancel, boolean noiseSuppress, boolean beamForming);

    private static native int sseProcessWithRef(long handle, short[] primaryAudio, short[] secondaryAudioRefChannel,
            short[] outputAudio);

    private static native int sseProcessWithoutRef(long handle, short[] primaryAudio, short[] outputAudio);

    private static native void sseDestroy(long handle);

    private static native String sseGetVersion();
}
