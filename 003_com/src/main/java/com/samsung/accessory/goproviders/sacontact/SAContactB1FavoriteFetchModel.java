/*
 * Defines the JSON messages for fetching favourites: a request carrying a count or a
 * partial-update flag, and a follow-up message carrying a start/end range, an amount, a timestamp
 * and a sort key. Each toJSON writes every field, including ones left at their defaults. Each
 * fromJSON parses a JSON String and requires every key, throwing JSONException on the first one
 * missing.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB1FavoriteFetchModel {
  /**
   * A separate interface from the one in SAContactB1ContactsFetchModel, so classes implementing
   * one are not assignable to the other.
   */
  public interface JsonSerializable {
      public abstract Object toJSON() throws JSONException;
      public abstract void fromJSON(Object object) throws JSONException;
  }

  public static final class FavouritesFetchRequest implements JsonSerializable {
      public static final String MSGID           = "msgId";
      public static final String PARTIAL_UPDATE           = "partial_update";
      public static final String COUNT           = "count";

      private transient String msgId  = "";
      private transient int mCount = 0;
      private transient boolean mPartialUpdate = false;

      public FavouritesFetchRequest () {
      }

      /**
       * Each constructor sets either the count or the flag; the other keeps its default and is
       * still written. For example, new FavouritesFetchRequest(true) serializes as msgId
       * "favorites-fetch-req", count 0, partial_update true.
       */
      public  FavouritesFetchRequest(int Count){
          this.mCount = Count;
          this.msgId = "favorites-fetch-req";
      }

      public  FavouritesFetchRequest(boolean PartialUpdate){
          this.mPartialUpdate = PartialUpdate;
          this.msgId = "favorites-fetch-req";
      }

      @Override
      public Object toJSON () throws JSONException {
          JSONObject obj = new JSONObject();

          obj.put(FavouritesFetchRequest.MSGID, msgId);
          obj.put(FavouritesFetchRequest.COUNT, mCount);
          obj.put(FavouritesFetchRequest.PARTIAL_UPDATE, mPartialUpdate);

          return obj;
      }

      @Override
      public void fromJSON (Object object) throws JSONException {
          // getBoolean accepts a JSON boolean or the strings "true" and "false"; other values
          // throw JSONException.
          JSONObject obj = new JSONObject((String)object);

          msgId = obj.getString(FavouritesFetchRequest.MSGID);
          mCount = obj.getInt(FavouritesFetchRequest.COUNT);
          mPartialUpdate = obj.getBoolean(FavouritesFetchRequest.PARTIAL_UPDATE);
      }

    public int getCount() {
        return mCount;
    }

      public boolean getPartialUpdate() {
          return mPartialUpdate;
      }
  }
    public static final class FavouritesAck implements JsonSerializable {
        public static final String MSGID    = "msgId";
        public static final String START    = "start";
        public static final String END      = "end";
        public static final String AMOUNT   = "amount";
        public static final String TIMESTANP  = "timestamp";
        public static final String SORTKEY  = "sortkey";


        private String msgId  = "";
        private int mStart = 0;
        private int mEnd = 0;
        private long mTimeStamp = 0;
        private int mAmount = 0;
        private String mSortKey = "";



        /**
         * The parameter order (start, end, amount, timestamp, sortkey) differs from the field
         * order, so callers must pass the amount before the timestamp. msgId is fixed to
         * "favorites-fetchnext-ind".
         */
        public FavouritesAck(int start, int end, int amount, long timestamp, String sortkey) {
            this.mStart = start;
            this.mEnd = end;
            this.msgId = "favorites-fetchnext-ind";
            this.mTimeStamp = timestamp;
            this.mAmount = amount;
            this.mSortKey = sortkey;
        }
        /**
         * Keeps "" for msgId and sort key and 0 for the numbers until fromJSON overwrites them.
         */
        public FavouritesAck (){}

        @Override
        public Object toJSON () throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put(MSGID, msgId);
            obj.put(START, mStart);
            obj.put(END, mEnd);

            obj.put(AMOUNT, mAmount);
            // The timestamp is written as a long and read back with getLong, so values beyond int
            // range round-trip intact.
            obj.put(TIMESTANP, mTimeStamp);
            obj.put(SORTKEY, mSortKey);


            return obj;
        }

        @Override
        public void fromJSON (Object object) throws JSONException {
            // The argument must be a JSON String; all six keys are required.
            JSONObject obj = new JSONObject((String)object);

            msgId = obj.getString(MSGID);
            mStart = obj.getInt(START);
            mEnd= obj.getInt(END);

            mAmount = obj.getInt(AMOUNT);
            mTimeStamp =obj.getLong(TIMESTANP);
            mSortKey =obj.getString(SORTKEY);


        }

        public int getStart () {
            return mStart;
        }

        public int getEnd () {
            return mEnd;
        }

      public int getAmount() {
          return mAmount;
      }

      public long getTimeStamp() {
          return mTimeStamp;
      }

      public String getSortKey() {
          return mSortKey;
      }
    }
}
