/*
 * Groups the integer constants and VoconParam descriptors that callers place in NativeVocon
 * parameter maps. Each VoconParam is built from a numeric id, a second integer and a name string.
 * NativeVoconImpl.setParameters forwards only parameters of type 0, and setParameterMap only those
 * of type 1.
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class ParamSpecs {
  /**
   * Plain int constants rather than VoconParam descriptors.
   */
  public static class SpeakerAdaptMode {
    public static final int AUTOMATIC = 0;
    public static final int APPLY = 1;
    public static final int DISABLE = 3;
  }
  /**
   * This nested class named Boolean hides java.lang.Boolean inside ParamSpecs, so code here must
   * write java.lang.Boolean to refer to the standard type.
   */
  public static class Boolean {
    public static final int TRUE = 1;
    public static final int FALSE = 0;
  }
  /**
   * Each entry passes 0 as its second argument, which matches the type that
   * NativeVoconImpl.setParameters forwards engine-wide.
   */
  public static class Fx {
    public static final VoconParam START_ENABLE = new VoconParam(729607153, 0, "LH_FX_PARAM_START_ENABLE");
    public static final VoconParam SENSITIVITY = new VoconParam(729609034, 0, "LH_FX_PARAM_SENSITIVITY");
    public static final VoconParam ABSOLUTE_THRESHOLD = new VoconParam(729611185, 0, "LH_FX_PARAM_ABSOLUTE_THRESHOLD");
    public static final VoconParam MINSPEECH = new VoconParam(729611520, 0, "LH_FX_PARAM_MINSPEECH");
    public static final VoconParam FARTALK = new VoconParam(729612226, 0, "LH_FX_PARAM_FARTALK");
    public static final VoconParam AGC = new VoconParam(729613407, 0, "LH_FX_PARAM_AGC");
    public static final VoconParam TIMEOUT_LSILENCE = new VoconParam(729632538, 0, "LH_FX_PARAM_TIMEOUT_LSILENCE");
    public static final VoconParam TIMEOUT_SPEECH = new VoconParam(729632772, 0, "LH_FX_PARAM_TIMEOUT_SPEECH");
    public static final VoconParam TSILENCE = new VoconParam(729633073, 0, "LH_FX_PARAM_TSILENCE");
    public static final VoconParam FIX_WARPFACTOR = new VoconParam(729633268, 0, "LH_FX_PARAM_FIX_WARPFACTOR");
    public static final VoconParam ADAPTATION = new VoconParam(866973686, 0, "LH_FX_PARAM_ADAPTATION");
    public static final VoconParam EVENT_TIMER = new VoconParam(729633567, 0, "LH_FX_PARAM_EVENT_TIMER");
    public static final VoconParam KNOWN_SPEAKER_CHANGES = new VoconParam(729634360, 0, "LH_FX_PARAM_KNOWN_SPEAKER_CHANGES");
    public static final VoconParam ENABLEFETCHPCMAUDIO = new VoconParam(1797493312, 0, "LH_FX_PARAM_ENABLEFETCHPCMAUDIO");
    public static final VoconParam SPEAKER_ADAPTATION = new VoconParam(853129467, 0, "LH_FX_PARAM_SPEAKER_ADAPTATION");
  }
  /**
   * Each entry passes 1 as its second argument, which matches the type that
   * NativeVoconImpl.setParameterMap sends to a single context.
   */
  public static class Ctx {
    public static final VoconParam ACCURACY = new VoconParam(357389120, 1, "LH_CTX_PARAM_ACCURACY");
    public static final VoconParam MAXNBEST = new VoconParam(357389294, 1, "LH_CTX_PARAM_MAXNBEST");
    public static final VoconParam MAXNBEST_SECONDPASS = new VoconParam(357389379, 1, "LH_CTX_PARAM_MAXNBEST_SECONDPASS");
    public static final VoconParam TSILENCE_FX = new VoconParam(558648602, 1, "LH_CTX_PARAM_TSILENCE_FX");
    public static final VoconParam TSILENCE = new VoconParam(384783382, 1, "LH_CTX_PARAM_TSILENCE");
    public static final VoconParam INITBEAMWIDTH = new VoconParam(400492899, 1, "LH_CTX_PARAM_INITBEAMWIDTH");
    public static final VoconParam WORDPENALTY = new VoconParam(400550320, 1, "LH_CTX_PARAM_WORDPENALTY");
    public static final VoconParam DECODING_STRATEGY = new VoconParam(1078791251, 1, "LH_CTX_PARAM_DECODING_STRATEGY");
    public static final VoconParam IG_LOWCONF = new VoconParam(1379377424, 1, "LH_CTX_PARAM_IG_LOWCONF");
    public static final VoconParam IG_HIGHCONF = new VoconParam(1379377316, 1, "LH_CTX_PARAM_IG_HIGHCONF");
    /**
     * Its id equals Integer.MAX_VALUE.
     */
    public static final VoconParam INVALID = new VoconParam(2147483647, 1, "LH_CTX_PARAM_INVALID");
  }
}
