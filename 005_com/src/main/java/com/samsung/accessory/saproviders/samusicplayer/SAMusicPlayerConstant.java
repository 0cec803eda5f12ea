/*
 * Shared keys, column names, projections and content URIs for querying the platform media store,
 * the music app's provider and this package's own audio table. Callers read cursor columns back by
 * the same constants listed in the projections. The URIs are built once, when the class loads, by
 * joining an authority prefix to fixed paths.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.net.Uri;

public class SAMusicPlayerConstant {
	private final static String AUTHORITY = "media";
	private final static String EXTERNAL = "external";
	private final static String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";
	
	public final static String CONTENT_MUSICPLUS_AUTHORITY = "content://com.samsung.musicplus";

	private final static String MUSICPLUS_AUTHORITY = "com.samsung.musicplus";
	/* track column */
	public final static String TRACK = "track";
	public final static String _ID = "_id";
	public final static String TITLE = "title";
	public final static String ALBUM_ID = "album_id";
	public final static String ARTIST_ID = "artist_id";
	public final static String BUCKET_ID = "bucket_id";
	public final static String BUCKET_DISPLAY_NAME = "bucket_display_name";
	
	public final static String PLAYLIST_ID = "playlist_id";
	
	/**
	 * Drops rows whose title is an empty string and keeps only rows flagged as music.
	 */
	public final static String DEFAULT_MUSIC_QUERY_WHERE = "title != '' AND is_music=1";

	/* column order */
	public final static String ARTIST_ORDER_COLUMN = "artist";
	public final static String ALBUM_ORDER_COLUMN = "album";
	public final static String ALBUM_MEMBER_ORDER_COLUMN = "track";
	public final static String TITLE_ORDER_COLUMN = "title";
	
	public final static String SOURCE_ID = "source_id";
	
	/* bundle */
	public final static String EXTRA_LIST = "list";
	public final static String EXTRA_LIST_POSITION = "listPosition";
	public static final String EXTRA_BASE_URI = "base_uri";

	/* all tracks */
	public static String[] ALL_TRACK_PROJECTION = {_ID, TITLE, "album", ALBUM_ID, "artist", ARTIST_ID, BUCKET_DISPLAY_NAME, BUCKET_ID, TRACK};

	/* track from album, artist */
	public static String[] ALBUM_TRACK_PROJECTION = {_ID, "title", "artist","duration"};
	public static String[] ARTIST_TRACK_PROJECTION = {_ID, "title", ALBUM_ID, "album","artist","duration"};
	public static String[] PLAYLIST_PROJECTION = {_ID, "name"};
	public static String[] ARTIST_PROJECTION = {_ID, "artist"};
	public static String[] ALBUM_PROJECTION = {_ID, "album"};

	/* playlist projection */
	public static String[] PLAYLIST_MEMBER_PROJECTION = new String[] {
	    _ID, "audio_id", "playlist_id", "play_order",
	};
	
	/**
	 * Unlike the media-store member projection above, this one starts with source_id instead of
	 * _id and adds the display name.
	 */
	public static String[] MUSICPLUS_PLAYLIST_MEMBER_PROJECTION = new String[] {
	    SOURCE_ID, "audio_id", "playlist_id", "play_order","_display_name"
	};

	/* album, artist, playlist uri */
	public final static Uri ALBUMS_EXTERNAL_CONTENT_URI = Uri.parse(CONTENT_AUTHORITY_SLASH + EXTERNAL + "/audio/media/music_albums");
	public final static Uri ARTISTS_ALBUM_ID_EXTERNAL_CONTENT_URI = Uri.parse(CONTENT_AUTHORITY_SLASH + EXTERNAL + "/audio/media/music_artists_album_id");
	/**
	 * The trailing slash means a playlist id appended as a path segment follows this base
	 * directly.
	 */
	public final static Uri MUSICPLUS_PLAYLIST_CONTENT_URI = Uri.parse(CONTENT_MUSICPLUS_AUTHORITY + "/audio/playlists/");
	
	public final static String PLAY_CONTENTS = "com.samsung.musicplus.intent.action.PLAY_CONTENTS";
	
	/* uri of the audio table in SAMusicPlayerMusicProvider */
	public final static Uri MUSIC_PROVIDER_URI = Uri.parse("content://com.samsung.samsungmusicprovider/audio_meta");
}
