/*
 * Holds shared string keys, content URIs, column projections and a query filter, so the classes
 * that build intents, bundles and MediaStore queries all use the same values. It has no methods;
 * every value is set when the class loads.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.net.Uri;
import android.provider.MediaStore;

public class Constant {
    /**
     * Extra key of the bundle argument.
     */
    public static final String BUNDLEARG = "arg";

    public static final String ITEM_ID = "item_clicked";

    public static final String EXTRA_LIST_POSITION = "listPosition";

    public static final String EXTRA_BASE_URI = "base_uri";

    public static final String EXTRA_LIST = "list";

    public static final String SUBTASK = "subtask";

    public static final String SUBITEM = "subitem";

    private static final String MUSICPLUS_AUTHORITY = "com.samsung.musicplus";

    public static final String CONTENT_MUSICPLUS_AUTHORITY = "content://com.samsung.musicplus";

    public static final String PLAY_CONTENTS = "com.samsung.musicplus.intent.action.PLAY_CONTENTS";

    public static final Uri MUSICPLUS_PLAYLIST_CONTENT_URI = Uri.parse(CONTENT_MUSICPLUS_AUTHORITY
            + "/audio/playlists/");

    public static final String PLAYLIST_ID = "playlist_id";

    public static final String SOURCE_ID = "source_id";

    /**
     * Fields of an interface are implicitly public static final, so this nested interface only
     * groups these five strings under Constant.FragNames.
     */
    public interface FragNames {
        public static final String FRAGNAME = "FRAGNAME";

        public static final String TRACKS = "Tracks";

        public static final String ALBUMS = "Albums";

        public static final String ARTISTS = "Artists";

        public static final String PLAYLISTS = "Playlists";

        public static final String FOLDER = "Folder";
    }

    public static final String ALBUM_ID = "album_id";

    public static final String ARTIST_ID = "artist_id";

    public static final String TRACK = "track";

    public static final String TITLE = "title";

    public static final String RECENTLY_ADDED_REMOVE_FLAG = "recently_added_remove_flag";

    /**
     * Points at a provider authority separate from the media authority used by the MediaStore URIs
     * below.
     */
    public static final Uri MUSIC_PROVIDER_URI = Uri.parse("content://com.samsung.samsungmusicprovider/audio_meta");

    /**
     * A cursor from a query with this projection returns its columns in this order, so any code
     * that reads by index depends on it. The bucket columns are written as literals and match
     * BUCKET_ID and BUCKET_DISPLAY_NAME below.
     */
    public static String[] ALL_TRACK_PROJECTION = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
            "bucket_display_name", "bucket_id",
            MediaStore.Audio.Media.TRACK
    };

    public static String[] ALBUM_TRACK_PROJECTION = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION
    };

    public static String[] ARTIST_TRACK_PROJECTION = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION
    };

    public static String[] PLAYLIST_PROJECTION = new String[] {
            MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME
    };

    public static String[] ARTIST_PROJECTION = new String[] {
            MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST
    };

    /**
     * ALBUM_ART is included so each album row carries its art path along with the ID, album name
     * and artist.
     */
    public static String[] ALBUM_PROJECTION = new String[] {
            MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums.ALBUM_ART
    };

    public static String[] PLAYLIST_MEMBER_PROJECTION = new String[] {
            MediaStore.Audio.Playlists.Members._ID, MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Playlists.Members.PLAYLIST_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER
    };

    /**
     * Uses literal column names rather than MediaStore constants. It adds source_id and
     * _display_name, which the MediaStore member projection above lacks.
     */
    public static String[] MUSICPLUS_PLAYLIST_MEMBER_PROJECTION = new String[] {
            "source_id", "audio_id",
            "playlist_id", "play_order",
            "_display_name"
    };

    /**
     * Yields "title != '' AND is_music=1", which keeps only rows that have a non-empty title and
     * are flagged as music.
     */
    public static final String DEFAULT_MUSIC_QUERY_WHERE = MediaStore.Audio.Media.TITLE + " != ''"
            + " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=" + 1;

    private static final String CONTENT_AUTHORITY_SLASH = "content://" + "media" + "/";

    private static final String EXTERNAL = "external";

    private static final String AUTHORITY = "media";

    public static final Uri ALBUMS_EXTERNAL_CONTENT_URI = Uri.parse(CONTENT_AUTHORITY_SLASH + EXTERNAL
            + "/audio/media/music_albums");

    public static final Uri ARTISTS_ALBUM_ID_EXTERNAL_CONTENT_URI = Uri.parse(CONTENT_AUTHORITY_SLASH + EXTERNAL
            + "/audio/media/music_artists_album_id");

    /**
     * Alias of MediaStore's _id column, so selections and sort orders can name it without
     * importing MediaStore.
     */
    public static final String _ID = MediaStore.Audio.Media._ID;

    public static final String ALBUM_ORDER_COLUMN = MediaStore.Audio.Media.ALBUM;

    public static final String TITLE_ORDER_COLUMN = MediaStore.Audio.Media.TITLE;

    public static final String ALBUM_MEMBER_ORDER_COLUMN = MediaStore.Audio.Media.TRACK;

    public static final String ARTIST_ORDER_COLUMN = MediaStore.Audio.Media.ARTIST;

    public static final String BUCKET_ID = "bucket_id";

    public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

}
