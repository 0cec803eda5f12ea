/*
 * Works through a queue of recording paths kept in DB, one path at a time. start() picks the
 * oldest queued path and hands it to a new UnitWork. When that unit reports back through
 * mOnUnitFinishedListener, the manager moves to the next path. It also removes the finished entry,
 * unless the network was unavailable, and runs the next unit. When no path is left or
 * speech-to-text is off, it enables or disables the state receiver depending on whether entries
 * remain, clears mStarted and tells the registered listener. One instance is held statically until
 * destroy() clears it.
 */
package com.samsung.accessory.savmprovider.converter.manager;

import android.content.Context;

import com.samsung.accessory.savmprovider.converter.common.Const;
import com.samsung.accessory.savmprovider.converter.common.DB;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.savmprovider.converter.service.ConverterService;

public class Manager {

    private static final String TAG = Manager.class.getSimpleName();

    /**
     * Created on the first get(); later calls return it and ignore their context until destroy()
     * clears this field.
     */
    private static Manager mUniqueInstance = null;

    private Context mContext = null;

    private DB mDB = null;

    /**
     * Path of the unit now running; null makes the next setPathToWork() fall back to the oldest
     * queued path.
     */
    private String mPathToProcess = null;

    /**
     * Once the output folder has been created, later units skip the creation call.
     */
    private boolean mOutputFolderChecked = false;

    /**
     * Stops start() from beginning a second chain while one is running; cleared when the chain
     * ends and in destroy().
     */
    private boolean mStarted = false;

    public OnManagerFinishedListener mOnManagerFinishedListener = null;

    private Manager(Context context) {
        mContext = context;
        mDB = DB.get(mContext);
        mStarted = false;
        mOutputFolderChecked = false;
        mPathToProcess = null;
    }

    public static Manager get(Context context) {
        if (mUniqueInstance == null) {
            mUniqueInstance = new Manager(context);
        }

        return mUniqueInstance;
    }

    public void destroy() {
        Utils.log(TAG, "destroy()");

        mUniqueInstance = null;
        mPathToProcess = null;
        mStarted = false;
    }

    /**
     * Only stores the path in DB; nothing is processed until start() runs.
     */
    public synchronized void addToQueue(String path) {
        if (mDB != null) {
            Utils.log(TAG, "addToQueue() ");
            mDB.putConvPath(path);
        }
    }

    /**
     * The network check and receiver enabling run before the first path is chosen, and both happen
     * only once per chain.
     */
    public void start() {
        if (!mStarted) {
            Utils.log(TAG, "start()");

            Utils.checkNetwork(mContext);
            Utils.enableStateReceiver(mContext);

            mStarted = true;

            setPathToWork();
            processNext();

        } else {
            Utils.log(TAG, "already in started state ");
        }

    }

    /**
     * Either runs one unit for the current path or ends the chain. Each unit's completion callback
     * calls back into this method, so the chain advances through callbacks rather than a loop.
     */
    private void processNext() {
        if (mPathToProcess != null && Utils.isSttEnabled(mContext)) {
            Utils.log(TAG, "processNext()");
            // The foreground notification is raised only when the manager was built with the
            // service itself as its context.
            if (mContext instanceof ConverterService) {
                ((ConverterService) mContext).setForeground();
            }
            checkOutputFolder(mPathToProcess);
            UnitWork unit = new UnitWork(mContext, mPathToProcess);
            unit.setOnUnitFinishedListener(mOnUnitFinishedListener);
            unit.doTheThing();
        } else {
            Utils.log(TAG, "processNext() nothing to do or option disabled");
            notifyManagerFinished();
        }
    }

    /**
     * Runs in the completion callback before the finished entry is removed, so getNextConvPath is
     * looked up relative to a path still in the queue.
     */
    private synchronized void setPathToWork() {
        if (mPathToProcess == null) {
            mPathToProcess = mDB.getOldestConvPath();
        } else {
            mPathToProcess = mDB.getNextConvPath(mPathToProcess);
        }
    }

    /**
     * The receiver stays enabled while entries remain, so a later connectivity change can restart
     * the service for them.
     */
    private void notifyManagerFinished() {
        Utils.log(TAG, "notifyManagerFinished()");

        if(mDB.isConvQueueEmpty()) {
            Utils.log(TAG, "disableStateReceiver()");
            Utils.disableStateReceiver(mContext);
        } else {
            Utils.log(TAG, "enableStateReceiver()");
            Utils.enableStateReceiver(mContext);
        }

        mStarted = false;
        if (mOnManagerFinishedListener != null) {
            mOnManagerFinishedListener.onFinished();
        }
    }

    private void checkOutputFolder(String path) {
        if (!mOutputFolderChecked && Utils.createOutputFolder(path)) {
            mOutputFolderChecked = true;
        }
    }

    public void setOnManagerFinishedListener(OnManagerFinishedListener listener) {
        mOnManagerFinishedListener = listener;
    }

    public interface OnManagerFinishedListener {

        void onFinished();
        void onLastConvertFilePath(String path);
    }

    private UnitWork.OnUnitFinishedListener mOnUnitFinishedListener = new UnitWork.OnUnitFinishedListener() {
        @Override
        public void onFinished(Const.FinishType finishType, String processedPathKey) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Picks the following path first; the processed key is still needed below for removal
            // and cleanup.
            setPathToWork();

            // A network failure keeps the queue record and the PCM file, so the same path is
            // retried on a later run.
            if (Const.FinishType.NETWORK_NOT_AVAILABLE.equals(finishType)) {
                Utils.log(TAG, "network not available - pathKey:" + processedPathKey + " will be handled later when data connected");
            } else {
                Utils.log(TAG, "finish type :" + finishType + " remove record in the Queue DB");

                mDB.removeConvPath(processedPathKey);

                Utils.deletePCMFile(processedPathKey);
                // The path is passed without its file scheme; the service keeps it and reports it
                // when it is destroyed.
                mOnManagerFinishedListener.onLastConvertFilePath(Utils.removeFileScheme(processedPathKey));
            }
            Utils.log(TAG, "onFinished() call processNext()");
            processNext();
        }
    };
}
