/*
 * Lists the device's albums from the external MediaStore albums table in its default sort order,
 * showing album art, album name and artist for each row. query() starts an asynchronous query
 * through the base adapter, and onQueryComplete receives the result because the constructor
 * registers this adapter as its own completion listener. On a non-empty result it caches column
 * indexes, refills the shared album-ID list and the position-to-album-name map, then swaps in the
 * new cursor. Content changes run the query again, and every notifyDataSetChanged also sends
 * message 1 to an optional handler.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AlbumArtTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.Constant;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SAMusicTransferALbumListAdapter extends SAMusicTransferBasicAdapter implements
        SAMusicTransferBasicAdapter.QueryCompletedListener {

    int album_id;

    int album_name;

    int artist_name;

    int mAlbumArtIdx;

    /**
     * Static, so all instances share it. Each completed query with rows empties and refills it.
     */
    static ArrayList<Integer> albumIds;

    private Handler mChangeHandler;

    private static final String TAG = SAMusicTransferALbumListAdapter.class.getSimpleName();

    private Bitmap mDefaultImage;

    public SAMusicTransferALbumListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        setQueryCompletedListener(this);
        mFilePaths = new HashMap<Integer, String>();
        // Each new adapter replaces the shared static list; lists already fetched through
        // getAlbumIds keep pointing at the old one.
        albumIds = new ArrayList<Integer>();
        BitmapFactory albumArt = new BitmapFactory();
        // Decoded once per adapter and passed to AlbumArtTask as the fallback image for every row.
        mDefaultImage = albumArt.decodeResource(context.getResources(), R.drawable.music_default_cover_img);
    }

    public static ArrayList<Integer> getAlbumIds() {
        return albumIds;
    }

    @Override
    public void query() {
        mUri = Audio.Albums.EXTERNAL_CONTENT_URI;
        String[] mProjection = Constant.ALBUM_PROJECTION;
        String mSelection = null;
        String mSelectionArgs[] = null;
        String mOrderBy = MediaStore.Audio.Albums.DEFAULT_SORT_ORDER;
        // Token 0 and a null cookie; the result comes back through onQueryComplete.
        super.query(0, null, mUri, mProjection, mSelection, mSelectionArgs, mOrderBy);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The inherited alphaIndexer is reset on every completion, including an empty one, and
        // nothing in this class refills it.
        alphaIndexer = new HashMap<String, Integer>();
        // A null or empty cursor leaves the current cursor, album IDs and name map as they were.
        if (cursor != null && cursor.moveToFirst()) {
            artist_name = cursor.getColumnIndex(AudioColumns.ARTIST);
            album_name = cursor.getColumnIndex(AudioColumns.ALBUM);
            mRowIdx = cursor.getColumnIndex(BaseColumns._ID);
            mAlbumArtIdx = cursor.getColumnIndex(AlbumColumns.ALBUM_ART);
            albumIds.clear();
            int i = 0;
            do {
                albumIds.add(cursor.getInt(mRowIdx));
                // Keyed by row position and holding the album name, not a file path; with three
                // rows, getPathFromIndex(2) returns the third album's name.
                mFilePaths.put(i, cursor.getString(album_name));
                i++;
            } while (cursor.moveToNext());
            // The cursor is swapped only after the column indexes are cached, since bindView reads
            // mRowIdx from them.
            changeCursor(cursor);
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
        ImageView albumart = (ImageView) view.findViewById(R.id.albumart);
        if (albumart != null) {
            albumart.setVisibility(View.VISIBLE);
            cursor.getPosition();
            // Art is looked up by the album's row ID; the view is set here only when a bitmap
            // comes back, and the default cover is passed in as the fallback.
            Bitmap bitmap = AlbumArtTask.getAlbumArtBitmap(context, cursor.getInt(mRowIdx), albumart, mDefaultImage);
            if (bitmap != null)
                albumart.setImageBitmap(bitmap);
        }
        TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
        // Artist and album names pass through UiUtils.transUnknownString before display.
        tv2.setText(UiUtils.transUnknownString(context, cursor.getString(cursor.getColumnIndex(AlbumColumns.ARTIST))));
        tv2.setTextColor(Color.GRAY);
        TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
        tv1.setText(UiUtils.transUnknownString(context, cursor.getString(cursor.getColumnIndex(AlbumColumns.ALBUM))));
        tv1.setTextColor(Color.BLACK);
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // Any change in the watched content runs the album query again, and the fresh cursor
        // arrives through onQueryComplete.
        query();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mChangeHandler != null)
            mChangeHandler.sendEmptyMessage(1);
    }

    public void setCallBackHandler(Handler changeHandler) {
        mChangeHandler = changeHandler;
    }
}
