/*
 * Works through a queue of recording paths for speech-to-text conversion, one path at a time.
 * Paths are stored in SAVoiceRecorderDB through addToQueue. start takes the oldest path, and
 * processNext hands it to a SAVoiceRecorderUnitWork. That unit's completion callback moves the
 * cursor on and calls processNext again, so the loop runs until no path is left or the STT option
 * is off. Paths that finish for any reason other than type 2 are dropped from the queue and their
 * PCM file is deleted, while type 2 paths stay queued.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;

public class SAVoiceRecorderManager
{
    private static final String TAG = SAVoiceRecorderManager.class.getSimpleName();
    /**
     * Shared single instance, created lazily by get and cleared by destroy.
     */
    private static SAVoiceRecorderManager mUniqueInstance;
    private boolean mStarted;
    private boolean mOutputFolderChecked;
    private Context mContext;
    private SAVoiceRecorderDB mDB;
    private String mPathToProcess;
    public OnManagerFinishedListener mOnManagerFinishedListener;

    private SAVoiceRecorderManager(Context context)
    {
        mContext = context;
        mDB = SAVoiceRecorderDB.get(mContext);
        mStarted = false;
        mOutputFolderChecked = false;
        mPathToProcess = null;
    }

    /**
     * Only the context given on the first call is kept, and later contexts are ignored until
     * destroy clears the instance.
     */
    public static SAVoiceRecorderManager get(Context context)
    {
        if (null == mUniqueInstance)
        {
            mUniqueInstance = new SAVoiceRecorderManager(context);
        }
        return mUniqueInstance;
    }

    public void destroy()
    {
        SAVoiceRecorderUtils.log(TAG, "destroy()");
        // Only the static reference and the in-memory cursor are reset, so paths stored in the DB
        // survive for the next instance.
        mUniqueInstance = null;
        mPathToProcess = null;
        mStarted = false;
    }

    public synchronized void addToQueue(String pathToRecording)
    {
        if (null != mDB)
        {
            SAVoiceRecorderUtils.log(TAG, "addToQueue() ");
            mDB.putConvPath(pathToRecording);
        }
    }

    public void start()
    {
        // mStarted blocks re-entry while the loop runs, and notifyManagerFinished clears it once
        // the loop stops.
        if (!mStarted)
        {
            SAVoiceRecorderUtils.log(TAG, "start()");
            SAVoiceRecorderUtils.checkNetwork(mContext);
            SAVoiceRecorderUtils.enableStateReceiver(mContext);
            mStarted = true;
            // With a null cursor this picks the oldest queued path.
            setPathToWork();
            processNext();
        } else
        {
            SAVoiceRecorderUtils.log(TAG, "already in started state ");
        }
    }

    private void processNext()
    {
        // A null cursor means the queue is exhausted, and the loop also stops when STT is
        // disabled.
        if (null != mPathToProcess && SAVoiceRecorderUtils.isSttEnabled(mContext))
        {
            SAVoiceRecorderUtils.log(TAG, "processNext()");
            if (mContext instanceof SAVoiceRecorderConverterService)
            {
                ((SAVoiceRecorderConverterService)mContext).setForeground();
            }
            checkOutputFolder(mPathToProcess);
            SAVoiceRecorderUnitWork unitOfWork = new SAVoiceRecorderUnitWork(mContext, mPathToProcess);
            unitOfWork.setOnUnitFinishedListener(mOnUnitFinishedListener);
            unitOfWork.doTheThing();
        } else
        {
            SAVoiceRecorderUtils.log(TAG, "processNext() nothing to do or option disabled");
            notifyManagerFinished();
        }
    }

    private SAVoiceRecorderUnitWork.OnUnitFinishedListener mOnUnitFinishedListener = new SAVoiceRecorderUnitWork.OnUnitFinishedListener()
    {
        @Override
        public void onFinished(int type, String pathToRemove)
        {
            try
            {
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // The cursor advances from the finished path before that path is removed, because
            // getNextConvPath takes the current path as its anchor.
            setPathToWork();
            // Type 2 leaves the path in the DB, and the cursor has already moved past it, so it is
            // skipped for the rest of this run.
            if (2 == type)
            {
                SAVoiceRecorderUtils.log(TAG, "network not available - pathKey:" + pathToRemove + " will be handled later when data connected");
            } else
            {
                SAVoiceRecorderUtils.log(TAG, "finish type :" + type + " remove record in the Queue DB");
                mDB.removeConvPath(pathToRemove);
                SAVoiceRecorderUtils.deletePCMFile(pathToRemove);
                if (null != mOnManagerFinishedListener)
                {
                    // The listener receives the finished path with its file scheme stripped.
                    mOnManagerFinishedListener.onLastConvertFilePath(SAVoiceRecorderUtils.removeFileScheme(pathToRemove));
                }
            }
            SAVoiceRecorderUtils.log(TAG, "onFinished() call processNext()");
            processNext();
        }
    };

    /**
     * Synchronized on this instance, like addToQueue.
     */
    private synchronized void setPathToWork()
    {
        if (null == mPathToProcess)
        {
            mPathToProcess =  mDB.getOldestConvPath();
        } else
        {
            mPathToProcess = mDB.getNextConvPath(mPathToProcess);
        }
    }
    
    public String getPathToProcess()
    {
        return mPathToProcess;
    }

    private void notifyManagerFinished()
    {
        SAVoiceRecorderUtils.log(TAG, "notifyManagerFinished()");
        // The receiver stays enabled while items remain, such as those skipped for lack of
        // network, so they can be handled later.
        if (mDB.isConvQueueEmpty())
        {
            SAVoiceRecorderUtils.log(TAG, "disableStateReceiver()");
            SAVoiceRecorderUtils.disableStateReceiver(mContext);
        } else
        {
            SAVoiceRecorderUtils.log(TAG, "enableStateReceiver()");
            SAVoiceRecorderUtils.enableStateReceiver(mContext);
        }
        mStarted = false;
        if (null != mOnManagerFinishedListener)
        {
            mOnManagerFinishedListener.onFinished();
        }
    }

    private void checkOutputFolder(String pathToRecording)
    {
        // Folder creation is retried before each item until it succeeds once.
        if (!mOutputFolderChecked)
        {
            if (SAVoiceRecorderUtils.createOutputFolder(pathToRecording))
            {
                mOutputFolderChecked = true;
            }
        }
    }

    public interface OnManagerFinishedListener
    {
        public abstract void onFinished();

        public abstract void onLastConvertFilePath(String filePath);
    }

    public void setOnManagerFinishedListener(OnManagerFinishedListener listener)
    {
        mOnManagerFinishedListener = listener;
    }
}
