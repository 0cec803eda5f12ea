/*
 * Holds speech-to-text entries in a static list that all instances share, and writes them into an
 * m4a file on a background thread. The static setter, adder and sorter lock the class, and the
 * save thread takes the same lock. Changes made through those methods wait while a save is in
 * progress.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;

import com.sec.android.app.voicenote.common.util.M4aInfo;
import com.sec.android.app.voicenote.common.util.M4aReader;
import com.sec.android.app.voicenote.common.util.TextData;

import java.util.ArrayList;
import java.util.Collections;

public class SAVoiceRecorderMemoData {

    private Context mContext = null;
    private static ArrayList<TextData> mTextDataArrayList = null;

    public SAVoiceRecorderMemoData(Context context) {
        // Replaces the shared list, so entries collected before this instance was created are
        // dropped.
        mTextDataArrayList = new ArrayList<TextData>();
        mContext = context;
    }

    public void initMemoData() {
        if (mTextDataArrayList != null)
            mTextDataArrayList.clear();
    }

    public boolean hasSTTdata() {
        return mTextDataArrayList.size() > 0 ? true : false;
    }

    public void saveMemoData(final String filepath) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // save data to file
                synchronized (SAVoiceRecorderMemoData.class) {
                if (mTextDataArrayList != null && mTextDataArrayList.size() > 0) {
                    M4aReader m4aReader = new M4aReader(filepath);
                    // If readFile returns null, nothing is written, but the list is still cleared.
                    M4aInfo info = m4aReader.readFile();
                    if (info != null) {

                        SAVoiceRecorderSttdHelper sttdHelper = new SAVoiceRecorderSttdHelper(info,mContext);

                        sttdHelper.overwriteSttd(mTextDataArrayList);
                    }
                    mTextDataArrayList.clear();
                }
                }
            }

        }).start();
    }

    public static synchronized void setSttData(ArrayList<TextData> sttData) {
        // Keeps the caller's list itself rather than a copy, so the clear after a save also
        // empties the caller's list.
        mTextDataArrayList = sttData;
    }

    public static ArrayList<TextData> getSttData() {
        return mTextDataArrayList;
    }

    public static synchronized void addSingleTextData(TextData data) {
        if (data != null) {
            mTextDataArrayList.add(data);
        }
    }

    public static synchronized void sortCollections() {
        // Sorts in TextData's natural ordering.
        Collections.sort(mTextDataArrayList);
    }
}
