/*
 * Mirrors the device call log to a connected peer as JSON change sets. An in-memory map from log
 * id to cached name records what the peer is taken to hold. A change notice posts work to a worker
 * HandlerThread, where fetchData compares new or vanished rows against that map and sorts ids into
 * insert, update and delete lists. handleDBJsonSend then turns those lists into one JSON object
 * for the listener, which is the Context given to the constructor. The same thread answers
 * requests for the full id list and for full records of chosen ids, and reports unread missed
 * calls. The map's ids and the newest handled call date are restored from SharedPreferences by
 * initParams and written back by setSharedPreference.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2LogsModelLoader
{
    private final String                     TAG                                   = "SALogsModelLoader";
    /**
     * Bound to lHandlerThread's looper and replaced each time initHandlerThread re-creates the
     * thread, so callers must read it only after the thread check.
     */
    private Handler mHandler;
    private HandlerThread lHandlerThread;
    /**
     * Pending ids per change type. An id that lands in mRemoveIds is first taken out of the insert
     * and update lists, so one id is sent under only one of those changes.
     */
    private ArrayList<String>                mUpdateIds;
    private ArrayList<String>                mInsertIds;
    private ArrayList<String>                mRemoveIds;
    /**
     * Ids the peer is taken to hold, mapped to the last cached name seen. Ids restored from
     * preferences map to "", so after a restart the first delete/update pass flags every
     * still-present row with a non-empty name as an update.
     */
    private HashMap<String, String>          mLogsIdToCachedNameHashMap;
    /**
     * Gates logsDataOnChange; changes that arrive while this is false are dropped, not queued.
     */
    private boolean                          mIsValidConnection                    = false;
    /**
     * DATE of the newest row handled so far; -1 means none, which turns the incremental query into
     * "date > -1" and so reads every row.
     */
    private long                             mLastUpdateTime                       = -1;

    private Context                          mContext;
    /**
     * Set to null after each hand-off to the listener and re-created lazily by
     * prepareModelForType, so a pass with no pending ids sends nothing.
     */
    private JSONObject                       mLogsJSONToSend;
    private LogsModelBuilderListener         mLogsModelBuilderListener;
    /**
     * Last index of each pending list, captured by handleDBJsonSend before the JSON is built;
     * freshLogsChangeTypeIdsList removes index+1 entries from the head, so ids appended later
     * survive for the next send.
     */
    private int                              mInsertListIndexHandled;
    private int                              mUpdateListIndexHandled;
    private int                              mRemoveListIndexHandled;

    /**
     * Message codes dispatched by LogsHandler.
     */
    private final int                        MSG_CHANGE                            = 0;
    private final int                        MSG_FETCH_ALL_LOG_IDS                 = 1;
    private final int                        MSG_FETCH_REC_FOR_LOG_IDS             = 2;

    /**
     * Maximum number of ids bound into one "_id IN (...)" query in getLogsListModelForType.
     */
    private static final int                 LOGS_IN_SINGLE_DATA_QUERY             = 200;
    private static final Uri                 CALL_LOGS_URI                         = CallLog.Calls.CONTENT_URI;
    /**
     * Provider used for every log read except the unread missed-call check, which queries the
     * platform CallLog URI instead.
     */
    private static final Uri                 LOGS_URI                              = Uri
                                                                                           .parse("content://logs/call");
    private static final String              LOG_HANDLER_THREAD_FOR_DB_MODEL       = "log_handler_thread_for_Send_db_model";
    /**
     * Result of the previous missed-call check; checkUnReadMissedCalls compares against it so that
     * a non-reconnect check returns false only on a change from some missed calls to none.
     */
    private boolean hasMissedCalls = false;
    /**
     * Full-row projection; each row reader looks these names up with getColumnIndexOrThrow, so a
     * column dropped here makes those reads throw.
     */
    private final String[]                   COLUMNS_ALL_LOG                       = { CallLog.Calls._ID,
                                                                                           CallLog.Calls.DATE,
                                                                                           CallLog.Calls.TYPE,
                                                                                           CallLog.Calls.NUMBER,
                                                                                           CallLog.Calls.DURATION,
                                                                                           CallLog.Calls.CACHED_NAME,
                                                                                           "logtype",
                                                                                           CallLog.Calls.CACHED_LOOKUP_URI,
                                                                                           "raw_contact_id",
                                                                                           "contactid",
                                                                                           "cnap_name",
                                                                                           "fname",
                                                                                           "lname",
                                                                                           "bname" };

    /**
     * Implemented by the Context given to the constructor; the cast there throws
     * ClassCastException otherwise. Callbacks run on whatever thread is running the loader method,
     * usually the worker thread.
     */
    public interface LogsModelBuilderListener
    {
        void onLogsModelLoadComplete(JSONObject jsonToSend);

        void sendLogsFileInSocket(String string);

        void sendResponseMissedCallNotification(boolean missedCalls);
    }

    public SAContactB2LogsModelLoader(
                                      Context aContext)
    {
        SAContactB1SecLog.v(TAG, "LogsModelLoader Constructor");
        mContext = aContext;
        // The worker thread is started before the cast and initParams, so a failing cast still
        // leaves a running thread behind.
        initHandler();
        mLogsModelBuilderListener = (LogsModelBuilderListener) aContext;
        // Loads the persisted id set and update time so the first change pass only diffs against
        // what was sent before.
        initParams();
    }

    public long getmLastUpdateTime()
    {
        return mLastUpdateTime;
    }

    public void setmLastUpdateTime(
                                   long mLastUpdateTime)
    {
        this.mLastUpdateTime = mLastUpdateTime;
    }

    public boolean isValidConnection()
    {
        return mIsValidConnection;
    }

    public void setValidConnection(
                                   boolean mIsValidConnection)
    {
        this.mIsValidConnection = mIsValidConnection;
    }

    /**
     * Runs the change diff asynchronously. If the worker thread has died it is re-created first,
     * because posting to a dead looper's handler would lose the message. mHandler is read only
     * after that step, since initHandlerThread replaces it.
     */
    public void logsDataOnChange(){
        SAContactB1SecLog.d(TAG, "inside logsDataOnChange");
        if( isValidConnection() ){
            SAContactB1SecLog.d(TAG, "onChange() Valid Connection");
            if( ( lHandlerThread == null ) || (!lHandlerThread.isAlive())){
                if(mHandler != null)
                    SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());

                SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
                initHandlerThread();
            }
            Message msg = mHandler.obtainMessage(MSG_CHANGE);
            mHandler.sendMessage(msg);
        }else{
            SAContactB1SecLog.e(TAG, "No Connection , onChange() will not be performed");
        }
    }

    /**
     * The listener argument is not used; callbacks keep going to the constructor's Context. On a
     * first load it resets state from preferences and runs fetchData(true) synchronously on the
     * caller's thread, unlike the change path. When isFirstTimeLoad is false nothing happens.
     */
    public void initLogModelLoader(
                                   LogsModelBuilderListener listener,
                                   boolean isFirstTimeLoad)
    {
        SAContactB1SecLog.i(TAG, "-----inside---initLogModelLoader------");
        if( isFirstTimeLoad ){
            initParams();
            fetchData(true);
        }
    }

    /**
     * Clears the pending lists and replaces the outgoing JSON with an empty object. It then
     * restores the time and id set written by setSharedPreference; the -1 set first is overwritten
     * by the stored value or the same default.
     */
    private void initParams(){
        SAContactB1SecLog.d(TAG, "initParams");
        mLastUpdateTime = -1;
        mInsertIds = new ArrayList<String>(0);
        mUpdateIds = new ArrayList<String>(0);
        mRemoveIds = new ArrayList<String>(0);
        mLogsJSONToSend = new JSONObject();
        mLogsIdToCachedNameHashMap = new HashMap<String,String>(0);
        SharedPreferences prefs = mContext.getSharedPreferences("jsonModelSharedPreference", Context.MODE_PRIVATE);
        mLastUpdateTime = prefs.getLong("lastUpdatedTimeCallLogs", -1);
        // getStringSet returns the null default when the key was never written, so a first run
        // starts with an empty map.
        Set<String> logIdList = prefs.getStringSet("logs_id_list", null);
        if(logIdList !=null){
        Iterator<String> it = logIdList.iterator();
          while(it.hasNext()){
            String key = it.next();
            // Names are not persisted, so each restored id gets "" until a later pass stores the
            // real cached name.
            mLogsIdToCachedNameHashMap.put(key, "");
          }
        }

    }


    /**
     * Two queries drive the diff. The first picks rows newer than mLastUpdateTime, or all rows on
     * a first load. If it returns any rows they are classified as inserts or updates; otherwise
     * the full id list is scanned for deletions and name changes. Deletions are therefore found
     * only on passes with no newer row. On incremental passes fillMissedData then adds rows the
     * map lacks, and handleDBJsonSend builds and hands over the JSON.
     */
    public void fetchData(
                          boolean isFirstTimeLoad)
    {
        SAContactB1SecLog.d(TAG, "fetchData() isFirstTimeLoad " + isFirstTimeLoad);

        // Example: with mLastUpdateTime at 1000, the provider is asked for rows whose date exceeds
        // 1000, newest first.
        String selection = "date >?";
        String[] selectionArgs = new String[] { String.valueOf( mLastUpdateTime ) };
        String orderBy = "DATE desc";
        Cursor c;

        // A first load drops the date filter, so every row is read and classified by
        // handleInsertType.
        if( isFirstTimeLoad ){
            selection = null;
            selectionArgs = null;
            c = mContext.getContentResolver().query(
                                                          LOGS_URI,
                                                          COLUMNS_ALL_LOG, selection, selectionArgs, orderBy );
        }else{
            c = mContext.getContentResolver().query(
                                                          LOGS_URI,
                                                          COLUMNS_ALL_LOG, selection, selectionArgs, orderBy );
        }

        if( c != null ){
            SAContactB1SecLog.d(TAG, "fetchData() c.getCount()"+c.getCount() +"<--mLastUpdateTime-->" + mLastUpdateTime);
            Cursor allLogsCursor = getAllLogsCursor();
            // No newer rows: only deletions or cached-name changes can explain the change notice,
            // so the full id list is compared against the map.
            if( c.getCount() == 0 ){
                handleDeleteAndUpdateType(allLogsCursor);
            }else{
                // handleInsertType closes c itself and moves mLastUpdateTime to c's newest date.
                handleInsertType(c);
            }
            c.close();
            if(allLogsCursor != null && !allLogsCursor.isClosed()){
                SAContactB1SecLog.d(TAG, "mLogsIdToCachedNameHashMap.size()->" + mLogsIdToCachedNameHashMap.size() +"<--allLogsCursor.getCount()-->" + allLogsCursor.getCount()+ "<--mLastUpdateTime-->" + mLastUpdateTime);
                // Skipped on a first load because every row was already classified by
                // handleInsertType above.
                if(!isFirstTimeLoad){
                    // An empty map means the peer is taken to hold nothing, so the time is reset.
                    // If any rows exist, fillMissedData below sets the time again to the newest
                    // date.
                    if(mLogsIdToCachedNameHashMap.size() == 0){
                        SAContactB1SecLog.d(TAG, "setmLastUpdateTime(-1) when mLogsIdToCachedNameHashMap.size() == 0");
                        setmLastUpdateTime(-1);
                    }
                    // Example: the map holds 8 ids and the log has 10 rows, so fillMissedData adds
                    // the 2 untracked ids as inserts.
                    if( mLogsIdToCachedNameHashMap.size() < allLogsCursor.getCount() ){
                        SAContactB1SecLog.d(TAG, "calling fillMissedData" );
                        fillMissedData(allLogsCursor);
                    }
                }
                allLogsCursor.close();
            }else{
                SAContactB1SecLog.d(TAG, "allLogsCursor is null or it has been closed ");
            }
            // Runs even when every list is empty; the listener is then called only if
            // mLogsJSONToSend is still non-null.
            handleDBJsonSend();
        }
    }

    /**
     * Light projection of id, cached name and date, newest first, used for deletion and
     * name-change checks. The caller owns the cursor and must close it; it may be null.
     */
    private Cursor getAllLogsCursor()
    {
        SAContactB1SecLog.d(TAG, "getAllLogsCursor()");
        String orderBy = "DATE desc";
        String[] projection = { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE};
        Cursor allLogsCursor = mContext.getContentResolver().query(
                                                                 LOGS_URI,
                                                            projection, null, null, orderBy );
        return allLogsCursor;
    }


    /**
     * Expects a non-empty cursor: moveToFirst's result is not checked, so on an empty cursor the
     * first getString throws and an empty map is returned. Any exception stops the read, and rows
     * gathered so far are returned. Null cached names are stored as null.
     */
    private HashMap<String, String> getAllLogsIdHashMap(final Cursor c
    ){
        HashMap<String, String> allLogsHashMap = new HashMap<String, String>(0);
        if(c != null){
            try{
                c.moveToFirst();

                do{
                    String id = c.getString( c.getColumnIndexOrThrow( CallLog.Calls._ID ) );
                    String cachedName = c.getString( (c.getColumnIndexOrThrow( CallLog.Calls.CACHED_NAME )) );
                    allLogsHashMap.put(id, cachedName);
                }while( c.moveToNext() );
            } catch (Exception aE)
            {
                aE.printStackTrace();
            }
        }
        return allLogsHashMap;
    }

    /**
     * An id missing from the full-log map means its row is gone from the call log.
     */
    private boolean isDeleteIdNeeded(HashMap<String, String> allContactHashMap, String logsId){
        boolean deleteNeeded = false;

        if( !allContactHashMap.containsKey(logsId) ){
            deleteNeeded = true;
        }

        return deleteNeeded;
    }

    /**
     * Splits each tracked id into deleted or still present. Deleted ids move to mRemoveIds and
     * leave the map; present ids get a name-change check. With an empty log, every tracked id is
     * scheduled for deletion and the map is emptied. A null cursor changes nothing.
     */
    private void handleDeleteAndUpdateType(
                                          final Cursor allLogsCursor){

        if( allLogsCursor != null ){
            SAContactB1SecLog.d(TAG, "handleDeleteAndUpdateType() allLogsCursor.getCount()" + allLogsCursor.getCount());
            if(allLogsCursor.getCount() > 0){
                SAContactB1SecLog.d(TAG, "hallLogsCursor.getCount() > 0" );
                HashMap<String, String> allLogtHashMap = getAllLogsIdHashMap(allLogsCursor);
                // keySet is a live view of the map, so iterator.remove below deletes the id from
                // the map itself without a ConcurrentModificationException.
                Set<String> logsHashMapKeySet = mLogsIdToCachedNameHashMap.keySet();

                String logId ="";
                for (Iterator<String> iterator = logsHashMapKeySet.iterator(); iterator.hasNext();) {
                    logId = iterator.next();

                    if(isDeleteIdNeeded(allLogtHashMap, logId)){
                        // An id already pending removal is not queued twice, but it is still
                        // dropped from the map below.
                        if( !mRemoveIds.contains(logId) ){
                            if( mInsertIds.contains(logId) ){
                                mInsertIds.remove(logId);
                            }

                            if( mUpdateIds.contains(logId) ){
                                mUpdateIds.remove(logId);
                            }
                            mRemoveIds.add(logId);
                            SAContactB1SecLog.d(TAG, "handleDeleteAndUpdateType Case:REMOVE: " + logId);
                        }
                        iterator.remove();
                    }else{
                        handleUpdateType(allLogtHashMap, logId);
                    }
                }
                if(allLogtHashMap != null){
                    allLogtHashMap.clear();
                }
            }else{
                // The log has no rows at all, so every id still in the map is scheduled for
                // deletion.
                SAContactB1SecLog.d(TAG, "handleDeleteAndUpdateType Case:REMOVE ALL" );
                Set<String> logsHashMapKeySet = mLogsIdToCachedNameHashMap.keySet();
                String rawContactId ="";
                for (Iterator<String> iterator = logsHashMapKeySet.iterator(); iterator.hasNext();) {
                    rawContactId = iterator.next();
                    if( !mRemoveIds.contains(rawContactId) ){
                        if( mInsertIds.contains(rawContactId) ){
                            mInsertIds.remove(rawContactId);
                        }

                        if( mUpdateIds.contains(rawContactId) ){
                            mUpdateIds.remove(rawContactId);
                        }
                         mRemoveIds.add(rawContactId);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Nulls become "" before comparing. For example, stored "" with a new null name gives no
     * update, while stored "" with a new non-empty name stores that name and queues the id as an
     * update.
     */
    private void handleUpdateType(final HashMap<String, String> allContactHashMap, final String logId){
        boolean isContainLogId = mLogsIdToCachedNameHashMap.containsKey(logId);
        if( isContainLogId ){
            String cachedNameNewStr = allContactHashMap.get(logId);//This value can be null
            if( cachedNameNewStr == null ){
                cachedNameNewStr = "";
            }

            if( !cachedNameNewStr.equals(mLogsIdToCachedNameHashMap.get(logId)) ){
                SAContactB1SecLog.d(TAG, "handleUpdateType Case:UPDATE, name: " + cachedNameNewStr +", old name: " + mLogsIdToCachedNameHashMap.get(logId));
                mLogsIdToCachedNameHashMap.put(logId, cachedNameNewStr);
                SAContactB1SecLog.d(TAG, "handleUpdateType Case:UPDATE: " + logId);
                mUpdateIds.add(logId);
            }
        }
    }

    /**
     * Expects a non-empty cursor sorted by date descending, so the first row's date is the newest
     * and becomes mLastUpdateTime. Known ids are queued as updates and unknown ids as inserts,
     * each at most once. Every row's name, with null stored as "", goes into the map. The cursor
     * is closed here.
     */
    private void handleInsertType(Cursor allLogsCursor){
        SAContactB1SecLog.d( TAG ,"handleInsertType() c.getCount()"+allLogsCursor.getCount());
        allLogsCursor.moveToFirst();
        mLastUpdateTime = allLogsCursor.getLong( allLogsCursor.getColumnIndexOrThrow(CallLog.Calls.DATE) );
        do
        {
           String logId = allLogsCursor.getString( allLogsCursor.getColumnIndexOrThrow( CallLog.Calls._ID ) );
           String cachedNameStr = allLogsCursor.getString( allLogsCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_NAME ) );
            boolean isContainLogId = mLogsIdToCachedNameHashMap.containsKey(logId);
            if( isContainLogId ){
                if( !mUpdateIds.contains(logId) ){
                    SAContactB1SecLog.d(TAG, "handleInsertType Case:UPDATE: " + logId);
                    mUpdateIds.add(logId);
                }
            }else{
                SAContactB1SecLog.d(TAG, "handleInsertType Case:INSERT before if" );
                if( !mInsertIds.contains(logId) ){
                    mInsertIds.add( logId );
                    SAContactB1SecLog.d(TAG, "handleInsertType Case:INSERT: " + logId);
                }
            }
            if( cachedNameStr == null ){
                cachedNameStr = "";
            }
            mLogsIdToCachedNameHashMap.put(logId, cachedNameStr);
        }while( allLogsCursor.moveToNext() );
        allLogsCursor.close();
    }

    /**
     * Builds one JSON with an "insert", "update" and/or "delete" section and hands it to the
     * listener. Example: 3 inserts, 0 updates and 1 removal give indexes 2, -1 and 0, and only the
     * "insert" and "delete" keys are filled. On the first call after initParams the JSON is the
     * empty object made there, so the listener receives {} even with no changes.
     */
    private void handleDBJsonSend(){
        int updateSize = mUpdateIds.size();
        int insertIdSize = mInsertIds.size();
        int removeIdSize = mRemoveIds.size();

        SAContactB1SecLog.d(TAG, "mUpdateIds.size()-->" + mUpdateIds.size() + "mInsertIds.size()-->" +mInsertIds.size() +"mRemoveIds.size()-->" + mRemoveIds.size());
        // Indexes are captured before any JSON is built; the head-removal after the send relies on
        // them.
        mInsertListIndexHandled = insertIdSize -1 ;
        mUpdateListIndexHandled = updateSize -1 ;
        mRemoveListIndexHandled = removeIdSize -1 ;

        if( insertIdSize > 0 ){
            SAContactB1SecLog.d(TAG, "handleDBJsonSend CHANGE_TYPE_INSERT");
            prepareModelForType(mInsertIds, "insert");
        }

        if( updateSize > 0 ){
            SAContactB1SecLog.d(TAG, "handleDBJsonSend CHANGE_TYPE_UPDATE");
            prepareModelForType(mUpdateIds, "update");
        }

        if( removeIdSize > 0 ){
            SAContactB1SecLog.d(TAG, "handleDBJsonSend CHANGE_TYPE_DELETE");
            prepareModelForType(mRemoveIds, "delete");
        }


        //Checking if JSON of logs needs to sent/modelJson is not null.
        if( mLogsJSONToSend != null ){
            mLogsModelBuilderListener.onLogsModelLoadComplete(mLogsJSONToSend);
            // Clears the ids just sent and nulls the JSON, so the next pass starts with nothing
            // pending from this one.
            freshLogsChangeTypeIdsList();
            mLogsJSONToSend = null;
        }

    }

    /*Preparing JSONObject to send to B device*/
    private void prepareModelForType(ArrayList<String> contactsIdsList, String requestType){
      SAContactB1SecLog.d( TAG, "-SALogs change type called for -->" + requestType );
      if( mLogsJSONToSend == null ){
          mLogsJSONToSend = new JSONObject();
      }
        // The rows are wrapped under table name "logs" and stored under the change type as key; a
        // JSONException leaves that key out of this send.
        JSONArray logsListForType = getLogsListModelForType(contactsIdsList, requestType);
        SAContactB2LogsTableBuilderModel logsTableBuilderModel = new SAContactB2LogsTableBuilderModel(logsListForType, "logs");
        try{
          JSONObject tableJson = logsTableBuilderModel.toJSON();
          mLogsJSONToSend.put(requestType, tableJson); //as changes may be of insert, update, delete
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /*Forming logs JSNObject according to change type*/
    private JSONArray getLogsListModelForType(
                                               ArrayList<String> contactsIdsList,
                                              String requestType)
    {
        // Inserts and updates need full rows, so those ids are re-queried in batches. Deleted rows
        // no longer exist, so for deletes only the id is emitted through toDeleteJSON.
        SAContactB1SecLog.d( TAG, "getLogsListModelForType()" );

        JSONArray logsListForType = new JSONArray();
        if( !requestType.equals("delete") ){
            int listIdSize = contactsIdsList.size();
            int numberOfQueryToLogsTable;
            // Ceiling division: 450 ids give 450/200 = 2 with remainder 50, so 3 queries; 400 ids
            // give exactly 2.
            if( listIdSize % LOGS_IN_SINGLE_DATA_QUERY == 0 ){
                numberOfQueryToLogsTable = listIdSize/LOGS_IN_SINGLE_DATA_QUERY;
            }else{
                numberOfQueryToLogsTable = (listIdSize/LOGS_IN_SINGLE_DATA_QUERY) + 1;
            }
            Cursor allLogCursor = null;

            outerFor:
                for( int iCount = 0; iCount < numberOfQueryToLogsTable; iCount++ ){
                    // Continuing the 450 example, the third pass starts at index 400; 400 + 200
                    // exceeds 450, so it binds 450 - 400 = 50 ids.
                    int startIndexPerLoop = iCount * LOGS_IN_SINGLE_DATA_QUERY;

                    int loopSelectionCountNeeded;
                    if( startIndexPerLoop + LOGS_IN_SINGLE_DATA_QUERY <= listIdSize ){
                        loopSelectionCountNeeded = LOGS_IN_SINGLE_DATA_QUERY;
                    }else{
                        loopSelectionCountNeeded = listIdSize - startIndexPerLoop;
                    }

                    String selection = CallLog.Calls._ID + " IN (";

                    String[] selectionArgs = new String[loopSelectionCountNeeded];
                    int jCount = 0;
                    // For 3 ids this yields "_id IN (?, ?, ?)" with args 0 to 2. The last
                    // placeholder and arg are added after the loop, so there is no trailing comma.
                    for( jCount = 0; jCount < loopSelectionCountNeeded - 1; jCount++ ){
                        selection += "?, ";
                        selectionArgs[jCount] = contactsIdsList.get(startIndexPerLoop + jCount);
                    }
                    selectionArgs[loopSelectionCountNeeded - 1] =  contactsIdsList.get(startIndexPerLoop + loopSelectionCountNeeded - 1);

                    selection += "?)";

                    allLogCursor = mContext.getContentResolver().query( LOGS_URI,
                                                                         COLUMNS_ALL_LOG,
                                                              selection,
                                                                         selectionArgs,
                                                              null );


                    // A null or empty batch result stops every remaining batch, so ids in later
                    // batches produce no rows this pass.
                    if( allLogCursor != null && allLogCursor.getCount() >= 1 ){
                        prepareTableRowInfoModel(allLogCursor, logsListForType);
                        allLogCursor.close();
                    }else{
                        break outerFor;
                    }
                }
                if( allLogCursor != null ){
                    allLogCursor.close();
                }
        }else{
            // One id-only row per deleted id, in list order.
            for( int iCount = 0; iCount < contactsIdsList.size(); iCount++ ){
                SAContactB2LogRowModel logRowModel = new SAContactB2LogRowModel(contactsIdsList.get(iCount));
                try{
                    JSONObject logRowJson = logRowModel.toDeleteJSON();
                    logsListForType.put(logRowJson);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return logsListForType;
    }

    /**
     * Advances with moveToNext from the current position, so it relies on a fresh cursor sitting
     * before its first row. Each parsed DATE can raise mLastUpdateTime. A DATE that does not parse
     * as a long is skipped for that, but its row is still sent. The cursor is closed on return.
     */
    private void prepareTableRowInfoModel(Cursor allLogCursor, JSONArray logsListForType){
        SAContactB1SecLog.d(TAG, "prepareTableRowInfoModel()");
        while( allLogCursor.moveToNext() )
        {
            String id = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls._ID) );

            String date = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.DATE) );
            try{
                long dataTime = Long.parseLong(date);
                if(mLastUpdateTime < dataTime){
                    mLastUpdateTime = dataTime;
                }
            }catch (NumberFormatException nFE){
                nFE.printStackTrace();
            }
            String type = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.TYPE) );
            String number = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.NUMBER) );
            String name = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_NAME) );
            String logtype = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "logtype") );
            String duration = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.DURATION) );
            String contactid= allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "contactid") );
            String raw_contact_id= allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "raw_contact_id") );
            String lookup_uri = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_LOOKUP_URI) );
            String cNapName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "cnap_name"));
            String fName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "fname"));
            String lName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "lname"));
            String bName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "bname"));
            // The emergency flag is derived from the number, not read from the provider.
            SAContactB2LogRowModel logRowModel = new SAContactB2LogRowModel(id,date, type, number, name, logtype,duration,
                                                                              contactid, raw_contact_id, lookup_uri, getEmergencyNumber(number),
                                                                                 cNapName, fName, lName, bName);
            try{
                JSONObject logRowJson = logRowModel.toJSON();
                logsListForType.put(logRowJson);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        allLogCursor.close();
    }

    /**
     * Returns the string "1" when the platform treats the number as an emergency number and "0"
     * otherwise, including for a null number.
     */
    private String getEmergencyNumber(String number){
        String isEmergency = "0";
        if (PhoneNumberUtils.isEmergencyNumber(number)){
            isEmergency = "1";
            SAContactB1SecLog.i(TAG,"EmergencyNumber---->"+number);
        }
        return isEmergency;
    }

    /**
     * Example: mInsertIds holds 5 entries and the captured index is 2, so the first 3 are removed
     * and the 2 added since stay. Resetting each index to -1 makes a repeated call remove nothing.
     */
    public void freshLogsChangeTypeIdsList(){
        SAContactB1SecLog.d(TAG, "freshLogsChangeTypeIdsList()");

        if( mInsertIds != null && mInsertIds.size() > 0 ){
            for( int iCount = 0; iCount <= mInsertListIndexHandled; iCount++  ){
                if(mInsertIds.size() > 0 )
                mInsertIds.remove( 0 );
            }
            mInsertListIndexHandled =-1;
        }

        if( mUpdateIds != null && mUpdateIds.size() > 0 ){
            for( int iCount = 0; iCount <= mUpdateListIndexHandled; iCount++  ){
                if(mUpdateIds.size() > 0 )
                mUpdateIds.remove( 0 );
            }
            mUpdateListIndexHandled =-1;
        }

        if( mRemoveIds != null && mRemoveIds.size() > 0 ){
            for( int iCount = 0; iCount <= mRemoveListIndexHandled; iCount++  ){
                if(mRemoveIds.size() > 0 )
                mRemoveIds.remove( 0 );
            }
            mRemoveListIndexHandled =-1;
        }
    }

    /**
     * Posts the id-list request to the worker thread, re-creating the thread first if it is gone.
     */
    public void prepareAllLogIds( SAContactB2ContactProviderImpl.SAContactsProviderConnection currentConnection ){
        if( ( lHandlerThread == null ) || (!lHandlerThread.isAlive())){
            if(mHandler != null)
                SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());

            SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
            initHandlerThread();
        }
        Message lMsg = mHandler.obtainMessage( MSG_FETCH_ALL_LOG_IDS);
        lMsg.obj = currentConnection ;
        mHandler.sendMessage( lMsg );
    }

    /**
     * Replies with every log id ordered by _ID, in the form "Response_get_all_log_ids:" followed
     * by each id and a comma, e.g. "Response_get_all_log_ids:5,9,". An empty or null cursor sends
     * just the prefix. Any exception, including a send failure, is printed and no reply is sent.
     */
    private void fetchAllLogID( SAContactB2ContactProviderImpl.SAContactsProviderConnection currentConnection ){
        SAContactB1SecLog.d(TAG, "[Fetching All Log IDs]");
        if(currentConnection != null){
            Cursor allLogCursor = null;
            try{
                allLogCursor = mContext.getContentResolver().query( LOGS_URI,
                                                                                                          new String[]{CallLog.Calls._ID},
                                                                      null,
                                                                                                          null,
                                                                      CallLog.Calls._ID);
                StringBuilder lBuilder = new StringBuilder("Response_get_all_log_ids").append(":");
                if(allLogCursor != null && allLogCursor.moveToFirst()){
                    // The projection holds only _ID, so column 0 is the id.
                    int columnIndex0 = 0;
                    do{
                        lBuilder.append(allLogCursor.getString(columnIndex0)).append(",");
                    }while(allLogCursor.moveToNext());
                    SAContactB1SecLog.d(TAG, "[RESPONSE: REQ_GET_ALL_CALL_LOG_IDS][" + lBuilder.toString()+ "]");
                    if(currentConnection  != null){
                        currentConnection.send(SAContactB2ContactProviderImpl.CHANNEL_ID, new String(lBuilder.toString()).getBytes(SAContactB2ContactProviderImpl.UTF8));
                    }
                }else{
                    SAContactB1SecLog.d(TAG, "[RESPONSE: REQ_GET_ALL_CALL_LOG_IDS][" + lBuilder.toString()+ "]");
                    if(currentConnection  != null){
                        currentConnection.send(SAContactB2ContactProviderImpl.CHANNEL_ID, new String(lBuilder.toString()).getBytes(SAContactB2ContactProviderImpl.UTF8));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(allLogCursor != null && !allLogCursor.isClosed()){
                    allLogCursor.close();
                }
            }
        }
    }

    /**
     * Posts the record request to the worker thread, re-creating the thread first if it is gone;
     * the id string and connection travel together in a LogConnection.
     */
    public void prepareRecordsForLogIds( String logIDStr,
                                            SAContactB2ContactProviderImpl.SAContactsProviderConnection currentConnection ){
        if( ( lHandlerThread == null ) || (!lHandlerThread.isAlive())){
            if(mHandler != null)
                SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());

            SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again");
            initHandlerThread();
        }
        Message lMsg = mHandler.obtainMessage( MSG_FETCH_REC_FOR_LOG_IDS );
        lMsg.obj = new LogConnection(logIDStr ,currentConnection);
        mHandler.sendMessage( lMsg );
    }

    /**
     * Sends full rows for a comma-separated id list as a file rather than as a socket message.
     * Each returned row also updates mLastUpdateTime and the map, so these ids count as held by
     * the peer. Only JSON and encoding exceptions are caught; the cursor is closed in finally.
     */
    private void fetchRecordsForLogID( LogConnection logConnection ){
        SAContactB1SecLog.d(TAG, "[Fetching Records for Log ID's][" + logConnection.mLogIDStr +"]");
        if(logConnection.mSocketCurrentConnection != null){
            Cursor allLogCursor = null;
            try{
                // Bind each requested id as a selection argument instead of inlining it into the SQL
                final ArrayList<String> lSelectionArgs = new ArrayList<String>();
                final StringBuilder lPlaceholders = new StringBuilder();
                if( logConnection.mLogIDStr != null ){
                    // Example: " 4, ,7" gives tokens "4" and "7", since blanks are trimmed and
                    // empties skipped, so the selection is "_id IN(?,?)" with args 4 and 7.
                    for( String lToken : logConnection.mLogIDStr.split(",") ){
                        String lId = lToken.trim();
                        if( lId.length() > 0 ){
                            if( lPlaceholders.length() > 0 ){
                                lPlaceholders.append(",");
                            }
                            lPlaceholders.append("?");
                            lSelectionArgs.add(lId);
                        }
                    }
                }
                final String lSelection = CallLog.Calls._ID + " IN(" + lPlaceholders.toString() + ")";
                final String orderBy = "DATE desc";
                allLogCursor = mContext.getContentResolver().query( LOGS_URI,
                                                                     COLUMNS_ALL_LOG,
                                                          lSelection,
                                                                     lSelectionArgs.toArray(new String[lSelectionArgs.size()]),
                                                          orderBy);
                final JSONArray lLogList = new JSONArray();
                 while( allLogCursor.moveToNext() ){
                    final String id = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls._ID) );
                    String date = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.DATE) );
                    try{
                        long dataTime = Long.parseLong(date);

                        // Keeps the newest date seen so a later incremental fetchData does not
                        // resend these rows as new.
                        if(mLastUpdateTime < dataTime){
                            mLastUpdateTime = dataTime;
                        }
                    }catch (NumberFormatException nFE){
                        nFE.printStackTrace();
                    }
                    final String type = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.TYPE) );
                    final String number = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.NUMBER) );
                    final String name = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_NAME) );
                    String logtype = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "logtype") );
                    String duration = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.DURATION) );
                    String contactid= allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "contactid") );
                    String raw_contact_id= allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( "raw_contact_id") );
                    String lookup_uri = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_LOOKUP_URI) );
                    String cNapName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "cnap_name"));
                    String fName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "fname"));
                    String lName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "lname"));
                    String bName = allLogCursor.getString(allLogCursor.getColumnIndexOrThrow( "bname"));
                    SAContactB2LogRowModel logRowModel = new SAContactB2LogRowModel(id, date, type, number, name, logtype,duration,
                                                          contactid, raw_contact_id, lookup_uri, getEmergencyNumber(number),
                                                                             cNapName, fName,lName,bName );
                    //Update the Map before sending to B
                    mLogsIdToCachedNameHashMap.put(id, name);
                    // The name stored just above is the raw cursor value and may be null; a later
                    // handleUpdateType pass then sees "" differ from null and queues that id as an
                    // update.
                    try{
                        final JSONObject logRowJson = logRowModel.toJSON();
                        lLogList.put(logRowJson);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                } //Loop End

                 SAContactB1SecLog.d(TAG, "[Fetching Records for Log ID's Count][" + allLogCursor.getCount() +"]<mLastUpdateTime->" + mLastUpdateTime);
                final SAContactB2LogsTableBuilderModel logsTableBuilderModel = new SAContactB2LogsTableBuilderModel(lLogList, "logs");

                // The envelope carries the rows under "REQUEST" and the meta data under
                // "meta_data".
                JSONObject lLogsJSONToSend = new JSONObject();
                final JSONObject tableJson = logsTableBuilderModel.toJSON();
                final JSONObject metaData = new SAContactB2MetaDataBuilderModel(1, 1, 1).toJSON();
                SAContactB1SecLog.v(TAG, "Request ids info: " + tableJson.toString());
                lLogsJSONToSend.put("REQUEST", tableJson);
                lLogsJSONToSend.put("meta_data", metaData);

                final SAContactB2ContactFile logFile = new SAContactB2ContactFile(
                                                  lLogsJSONToSend.toString().getBytes(SAContactB2ContactProviderImpl.UTF8),true, true);
                // Only when makeFile returns true is the file path handed to the listener for
                // sending.
                if( logFile.makeFile() ){
                    if( logConnection.mSocketCurrentConnection != null ){
                        SAContactB1SecLog.d(TAG, "Sending Log file for Fetching Records for Log ID");
                        mLogsModelBuilderListener.sendLogsFileInSocket(logFile.getPath());
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            } catch(final UnsupportedEncodingException aE){
                aE.printStackTrace();
            } finally {
                if(allLogCursor != null && !allLogCursor.isClosed()){
                    allLogCursor.close();
                }
            }
        }
    }

    /**
     * Removes the given ids from the map, logging and ignoring unknown ones. When the map ends up
     * empty the time resets to -1, so the next change pass reads every row and, with nothing
     * tracked, queues each one as an insert.
     */
    public void removeIdFromMap(ArrayList<String> idsList)
    {
        SAContactB1SecLog.d(TAG,"inside removeIdFromMap -->" + mLogsIdToCachedNameHashMap);
        for(int i = 0 ; i < idsList.size(); i++){
            String j = idsList.get(i);
            if( mLogsIdToCachedNameHashMap.containsKey( j ) ){
                mLogsIdToCachedNameHashMap.remove(j);
                SAContactB1SecLog.d(TAG,"mLogsIdToCachedNameHashMap.containsKey -- >" + j );
            }else{
                SAContactB1SecLog.d(TAG,"mLogsIdToCachedNameHashMap. not containsKey -- >" + j );
            }
        }
        SAContactB1SecLog.d(TAG,"mLogsIdToCachedNameHashMap.size() -->" + mLogsIdToCachedNameHashMap.size()+ "<--getmLastUpdateTime()-->" + getmLastUpdateTime());
        if(mLogsIdToCachedNameHashMap.size() == 0){
            SAContactB1SecLog.d(TAG,"all logs deleted mLogsIdToCachedNameHashMap.size() == 0  setmLastUpdateTime(-1)");
            setmLastUpdateTime(-1);
        }
    }

    /**
     * Writes the id set and update time that initParams reads back. commit writes synchronously;
     * any exception is logged and the stored values stay as they were.
     */
    public void setSharedPreference(){
       if( (mContext!= null) && (mLogsIdToCachedNameHashMap!= null) ){
           try{
               SharedPreferences prefs = mContext.getSharedPreferences("jsonModelSharedPreference", Context.MODE_PRIVATE);
               Set<String> LogsIdsSet = mLogsIdToCachedNameHashMap.keySet();
               SharedPreferences.Editor sharedEditor = prefs.edit();
               sharedEditor.putStringSet("logs_id_list", LogsIdsSet);
               sharedEditor.putLong("lastUpdatedTimeCallLogs", mLastUpdateTime);
               sharedEditor.commit();
           }catch(Exception e){
               SAContactB1SecLog.e(TAG, "Exception at setSharedPreference: " + e.getMessage());
           }
       }
    }

    /**
     * Unread missed calls only: TYPE equal to MISSED_TYPE and NEW equal to 1, built from platform
     * constants with no args. The caller must close the cursor, which may be null.
     */
    public Cursor getUnreadMissedCalls()
    {
        String where = android.provider.CallLog.Calls.TYPE + " = " + android.provider.CallLog.Calls.MISSED_TYPE + " AND " + android.provider.CallLog.Calls.NEW + " = 1 ";
        return mContext.getContentResolver().query(
                                                          android.provider.CallLog.Calls.CONTENT_URI,
                                                          new String[] { "_id" }, where, null, null );
    }

    /**
     * On reconnect it returns true unless the cursor exists and is empty. Otherwise it returns
     * false only when none remain and the previous check saw some. For example, previous true and
     * count 0 returns false; previous false and count 0 returns true. Both paths store the current
     * state in hasMissedCalls, and a null cursor counts as having missed calls.
     */
    private boolean checkUnReadMissedCalls(boolean isReConnect){
        boolean hasUnReadMissedCalls = true;
        Cursor c = getUnreadMissedCalls();
        SAContactB1SecLog.d(TAG, "---size of cursor-->"+(c != null ? String.valueOf(c.getCount()) : "null")+"<--isReConnect-->"+isReConnect);
        if(isReConnect){
            if( (c!= null) && ( c.getCount() == 0 ) ){
                hasUnReadMissedCalls =false;
                hasMissedCalls = false;
            }else{
                hasUnReadMissedCalls = true;
                hasMissedCalls = true;
            }
        }else{
            if( (c!= null) && ( c.getCount() == 0 ) ){
                if(hasMissedCalls){
                    SAContactB1SecLog.d(TAG, "--no missed call notificaiton send msg to B device--");
                    hasUnReadMissedCalls =false;
                }
                hasMissedCalls = false;
            }else{
                SAContactB1SecLog.d(TAG, "--missed calls are present-->"+(c != null ? String.valueOf(c.getCount()) : "null"));
                hasMissedCalls = true;
            }
        }
        if(c!= null){
            c.close();
        }
        return hasUnReadMissedCalls;
    }

    /**
     * Forwards the check result to the listener every time, whether or not it changed.
     */
    public void updateMissedCallsNotificaiton(boolean isReConnect){
        boolean hasUnReadMissedCalls = checkUnReadMissedCalls(isReConnect);
        mLogsModelBuilderListener.sendResponseMissedCallNotification(hasUnReadMissedCalls);
    }

    /**
     * All three requests run on the worker looper one at a time, in the order they were posted.
     */
    private class LogsHandler extends Handler{
        public LogsHandler( Looper looper ){
            super( looper );
        }

        public void handleMessage( Message msg ){
            int lrequest = msg.what;

            switch( lrequest ){
                case MSG_CHANGE:
                    // The diff runs before the missed-call check, and both run on every change
                    // notice.
                    fetchData(false);
                    updateMissedCallsNotificaiton(false);
                    break;
                case MSG_FETCH_ALL_LOG_IDS:
                    fetchAllLogID((SAContactB2ContactProviderImpl.SAContactsProviderConnection) msg.obj);
                    break;
                case MSG_FETCH_REC_FOR_LOG_IDS:{
                    fetchRecordsForLogID((LogConnection) msg.obj);
                }
                    break;
                    default:
                    break;
            }
        }
    }
    /**
     * Carries the raw id string and the connection from prepareRecordsForLogIds to the worker
     * thread through Message.obj.
     */
    private class LogConnection{
        String mLogIDStr = "";
        SAContactB2ContactProviderImpl.SAContactsProviderConnection mSocketCurrentConnection = null;
        public LogConnection(
                                String aLogIDStr,
                       SAContactB2ContactProviderImpl.SAContactsProviderConnection aSocketCurrentConnection)
        {
            this.mLogIDStr = aLogIDStr;
            this.mSocketCurrentConnection = aSocketCurrentConnection;
        }
    }

    /**
     * Creates the worker only when there is no handler yet; later restarts go through
     * initHandlerThread directly.
     */
    private void initHandler(){
        if( mHandler == null ){
            SAContactB1SecLog.d( TAG ,"--inside initHandler--");
            initHandlerThread();
        }
    }
    /**
     * HandlerThread.getLooper blocks until the new thread's looper is ready, so mHandler is usable
     * once this returns. Any earlier thread is not stopped here.
     */
    private void initHandlerThread(){
         SAContactB1SecLog.d( TAG ,"--inside initHandlerThread--");
         if( mHandler != null ){
             SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
         }
         lHandlerThread = new HandlerThread( LOG_HANDLER_THREAD_FOR_DB_MODEL );
         lHandlerThread.start();
         mHandler = new LogsHandler( lHandlerThread.getLooper() );
    }


    /**
     * Walks the full-log cursor from its last row, the oldest since it is sorted by date
     * descending, toward the newest. Each untracked id is queued as an insert and put in the map
     * with its raw name, which may be null. The cursor must be non-empty; the caller ensures this
     * because the map is smaller than the row count.
     */
    private void fillMissedData( Cursor allLogCursor ){
        allLogCursor.moveToLast();
        do{
                String id = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls._ID) );
                String name = allLogCursor.getString( allLogCursor.getColumnIndexOrThrow( CallLog.Calls.CACHED_NAME) );
                if( !mLogsIdToCachedNameHashMap.containsKey(id) ){
                   mInsertIds.add(id);
                   SAContactB1SecLog.d( TAG,"fillMissedData Case:INSERT: " + id);
                   mLogsIdToCachedNameHashMap.put(id, name);
                   SAContactB1SecLog.d( TAG,"--this is missed id--" + id);
                   // Example: 10 rows and 8 tracked ids; the second id added brings the map to 10,
                   // so the walk stops early.
                   if( mLogsIdToCachedNameHashMap.size() == allLogCursor.getCount() ){
                       SAContactB1SecLog.d( TAG,"--size of map and cursos is same calling break--");
                       break;
                   }
                }

         }while(allLogCursor.moveToPrevious());

         // The first row is the newest, so its date becomes mLastUpdateTime even when the walk
         // stopped early.
         allLogCursor.moveToFirst();
         mLastUpdateTime = allLogCursor.getLong( allLogCursor.getColumnIndexOrThrow(CallLog.Calls.DATE) );
         SAContactB1SecLog.d( TAG,"fillMissedData mLastUpdateTime "+ mLastUpdateTime);
     }

}
