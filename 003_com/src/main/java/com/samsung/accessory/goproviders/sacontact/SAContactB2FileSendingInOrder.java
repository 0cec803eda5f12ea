/*
 * Sends files one at a time, in the order they are queued, through a listener that starts each
 * transfer and returns a transaction id. The head of mFileSendingArray is the file in flight or
 * waiting to be sent. A file leaves the queue only when fileSentSuccess reports the matching id;
 * it is then deleted from disk and the next head is started. sendingFileError retries the head
 * once, then sets the error flag so that the next sendFile call restarts it. mSocket is only
 * checked for null as a gate, the transfer itself goes through the listener, and the listener must
 * be set before sendFile is called.
 */
package com.samsung.accessory.goproviders.sacontact;

import java.io.File;
import java.util.ArrayList;

public class SAContactB2FileSendingInOrder {
    private static final String TAG ="SAContactFileSendingInOrder";
    /**
     * Set when the head could not be started or has used up its retries; while it is set, the next
     * sendFile call restarts the head instead of only appending.
     */
    private boolean IS_FILE_SEND_ERROR = false;
    /**
     * Transaction id of the transfer in progress, and result callbacks with any other id are
     * ignored. It is set to -100 once a result for it has been handled, so a repeated callback
     * with the same id no longer matches.
     */
    private int mSentTransId = 0;
    private String mFileType = "";
    private ArrayList<String> mFileSendingArray = new ArrayList<String>();
    /**
     * Retries allowed per file after a failed transfer; with 1, a file is attempted twice before
     * the error flag is raised.
     */
    private static final int COUNT_FOR_RETRY = 1;
    SAContactB2ContactProviderImpl.SAContactsProviderConnection mSocket;
    FileSendingListener fileSendingListner;
    public static final boolean FILE_SEND_ORDER_FLAG = true;



    public SAContactB2FileSendingInOrder(String fileType) {
        IS_FILE_SEND_ERROR = false;
        mFileType = fileType;
    }

    public FileSendingListener getFileSendingListner() {
        return fileSendingListner;
    }

    public void setFileSendingListner(
            FileSendingListener fileSendingListner) {
        this.fileSendingListner = fileSendingListner;
    }

    public ArrayList<String> getmFileSendingArray() {
        return mFileSendingArray;
    }

    /**
     * Retries left for the current head, restored to COUNT_FOR_RETRY on a fresh send from an empty
     * queue, on a success and on reinitialisation.
     */
    int count = COUNT_FOR_RETRY;

    /**
     * Drops the whole queue without deleting any of its files, clears the error flag, restores the
     * retry count and resets the expected id to 0.
     */
    public void reInitializeFileSendingArray(){
        SAContactB1SecLog.v(TAG, "reInitializeFileSendingArray: " +mFileType);
        mFileSendingArray = new ArrayList<String>();
        IS_FILE_SEND_ERROR = false;
        count = COUNT_FOR_RETRY;
        this.mSentTransId = 0;
    }

    public SAContactB2ContactProviderImpl.SAContactsProviderConnection getmSocket() {
        return mSocket;
    }

    /**
     * Only logs the result; with a null socket, later sends set the error flag instead of calling
     * the listener.
     */
    public void setmSocket(SAContactB2ContactProviderImpl.SAContactsProviderConnection mSocket) {
        this.mSocket = mSocket;
        if(mSocket!=null){
            SAContactB1SecLog.v(TAG, "SOcket connection Success: " +mSocket);
        }else{
            SAContactB1SecLog.e(TAG, "Error SOcket connection Failures: " +mSocket);
        }
    }

    /**
     * Missing or empty files (size 0) are deleted and never queued. Otherwise the path is passed
     * to onSetSharedPreference and appended, and the transfer starts at once only if the queue was
     * empty. Example: with a in flight, sendFile(b) gives [a, b] and b waits until a succeeds; if
     * the error flag was set, a is restarted instead.
     */
    public void sendFile(String fileName){
        long file_size = getSizeOFFile(fileName);
        if(file_size==0l){
            SAContactB1SecLog.e(TAG, "Invalid File: " +fileName +", zero file size" );
            deleteSentFile(fileName);
        }else{
            fileSendingListner.onSetSharedPreference(fileName);
            if(mFileSendingArray.size() > 0 ){
                SAContactB1SecLog.v(TAG, "Send File "+ mFileType +", Wait in Queue: " +mFileSendingArray.size()+ " ,Adding : " +fileName +", FILE_SEND_ERROR:" +IS_FILE_SEND_ERROR);
                //Files Already in Queue
                mFileSendingArray.add(fileName);
                // After a failed start or exhausted retries the head is still queued, so a newly
                // arriving file triggers its restart; the retry count is not reset on this path.
                if(IS_FILE_SEND_ERROR){
                    IS_FILE_SEND_ERROR = false;
                    getNextFileForSending();
                }
            }else{
                //No file in Queue for sending
                mFileSendingArray.add(fileName);
                if(mSocket!=null){
                    IS_FILE_SEND_ERROR = false;
                    mSentTransId = fileSendingListner.sendingFileCallBack(fileName,mFileType);
                    count = COUNT_FOR_RETRY;
                    SAContactB1SecLog.v(TAG, "Sending file:" +mFileType + " : " + fileName +", token id: " +mSentTransId);
                    // The return value is ignored; the call only logs the size.
                    getSizeOFFile(fileName);

                }else{
                    IS_FILE_SEND_ERROR = true;
                    SAContactB1SecLog.e(TAG, "No socket connection error");
                }

            }

        }
    }

    /**
     * Returns 0 for a missing file as well as for an empty one, and sendFile treats both cases
     * alike.
     */
    private long getSizeOFFile(String fileName){
        File tmpFile = new File(fileName);
        long fileSize =  0l;
        if( tmpFile!=null && tmpFile.exists()){
            fileSize = tmpFile.length();
            SAContactB1SecLog.v(TAG, "Size of the sending file: "+mFileType +": " +fileSize);
        }
        return fileSize;
    }

    /**
     * Starts the current head, not the file most recently added; with an empty queue it only
     * clears the error flag.
     */
    private void getNextFileForSending(){
        if(mFileSendingArray.size() > 0){
            String fileName = mFileSendingArray.get(0);
            if(mSocket!=null){
                IS_FILE_SEND_ERROR = false;
                mSentTransId = fileSendingListner.sendingFileCallBack(fileName,mFileType);
                SAContactB1SecLog.v(TAG, "getNextFileForSending()--- Sending Next file: " +mFileType +": "  + fileName +", token id: " +mSentTransId + ", Remaining Files:" +mFileSendingArray.size());
                getSizeOFFile(fileName);

            }else{
                IS_FILE_SEND_ERROR = true;
                SAContactB1SecLog.e(TAG, "getNextFileForSending No socket connection error");
            }
        }else{
            IS_FILE_SEND_ERROR = false;
            SAContactB1SecLog.e(TAG, "getNextFileForSending No files in a Queue to Send");
        }

    }

    /**
     * Does nothing unless the queue is non-empty and transID matches the expected id. Example:
     * head a started with id 5 and count 1; sendingFileError(5) resends a and count becomes 0. A
     * second error for the new id finds count 0, raises the error flag and leaves a at the head.
     */
    public void sendingFileError(int transID){
        if( mFileSendingArray.size() > 0){
            if(transID == mSentTransId){
                // Marks the id as handled so that a duplicate error callback is ignored, even when
                // no retry can be started below.
                mSentTransId = -100;
                String fileName = mFileSendingArray.get(0);
                SAContactB1SecLog.e(TAG, " Error happened forthe file: " +mFileType +": transId:" +transID +",fileName: " +fileName+",FILE_SEND_ERROR:"+IS_FILE_SEND_ERROR +", count:" +count);
                //Resend same file if trans id equal and count is not zero
                if(count > 0){
                    //Retry the file transfer
                    if(mSocket!=null){
                        IS_FILE_SEND_ERROR = false;
                        mSentTransId = fileSendingListner.sendingFileCallBack(fileName,mFileType);
                        count--;
                        SAContactB1SecLog.e(TAG, "sendingFileError()--- ReSending same file: " +mFileType +": "  + fileName +", token id: " +mSentTransId +" Count: " +count);
                    }else{
                        IS_FILE_SEND_ERROR = true;
                        SAContactB1SecLog.e(TAG, "No socket connection error");
                    }
                }else{
                    IS_FILE_SEND_ERROR = true;
                    SAContactB1SecLog.e(TAG, "Provider: Could not send the file"+fileName);
                }
            }else{
                SAContactB1SecLog.e(TAG, " sendingFileError() " + mFileType+",with  wrong:  Transaction Id "+  transID + ", Expected trans Id: "  + mSentTransId);
            }
        }else{
            SAContactB1SecLog.e(TAG, " sendingFileError() " + mFileType+",with  wrong:  Transaction Id "+  transID + ", Expected trans Id: "  + mSentTransId);
        }
    }

    /**
     * Clears the error flag and restores the retry count before checking the id, so both happen
     * even for a stale id. On a match the head file is deleted from disk, removed from the queue,
     * and the next file is started.
     */
    public void fileSentSuccess(int transID){
        SAContactB1SecLog.v(TAG, "fileSentSuccess() " +mFileType + ", transId: "+transID +", IS_FILE_SEND_ERROR:" +IS_FILE_SEND_ERROR);
        IS_FILE_SEND_ERROR = false;
        count = COUNT_FOR_RETRY;
        if(mFileSendingArray.size() > 0 ){
            if(transID == mSentTransId ){
                mSentTransId = -100;
                SAContactB1SecLog.v(TAG, "fileSentSuccess() for file " +mFileSendingArray.get(0));
                deleteSentFile(mFileSendingArray.get(0));
                mFileSendingArray.remove(0);
                getNextFileForSending();
            }else{
                SAContactB1SecLog.e(TAG, "fileSentSuccess()" +mFileType +" with wrong Transaction Id " + transID + ", Expected trans Id: " +mSentTransId);
            }
        }else{
            SAContactB1SecLog.e(TAG, "fileSentSuccess()" +mFileType +" with wrong Transaction Id " + transID + ", Expected trans Id: " +mSentTransId);
        }
    }


    /**
     * A null path or an absent file is only logged.
     */
    private void deleteSentFile(String localPath){
        if(localPath!=null){
            File tempFile = new File(localPath);
            if(tempFile.exists()){
                tempFile.delete();
                SAContactB1SecLog.i(TAG, "Deleted"+mFileType +" sent file: " +localPath);
            }else{
                SAContactB1SecLog.e(TAG, "Delete "+mFileType+", file not present to delete" +localPath);
            }
        }else{
            SAContactB1SecLog.e(TAG, "Delete "+mFileType+", File path is null");
        }
    }

    /**
     * Implemented by the owner of the queue. sendingFileCallBack starts a transfer and returns the
     * id that later result callbacks must carry, and onSetSharedPreference is called once for each
     * non-empty file before it is queued.
     */
    public interface FileSendingListener{
        int sendingFileCallBack(String fileName,String mFileType);
        void onSetSharedPreference(String mFileName);
    }
}
