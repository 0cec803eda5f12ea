/*
 * Loads the device's artist list from MediaStore asynchronously and shows one artist name per row.
 * query() starts the load through the superclass. onQueryComplete then records each row's artist
 * id in a static list and its name in mFilePaths, both keyed by row position, before swapping in
 * the new cursor. A content change re-runs query(), and every notifyDataSetChanged also posts
 * message 1 to an optional caller-supplied Handler.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.samusictransfer.utils.Constant;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SAMusicTransferArtistListAdapter extends SAMusicTransferBasicAdapter
        implements SAMusicTransferBasicAdapter.QueryCompletedListener {
    private static final String TAG = SAMusicTransferArtistListAdapter.class.getSimpleName();
    int artist_name;
    int album_name;

    /**
     * Static, so every instance shares one list. Each constructor call replaces it with a new
     * empty list, and each non-empty result refills it in row order.
     */
    static ArrayList<Integer> artistids;
    private Handler mChangeHandler;
    public SAMusicTransferArtistListAdapter(Context context, int layout, Cursor c,
                                            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        setQueryCompletedListener(this);
        mFilePaths = new HashMap<Integer, String>();
        artistids = new ArrayList<Integer>();
        mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }


    @Override
    public void query() {
        Log.i("MusicTransfer","query");
        // Replaces the track URI set in the constructor, so the cursor holds artist rows rather
        // than track rows.
        mUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        String[] proj = Constant.ARTIST_PROJECTION;
        String orderby = null;
        super.query(0, null, mUri, proj, null, null, orderby);
    }
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        // Reset on every result, including a null or empty one.
        alphaIndexer = new HashMap<String, Integer>();
        Log.i("MusicTransfer","cursor_count:"+(c != null ? c.getCount() : 0));
        // On a null or empty cursor nothing is cleared or swapped, so the previous cursor and id
        // list stay as they were.
        if (c != null && c.moveToFirst()) {
            mPathIdx = c.getColumnIndex(MediaStore.Audio.Artists._ID);
            artist_name = c.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int pos = 0;
            artistids.clear();
            do {
                // Ids are appended in cursor order after the list is reset for this result.
                artistids.add(c.getInt(mPathIdx));
                mFilePaths.put(pos, c.getString(artist_name));
                pos++;
            } while (c.moveToNext());
            changeCursor(c);
        } else {
            Log.d(TAG, "OOPS cursor is null");
        }
    }
    /**
     * Returns the live shared list, not a snapshot; element n is the id of row n from the latest
     * result.
     */
    public static ArrayList<Integer> getArtistids(){
        return artistids;
    }

    @Override
    public String getPathFromIndex(int index) {
        return mFilePaths.get(index);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView title1 = (TextView) view.findViewById(android.R.id.text1);
        title1.setText(UiUtils.transUnknownString(context,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST))));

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


}
