/*
 * Runs a native phrase spotter through mSensoryJNI. startSpotter records the car-mode and
 * Bluetooth flags and stores the context, then reinitSpotter closes any earlier native handle and
 * opens a new one from a model directory plus acoustic and grammar model filenames. The directory
 * is the app-private "vlsdk_raw" folder unless the external directory holds the chosen acoustic
 * model, and each filename picks a media or quiet variant for the context's language from the
 * current audio state. phrasespotPipe then feeds PCM buffers to the open handle and returns the
 * spotted phrase, or null when there is none. mSensoryCtx and mIsStarted together decide whether
 * the pipe may run.
 */
package com.belviren.sdk.internal;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.belviren.sdk.internal.core.ApplicationAdapter;
import com.belviren.sdk.recognition.spotter.SpotterFilenameMaps;
import com.belviren.sdk.recognition.spotter.VLSpotterContext;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * @exclude
 */
public final class VLSpotterSensory2Impl extends VLSpotterImpl 
{
	/**
	 * Native handle from phrasespotInit; 0 means no engine is open, and a non-zero handle is
	 * closed before it is replaced.
	 */
	private long mSensoryCtx;
	private boolean mIsCarMode;
	private boolean mIsBluetoothOn;
	
	public VLSpotterSensory2Impl( VLComponentManager manager, Handler handler )
	{
		super( manager, handler );
	}	
					
	@Override
	synchronized void onDestroy()
	{
		// Clean up Sensory stuff
		if( mSensoryCtx != 0 )
		    mSensoryJNI.phrasespotClose( mSensoryCtx );
		// Only a started spotter is made ready again; the handle is zeroed afterwards so a later
		// pipe call throws instead of using a closed handle.
		if( mIsStarted )
		{
			mSensoryJNI.MakeReady();
			mIsStarted = false;
		}
		mSensoryCtx = 0;
	}
	
	boolean reinitSpotter (String externalDirectory)
	{		
		boolean retValue = true;
		
		// Closing the old handle first keeps a restart from opening a second native context while
		// the first is still open.
		if (mSensoryCtx != 0)
		{
			mSensoryJNI.phrasespotClose( mSensoryCtx );
			mSensoryCtx = 0;
		}
		
		// The separator is appended because the filename helpers join directory and name by plain
		// concatenation.
		String directory = getDirectory (externalDirectory) + File.separator;
		String acousticModelName = getAcousticModelFilename(directory);
    	String grammarModelName = getGrammarModelFilename(directory);
    	
    	mSensoryCtx = mSensoryJNI.phrasespotInit( directory, acousticModelName, grammarModelName );
    	
    	if ( mSensoryCtx == 0)
    	{
         	Log.e("VLG_EXCEPTION", "[sensory2.0] mSensoryCtx = 0 IN reinitSpotter");
        	retValue = false;
        } 	    	
		return retValue;
	}
	
	
	@Override
	public boolean startSpotter(VLSpotterContext spotterContext, String externalDirectory, boolean bIsCarMode, boolean isBluetoothA2DPOn )
	{
		mIsCarMode = bIsCarMode;
		mIsBluetoothOn = isBluetoothA2DPOn;
		
		checkContext( spotterContext );
		
		if( mSpotterContext != spotterContext )
		{
			mSpotterContext = spotterContext;				
		}
		
		// The started flag mirrors init success, so a failed init leaves phrasespotPipe throwing.
		mIsStarted = reinitSpotter(externalDirectory);
		
		// Returns false when native initialization fails; mIsStarted stays false in that case.
		return mIsStarted;
	}
	
	
	protected String getDirectory(String externalDirectory)
	{
		String retValue = getSVoiceAppDirectory( );
		
    	if (externalDirectory != null)
    	{
    		// The external directory wins only if its acoustic model for the current audio state
    		// exists there; the grammar file is not checked here.
    		String sampleSystemPathName = getAcousticModelFilename( externalDirectory + File.separator );
    		
    		// check to see if files exist otherwise return application directory, not the sd card directory
    		if ( sensoryFileExists( externalDirectory + File.separator + sampleSystemPathName ))
    		{
    			retValue = externalDirectory;
    		}
    	}   
		return retValue;
	}
	
	protected String getAcousticModelFilename( String directory ) 
	{
		AudioManager mgr = (AudioManager) ApplicationAdapter.getInstance().getApplicationContext().getSystemService( Context.AUDIO_SERVICE );   		
    	boolean mediaFileExist = sensoryFileExists( directory + SpotterFilenameMaps.SPOTTER_S2_ACOUSTIC_MODEL_MEDIA_FILENAME.get( mSpotterContext.getLanguage() ));
    	boolean isHeadsetPlugged = mgr.isWiredHeadsetOn(); 
		
    	String retValue;
    	    	
    	// The media model is used only when music is playing, the media file exists, and the
    	// device is not in car mode with a wired headset or Bluetooth on. Example: music playing,
    	// car mode, headset plugged gives the quiet model.
    	if( mgr.isMusicActive() && mediaFileExist &&  !( mIsCarMode && (isHeadsetPlugged || mIsBluetoothOn )) ) 
    	{
    	    retValue = SpotterFilenameMaps.SPOTTER_S2_ACOUSTIC_MODEL_MEDIA_FILENAME.get( mSpotterContext.getLanguage() );
    	} 
    	else 
    	{
    	    retValue = SpotterFilenameMaps.SPOTTER_S2_ACOUSTIC_MODEL_QUIET_FILENAME.get( mSpotterContext.getLanguage() ); 
    	}
    	
    	return retValue;
	}
		    	
	protected String getGrammarModelFilename( String directory )
    {
   		AudioManager mgr = (AudioManager) ApplicationAdapter.getInstance().getApplicationContext().getSystemService( Context.AUDIO_SERVICE );   		
    	boolean mediaFileExist = sensoryFileExists(directory
    			+ SpotterFilenameMaps.SPOTTER_S2_GRAMMAR_MODEL_MEDIA_FILENAME.get( mSpotterContext.getLanguage() ));    	
    	
		boolean isHeadsetPlugged = mgr.isWiredHeadsetOn(); 
    	
    	String retValue;
    	    	
    	// Same rule as the acoustic model, read from the audio state again at this call.
    	if( mgr.isMusicActive() && mediaFileExist &&  !( mIsCarMode  && (isHeadsetPlugged || mIsBluetoothOn )))
    	{
    	    retValue = SpotterFilenameMaps.SPOTTER_S2_GRAMMAR_MODEL_MEDIA_FILENAME.get( mSpotterContext.getLanguage() );
    	} 
    	else
    	{
    	    retValue = SpotterFilenameMaps.SPOTTER_S2_GRAMMAR_MODEL_QUIET_FILENAME.get( mSpotterContext.getLanguage() ); 
    	}
    	
    	return retValue;
    }
		
    private boolean sensoryFileExists(String fullPathname) 
    {
    	File file = new File( fullPathname );
    	boolean retValue = file.exists( );

    	return retValue;
    }
    
    // returns the directory in which all sensory files are located
    private String getSVoiceAppDirectory( ) 
    {
    	// getDir creates the private folder if it does not yet exist.
    	File rawDir = ApplicationAdapter.getInstance().getApplicationContext().getDir("vlsdk_raw", Context.MODE_PRIVATE);
    	
    	String retValue = rawDir.toString();
 
    	return retValue;
    }
    
    @Override
    public synchronized String phrasespotPipe( ByteBuffer pcm, long numSamples )
    {
        validateInstance();
                
        String retValue = null;
        
        if( mSensoryJNI != null )
        {
            // A missing handle or an unstarted spotter throws; a null mSensoryJNI instead returns
            // null without throwing.
            if( mSensoryCtx != 0 && mIsStarted )
            {
                retValue = mSensoryJNI.phrasespotPipe( mSensoryCtx, pcm, numSamples );
                // A null from native counts as failure: the state is cleared so every later call
                // throws until startSpotter runs again.
                if( retValue == null )
                {
                    // Native pipe failed: reset the spotter state
                    mSensoryCtx = 0;
                    mIsStarted = false;
                    throw new IllegalStateException();
                }                                       
                else if ( retValue.length() <= 0 )
                {
                    // An empty result means no phrase was spotted and is turned into null, so
                    // callers check for one value only.
                    retValue = null;
                }
            }
            else
            {
                throw new IllegalStateException();
            }
        }
                
        return retValue;                  
    }              
    
};
