/*
 * Represents a recognizer warning as an integer code plus the text for that code from the nested
 * Reason table. Only the "code" field goes into JSON. createFromJSON reads it back, checks its
 * range and looks the text up again from the table.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class VoconWarning implements JSONCompliant {
    private final String reason;
    private final int reasonCode;

   VoconWarning(int reasonCode) {
      // The text is looked up by index, so a code outside 0 to 6 makes the array access throw
      // ArrayIndexOutOfBoundsException.
      this.reasonCode = reasonCode;
      this.reason = Reason.reasons[reasonCode];
   }

   public static VoconWarning createFromJSON(JSONObject data) throws JSONException {
      int code = data.getInt("code");
      // Rejects out-of-range codes such as 7 or -1 as JSONException before the constructor indexes
      // the array; a missing or non-integer "code" already makes getInt throw.
      if (code < 0 || Reason.reasons.length <= code) {
         throw new JSONException("Invalid code");
      }
      return new VoconWarning(code);
   }

   /**
    * @return the reason
    */
   public String getReason() {
      return this.reason;
   }

   /**
    * @return the reasonCode
    */
   public int getReasonCode() {
      return this.reasonCode;
   }

   /*
    * (non-Javadoc)
    * @see com.ixnotec.dragon.toolkit.util.JSONCompliant#toJSON()
    */
   @Override
   public JSONObject toJSON() {
      SafeJSONObject jsonObject = new SafeJSONObject();
      jsonObject.tryPut("code", reasonCode);
      return jsonObject;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public final String toString() {
      return this.reason;
   }

   public static class Reason {
      public static final int NONE = 0;
      public static final int BAD_SNR = 1;
      public static final int OVERLOAD = 2;
      public static final int TOO_QUIET = 3;
      public static final int NO_SIGNAL = 4;
      public static final int POOR_MIC = 5;
      public static final int NO_LEADING_SILENCE = 6;

      /**
       * Entry n is the text for Reason code n, so a new constant needs a matching entry at the
       * same position.
       */
      private static final String[] reasons;
      static {
         reasons = new String[] {
               "None",
               "The signal to noise ratio is too low",
               "The speech level is too loud",
               "The speech level is too weak",
               "No or very low input signal",
               "The AGC cannot adjust the gain to get the input signal in the proper range",
               "The recording apparantly does not start with leading silence"
         };
      }
   }
}
