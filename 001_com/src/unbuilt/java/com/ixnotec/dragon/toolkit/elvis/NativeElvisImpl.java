/*
 * Wraps a native speech engine from the dmt_elvis library behind the ElvisEngine interface by
 * holding one native handle and forwarding each call through JNI. setOption creates the handle
 * from a language and sample rate or from a bin file, and stores those options so that isReady can
 * destroy and rebuild the instance after grammar changes have set the modified flag.
 * Grammar-building, recognition, wake-up and adaptation calls each need a live handle; without one
 * they log an error and return a failure value. Grammar state is saved and loaded as a native .psa
 * file plus a .grm JSON file that this class reads and writes itself.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class NativeElvisImpl implements ElvisEngine {
    /**
     * Package-visible flag recording whether the native library loaded during class
     * initialization.
     */
    static boolean libraryLoaded;
    private final FileManager fileManager;
    /**
     * Native instance handle, where zero means no instance exists. Nearly every method checks it
     * before calling into native code. It is set by setOption and cleared by reset, and by isReady
     * before a rebuild.
     */
    private long elvisHandle;
    /**
     * Options from the last successful setOption. Language and sample rate also build the .psa,
     * .grm and adaptation .dat file names, and all three options are replayed by isReady.
     */
    private String language;
    private int sampleRate;
    private String binFile;
    /**
     * Set true by calls that change native grammar state (loadGrammar, addWordSlot,
     * startRecognition, addWord). isReady then recreates the native instance, and a successful
     * setOption clears the flag again.
     */
    private boolean modified;

    static {
        // The library is assumed loaded until loadLibrary throws. The failure is logged rather
        // than rethrown, so the class still initializes, and later native calls would raise
        // UnsatisfiedLinkError.
        libraryLoaded = true;
        try {
            System.loadLibrary("dmt_elvis");
        } catch (UnsatisfiedLinkError ex) {
            Logger.error(NativeElvisImpl.class, "Failed to load native library.", ex);
            libraryLoaded = false;
        }
    }

    NativeElvisImpl(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean setOption(String language, int sampleRate, String binFile) {
        boolean result = false;
        // Only one native instance per object is allowed. A second call without reset is refused
        // and returns false, leaving the existing handle untouched.
        if (this.elvisHandle != 0) {
            Logger.error(this, "createElvis: native Elvis already exists.");
        } else {
            // Without a bin file the instance is built from language and sample rate alone. With
            // neither given, nothing is created and control falls through to the failure log
            // below.
            if (binFile == null) {
                if (language != null) {
                    this.elvisHandle = elvisCreate(this.fileManager, null, new String(language), sampleRate);
                } else {
                    Logger.error(this, "No binfile or language specified.");
                }
            } else {
                FileManager fileManager = this.fileManager;
                BinFileParametersJni parameters = new BinFileParametersJni();
                // The native helper fills parameters and returns 0 on success. Any other return is
                // treated as a bin file that could not be read.
                if (elvisGetParamsFromBinFile(fileManager, binFile, parameters) != 0) {
                    parameters = null;
                }
                if (parameters == null) {
                    Logger.warn(this, "createElvis: Elvis binfile not found: " + binFile);
                    // Fallback: an unreadable bin file still lets creation succeed from the
                    // language. binFile is stored anyway, so a later rebuild in isReady tries the
                    // file again.
                    if (language != null) {
                        this.elvisHandle = elvisCreate(this.fileManager, null, new String(language), sampleRate);
                    }
                } else {
                    if (language != null) {
                        // When the caller names a language, the bin file must agree on both
                        // language code and sample rate. For example, a request for 16000 against
                        // a file reporting 8000 returns false without creating anything.
                        if (!language.equals(parameters._languageCode) || parameters._sampleRate != sampleRate) {
                            Logger.error(this, "createElvis: wrong language / sampling rate detected for Elvis bin file");
                            Logger.error(this, "Found " + parameters._languageCode + ":" + parameters._sampleRate + ", expected " + language + ":" + sampleRate);
                            Logger.error(this, "Unable to create native Elvis with requested language and frequency.");
                            return false;
                        }
                    } else {
                        // With no language given, the bin file's own language and rate are
                        // adopted, so the stored fields and derived file names match the file.
                        language = parameters._languageCode;
                        sampleRate = parameters._sampleRate;
                    }
                    // Here the instance is built from the bin file path, with no language string
                    // passed.
                    this.elvisHandle = elvisCreate(this.fileManager, new String(binFile), null, 1234);
                }
            }
            // Fields are updated only on success, so a failed call keeps the previous options for
            // isReady.
            if (this.elvisHandle != 0) {
                this.language = language;
                this.sampleRate = sampleRate;
                this.binFile = binFile;
                this.modified = false;
                result = true;
            } else {
                Logger.error(this, "Unable to create native Elvis");
            }
        }
        return result;
    }

    public static native int elvisGetParamsFromBinFile(FileManager fileManager, String binFile, BinFileParametersJni parameters);

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean loadModel(String basePath, String sourceTag, String destPath) {
        boolean result = false;
        // Copies four engine dump files from basePath into destPath under new names. With basePath
        // "/b/", sourceTag "t" and destPath "/d" on a '/' separator, "/b/elvisdump.psa" becomes
        // "/d/tlog.psa", and likewise for .rpr, .utt and .sph. basePath is concatenated directly,
        // so it must end with a separator.
        String srcPsa = basePath + "elvisdump.psa";
        String dstPsa = destPath + File.separator + sourceTag + "log.psa";
        String srcRpr = basePath + "elvisdump.rpr";
        String dstRpr = destPath + File.separator + sourceTag + "log.rpr";
        String srcUtt = basePath + "elvisdump.utt";
        String dstUtt = destPath + File.separator + sourceTag + "log.utt";
        String srcSph = basePath + "elvisdump.sph";
        String dstSph = destPath + File.separator + sourceTag + "log.sph";
        File dstDir = new File(destPath);
        // mkdir creates only the last path element, so a missing parent directory makes this fail
        // and return false.
        if (!dstDir.exists()) {
            if (!dstDir.mkdir()) {
                Logger.error(this, "Destination folder cannot be created.");
                return false;
            }
        } else if (!dstDir.isDirectory()) {
            Logger.error(this, "Destination folder is not a valid directory.");
            return false;
        }
        // Copies run in order and stop at the first failure, so earlier copies stay in place when
        // a later one fails.
        if (copyFile(srcPsa, dstPsa) && copyFile(srcRpr, dstRpr) && copyFile(srcUtt, dstUtt)) {
            return copyFile(srcSph, dstSph);
        }
        return false;
    }

    private boolean copyFile(String src, String dst) {
        FileOutputStream output = null;
        boolean result = false;
        // The source is opened through the file manager, while the destination is a plain java.io
        // File path that the file manager does not resolve.
        FileInputStream input = this.fileManager.openFileForReading(src);
        if (input == null) {
            Logger.error(this, "Unable to read file:" + src);
        } else {
            File dstFile = new File(dst);
            try {
                // An existing destination is deleted and recreated rather than overwritten. If
                // deletion or creation fails, nothing is copied and false is returned.
                if (!dstFile.exists() || dstFile.delete()) {
                    if (dstFile.createNewFile()) {
                        output = new FileOutputStream(dstFile);
                        // Streams in 1 KB chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int length = input.read(buffer);
                            if (length < 0) {
                                break;
                            }
                            output.write(buffer, 0, length);
                        }
                        input.close();
                        // Nulling input after closing it keeps the catch block from closing it a
                        // second time if output.close throws.
                        input = null;
                        output.close();
                        result = true;
                    } else {
                        Logger.error(this, "Could not create log output file:" + dst);
                        input.close();
                    }
                } else {
                    Logger.error(this, "Can't delete file: " + dst);
                    input.close();
                }
            } catch (IOException e) {
                Logger.error(this, "Error copying file:" + e.toString());
                // On an I/O error, both streams are closed if still open and result stays false. A
                // partially written destination file is left as it is.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e2) {
                        Logger.error(this, "Error closing file:" + e2.toString());
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e3) {
                        Logger.error(this, "Error closing file:" + e3.toString());
                    }
                }
            }
        }
        return result;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean applyAudioSettings(List<BinFileInfo> binFiles) {
        // Matches bin file names of four underscore-separated parts ending in a rate in kilohertz,
        // such as "abc_def_q1_16k.bin". Letters must be lowercase, so "ABC_def_q1_16k.bin" is
        // skipped.
        Pattern pattern = Pattern.compile("([a-z]+)_([a-z]+)_([a-z0-9]+)_(\\d+)k\\.bin");
        // Found entries are appended to the caller's list, and the method returns true whether or
        // not any file matched. The growth of the list is the only sign of what was found.
        String[] matches = this.fileManager.findFiles(pattern);
        if (matches != null && matches.length > 0) {
            for (String match : matches) {
                Matcher matcher = pattern.matcher(match);
                if (matcher.matches()) {
                    String language = ElvisLanguages.getLanguageGroup(matcher);
                    String variant = ElvisLanguages.getQualityGroup(matcher);
                    String rate = ElvisLanguages.getRateGroup(matcher);
                    // An entry is added only when both the language and rate groups are non-null;
                    // the variant may be null.
                    if (language != null && rate != null) {
                        binFiles.add(new BinFileInfo(language, variant, Integer.parseInt(rate)));
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int getStatus() {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error getting logging status: native Elvis does not exist.");
            // Returns 4 when there is no instance; otherwise returns the native logging status
            // code as is.
            return 4;
        }
        return elvisGetRecognitionLoggingStatus(this.elvisHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public void setMuted(boolean isMuted) {
        // Forwards the flag straight to the native verbose-logging switch, which takes no instance
        // handle.
        elvisEnableVerboseLogging(isMuted);
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean setParameter(String parameterName, int parameterValue) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error enabling recognition logging: native Elvis does not exist.");
            return false;
        }
        // The parameter name and value go to the native recognition-logging call, and only a
        // native return of 0 counts as success.
        int rc = elvisEnableRecognitionLogging(this.elvisHandle, parameterName, parameterValue);
        boolean success = rc == 0;
        return success;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public Grammar loadGrammar(String basePath) {
        Grammar base = null;
        // File names are built from basePath plus language and sample rate. With basePath "/m/",
        // language "abc" and 16000, this gives "/m/abc16000.psa", "/m/abc16000.grm", and
        // "adaptabc16000.dat" with no base path.
        String psaFile = basePath + this.language + this.sampleRate + ".psa";
        String grmFile = basePath + this.language + this.sampleRate + ".grm";
        String datFile = "adapt" + this.language + this.sampleRate + ".dat";
        if (this.elvisHandle == 0) {
            Logger.error(this, "loadElvis(" + basePath + "): native Elvis does not exist.");
            return null;
        }
        // The .grm JSON is read first. If it is missing or fails to parse, null is returned and
        // the native side is never asked to load.
        FileInputStream stream = this.fileManager.openFileForReading(grmFile);
        if (stream != null) {
            try {
                JSONObject json = JSONUtils.readFromStream(stream);
                stream.close();
                base = Grammar.createFromJSON(json);
            } catch (Exception ex) {
                Logger.error(this, "Error reading Elvis grm file", ex);
                base = null;
            }
        }
        if (base != null) {
            // The native side loads the .psa model and adaptation data only after the grammar has
            // parsed. A non-zero native code discards the parsed grammar and returns null.
            int returnValue = elvisLoad(this.elvisHandle, psaFile, datFile);
            if (returnValue != 0) {
                Logger.error(this, "loadElvis (" + psaFile + ", " + datFile + ") error loading Elvis: " + returnValue);
                return null;
            }
            // A successful load marks the instance modified, so the next isReady call rebuilds it.
            this.modified = true;
            return base;
        }
        return base;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean saveGrammar(String basePath, Grammar grammar) {
        boolean result = false;
        String psaFile = basePath + this.language + this.sampleRate + ".psa";
        String grmFile = basePath + this.language + this.sampleRate + ".grm";
        if (this.elvisHandle == 0) {
            Logger.error(this, "saveElvis(" + basePath + "): native Elvis does not exist.");
        } else {
            // The native .psa is saved before the .grm JSON. If the native save fails, the JSON is
            // not written; if the JSON write fails, the already saved .psa stays in place.
            int returnValue = elvisSave(this.elvisHandle, psaFile);
            if (returnValue != 0) {
                Logger.error(this, "saveElvis (" + psaFile + ") error saving Elvis: " + returnValue);
            } else {
                FileOutputStream stream = this.fileManager.openFileForWriting(grmFile);
                // A null stream from the file manager yields false without any log entry.
                if (stream != null) {
                    try {
                        JSONObject json = grammar.toJSON();
                        JSONUtils.saveToStream(json, stream);
                        stream.close();
                        result = true;
                    } catch (Exception ex) {
                        Logger.error(this, "Error saving Elvis grammar", ex);
                    }
                }
            }
        }
        return result;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public void reset() {
        if (this.elvisHandle == 0) {
            Logger.error(this, "destroyElvis: native Elvis does not exist!");
            return;
        }
        // Destroys the native instance and zeroes the handle. Stored options stay, so setOption
        // can be called again to recreate it.
        elvisDestroy(this.elvisHandle);
        this.elvisHandle = 0L;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean isReady() {
        // When modified, the instance is torn down and recreated from the stored language, rate
        // and bin file. setOption refuses to run while a handle exists, so the destroy must come
        // first. A successful rebuild clears modified again.
        if (this.modified) {
            if (this.elvisHandle != 0) {
                elvisDestroy(this.elvisHandle);
                this.elvisHandle = 0L;
            }
            return setOption(this.language, this.sampleRate, this.binFile);
        }
        // When unmodified, ready just means a handle exists.
        return this.elvisHandle != 0;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean isCompleted() {
        // True when an instance exists and the native stop-wakeup function returns anything other
        // than 3. Each call invokes that native function.
        return this.elvisHandle != 0 && 3 != elvisStopWakeupMode(this.elvisHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public ElvisResult getResult() {
        ElvisResult res = null;
        if (this.elvisHandle == 0) {
            Logger.error(this, "getWakeupResult: native Elvis does not exist.");
        } else {
            // Count and gate confidence are both read before count is checked. A negative count is
            // a native error and zero means no choices; both return null.
            int count = elvisGetChoiceCount(this.elvisHandle);
            int confidence = elvisGetGateConfidence(this.elvisHandle);
            if (count < 0) {
                Logger.error(this, "getWakeupResult: error retrieving choices.");
            } else if (count != 0 && count > 0) {
                new StringBuilder("getResult: ").append(count).append(" choices.");
                List<NbestEntryJni> entries = new ArrayList<>(1);
                // Only the first choice is fetched. The native call appends it to entries, so an
                // empty list after a 0 return is still treated as an error.
                int ret = elvisGetChoiceListEntry(this.elvisHandle, 0, entries);
                if (ret != 0 || entries.isEmpty()) {
                    Logger.error(this, "elvis result error.");
                } else {
                    // A null grammar is passed, so no word is rewritten for generic slots. Unlike
                    // in recognize, the result is also not passed through DefaultResultFilter.
                    ElvisNbestList list = new ElvisNbestList(entries.get(0).createRealEntry(null));
                    res = new ElvisResult(list, confidence);
                }
            }
        }
        return res;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public void cancel() {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error releasing unused memory: native Elvis does not exist.");
        } else {
            // Only asks the native side to release unused memory; the handle stays set.
            elvisReleaseUnusedMemory(this.elvisHandle);
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean isBusy() {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error checking adaptation status: native Elvis does not exist.");
            return false;
        }
        // Returns false both when there is no instance and when the native adaptation check
        // reports false, so callers cannot tell the two apart.
        return elvisCheckAdaptationStatus(this.elvisHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean addWordToGrammar(String slotId, Word word) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "removeWordClassMember (Class " + slotId + "): native Elvis does not exist!");
            return false;
        } else if (word == null) {
            Logger.error(this, "removeWordClassMember (Class " + slotId + "): word is null!");
            return false;
        } else {
            // Removes the word's surface form from the native word class named by slotId and
            // returns the native boolean. The spoken form plays no part.
            return elvisRemoveClassMember(this.elvisHandle, slotId, word.getSurfaceForm());
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int recordAudio(short[] data) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "processAudio: native Elvis does not exist.");
            // Returns 3 without an instance, 0 for null data, and otherwise the native result for
            // the whole array.
            return 3;
        }
        int numShorts = 0;
        if (data != null) {
            // The full array length is always passed, so callers must size data to hold only valid
            // samples.
            numShorts = elvisProcessAudio(this.elvisHandle, data, data.length);
        }
        return numShorts;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public ElvisResult recognize(Grammar grammar) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "getResult: native Elvis does not exist.");
            return null;
        }
        int count = elvisGetChoiceCount(this.elvisHandle);
        int confidence = elvisGetGateConfidence(this.elvisHandle);
        ElvisNbestList filteredList = null;
        if (count < 0) {
            Logger.error(this, "getResult: error retrieving choices.");
        } else if (count != 0 && count > 0) {
            new StringBuilder("getResult: ").append(count).append(" choices.");
            // Each native call appends one entry to the shared list. On the first non-zero return
            // the loop stops but keeps the entries already appended, so a partial list can still
            // produce a result.
            ArrayList<NbestEntryJni> entries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int ret = elvisGetChoiceListEntry(this.elvisHandle, i, entries);
                if (ret != 0) {
                    Logger.error(this, "elvis result error.");
                    break;
                }
            }
            ArrayList<ElvisNbestList.Entry> realEntries = new ArrayList<>(count);
            for (int i2 = 0; i2 < entries.size(); i2++) {
                NbestEntryJni entryJni = entries.get(i2);
                // The grammar lets each entry rewrite words whose slot is generic; see
                // NbestEntryJni.createRealEntry.
                realEntries.add(entryJni.createRealEntry(grammar));
            }
            ElvisNbestList list = new ElvisNbestList(realEntries);
            filteredList = list;
        }
        // No choices, a native error, or an empty converted list all return null with a warning.
        if (filteredList == null || filteredList.isEmpty()) {
            Logger.warn(this, "No nbest results.");
            return null;
        }
        ElvisResult rawResult = new ElvisResult(filteredList, confidence);
        DefaultResultFilter filter = new DefaultResultFilter();
        // Confidence travels with the list into DefaultResultFilter, whose result is returned as
        // is.
        return filter.applyFilter(rawResult);
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int addWordSlot(WordSlot slot) {
        if (slot == null) {
            Logger.error(this, "addWordClass (): invalid WordSlot!");
            return 2;
        }
        String slotId = slot.getId();
        if (this.elvisHandle == 0) {
            Logger.error(this, "addWordClass (" + slotId + "): native Elvis does not exist!");
            return 2;
        }
        // A rebuild type of 0 registers the slot as a constraint; any other rebuild type registers
        // a plain word class.
        boolean isConstraint = slot.getRebuildType() == 0;
        int ret = elvisAddWordClass(this.elvisHandle, slotId, slot.getType(), isConstraint);
        // Only a native return of 2 is logged, but every return code is passed back, and modified
        // is set even on failure.
        if (ret == 2) {
            Logger.error(this, "Error adding word class to native Elvis: " + slotId + ".");
        }
        this.modified = true;
        return ret;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int startRecognition(String slotId, int type, int value, boolean b1, boolean b2) {
        int status;
        if (this.elvisHandle == 0) {
            Logger.error(this, "addConstraint (" + slotId + "): native Elvis does not exist!");
            status = 2;
        } else {
            // modified is set before the native call, so a failing constraint add still triggers a
            // rebuild in isReady.
            this.modified = true;
            int returnValue = elvisAddConstraint(this.elvisHandle, slotId, type, value, b1, b2);
            status = returnValue;
        }
        return status;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int addWord(Word word) {
        if (word == null) {
            Logger.error(this, "addExternalPronunciation (): invalid word!");
            return 2;
        }
        if (this.elvisHandle == 0) {
            Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis does not exist!");
            return 2;
        }
        this.modified = true;
        String surface = word.getSurfaceForm();
        String spoken = word.getSpokenForm();
        // Native 6 maps to 1 (no pronunciation, logged as a warning), 0 maps to 0, and every other
        // code maps to 2. insertWord uses the same 0/1/2 mapping.
        int ret = elvisAddExternalPronunciation(this.elvisHandle, surface, spoken);
        if (ret == 6) {
            Logger.warn(this, "addExternalPronunciation (" + word.toString() + "): no pronunciation found.");
            return 1;
        } else if (ret == 0) {
            return 0;
        } else {
            Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis error.");
            return 2;
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int insertWord(String className, Word word, boolean addPron) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "addWordClassMembers (Class " + className + "): native Elvis does not exist!");
            return 2;
        } else if (word == null) {
            Logger.error(this, "addWordClassMembers (Class " + className + "): word list is null!");
            return 2;
        } else {
            String surface = word.getSurfaceForm();
            String spoken = word.getSpokenForm();
            int userId = word.getUserId();
            // The weight sent to the native side is fixed at 10 here, while userId and addPron are
            // passed through from the word and the caller.
            int ret = elvisAddClassMember(this.elvisHandle, className, surface, spoken, userId, addPron, 10);
            if (ret == 6) {
                Logger.warn(this, "No pronunciation found.  Cannot add member to word class (" + className + "): " + surface + "," + spoken);
                return 1;
            } else if (ret == 0) {
                return 0;
            } else {
                Logger.error(this, "Could not add member to word class (" + className + "): " + surface + "," + spoken);
                return 2;
            }
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int addPronunciation(String slotId, String fromWord, String toWord, int weight) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error adding transitions to constraint (" + slotId + "): " + fromWord + "," + toWord + ": native Elvis does not exist.");
            return 1;
        }
        String fromId = fromWord;
        String toId = toWord;
        // A null endpoint becomes the constraint's start or end marker. With both null, the
        // transition links start directly to end.
        if (fromWord == null) {
            fromId = "_CONSTRAINT_CLASS_START";
        }
        if (toWord == null) {
            toId = "_CONSTRAINT_CLASS_END";
        }
        int ret = elvisAddTransition(this.elvisHandle, slotId, fromId, toId, weight);
        // Failure here returns 1, where most methods in this class return 2.
        if (ret != 0) {
            Logger.error(this, "Error adding transitions to constraint (" + slotId + "): " + fromId + "," + toId);
            return 1;
        }
        return 0;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean setActive(boolean needVad) {
        boolean result = false;
        if (this.elvisHandle != 0) {
            // True only when an instance exists and the native stop call returns 0. No error is
            // logged when the handle is zero.
            int ret = elvisStopRecognizing(this.elvisHandle, needVad);
            if (ret == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean startSession(List<String> slotIds, boolean useVad) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error starting recognize: native Elvis does not exist.");
            return false;
        } else if (slotIds == null || slotIds.isEmpty()) {
            Logger.error(this, "Error starting recognize: empty active constraint list.");
            return false;
        } else {
            // Copies the ids into an array in iteration order. After the loop, index equals the
            // list size and is passed as the count.
            String[] activeStrings = new String[slotIds.size()];
            int index = 0;
            Iterator<String> iterator = slotIds.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                activeStrings[index] = s;
                new StringBuilder("Constraint [").append(index).append("]: ").append(activeStrings[index]);
                index++;
            }
            int ret = elvisStartRecognizing(this.elvisHandle, activeStrings, index, useVad);
            return ret == 0;
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean unloadGrammar(String slotId) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "deleteConstraint (" + slotId + "): native Elvis does not exist!");
            return false;
        }
        int ret = elvisDeleteConstraint(this.elvisHandle, slotId);
        return ret == 0;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean clearSlots() {
        if (this.elvisHandle == 0) {
            Logger.error(this, "clearConstraints: native Elvis does not exist!");
            return false;
        }
        // Clears constraints on the native side only; stored options and the modified flag are
        // unchanged.
        int ret = elvisClearGrammar(this.elvisHandle);
        if (ret != 0) {
            Logger.error(this, "Erroring Clearing Elvis constraints.");
            return false;
        }
        return true;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean prepareGrammars(List<String> wordClasses, int confidenceThreshold) {
        boolean result = false;
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error starting wakeup mode: native Elvis does not exist.");
        } else if (wordClasses == null || wordClasses.isEmpty()) {
            Logger.error(this, "Error starting wake-up: empty wake-up phrase list.");
        } else {
            // Phrases are copied to an array in list order and passed with the confidence
            // threshold. No separate count is sent, so the array length tells the native side how
            // many phrases there are.
            String[] names = new String[wordClasses.size()];
            int index = 0;
            Iterator<String> iterator = wordClasses.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                names[index] = s;
                new StringBuilder("Phrase [").append(index).append("]: ").append(names[index]);
                index++;
            }
            int ret = elvisStartWakeupMode(this.elvisHandle, names, confidenceThreshold);
            if (ret == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean activateGrammar(String slotId) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error starting adaptation: native Elvis does not exist.");
            return false;
        } else if (slotId == null || slotId.length() == 0) {
            Logger.error(this, "Error starting adaptation: invalid phrase.");
            return false;
        } else {
            int ret = elvisStartAdaptation(this.elvisHandle, slotId);
            return ret == 0;
        }
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public int processAudio(short[] data) {
        if (this.elvisHandle == 0) {
            Logger.error(this, "processWakeupAudio: native Elvis does not exist.");
            return 3;
        }
        int numShorts = 0;
        if (data != null) {
            // Same return rules as recordAudio: 3 without an instance, 0 for null data, and
            // otherwise the native wake-up result.
            numShorts = elvisProcessWakeupAudio(this.elvisHandle, data, data.length);
        }
        return numShorts;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean hasAudio() {
        // True when an instance exists and one native adaptation step returns 0.
        return this.elvisHandle != 0 && elvisProcessAdaptation(this.elvisHandle) == 0;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean deactivateGrammar(String phrase) {
        boolean result;
        if (this.elvisHandle == 0) {
            Logger.error(this, "Error checking wakeup phrase: native Elvis does not exist.");
            result = false;
        } else {
            // The phrase is passed straight through; null is not checked here.
            result = elvisCheckWakeupPhrase(this.elvisHandle, phrase);
        }
        return result;
    }

    @Override // com.ixnotec.dragon.toolkit.elvis.ElvisEngine
    public boolean isEnabled() {
        // Uses the same adaptation file name that loadGrammar passes to the native load, such as
        // "adaptabc16000.dat".
        String datFileName = "adapt" + this.language + this.sampleRate + ".dat";
        return this.elvisHandle != 0 && elvisEndAdaptationSession(this.elvisHandle, datFileName) == 0;
    }

    /**
     * Most native entry points take the handle from elvisCreate, and the callers above treat a
     * return of 0 as success.
     */
    public native int elvisAddClassMember(long handle, String className, String surfaceForm, String spokenForm, int userId, boolean addPron, int weight);

    public native int elvisAddConstraint(long handle, String constraint, int type, int value, boolean first, boolean second);

    public native int elvisAddExternalPronunciation(long handle, String surfaceForm, String spokenForm);

    public native int elvisAddTransition(long handle, String constraint, String from, String to, int weight);

    public native int elvisAddWordClass(long handle, String id, int type, boolean isConstraint);

    public native boolean elvisCheckAdaptationStatus(long handle);

    public native boolean elvisCheckWakeupPhrase(long handle, String phrase);

    public native int elvisClearGrammar(long handle);

    /**
     * Returns 0 on failure, which setOption treats as no instance.
     */
    public native long elvisCreate(FileManager fileManager, String binFile, String language, int sampleRate);

    public native int elvisDeleteConstraint(long handle, String constraint);

    public native void elvisDestroy(long handle);

    public native int elvisEnableRecognitionLogging(long handle, String path, int mode);

    public native void elvisEnableVerboseLogging(boolean enable);

    public native int elvisEndAdaptationSession(long handle, String datFile);

    public native int elvisGetChoiceCount(long handle);

    /**
     * Appends the entry at index to the given list rather than returning it, so callers check the
     * list as well as the return code.
     */
    public native int elvisGetChoiceListEntry(long handle, int index, List<NbestEntryJni> entries);

    public native int elvisGetGateConfidence(long handle);

    public native int elvisGetRecognitionLoggingStatus(long handle);

    public native int elvisLoad(long handle, String psaFile, String datFile);

    public native int elvisProcessAdaptation(long handle);

    public native int elvisProcessAudio(long handle, short[] audio, int length);

    public native int elvisProcessWakeupAudio(long handle, short[] audio, int length);

    public native int elvisReleaseUnusedMemory(long handle);

    public native boolean elvisRemoveClassMember(long handle, String className, String surfaceForm);

    public native int elvisSave(long handle, String psaFile);

    public native int elvisStartAdaptation(long handle, String phrase);

    public native int elvisStartRecognizing(long handle, String[] constraints, int count, boolean flag);

    public native int elvisStartWakeupMode(long handle, String[] phrases, int threshold);

    public native int elvisStopRecognizing(long handle, boolean flag);

    public native int elvisStopWakeupMode(long handle);
}
