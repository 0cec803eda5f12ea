/*
 * Shows music tracks with title, artist and album art, filtered by the tab and sub-item the user
 * picked. query(tab, id) builds the selection, URI and sort order and starts the asynchronous load
 * through the superclass. onQueryComplete records column indexes and each row's file path by
 * position, then swaps in the cursor. bindView reads those indexes and shows a checkbox per row
 * while action mode is on. notifyDataSetChanged refreshes the action-mode flag from the shared
 * listener before posting message 1, so rows bound after a notify see the current mode.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AlbumArtTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

import java.util.HashMap;

public class SAMusicTransferTrackListAdapter extends SAMusicTransferBasicAdapter
        implements SAMusicTransferBasicAdapter.QueryCompletedListener {
    private static final String TAG = SAMusicTransferTrackListAdapter.class.getSimpleName();

    private Handler mChangeHandler;
    private boolean isActionMode;
    private static final String FAVORITE_LIST_NAME = "FavoriteList#328795!432@1341";
    /**
     * Decoded once in the constructor and handed to AlbumArtTask for every row.
     */
    private Bitmap mDefaultImage;

    public SAMusicTransferTrackListAdapter(Context context, int layout, Cursor c,
                                           String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        setQueryCompletedListener(this);
        mFilePaths = new HashMap<Integer, String>();
        mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Resources resources = context.getResources();
        mDefaultImage = BitmapFactory.decodeResource(resources, R.drawable.music_default_cover_img);
    }
        //Performing query basing on tab and sub-tab selected
        public void query(String tab , long id) {
        // For the Playlists tab, ids -1 to -4 pick the fixed lists handled below and return early.
        // Any other id except 0 and -1 adds one equality filter for the tab; for example, tab
        // Albums with id 5 gives title != '' AND is_music=1 AND album_id= 5. With id 0, or id -1
        // outside Playlists, no filter is added and every music track is listed.
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media.TITLE + " != ''");
        where.append(" AND " + MediaStore.Audio.Media.IS_MUSIC + "=1");

        if (tab != null ) {

            if((id == -1L) && (tab.equals("Playlists"))) {

                // Queries the playlists table itself for the row whose name equals
                // FAVORITE_LIST_NAME, with secFilter=include on the URI.
                mUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("secFilter", "include").build();

                String[] proj = new String[] { "_id", "_data",
                        "album", "artist",
                        "artist_id",
                        "album_id", "duration" };
                String defaultselection = MediaStore.Audio.Playlists.NAME + "= ?";
                super.query(0, null, mUri, proj, defaultselection, new String[]{FAVORITE_LIST_NAME}, mOrderBy);
                return;

            }  if ((id == -2L) && (tab.equals("Playlists"))) {

                where.append(" AND " + "most_played" + "!=0");
                // Uses whatever mUri holds at the time; rows with a zero count are excluded and
                // the rest sort by most_played ascending.
                super.query(0, null, mUri, mCols, where.toString(), null, "most_played");
                return;

            }  if ((id == -3L) && (tab.equals("Playlists"))) {

                where.append(" AND " + "recently_played" + "!=0");
                super.query(0, null, mUri, mCols, where.toString(), null, "recently_played");

                return;
            }  if ((id == -4L) && (tab.equals("Playlists"))) {

                final String newSongs_Limit = "900";
                // Writes the limit and the DATE_ADDED descending order into the mUri and mOrderBy
                // fields rather than locals, so later queries start from these values.
                mUri = mUri.buildUpon().appendQueryParameter("limit", newSongs_Limit).build();
                mOrderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";

                // Built fresh rather than from where; it adds only the recently_added_remove_flag
                // exclusion to the base music filter.
                String where1 = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1" +
                        " AND " + "recently_added_remove_flag" + " != 1";

                super.query(0, null, mUri, mCols, where1.toString(), null, mOrderBy);
                return;
            }

        }

        // The id is concatenated straight into the selection. For Playlists, the URI switches to
        // that playlist's members and only the base filter is kept.
        if ((id != -1L) && (id != 0L)) {

            if (tab.equals("Albums"))
                where.append(" AND " + MediaStore.Audio.Media.ALBUM_ID + "= " + id);
            if (tab.equals("Artists"))
                where.append(" AND " + MediaStore.Audio.Media.ARTIST_ID + "= " + id);
            if (tab.equals("Folder"))
                where.append(" AND " + "bucket_id" + "= " + id);
            if (tab.equals("Playlists"))
                mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);

        }

        super.query(0, null, mUri, mCols, where.toString(), null, mOrderBy);
    }

    /**
     * Empty, so onContentChanged starts no new load here; loads happen only through query(tab,
     * id).
     */
    @Override
    public void query() { }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        // Reset on every result, even a null or empty one.
        alphaIndexer = new HashMap<String, Integer>();
        // A null or empty cursor leaves the previous cursor and path map unchanged.
        if (c != null && c.moveToFirst()) {
            mTitleIdx = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
            mArtistIdx = c.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            mDurationIdx = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
            mPathIdx = c.getColumnIndex(MediaStore.Audio.Media.DATA);
            mRowIdx = c.getColumnIndex(MediaStore.Audio.Media._ID);
            int pos = 0;
            do {
                mFilePaths.put(pos, c.getString(mPathIdx));
                pos++;
            } while (c.moveToNext());
            changeCursor(c);
        } else {
            Log.d(TAG, "OOPS cursor is null");
        }
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context,cursor);
        CheckBox cb = (CheckBox) view.findViewById(R.id.select);
        if(isActionMode) {
            //checkbox
            if (cb != null) {
                cb.setVisibility(View.VISIBLE);
                if (mSellist != null) {
                    // mSellist is indexed by cursor position, so checkbox states follow the row
                    // order of the current cursor.
                    boolean result = mSellist.get(cursor.getPosition());
                    cb.setChecked(result);
                }
            }
        } else {
            if (cb != null) {
                cb.setVisibility(View.GONE);
            }
        }

        ImageView albumart = (ImageView) view.findViewById(
                R.id.albumart);

        if(null != albumart) {
            albumart.setVisibility(View.VISIBLE);
            int albumId = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            // The bitmap is set here only when AlbumArtTask returns one directly.
            Bitmap bitmap = AlbumArtTask.getAlbumArtBitmap(context, albumId, albumart,
                    mDefaultImage);
            if (null != bitmap) {
                albumart.setImageBitmap(bitmap);
            }
        }
        TextView subtxt = (TextView) view.findViewById(android.R.id.text2);
        subtxt.setText(UiUtils.transUnknownString(context,
                        cursor.getString(mArtistIdx)));
        subtxt.setTextColor(android.graphics.Color.GRAY);
        TextView txt = (TextView) view.findViewById(android.R.id.text1);
        txt.setText(cursor.getString(mTitleIdx));
        txt.setTextColor(android.graphics.Color.BLACK);
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        query();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        isActionMode = SAMusicTransferActionModeListener.getActionListener().isActionMode();
        if(mChangeHandler != null)
            mChangeHandler.sendEmptyMessage(1);
    }

    public void setCallBackHandler(Handler handler) {
        mChangeHandler = handler;
    }

}
