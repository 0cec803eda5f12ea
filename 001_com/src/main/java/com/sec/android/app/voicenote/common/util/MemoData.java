/*
 * Keeps one class-wide list of TextData that static methods set, add to and sort, and that
 * saveMemoData writes into a file. The write runs on a new thread: it reads the file with
 * M4aReader and, if the list has entries, hands the result and the list to
 * SttdHelper.overwriteSttd, then empties the list.
 */
package com.sec.android.app.voicenote.common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class MemoData {
	static private ArrayList<TextData> mTextDataArrayList = null;
	private Context mContext = null;

	/**
	 * The list is static, so each new instance replaces it and drops any entries gathered before.
	 */
	public MemoData(Context context) {
		mTextDataArrayList = new ArrayList<TextData>();
		mContext = context;
	}

	public void initMemoData() {
		if (mTextDataArrayList != null) {
			mTextDataArrayList.clear();
		}
	}

	public boolean hasSTTdata() {
		return mTextDataArrayList.size() > 0;
	}

	public void saveMemoData(String filepath) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				M4aReader m4aReader = null;
				M4aInfo info = null;

				m4aReader = new M4aReader(filepath);
				info = m4aReader.readFile();
				m4aReader = new M4aReader(filepath);
				info = m4aReader.readFile();

				// Same monitor as the static synchronized methods, so no add, sort or set runs
				// during the overwrite.
				synchronized (MemoData.class) {
				if (mTextDataArrayList != null && mTextDataArrayList.size() > 0) {
					m4aReader = new M4aReader(filepath);
					info = m4aReader.readFile();
					if (info != null) {
						SttdHelper sttdHelper = new SttdHelper(info, mContext);
						sttdHelper.overwriteSttd(mTextDataArrayList);
					}
					mTextDataArrayList.clear();
				}
				}
			}

		}).start();
	}

	public static synchronized void setSttData(ArrayList<TextData> mMemoMgr) {
		mTextDataArrayList = mMemoMgr;
	}

	public static ArrayList<TextData> getSttData() {
		return mTextDataArrayList;
	}

	public static synchronized void addSingleTextData(TextData mBookMarkManager) {

		if (mBookMarkManager != null) {
			mTextDataArrayList.add(mBookMarkManager);

		}
	}

	public static synchronized void sortCollections() {
		Collections.sort(mTextDataArrayList);
	}
}
