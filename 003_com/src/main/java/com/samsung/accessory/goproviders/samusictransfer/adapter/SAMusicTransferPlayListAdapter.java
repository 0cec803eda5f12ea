/*
 * Lists the device's playlists from MediaStore, one name per row. query() loads the playlists
 * table asynchronously. onQueryComplete stores each playlist id in a static list and each name in
 * mFilePaths by row position, then swaps in the new cursor. Content changes trigger a new query,
 * and notifyDataSetChanged forwards message 1 to an optional Handler so a caller can react to
 * updated data.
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

import java.util.ArrayList;
import java.util.HashMap;

public class SAMusicTransferPlayListAdapter extends SAMusicTransferBasicAdapter
        implements SAMusicTransferBasicAdapter.QueryCompletedListener{
    private static final String TAG = SAMusicTransferPlayListAdapter.class.getSimpleName();
    int playList_name;
    int album_name;

    /**
     * Shared by all instances; replaced by each constructor and refilled in cursor order by each
     * non-empty result.
     */
    static ArrayList<Integer> playlistids;
    private Handler mChangeHandler;
    @Override
    public int getCount() {
        return super.getCount();
    }
    public SAMusicTransferPlayListAdapter(Context context, int layout, Cursor c,
                                       String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        setQueryCompletedListener(this);
       mFilePaths = new HashMap<Integer, String>();
        playlistids = new ArrayList<Integer>();
        mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }


    @Override
    public void query() {
        StringBuilder where = new StringBuilder();
        Log.i(TAG,"playlist");
        // Replaces the track URI set in the constructor with the playlists table.
        mUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] proj = Constant.PLAYLIST_PROJECTION;
        String orderby = null;
        super.query(0, null, mUri, proj, null, null, orderby);
    }
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        alphaIndexer = new HashMap<String, Integer>();
        // If the cursor is null or empty, nothing is cleared or swapped, so the previous id list
        // and cursor remain.
        if (c != null && c.moveToFirst()) {
            mPathIdx = c.getColumnIndex(MediaStore.Audio.Playlists._ID);
            playList_name = c.getColumnIndex(MediaStore.Audio.Playlists.NAME);
            int pos = 0;
            playlistids.clear();
            do {
                // Ids are appended in cursor order after the list is cleared for this result.
                playlistids.add(c.getInt(mPathIdx));
                mFilePaths.put(pos, c.getString(playList_name));
                pos++;
            } while (c.moveToNext());
            changeCursor(c);
        } else {
            Log.d(TAG, "OOPS cursor is null");
        }
    }
    /**
     * Live list: element n is the id of playlist row n.
     */
    public static ArrayList<Integer> getPlaylistids(){
        return playlistids;
    }

    @Override
    public String getPathFromIndex(int index) {
        // Returns the playlist name for that row position, or null when none was stored.
        return mFilePaths.get(index);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The name is set before super.bindView runs, so any value the superclass writes to text1
        // would replace it.
        TextView title1 = (TextView) view.findViewById(android.R.id.text1);
        title1.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
        title1.setTextColor(android.graphics.Color.BLACK);
        super.bindView(view, context, cursor);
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
