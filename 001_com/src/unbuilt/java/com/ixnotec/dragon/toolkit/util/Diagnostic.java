package com.ixnotec.dragon.toolkit.util;

import android.os.Bundle;

import com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

/**
 * Provides offline diagnostics utilities.
 */
public final class Diagnostic {

    /**
     * Checks whether the required components are installed.
     * <p>
     * Example usage:
     * 
     * <pre>
     * Bundle requirement = new Bundle();
     * requirement.putBoolean("vfa", true);
     * boolean pass = Diagnostic.checkInstallation(requirement);
     * </pre>
     * 
     * @param requirement
     *            Required components.
     * @return {@code true} if all the required components and the native
     *         utilities are installed, or {@code false} otherwise. Missing
     *         components are logged at error level.
     */
    public static boolean checkInstallation(Bundle requirement) {
        Checks.requireNotNull("requirement", requirement);
        boolean passed = true;

        // A key missing from the bundle counts as not required.
        if (requirement.getBoolean("elvis", false)) {
            // These checks only read the stored load results; nothing is loaded here.
            if (!ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
                Logger.error(Diagnostic.class, "Elvis is not installed.");
                // Checking continues so that every missing component is logged, not just the
                // first.
                passed = false;
            }
        }

        if (requirement.getBoolean("vocon", false)) {
            if (!VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS) {
                Logger.error(Diagnostic.class, "Vocon is not installed.");
                passed = false;
            }
        }

        if (requirement.getBoolean("vfa", false)) {
            if (!Vocalizer.LOAD_NATIVE_VFA_LIBRARY_SUCCESS) {
                Logger.error(Diagnostic.class, "Vocalizer for Automotive is not installed.");
                passed = false;
            }
        }

        if (requirement.getBoolean("vex", false)) {
            if (!Vocalizer.LOAD_NATIVE_VEX_LIBRARY_SUCCESS) {
                Logger.error(Diagnostic.class, "Vocalizer Expressive is not installed.");
                passed = false;
            }
        }

        if (requirement.getBoolean("speex", false)) {
            if (!SpeexEncoder.nativeLibraryLoaded) {
                Logger.error(Diagnostic.class, "Speex is not installed.");
                passed = false;
            }
        }

        // If we're missing the native binaries, we're missing everything
        if (!NativeUtils.nativeLibraryLoaded) {
            // This check comes last so missing components are still logged. It fails the check
            // whatever was requested.
            Logger.error(Diagnostic.class, "Native utilities are not installed.");
            return false;
        }

        return passed;
    }

}
