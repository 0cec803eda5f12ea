/*
 * Bridges Java callers to a native speech recognizer from the dmt_vocon library. It keeps one
 * engine handle plus three name-keyed maps of native handles: contexts, word classes and loaded
 * resources. setStringParameter must run first, since it resets any earlier engine and creates a
 * new one, and most other methods return false or do nothing while the engine handle is 0.
 * Contexts and word classes are created or loaded into the maps, then combined by attaching,
 * activating rules, adding words and committing, before startRecognition hands the chosen context
 * handles to native code. During recognition the native side calls an anonymous listener, which
 * forwards each event to the RecognitionListener given to startRecognition.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class NativeVoconImpl implements NativeVocon {
  static {
    // The flag starts true and is cleared only when the library fails to link. The error is logged
    // rather than rethrown, so loading the class still succeeds, but any native method called
    // afterwards throws UnsatisfiedLinkError.
    libraryLoaded = true;
    try {
      System.loadLibrary("dmt_vocon");
    } catch (UnsatisfiedLinkError e) {
      Logger.error(NativeVoconImpl.class, "Failed to load native library.", e);
      libraryLoaded = false;
    }
  }
  /**
   * Codes compared against the int results of the native calls; this class tests only for OK, and
   * treats any other value as failure.
   */
  public class Status {
    public final static int OK = 0;
    public final static int OOM = 1;
    public final static int STATE_ERROR = 2;
    public final static int ARGUMENT_ERROR = 3;
    public final static int INVALID_DATA = 4;
    public final static int VERSION_ERROR = 5;
    public final static int CALLBACK_ERROR = 6;
    public final static int UNSUPPORTED_OPERATION = 7;
    public final static int OTHER_ERROR = 8;
  }
  /**
   * Callback type handed to voconCreate; the native engine calls it during recognition to pull
   * audio samples and report speech events.
   */
  public interface InputDeviceListener {
    void onAbnormalAudio(int status);

    void onCanceled();

    void onEndOfSpeech();

    /**
     * Fills the given buffer and returns how many samples were written; the implementation below
     * returns 0 when it has nothing to supply.
     */
    int onGetAudio(short[] input);

    boolean onHasAudio();

    void onProcessedAudio(int status);

    void onRecognitionResult(String result);

    void onStartAudio();

    void onStartOfSpeech();

    void onStopAudio();
  }
  /**
   * Package-visible and written only by the static initializer.
   */
  static boolean libraryLoaded;
  /**
   * Native engine handle, where 0 means no engine exists; methods that use it test for 0 first and
   * then fail or do nothing.
   */
  private long nativeHandle;
  private FileManager fileManager;
  /**
   * Context handles keyed by the file name given to loadContext or setIntParameter, and looked up
   * by grammar id or context name elsewhere.
   */
  private HashMap<String, Long> contextHandles;
  /**
   * Resource handles keyed by resource name; reset releases each one through native code before
   * clearing the map.
   */
  private final HashMap<String, Long> resourceHandles;
  /**
   * Word class handles keyed by list or slot name, filled by disableContext and getGrammar and
   * emptied entry by entry by clearWordList.
   */
  private HashMap<String, Long> wordClassHandles;
  /**
   * Set by startRecognition and read by the callbacks built in setStringParameter, each of which
   * checks it for null first.
   */
  private RecognitionListener recognitionListener;
  /**
   * Only stores the file manager and creates the empty maps; no native engine exists until
   * setStringParameter succeeds.
   */
  public NativeVoconImpl(FileManager fm) {
    this.fileManager = fm;
    this.contextHandles = new HashMap<String, Long>();
    this.wordClassHandles = new HashMap<String, Long>();
    this.resourceHandles = new HashMap<String, Long>();
  }
  /**
   * Builds the logical file name of a saved or loaded word class. It takes the resource name cut
   * at its first dot, or "slot" when that name is null, and appends the slot text after its first
   * '#', or the whole slot when it has none. Resource "nav.grm" with slot "NAV#city" gives
   * "navcity"; a null resource with slot "city" gives "slotcity". A null slot returns null.
   */
  private static String qualifySlotName(String str, String slot) {
    if (slot == null)
      return null;
    if (str == null) {
      str = "slot";
    } else {
      final int i = str.indexOf('.');
      if (i != -1)
        str = str.substring(0, i);
    }
    int i = slot.indexOf('#');
    if (i == -1) {
      return str + slot;
    } else {
      return str + slot.substring(i + 1);
    }
  }
  /**
   * Slots already containing '#' pass through unchanged. Otherwise the grammar name up to its last
   * dot is upper-cased with Locale.US and joined to the slot with '#': "nav.fcf" and "city" give
   * "NAV#city". The grammar name must contain a dot, because otherwise substring(0, -1) throws.
   */
  private static String toRuleName(String str, String slot) {
    return (slot.contains("#")) ? slot : str.substring(0, str.lastIndexOf('.')).toUpperCase(Locale.US) + "#" + slot;
  }
  private native int voconActivateRule(long nativeHandle, long contextHandle, String slotName);

  private native int voconAddWakeupPhrase(long coreHandle, long contextHandle, String phraseString);

  private native int voconAddWord(long nativeHandle, long wordClassHandle, int action, String word,
      String transcription);

  private native int voconAttachWordClass(long nativeHandle, long contextHandle, String slotName,
      long wordClassHandle);

  private native void voconCancelAsr(long nativeHandle);

  private native boolean voconCheckWakeupPhrase(long voconCoreHandle, long contextHandle, String phraseString);

  private native int voconCommitWordClass(long nativeHandle, long wordClassHandle);

  /**
   * Returns a status code and writes the new engine handle into element 0 of the one-element
   * array.
   */
  private native int voconCreate(long[] outVoconHandle, FileManager channelLoader, String engines, String customAppData,
      InputDeviceListener callback);

  /**
   * Returns 0 when no context could be created, which loadContext checks.
   */
  private native long voconCreateContext(long nativeHandle, String contextFileName);

  private native long voconCreateWordClass(long nativeHandle);

  private native long voconCreateWuwContext(long nativeHandle, int contextMode, String contextFilename);

  private native int voconDeactivateRules(long nativeHandle, long contextHandle);

  private native void voconDestroy(long nativeHandle);

  private native int voconDestroyContext(long nativeHandle, long contextHandle);

  private native int voconDestroyWordClass(long nativeHandle, long wordClassHandle);

  private native int voconDetachWordClass(long nativeHandle, long contextHandle, String slotName, long wordClassHandle);

  private native void voconEnableVerboseLogging(boolean enable);

  private native int voconGetFrameShift(long nativeHandle);

  /**
   * Like voconCreate, it reports its handle through element 0 of the array and returns a status.
   */
  private native int voconLoadResource(long nativeHandle, String resourceName, long[] voconResourceHandle);

  private native long voconLoadWordClass(long nativeHandle, String wordClassName);

  private native void voconReleaseResource(long nativeHandle, long resourceHandle);

  private native int voconRemoveWord(long nativeHandle, long wordClassHandle, int action, String word, int wordSubType);

  private native int voconSaveWordClass(long nativeHandle, long wordClassHandle, String logicalFileName);

  private native int voconSetCtxParam(long voconCoreHandle, long contextHandle, int parameterBlockID, int parameterVal,
      String parameterName);

  private native int voconSetParam(long voconCoreHandle, int vtype, int parameterBlockID, int parameterVal,
      String parameterName);

  private native int voconStartRecognizing(long nativeHandle, long[] contextHandles, int endTimeout, int maxDuration,
      boolean recognizeInstantly);

  /*
   * (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#reset()
   */
  @Override
  final public void reset() {
    // Without an engine there is nothing to release, so the maps are left as they are.
    if (this.nativeHandle == 0) {
      Logger.warn(this, "Error destroy Vocon: native Vocon does not exist!");
      return;
    }
    // Resources are released while the engine handle is still valid, which is before voconDestroy.
    for (Map.Entry<String, Long> entry : this.resourceHandles.entrySet()) {
      NativeVoconImpl.this.voconReleaseResource(NativeVoconImpl.this.nativeHandle, entry.getValue());
    }
    this.resourceHandles.clear();
    this.contextHandles.clear();
    this.wordClassHandles.clear();
    this.voconDestroy(this.nativeHandle);
    // Zeroing the handle makes later calls see that no engine exists.
    this.nativeHandle = 0;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#setEnabled(boolean)
   */
  @Override
  final public void setEnabled(boolean enable) {
    // Forwards the flag to native verbose logging; unlike most methods it does not test the engine
    // handle.
    this.voconEnableVerboseLogging(enable);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#loadContext(java.lang.String)
   */
  @Override
  final public boolean loadContext(String fileName) {
    // True only when a name is given, an engine exists and native creation returns a nonzero
    // handle. Loading the same name twice leaves only the newer handle in the map.
    boolean status = false;
    if (fileName != null) {
      if (this.nativeHandle != 0) {
        long ctxHandle = this.voconCreateContext(this.nativeHandle, fileName);
        if (ctxHandle != 0) {
          this.contextHandles.put(fileName, ctxHandle);
          status = true;
        }
      }
    }
    return status;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#setIntParameter(java.lang.String, int)
   */
  @Override
  final public boolean setIntParameter(String grammarFileName, int mode) {
    if (this.nativeHandle != 0) {
      // Creates a context through voconCreateWuwContext with mode as its context mode. It stores
      // the handle under the grammar file name, as loadContext does, so that enableContext,
      // setContextParameter and startRecognition can find it.
      final long ctxHandle = this.voconCreateWuwContext(this.nativeHandle, mode, grammarFileName);
      if (ctxHandle != 0) {
        this.contextHandles.put(grammarFileName, ctxHandle);
        return true;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#setIndexedParameter(java.lang.String, int, java.lang.String)
   */
  @Override
  final public boolean setIndexedParameter(String parameterName, int channel, String variable) {
    // Removes a word from the word class stored under parameterName, passing channel as the action
    // and 1 as the sub-type. It returns true only when that class exists and the native removal
    // reports OK.
    boolean status = true;
    if (this.nativeHandle != 0) {
      Long wordClassHandle = this.wordClassHandles.get(parameterName);
      if (wordClassHandle != null) {
        int sts = this.voconRemoveWord(this.nativeHandle, wordClassHandle, channel, variable, 1);
        if (sts != Status.OK) {
          Logger.error(this, "removeWordClassMember: voconAttachWordClass error!");
          status = false;
        }
        return status;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#setIndexedStringParameter(java.lang.String, int, java.lang.String, java.lang.String)
   */
  @Override
  final public boolean setIndexedStringParameter(String parameterName, int type, String word,
      String transcription) {
    // The word class must already exist through disableContext or getGrammar; the word is added
    // with its transcription, and type is passed as the action.
    if (this.nativeHandle != 0) {
      Long wordClassHandle = this.wordClassHandles.get(parameterName);
      if (wordClassHandle != null) {
        int sts = this.voconAddWord(this.nativeHandle, wordClassHandle, type, word, transcription);
        return sts == Status.OK;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.ixnotec.dragon.toolkit.vocon.NativeVocon#attachGrammar(java.lang.String, com.ixnotec.dragon.toolkit.vocon.Grammar)
   */
  @Override
  final public boolean attachGrammar(String resourceName, Grammar grammar) {
    // Saves the grammar and every word class so that getGrammar can restore them. The JSON goes to
    // a status file, and each word class is saved under a name built by qualifySlotName.
    if ((resourceName == null) || (grammar == null)) {
      return false;
    }
    // For resource "nav" this gives "nav_status.grm", the same name getGrammar reads.
    String res = resourceName + "_status" + ".grm";
    if (this.nativeHandle != 0) {
      FileOutputStream stream = this.fileManager.openFileForWriting(res);
      // If the file cannot be opened, the JSON step is skipped without an error and the word
      // classes are still saved.
      if (stream != null) {
        try {
          JSONUtils.saveToStream(grammar.toJSON(), stream);
          stream.close();
        } catch (Exception e) {
          Logger.error(this, "Error saving Vocon grammar", e);
          return false;
        }
      }
      Long wordClassHandle;
      String sp;
      Set<Map.Entry<String, Long>> entries = this.wordClassHandles.entrySet();
      Iterator<Map.Entry<String, Long>> iterator = entries.iterator();
      Map.Entry<String, Long> entry;
      int status;
      // Stops at the first class the native side fails to save, so earlier classes stay written
      // and later ones are not.
      while (iterator.hasNext()) {
        entry = iterator.next();
        sp = entry.getKey();
        wordClassHandle = entry.getValue();
        if (wordClassHandle != null) {
          sp = qualifySlotName(resourceName, sp);
          status = this.voconSaveWordClass(this.nativeHandle, wordClassHandle, sp);
          if (status != Status.OK) {
            Logger.error(this, "saveVocon (" + sp + ") native saving vocon error:" + status);
            return false;
          }
        }
      }
      // Also true when there are no word classes to save.
      return true;
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ixnotec.dragon.toolkit.vocon.NativeVocon#setStringParameter(java.lang.String, java.lang.String)
   */
  @Override
  final public boolean setStringParameter(String configDir, String storageDirectory) {
    // Any earlier engine and its resources are released before the arguments are checked, so a
    // null argument or a failed create leaves no engine at all.
    this.reset();
    if ((configDir == null) || (storageDirectory == null))
      return false;

    long[] outVoconHandle = new long[1];

    // The two strings go in as the native engines and custom app data arguments, and the file
    // manager goes in as the channel loader.
    int status = this.voconCreate(outVoconHandle, fileManager, configDir, storageDirectory, new InputDeviceListener() {
      @Override
      public void onAbnormalAudio(int status) {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onSignalWarning(status);
        }
      }

      @Override
      public void onCanceled() {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onCanceled();
        }
      }

      @Override
      public void onEndOfSpeech() {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onEndOfSpeech();
        }
      }

      @Override
      public int onGetAudio(short[] input) {
        // With no listener, no audio is supplied and 0 samples are reported.
        if (NativeVoconImpl.this.recognitionListener == null) {
          return 0;
        }
        // Asks for at most the buffer length; a chunk longer than the buffer would make arraycopy
        // throw, so the listener has to respect that size.
        AudioChunk audioChunk = NativeVoconImpl.this.recognitionListener.onGetAudioChunk(input.length);
        if (audioChunk != null) {
          // The count is the chunk length. A 160-sample chunk copied into a 320-slot buffer
          // returns 160 and leaves the remaining slots unchanged.
          int count = audioChunk.audioShorts.length;
          System.arraycopy(audioChunk.audioShorts, 0, input, 0, count);
          return count;
        }
        return 0;
      }

      @Override
      public boolean onHasAudio() {
        boolean res = false;
        if (NativeVoconImpl.this.recognitionListener != null) {
          res = NativeVoconImpl.this.recognitionListener.onHasAudioChunk();
        }
        return res;
      }

      @Override
      public void onProcessedAudio(int status) {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onSignalUpdate(status);
        }
      }

      @Override
      public void onRecognitionResult(String result) {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onRecognitionResult(result);
        }
      }

      @Override
      public void onStartAudio() {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onStartAudioPull();
        }
      }

      @Override
      public void onStartOfSpeech() {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onStartOfSpeech();
        }
      }

      @Override
      public void onStopAudio() {
        if (NativeVoconImpl.this.recognitionListener != null) {
          NativeVoconImpl.this.recognitionListener.onStopAudioPull();
        }
      }
    });
    // A non-OK status and a zero handle both count as failure; the handle is stored only after
    // both checks pass.
    if (status != Status.OK || outVoconHandle[0] == 0) {
      Logger.error(this, "Unable to create native Vocon (error status = " + status + ").");
      return false;
    }
    this.nativeHandle = outVoconHandle[0];
    return true;
  }

  @Override
  final public boolean setListParameter(String grammarId, List<String> slots) {
    // A null or empty list leaves the context's current rules untouched and reports success.
    if ((slots == null) || slots.isEmpty()) {
      new StringBuilder("setActiveRules (").append(slots).append("): no passed rules, keeping default rules.");
      return true;
    }
    if (this.nativeHandle == 0) {
      Logger.error(this, "setActiveRules (" + slots + "): native Vocon does not exist!");
      return false;
    }
    Long ctxHandle = this.contextHandles.get(grammarId);
    if (ctxHandle == null) {
      Logger.error(this, "setActiveRules (" + slots + "): context is invalid!");
      return false;
    }
    int status;
    // All rules of the context are deactivated first, so the list replaces the active set rather
    // than adding to it.
    status = this.voconDeactivateRules(this.nativeHandle, ctxHandle);
    if (status != Status.OK) {
      Logger.error(this, "setActiveRules (" + slots + "): unable to deactivate existing rules!");
      return false;
    }
    for (Iterator<String> localIterator = slots.iterator(); localIterator.hasNext();) {
      String slotName = localIterator.next();
      // Slots without '#' are qualified with the grammar id: grammarId "nav.fcf" with slot "city"
      // activates "NAV#city".
      String ruleName = toRuleName(grammarId, slotName);

      // The first failure returns false, with the earlier rules already active and the rest not.
      status = this.voconActivateRule(this.nativeHandle, ctxHandle, ruleName);
      if (status == Status.OK)
        continue;
      Logger.error(this, "setActiveRules (" + slots + "): unable to activate rule: " + slotName);
      return false;
    }
    return true;
  }

  @Override
  final public boolean setParameterMap(String grammarId, Map<VoconParam, Integer> context) {
    // Sends context-level parameters to the context stored under grammarId and stops at the first
    // native failure.
    if (this.nativeHandle == 0) {
      Logger.error(this, "setCtxParams (): native Vocon does not exist!");
      return false;
    }
    Long ctxHandle;
    ctxHandle = this.contextHandles.get(grammarId);
    if (ctxHandle == null) {
      Logger.error(this, "setCtxParams (): grammarID(" + grammarId + ") is invalid!");
      return false;
    }
    int status;
    Iterator<Map.Entry<VoconParam, Integer>> iterator = context.entrySet().iterator();
    while (iterator.hasNext()) {
      VoconParam param = iterator.next().getKey();
      // The value is looked up again by key; a null value would throw when it is unboxed for the
      // native call.
      Integer val = context.get(param);

      // Only parameters whose type is 1 are sent; all others are skipped without any log.
      if (param.type != 1)
        continue;
      status = this.voconSetCtxParam(this.nativeHandle, ctxHandle, param.id, val, param.name);
      if (status != Status.OK) {
        Logger.error(this, "setCtxParams (): " + "unable to set parameter (" + Integer.toHexString(param.id) + ", " + val
            + ") ");
        return false;
      }
    }
    return true;
  }
  @Override
  final public boolean getDomainsAndDialects(List<AcousticModelInfo> outputList) {
    // Matches names of the form acmod<digits>_<digits>_<three lowercase
    // letters>_<letters>_<letters>_f<digits><anything>.dat. For example
    // "acmod3_12_abc_de_fg_f16.dat" matches. The groups are then read by VoconLanguages.
    Pattern p = Pattern.compile("acmod" +
        "(\\d+)" +
        "_" +
        "(\\d+)" +
        "_" +
        "([a-z]{3})" +
        "_" +
        "([a-z]+)" +
        "_" +
        "([a-z]+)" +
        "_f" +
        "(\\d+)" +
        "(.*)" +
        "\\.dat");

    // findFiles may return null, in which case nothing is added.
    String acmodFiles[] = this.fileManager.findFiles(p);
    if (acmodFiles != null) {

      for (String acmodFileName : acmodFiles) {
        Matcher m = p.matcher(acmodFileName);
        boolean matches = m.matches();

        if (matches == true) {
          String domain = VoconLanguages.getDomain(m);
          String dialect = VoconLanguages.getDialect(m);
          if ((domain != null) && (dialect != null)) {
            // The dialect string must hold a decimal number, or parseInt throws.
            AcousticModelInfo amInfo = new AcousticModelInfo(domain, Integer.parseInt(dialect));
            outputList.add(amInfo);
          }
        }
      }
    }
    // Returns true even when no file matches.
    return true;
  }

  @Override
  final public boolean startRecognition(List<String> contextFileNames, int endTimeout, int maxDuration,
      boolean recognizeInstantly, RecognitionListener listener) {
    if (this.nativeHandle == 0) {
      Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
      return false;
    }
    if (contextFileNames.isEmpty()) {
      Logger.error(this, "Error starting vocon recognition: no recognition context available.");
      return false;
    }
    // Every name must map to a loaded context. One missing name fails the whole call before the
    // listener is replaced.
    long contextHandles[] = new long[contextFileNames.size()];
    for (int n = 0; n < contextFileNames.size(); n++) {
      Long ctxHandle = this.contextHandles.get(contextFileNames.get(n));
      if (ctxHandle == null) {
        Logger.error(this, "Error starting vocon recognition: context does not exist.");
        return false;
      }
      contextHandles[n] = ctxHandle.longValue();
    }
    // The listener is stored before the native start, so that callbacks arriving during
    // voconStartRecognizing find it.
    this.recognitionListener = listener;
    int status = this.voconStartRecognizing(this.nativeHandle, contextHandles, endTimeout, maxDuration,
        recognizeInstantly);
    return (status == Status.OK);
  }

  @Override
  final public boolean setParameters(Map<VoconParam, Integer> parameters) {
    if (this.nativeHandle == 0) {
      Logger.error(this, "setParam (): native Vocon does not exist!");
      return false;
    }
    int status;
    Iterator<Map.Entry<VoconParam, Integer>> iterator = parameters.entrySet().iterator();
    while (iterator.hasNext()) {
      VoconParam param = iterator.next().getKey();
      Integer val = parameters.get(param);

      // Only type 0 parameters go through voconSetParam, which therefore always receives 0 as
      // vtype.
      if (param.type != 0)
        continue;
      status = this.voconSetParam(this.nativeHandle, param.type, param.id, val, param.name);
      if (status != Status.OK) {
        Logger.error(this, "setParam (): " + "unable to set parameter (" + Integer.toHexString(param.id) + ", " + val
            + ") ");
        return false;
      }
    }
    return true;
  }
  @Override
  final public int getState() {
    // Returns the native frame shift, or 0 when no engine exists.
    return (this.nativeHandle != 0) ? voconGetFrameShift(this.nativeHandle) : 0;
  }

  @Override
  final public void unloadContext(String fileName) {
    if (this.nativeHandle != 0) {
      // The entry is removed from the map before the native destroy; unknown names are ignored.
      Long ctxHandle = this.contextHandles.remove(fileName);
      if (ctxHandle != null) {
        this.voconDestroyContext(this.nativeHandle, ctxHandle);
      }
    }
  }

  @Override
  final public boolean setContextParameter(String grammarFileName, String phrase) {
    if (this.nativeHandle != 0) {
      Long ctxHandle = this.contextHandles.get(grammarFileName);
      if (ctxHandle != null) {
        // Returns the native check of the phrase against the stored context, and false when there
        // is no engine or no context under that name.
        return this.voconCheckWakeupPhrase(this.nativeHandle, ctxHandle, phrase);
      }
    }
    return false;
  }

  @Override
  final public boolean removeWordLists(List<LanguageModelInfo> outputList) {
    // Matches clc_<three lowercase letters>_<lowercase letters or digits><anything>.dat. A
    // LanguageModelInfo is appended only when VoconLanguages returns both a model number and a
    // variant.
    Pattern p = Pattern.compile("clc_" + "([a-z]{3})" + "_" + "([a-z0-9]+)" + "(.*)" + "\\.dat");

    String acmodFiles[] = this.fileManager.findFiles(p);
    if (acmodFiles != null) {

      for (String acmodFileName : acmodFiles) {
        Matcher m = p.matcher(acmodFileName);
        boolean matches = m.matches();
        if (matches == true) {
          String dialectId = VoconLanguages.getModelNumber(m);
          String variant = VoconLanguages.getVariant(m);
          if ((dialectId != null) && (variant != null)) {
            LanguageModelInfo lmInfo = new LanguageModelInfo(dialectId, variant);
            outputList.add(lmInfo);
          }
        }
      }
    }
    // Returns true even when no file matches.
    return true;
  }

  @Override
  final public void stopRecognition() {

    if (this.nativeHandle != 0) {

      // Cancels the running recognition; the stored listener is left in place.
      this.voconCancelAsr(this.nativeHandle);

    }
  }

  @Override
  final public boolean isContextLoaded(String addListName) {
    if (this.nativeHandle != 0) {
      // Checks the word class map, not the context map; getGrammar relies on this to skip slots
      // whose class is already loaded.
      return this.wordClassHandles.containsKey(addListName);
    }
    return false;
  }

  @Override
  final public boolean enableContext(String listName, String contextName) {
    if (this.nativeHandle != 0) {
      Long ctxHandle = this.contextHandles.get(listName);
      if (ctxHandle != null) {
        // Adds contextName as a wakeup phrase to the context stored under listName.
        int status = this.voconAddWakeupPhrase(this.nativeHandle, ctxHandle, contextName);
        return (status == Status.OK);
      }
    }
    return false;
  }

  @Override
  final public boolean disableContext(String addListName) {
    if (this.nativeHandle != 0) {
      // Creates an empty word class and stores it under addListName, replacing any map entry with
      // that name.
      long wordClassHandle = this.voconCreateWordClass(this.nativeHandle);
      if (wordClassHandle != 0) {
        this.wordClassHandles.put(addListName, wordClassHandle);
        return true;
      }
    }
    return false;
  }

  @Override
  final public boolean disableWordList(String contextName, String addListName) {
    if (this.nativeHandle != 0) {
      Long ctxHandle = this.contextHandles.get(contextName);
      Long wordClassHandle = this.wordClassHandles.get(addListName);
      // The rule name is built before the null checks, so contextName must contain a dot unless
      // addListName has a '#'.
      String slotName = toRuleName(contextName, addListName);
      if ((ctxHandle != null) && (wordClassHandle != null)) {
        // Attaches the class under this rule name; clearSlot detaches it by building the same
        // name.
        int status = this.voconAttachWordClass(this.nativeHandle, ctxHandle, slotName, wordClassHandle);
        return (status == Status.OK);
      }
    }

    return false;
  }

  @Override
  final public void clearWordList(String addListName) {
    if (this.nativeHandle != 0) {
      Long wordClassHandle = this.wordClassHandles.get(addListName);
      if (wordClassHandle != null) {
        // The class is removed from the map and destroyed, but it is not detached here. Call
        // clearSlot first, because clearSlot looks the class up in this map.
        this.wordClassHandles.remove(addListName);
        this.voconDestroyWordClass(this.nativeHandle, wordClassHandle);
      }
    }
  }

  @Override
  final public void clearSlot(String contextName, String addListName) {
    if (this.nativeHandle != 0) {
      Long ctxHandle = this.contextHandles.get(contextName);
      Long wordClassHandle = this.wordClassHandles.get(addListName);
      // Uses the same rule name as disableWordList, so the detach targets the slot the class was
      // attached to.
      String slotName = toRuleName(contextName, addListName);
      if ((ctxHandle != null) && (wordClassHandle != null)) {
        this.voconDetachWordClass(this.nativeHandle, ctxHandle, slotName, wordClassHandle);
      }
    }
  }

  @Override
  final public boolean isWordListLoaded(String wordClassName) {
    if (this.nativeHandle != 0) {
      Long wordClassHandle = this.wordClassHandles.get(wordClassName);
      if (wordClassHandle != null) {
        // Commits the named word class natively, and returns true only when the commit reports OK.
        int status = this.voconCommitWordClass(this.nativeHandle, wordClassHandle);
        return (status == Status.OK);
      }
    }
    return false;
  }
  @Override
  final public String getParameter(String resourceFileName) {
    String resource = null;
    // The argument is compiled as a regular expression, so '.' matches any character. The result
    // is the first element returned by findFiles, or null.
    Pattern p = Pattern.compile(resourceFileName);
    String files[] = this.fileManager.findFiles(p);
    if ((files != null) && (files.length > 0)) {
      resource = files[0];
    }
    return resource;
  }
  @Override
  final public Grammar getGrammar(String resourceName) {
    Grammar grammar = null;
    // Reads the same status file name that attachGrammar writes.
    String res = resourceName + "_status" + ".grm";

    if (this.nativeHandle != 0) {
      FileInputStream stream = this.fileManager.openFileForReading(res);
      // A missing file leaves grammar null, so no word classes are loaded and null is returned.
      if (stream != null) {
        try {
          JSONObject jsonObject = JSONUtils.readFromStream(stream);
          stream.close();
          grammar = Grammar.createFromJSON(jsonObject);
        } catch (Exception e) {
          Logger.error(this, "loadVocon: reading Vocon from file error", e);
          return null;
        }
      }
      // Load all the word classes from disk.
      // Ignore the ones that are already loaded.
      Long wordClassHandle;
      if (grammar != null) {
        Iterator<VoconContext> contextIterator = grammar.getContexts().iterator();
        VoconContext context;
        while (contextIterator.hasNext()) {
          context = contextIterator.next();
          for (String slotId : context.getSlotIds()) {

            // Ignore the ones that are already loaded.
            if (this.isContextLoaded(slotId))
              continue;
              
            // Uses the same mapping as attachGrammar: resource "nav" with slot "NAV#city" loads
            // "navcity".
            String res2 = qualifySlotName(resourceName, slotId);
            wordClassHandle = this.voconLoadWordClass(this.nativeHandle, res2);
            if (wordClassHandle == 0) {
              Logger.error(this, "loadVocon (" + res2 + ") native loading vocon error");
              // A failed load returns null, with the classes loaded so far left in the map.
              return null;
            }
            this.wordClassHandles.put(slotId, wordClassHandle);
          }
        }

      }
    }
    return grammar;
  }

  @Override
  final public boolean isGrammarLoaded(String resourceName) {
    // Loads each resource at most once. An already loaded name only logs a warning and returns
    // false, and so does a missing engine; true means a fresh, successful load.
    if (!this.resourceHandles.containsKey(resourceName)) {
      if (this.nativeHandle != 0) {
        long[] voconResourceHandle = new long[1];
        // Load the resource.
        int status = this.voconLoadResource(this.nativeHandle, resourceName, voconResourceHandle);
        if ((status != Status.OK) || (voconResourceHandle[0] == 0)) {
          Logger.warn(this, "Unable to load resource (error status = " + status + ").");
          return false;
        } else {
          this.resourceHandles.put(resourceName, voconResourceHandle[0]);
          return true;
        }
      }
    } else {
      Logger.warn(this, "This resource is already loaded.");
    }
    return false;
  }

  @Override
  final public void unloadGrammar(String resourceName) {
    if (this.nativeHandle != 0) {
      // Removes the entry and releases its handle; names that are not in the map only log a
      // warning.
      Long voconResourceHandle = this.resourceHandles.remove(resourceName);
      if (voconResourceHandle != null) {
        this.voconReleaseResource(this.nativeHandle, voconResourceHandle);
      } else {
        Logger.warn(this, "The vocon resource was never loaded or has already been released: " + resourceName);
      }
    }
  }
}
