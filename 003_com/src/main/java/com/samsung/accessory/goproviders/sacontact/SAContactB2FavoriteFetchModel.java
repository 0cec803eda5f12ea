package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds fetch protocols for favorite contact fetch flow.
 *
 */

public class SAContactB2FavoriteFetchModel {

    /**
     * Contains interface declarations.
     *
     */
    public interface JsonSerializable {

        /**
         * Converts this object to its JSON representation
         *
         * @return Key Value pairs of this object in JSON form
         * @throws JSONException
         */
        public Object toJSON() throws JSONException;

        /**
         * Converts supplied String of key value pair to its object form
         *
         * @param jsonObj String representation of object in key-value pair
         * @throws JSONException
         */
        public void fromJSON(Object jsonObj) throws JSONException;
    }

    /**
     * Holds the bean class of favorite acknowledgement.
     *
     */
    public static final class FavouritesAck implements JsonSerializable {

        /**
         * toJSON and fromJSON share these keys, so changing one changes the format on both sides.
         */
        public final static String  MSGID           = "msgId";
        public final static String  START           = "start";
        public final static String  END             = "end";
        public final static String  AMOUNT          = "amount";
        /**
         * The constant is spelled TIMESTANP, but the key it holds is "timestamp".
         */
        public final static String  TIMESTANP       = "timestamp";

        private String              msgId           = "";
        private int                 mStart          = 0;
        private int                 mEnd            = 0;
        private long                mTimeStamp      = 0;
        private int                 mAmount         = 0;

        /**
         * Leaves msgId empty. This constructor suits objects filled by fromJSON.
         */
        public FavouritesAck() {
        }

        /**
         * @param start
         * @param end
         * @param amount
         * @param timeStamp
         */
        public FavouritesAck(final int start, final int end, final int amount, final long timeStamp) {
            this.mStart = start;
            this.mEnd = end;
            this.msgId = "favorites-fetchnext-ind";
            this.mTimeStamp = timeStamp;
            this.mAmount = amount;
        }

        /**
         * Converts this object to its JSON representation
         *
         * @return Key Value pairs of this object in JSON form
         * @throws JSONException
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(FavouritesAck.MSGID, msgId);
            json.put(FavouritesAck.START, mStart);
            json.put(FavouritesAck.END, mEnd);
            json.put(FavouritesAck.AMOUNT, mAmount);
            json.put(FavouritesAck.TIMESTANP, mTimeStamp);
            return json;
        }

        /**
         * Converts supplied String of key value pair to its object form
         *
         * @param jsonObj String representation of object in key-value pair
         * @throws JSONException
         */
        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // jsonObj must be a String; a JSONObject throws ClassCastException. All five keys are
            // required. If one is missing, the fields already read keep their new values and
            // JSONException is thrown.
            JSONObject json = new JSONObject((String) jsonObj);
            msgId = json.getString(FavouritesAck.MSGID);
            mStart = json.getInt(FavouritesAck.START);
            mEnd = json.getInt(FavouritesAck.END);
            mAmount = json.getInt(FavouritesAck.AMOUNT);
            mTimeStamp = json.getLong(FavouritesAck.TIMESTANP);
        }

        /**
         * Function to get start index
         *
         * @return Start index
         */
        public int getStart() {
            return mStart;
        }

        /**
         * Function to get end index
         *
         * @return end index for expected data
         */
        public int getEnd() {
            return mEnd;
        }

        /**
         * fetched amount of data in this part
         */
        public int getAmount() {
            return mAmount;
        }

        /**
         * timestamp of this part
         */
        public long getTimeStamp()
        {
            return mTimeStamp;
        }
    }

    /**
     * Favorite fetch request.
     */
    public static final class FavouritesFetchRequest implements JsonSerializable {

        public final static String  MSGID           = "msgId";
        public final static String  COUNT           = "count";
        public final static String  PARTIAL_UPDATE  = "partial_update";

        /**
         * transient only affects Java serialization; toJSON still writes all three fields.
         */
        private transient int       mCount          = 0;
        private transient String    msgId           = "";
        private transient boolean   mPartialUpdate  = false;

        public FavouritesFetchRequest() {
        }

        /**
         * @param count
         */
        public FavouritesFetchRequest(final int count) {
            this.mCount = count;
            this.msgId = "favorites-fetch-req";
        }

        public FavouritesFetchRequest(final boolean isPartial) {
            this.mPartialUpdate = isPartial;
            this.msgId = "favorites-fetch-req";
        }

        /**
         * Converts this object to its JSON representation
         *
         * @return Key Value pairs of this object in JSON form
         * @throws JSONException
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(FavouritesFetchRequest.MSGID, msgId);
            json.put(FavouritesFetchRequest.COUNT, mCount);
            json.put(FavouritesFetchRequest.PARTIAL_UPDATE, mPartialUpdate);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // jsonObj must be a String, and msgId, count and partial_update are all required.
            JSONObject json = new JSONObject((String) jsonObj);
            msgId = json.getString(FavouritesFetchRequest.MSGID);
            mCount = json.getInt(FavouritesFetchRequest.COUNT);
            mPartialUpdate = json.getBoolean(FavouritesFetchRequest.PARTIAL_UPDATE);
        }

        /**
         * Function to get count
         *
         * @return count for expected data
         */
        public int getCount() {
            return mCount;
        }

        public boolean getPartialUpdate() {
            return mPartialUpdate;
        }

    }

}
