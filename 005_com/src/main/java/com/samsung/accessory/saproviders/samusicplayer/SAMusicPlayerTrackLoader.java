/*
 * Reads the music library from the MediaStore external volume and turns the rows into the model
 * types of SAMusicPlayerJsonDataModel, and starts playback by broadcasting an intent. Each list
 * method queries the content resolver and returns null when the cursor is null or empty. Otherwise
 * it swaps in a fresh list for its own field, fills it one row at a time and closes the cursor in
 * a finally block. Artists, albums, folders and playlists all come back as Playlist objects
 * holding an id and a name, so callers tell them apart only by which method they called. The now
 * playing list id is looked up by playlist name and cached in a static field shared by every
 * instance.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;

import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.FolderMember;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.Playlist;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.PlaylistMember;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.Track;

import java.util.ArrayList;

public class SAMusicPlayerTrackLoader {

    private static final String TAG = SAMusicPlayerTrackLoader.class.getSimpleName();
    private Context mContext;
    /**
     * Each list field holds the list most recently returned by its getter, so the caller and this
     * loader share the same object until the next call.
     */
    private ArrayList<Track> marTrack = null;
    private ArrayList<Playlist> marPlaylist = null;
    private ArrayList<PlaylistMember> marPlaylistMember = null;
    private ArrayList<FolderMember> marFolderMember = null;
    private ArrayList<Playlist> mArtistList = null;
    private ArrayList<Playlist> mAlbumList = null;
    private ArrayList<Playlist> mFolderList = null;
    /**
     * Stays -1 until a playlist named NOWPLAYING_LIST_NAME is found; getNowPlayingList treats -1
     * as "no list" and returns null.
     */
    private static long sNowPlayingListId = -1;
    /**
     * Exact playlist name matched by makeNowplayingList; the lookup compares with "=", so only a
     * playlist with exactly this name counts.
     */
    private static final String NOWPLAYING_LIST_NAME = "now playing list 0123456789";

    public SAMusicPlayerTrackLoader(Context context){
        mContext = context;
    }

    /**
     * Returns every music track with a non-empty title, sorted by title in the locale's collation,
     * or null when the provider gives no cursor or no rows.
     */
    public ArrayList<Track> getTrackList() {
        Cursor c = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                SAMusicPlayerConstant.ALL_TRACK_PROJECTION,
                Media.TITLE + " != '' AND " + Media.IS_MUSIC + "=1",
                null,
                Media.TITLE + " COLLATE LOCALIZED ASC");

        if (c == null) {
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        // Clearing empties the list handed out by the previous call before a new one replaces it,
        // so callers must copy the result if they need it after calling again.
        if (null != marTrack)
            marTrack.clear();

        marTrack = new ArrayList<SAMusicPlayerJsonDataModel.Track>();

        try {
            // The empty case returned earlier, so moveToFirst always lands on a row and the
            // do-while reads at least one track.
            c.moveToFirst();
            do {
                // Column indexes are looked up by name for every row, so the code relies on
                // ALL_TRACK_PROJECTION containing each of these columns; getColumnIndex gives -1
                // for a missing one.
                long id = c.getLong(c.getColumnIndex(Media._ID));
                long album_id = c.getLong(c.getColumnIndex(Media.ALBUM_ID));
                long artist_id = c.getLong(c.getColumnIndex(Media.ARTIST_ID));
                long bucket_id = c.getLong(c.getColumnIndex(Media.BUCKET_ID));
                String title = c.getString(c.getColumnIndex(Media.TITLE));
                String album = c.getString(c.getColumnIndex(Media.ALBUM));
                String artist = c.getString(c.getColumnIndex(Media.ARTIST));
                String bucket_display_name = c.getString(c.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                long track = c.getLong(c.getColumnIndex(Media.TRACK));
                marTrack.add(new Track(id, album_id, artist_id, bucket_id, title, album, artist, bucket_display_name, track));
            } while (c.moveToNext());

            return marTrack;
        } finally {
            c.close();
        }
    }

    /**
     * Returns all playlists in provider order as id and name pairs, with no filter and no sort.
     */
    public ArrayList<Playlist> getPlaylist() {
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor c = mContext.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                SAMusicPlayerConstant.PLAYLIST_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        if (null != marPlaylist)
            marPlaylist.clear();
        
        marPlaylist = new ArrayList<SAMusicPlayerJsonDataModel.Playlist>();

        try {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex(Playlists._ID));
                String name = c.getString(c.getColumnIndex(Playlists.NAME));
                marPlaylist.add(new Playlist(id, name));
                Log.i(TAG, "id = " + id + ", name = " + name);
            } while (c.moveToNext());
            return marPlaylist;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the rows of one playlist, giving each row's member id, audio id, playlist id and
     * play order. Ids of zero or below return null without any query.
     */
    public ArrayList<PlaylistMember> getPlaylistMember(long playlistId) {
        Log.d(TAG, "getPlaylistMember playlistId - " + playlistId);

        if (playlistId <= 0) {
            return null;
        }

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        // The members URI is built from the playlist id, so the query itself limits rows to that
        // playlist and needs no selection.
        Cursor c = mContext.getContentResolver().query(Playlists.Members.getContentUri("external", playlistId),
                SAMusicPlayerConstant.PLAYLIST_MEMBER_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        if (null != marPlaylistMember)
            marPlaylistMember.clear();
        
        marPlaylistMember = new ArrayList<SAMusicPlayerJsonDataModel.PlaylistMember>();

        try {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex(Playlists.Members._ID));
                long audio_id = c.getLong(c.getColumnIndex(Playlists.Members.AUDIO_ID));
                long playlist_id = c.getLong(c.getColumnIndex(Playlists.Members.PLAYLIST_ID));
                long play_order = c.getLong(c.getColumnIndex(Playlists.Members.PLAY_ORDER));
                marPlaylistMember.add(new PlaylistMember(id, audio_id, playlist_id, play_order));
                Log.i(TAG, "id = " + id + ", audio_id = " + audio_id + ", playlist_id = " + playlist_id + ", order = " + play_order);
            } while (c.moveToNext());
            return marPlaylistMember;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the cached id, and runs the lookup only while the cache is still negative. If the
     * lookup finds nothing, the value stays -1 and the next call queries again. With a null
     * context and an empty cache it logs and returns -1.
     */
    private static long getNowPlayingListId(Context ctx) {
        if (sNowPlayingListId < 0) {
            if (sNowPlayingListId < 0) {
                if (ctx == null) {
                    Log.d(TAG, "try to getFavorietListId but id is minus value and context is null. Please check your logic");
                } else {
                    makeNowplayingList(ctx);
                }
            }
        }
        return sNowPlayingListId;
    }

    /**
     * Only searches for an existing playlist whose name matches NOWPLAYING_LIST_NAME; it stores
     * the first match's id in sNowPlayingListId and leaves the field unchanged when there is none.
     */
    private static void makeNowplayingList(Context ctx){

        // The secFilter=include query parameter is added to the playlists URI here and again in
        // getNowPlayingList; its effect depends on the provider.
        final Uri uri = Playlists.EXTERNAL_CONTENT_URI.buildUpon()
                .appendQueryParameter("secFilter", "include")
                .build();

        ContentResolver cr = ctx.getContentResolver();
        final String[] projection = new String[] {Playlists._ID};
        final String selection = Playlists.NAME + "= ?";
        final String[] selectionArgs = new String[] {NOWPLAYING_LIST_NAME};
        Cursor c = null;

        try {
            c = cr.query(uri, projection, selection, selectionArgs, null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                sNowPlayingListId = c.getLong(0);
            } else {
                Log.d(TAG, "there is no now playing list");
            }
        } finally {
            if (c != null){
                c.close();
            }
        }
        Log.d(TAG, "makeNowplayingList make result : " + sNowPlayingListId);
    }

    /**
     * Returns the audio ids of the now playing list in play order. It returns null when that
     * playlist is missing or has no members.
     */
    public long[] getNowPlayingList(Context context){

        // The passed context is used only to find the playlist id; the member query below uses
        // mContext.
        long playlistId = getNowPlayingListId(context);
        if (playlistId == -1)
            return null;

        final Uri uri = Playlists.Members.getContentUri("external", playlistId).buildUpon()
                .appendQueryParameter("secFilter", "include")
                .build();
        final String[] projection = new String[] {Playlists.Members.AUDIO_ID};
        final String selection = null; 
        final String[] selectionArgs = null;

        final String sortOrder = Playlists.Members.PLAY_ORDER;
        long listId[] = null;

        Cursor c = mContext.getContentResolver().query(uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }
        // The array is sized from getCount, and the loop fills one slot per row from column 0, the
        // only projected column, AUDIO_ID.
        listId = new long[c.getCount()];
        Log.e(TAG, "getCount : " + c.getCount());
        try {
            int i = 0;
            c.moveToFirst();
            do {
                listId[i++] = c.getLong(0);
            } while (c.moveToNext());
        } finally {
            c.close();
        }
        return (listId);
    }

    /**
     * Builds an ordered list of audio ids and broadcasts PLAY_CONTENTS with that list and the
     * start position. A value of -1 in any id argument means "not given".
     */
    public void startPlay(Context ctx, long playlistId, long albumId, long artistId, long bucketId, int position) {
        Log.d(TAG, "playlistId-" + playlistId + ", albumId-" + albumId + ", artistId-" + artistId + ", bucketId-" + bucketId + ", position:" + position);
        Uri base_uri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = {Media._ID};
        // These defaults select all music tracks sorted by title, and apply only when albumId,
        // artistId and bucketId are all -1.
        String selection = Media.TITLE  + " != '' AND " + Media.IS_MUSIC + "=1";
        String[] selectionArgs = null;
        String sortOrder = Media.TITLE + " COLLATE LOCALIZED ASC";

        // The filters are checked in turn, and each later one replaces the selection of the one
        // before, so bucket wins over artist and artist over album. Example: albumId 5, artistId 7
        // and bucketId -1 give ARTIST_ID=? with argument "7", but the sort stays Media.TRACK, set
        // only by the album branch.
        if(albumId != -1){
            selection =  Media.ALBUM_ID + "=?";
            selectionArgs = new String[] {String.valueOf(albumId)};
            sortOrder = Media.TRACK;
        }

        if(artistId != -1){
            selection =  Media.ARTIST_ID + "=?";
            selectionArgs = new String[] {String.valueOf(artistId)};
        }

        if(bucketId != -1){
            selection =  Media.BUCKET_ID + "=?";
            selectionArgs = new String[] {String.valueOf(bucketId)};
        }
        
        // A playlist switches the URI, projection and sort, but keeps whichever selection was
        // chosen above. With no other filter, the title and IS_MUSIC condition is then applied to
        // the playlist's member rows.
        if(playlistId != -1){
            base_uri = Playlists.Members.getContentUri("external", playlistId);
            projection = new String[]{Playlists.Members.AUDIO_ID};
            sortOrder = Playlists.Members.PLAY_ORDER;
        }

        Cursor c = mContext.getContentResolver().query(base_uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        if(c != null) {
            // The array has one slot per row; when there are no rows, the loop is skipped and an
            // empty array is still broadcast.
            long[] idList = new long[c.getCount()];
            try {
                int i = 0;
                int idColumn;
                if (c.moveToFirst()) {
                    do {
                       // The id column follows the query shape: AUDIO_ID for playlist members, _ID
                       // for media rows.
                       if (playlistId != -1)
                        idColumn = c.getColumnIndex(Playlists.Members.AUDIO_ID);
                       else
                        idColumn = c.getColumnIndex(Media._ID);

                        idList[i++] = c.getLong(idColumn);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }

            Intent intent = new Intent(SAMusicPlayerConstant.PLAY_CONTENTS);
            // The base URI is always the media table, even for playlists, because the list holds
            // audio ids that point at media rows in both cases.
            intent.putExtra(SAMusicPlayerConstant.EXTRA_BASE_URI, Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(SAMusicPlayerConstant.EXTRA_LIST, idList);
            intent.putExtra(SAMusicPlayerConstant.EXTRA_LIST_POSITION, position);
            // Nothing is broadcast when the cursor is null.
            ctx.sendBroadcast(intent);
        }

    }

    /**
     * Returns all artists as id and artist name pairs, unsorted, with ids taken from the artists
     * table.
     */
    public ArrayList<Playlist> getArtistPlaylist() {
        Log.d(TAG, "getArtistPlaylist");

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor c = mContext.getContentResolver().query(Artists.EXTERNAL_CONTENT_URI,
                SAMusicPlayerConstant.ARTIST_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        if (null != mArtistList)
            mArtistList.clear();
        
        mArtistList = new ArrayList<SAMusicPlayerJsonDataModel.Playlist>();

        try {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex(Artists._ID));
                String name = c.getString(c.getColumnIndex(Artists.ARTIST));
                mArtistList.add(new Playlist(id, name));
                Log.i(TAG, "id = " + id + ", name = " + name);
            } while (c.moveToNext());
            return mArtistList;
        } finally {
            c.close();
        }
    }

    /**
     * Returns all albums sorted by ALBUM_KEY, each as an album id and album title pair.
     */
    public ArrayList<Playlist> getAlbumPlaylist() {
        Log.d(TAG, "getAlbumPlaylist");

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = Albums.ALBUM_KEY;

        Cursor c = mContext.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI,
                SAMusicPlayerConstant.ALBUM_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        if (null != mAlbumList)
            mAlbumList.clear();
        
        mAlbumList = new ArrayList<SAMusicPlayerJsonDataModel.Playlist>();

        try {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex(Albums._ID));
                String name = c.getString(c.getColumnIndex(Albums.ALBUM));
                mAlbumList.add(new Playlist(id, name));
                Log.i(TAG, "id = " + id + ", name = " + name);
            } while (c.moveToNext());
            return mAlbumList;
        } finally {
            c.close();
        }
    }

    /**
     * Returns one entry per folder that holds music tracks, with BUCKET_ID as the id and the
     * bucket display name as the name, sorted by that name.
     */
    public ArrayList<Playlist> getFolderPlaylist() {
        Log.d(TAG, "getFolderPlaylist");

        Uri folderuri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME};
 
        // closes the provider's WHERE parenthesis so rows are grouped by folder
        String selection = Media.TITLE  + " != '' AND " + Media.IS_MUSIC + "=1) GROUP BY (" + Media.BUCKET_ID;
        String[] selectionArgs = null;
        // The sort order is applied after the GROUP BY that the selection injects, so folders
        // rather than tracks are sorted.
        String sortOrder = Media.BUCKET_DISPLAY_NAME +" COLLATE LOCALIZED ASC";
        Cursor c = mContext.getContentResolver().query(folderuri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        if (null != mFolderList)
            mFolderList.clear();
        
        mFolderList = new ArrayList<SAMusicPlayerJsonDataModel.Playlist>();

        try {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex(Media.BUCKET_ID));
                String name = c.getString(c.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                mFolderList.add(new Playlist(id, name));
                Log.i(TAG, "id = " + id + ", name = " + name);
            } while (c.moveToNext());
            return mFolderList;
        } finally {
            c.close();
        }
    }

    /**
     * Returns every media row whose BUCKET_ID equals folderID, giving each row's id, title and
     * artist. Unlike getTrackList, it applies no title or IS_MUSIC filter and no sort order.
     */
    public ArrayList<FolderMember> getFolderMembers(long folderID) {
        Log.d(TAG, "getfolderMembers folderID - " + folderID);
        Uri folderuri = Media.EXTERNAL_CONTENT_URI;
        // The id is joined into the selection string instead of passed as a selection argument; as
        // a long, it can only add digits and an optional minus sign.
        String selection = Media.BUCKET_ID + " =" + folderID;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor c = mContext.getContentResolver().query(folderuri,
                SAMusicPlayerConstant.ALL_TRACK_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        if (c == null) {
            Log.d(TAG, "cursor is null");
            return null;
        }

        if (c.getCount() == 0) {
            Log.d(TAG, "count is 0");
            c.close();
            return null;
        }

        // Same replace-and-clear pattern as the other getters: the list returned by the previous
        // folder query is emptied here.
        if (null != marFolderMember)
            marFolderMember.clear();

        marFolderMember = new ArrayList<SAMusicPlayerJsonDataModel.FolderMember>();

  
        try {
            c.moveToFirst();
            do {
                long audio_id = c.getLong(c.getColumnIndex(Media._ID));
                String title = c.getString(c.getColumnIndex(Media.TITLE));
                String artist = c.getString(c.getColumnIndex(Media.ARTIST));
                marFolderMember.add(new FolderMember(audio_id, title, artist));
                Log.i(TAG, " audio_id = " + audio_id + ", title = " + title + ", artist = " + artist);
            } while (c.moveToNext());
            return marFolderMember;
        } finally {
            c.close();
        }
    }
    
}
