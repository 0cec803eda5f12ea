/*
 * Lists the folders that hold music, one row per MediaStore bucket, with the folder name and a
 * shortened parent path. query() asks for music files grouped by bucket_id and ordered by
 * localized display name. onQueryComplete stores each row's bucket id in a static list and its
 * display name in mFilePaths by row position, then swaps in the cursor. bindView derives the grey
 * subtitle from the row's _data path. Content changes re-run the query, and notifyDataSetChanged
 * posts message 1 to an optional Handler.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SAMusicTransferFolderListAdapter extends SAMusicTransferBasicAdapter
        implements SAMusicTransferBasicAdapter.QueryCompletedListener {
    private static final String TAG = SAMusicTransferFolderListAdapter.class.getSimpleName();

    String bucket_display_name;
    int mPLIdx;
    int bucket_id;

    /**
     * Shared across instances; each constructor call replaces it, and each non-empty result clears
     * and refills it.
     */
    static ArrayList<Long> folderids;
    private Handler mChangeHandler;

    public SAMusicTransferFolderListAdapter(Context context, int layout, Cursor c,
                                            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        setQueryCompletedListener(this);
        mFilePaths = new HashMap<Integer, String>();
        folderids = new ArrayList<Long>();
        mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }


    @Override
    public void query() {


        // The closing/opening parentheses inject a GROUP BY clause into the selection
        String where = "title != '' AND is_music=1"
                + ") GROUP BY (" + "bucket_id";

        String mOrderBy = "bucket_display_name COLLATE LOCALIZED ASC";

        // _data is selected so bindView can build the subtitle from the file path the grouped row
        // carries for each bucket.
        String[] proj = new String[]{"_id", "_data",
                "bucket_id", "bucket_display_name"};

        super.query(0, null, mUri, proj, where.toString(), null, mOrderBy);

    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        alphaIndexer = new HashMap<String, Integer>();
        // A null or empty cursor leaves the old cursor and id list untouched.
        if (c != null && c.moveToFirst()) {
            // mPathIdx points at the file path, while mFilePaths holds display names, so
            // getPathFromIndex returns a folder name.
            mPathIdx = c.getColumnIndex("_data");
            bucket_id = c.getColumnIndex("bucket_id");
            mPLIdx = c.getColumnIndex("bucket_display_name");
            int pos = 0;
            folderids.clear();
            do {
                // Row position indexes both folderids and mFilePaths. Ids are read as long. Each
                // completed query resets the static list.
                folderids.add(c.getLong(bucket_id));
                mFilePaths.put(pos, c.getString(mPLIdx));
                pos++;
            } while (c.moveToNext());
            changeCursor(c);
        } else {
            Log.d(TAG, "OOPS cursor is null");
        }
    }


    @Override
    public String getPathFromIndex(int index) {
        return mFilePaths.get(index);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView title = (TextView) view.findViewById(android.R.id.text2);
        // Worked example: /storage/emulated/0/Music/a.mp3 gives firstSlash 8 and lastSlash 25, so
        // the subtitle becomes /emulated/0/Music. A path with no slash after the first character,
        // such as /a.mp3, is shown unchanged.
        String tmpPath = cursor.getString(mPathIdx);
        if (!"".equals(tmpPath)) {
            int firstSlash = tmpPath.indexOf("/", 1);
            int lastSlash = tmpPath.lastIndexOf("/");
            if (firstSlash != -1 && lastSlash != -1 ) {
                tmpPath = tmpPath.substring(firstSlash, lastSlash);
            }
        }
        title.setText(tmpPath);
        title.setTextColor(android.graphics.Color.GRAY);

        TextView title1 = (TextView) view.findViewById(android.R.id.text1);
        title1.setText(cursor.getString(mPLIdx));
        title1.setTextColor(android.graphics.Color.BLACK);

    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        query();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mChangeHandler != null)
            mChangeHandler.sendEmptyMessage(1);
    }

    public void setCallBackHandler(Handler handler) {
        mChangeHandler = handler;
    }


    /**
     * Returns the live shared list; element n is the bucket id of row n in the latest result.
     */
    public static ArrayList<Long> getFolderids(){
        return folderids;
    }
}
