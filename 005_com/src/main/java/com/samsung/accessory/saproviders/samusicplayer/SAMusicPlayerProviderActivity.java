/*
 * Activity that, each time it resumes, builds a new track loader and logs the id, title, album and
 * artist of every track it returns. All other lifecycle callbacks only log and defer to the
 * superclass.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class SAMusicPlayerProviderActivity extends Activity {
	private static final String TAG = SAMusicPlayerProviderActivity.class.getSimpleName();
	private Context mContext = null;
	private SAMusicPlayerTrackLoader mTrackLoader = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAMusicPlayerLog.d(TAG, "onCreate()");
        // The activity keeps itself as the context that it passes to the track loader on resume.
        mContext = this;
    }
    
    @Override
	protected void onResume() {
    	SAMusicPlayerLog.d(TAG, "onResume()");
		// A fresh loader is created on every resume, so the track list is reloaded whenever the
		// activity returns to the foreground.
		mTrackLoader = new SAMusicPlayerTrackLoader(mContext);
		ArrayList<SAMusicPlayerJsonDataModel.Track> arTrack = mTrackLoader.getTrackList();
		// getTrackList can return null, in which case nothing is logged.
		if ( arTrack != null ) {
			for ( SAMusicPlayerJsonDataModel.Track track : arTrack ) {
				SAMusicPlayerLog.i(TAG, "id = "+ track.mId + ", title = "+ track.mTitle + ", album = "
						+ track.mAlbum + ", artist = "+ track.mArtist);
			}
		}
		super.onResume();
	}

    @Override
    public void onBackPressed() {
    	SAMusicPlayerLog.d(TAG, "onBackPressed()");
    	super.onBackPressed();
    }
    
    @Override
	protected void onPause() {
    	SAMusicPlayerLog.d(TAG, "onPause()");
		super.onPause();
	}

    @Override
    protected void onStop() {
    	SAMusicPlayerLog.d(TAG, "onStop()");
    	super.onStop();
    }
    
    @Override
	protected void onDestroy() {
    	SAMusicPlayerLog.d(TAG, "onDestroy()");
		super.onDestroy();
	}
    
}
