/*
 * Collects device checks and media helpers for a voice recorder. The static initializer runs three
 * device checks and a sales-code test once, at class load, and stores the result in a flag that
 * isValidSpeechToText returns. getSalesCode parses a customer XML file and feeds isChinaSalesCode,
 * isCMCCCode and isWLanNetworkType, and each of those calls reads the file again. sendSafetyVoice
 * checks the path's extension, resolves the MediaStore row through getSafetyVoiceUriString, and
 * broadcasts the resulting content URI. The remaining helpers store one file path in preferences,
 * read the connected wearable, tint overscroll drawables and filter menu items by data-network
 * support.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static and the class holds no instance state, so each helper can be called
 * without an object.
 */
public class SAVoiceRecorderVRUtils {
    private static final String TAG = SAVoiceRecorderVRUtils.class.getSimpleName();
    
    /**
     * Only isExistSamsungVoiceEngine reads this path.
     */
    private static String SAMSUNG_VOICE_ENGINE= "/system/lib/libSamsungVoiceEngine.so";
    /**
     * Defaults to false and is set only by the static block below, so it never changes after class
     * initialization.
     */
    private static boolean IS_VALID_SPEECH_TO_TEXT = false;
    
    static {
        // The && chain short-circuits, so the asset decode in isValidConvertSamplingRate runs only
        // when the model check and the library check both pass. Because this block runs on the
        // first use of the class, GoProviderApplication.getAppContext() must already return a
        // context by then.
        if ((isNoChina () && isExistSamsungVoiceEngine() && isValidConvertSamplingRate() && !isCMCCCode())) {
            IS_VALID_SPEECH_TO_TEXT = true;
            Log.d("VRUtils", "STT enable");
        } else {
            Log.d("VRUtils", "STT disable");
        }       
    }
    
    public static boolean isNoChina() {
        // The comparison is exact and case-sensitive, so only this one model string yields false.
        if(((Build.MODEL.equals("SM-N9008")))) {
            return false;
        } else {
            return true;
        }
    }
    
    public static boolean isExistSamsungVoiceEngine() {
        boolean isExist = false;
        
        File file = new File(SAMSUNG_VOICE_ENGINE);
        
        // Only the file's presence is checked, not whether the library can be loaded.
        if (file != null && file.exists()) {
            isExist = true;
        }
        
        return isExist;
    }
    
    /**
     * Decodes the bundled asset temp.m4a and compares the channel count stored in the container
     * with the count the decoder reports in its output format. It returns true only when both
     * match. Below API 16, where MediaCodec is not available, it returns false at once.
     */
    public static boolean isValidConvertSamplingRate() {
        boolean isCorrectSampling = false;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return isCorrectSampling;
        } else {
            Context context = GoProviderApplication.getAppContext();
            AssetManager am = context.getResources().getAssets();
            AssetFileDescriptor afd = null;
            try {
                // If the asset is missing, the IOException is caught, afd stays null, and the
                // method returns false.
                afd = am.openFd("temp.m4a");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(afd != null) {
                MediaExtractor extractor = null;
                MediaCodec codec = null;
                // These sentinels stay at -1 unless a track or output format sets them. A decoder
                // that never reports a format change leaves resultAudioChannel at -1, so the
                // comparison below fails.
                int originalAudioChannel = -1;
                int resultAudioChannel = -1;
                boolean isFailDecoding = false;
                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    
                    int trackIndex = -1;
                    String mime = null;
                    MediaFormat format = null;
                    int trackCount = extractor.getTrackCount();
                    for (int i = 0; i < trackCount; ++i) {
                        format = extractor.getTrackFormat(i);
                        mime = format.getString(MediaFormat.KEY_MIME);
                        // The channel count is read for each track visited, so after the break it
                        // holds the selected audio track's value. A track without this key throws,
                        // and the outer catch leaves the result false.
                        originalAudioChannel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (mime.toLowerCase().startsWith("audio")) {
                            trackIndex = i;
                            break;
                        }
                    }

                    if (trackIndex == -1) {
                        isFailDecoding = true;
                    }
                    
                    if(!isFailDecoding) {
                        // After the break, mime and format still describe the chosen track, which
                        // is why the loop variables are reused here.
                        codec = MediaCodec.createDecoderByType(mime);
                        codec.configure(format, null, null, 0); 
                        codec.start();
                        // This array is indexed by the value dequeueInputBuffer returns below.
                        ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();

                        // Selecting the track before reading is required, otherwise readSampleData
                        // has no samples to return.
                        extractor.selectTrack(trackIndex);
                        
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        boolean sawOutputEOS = false;
                        boolean sawInputEOS = false;
                        // The loop ends at the first output-format change or at end of stream. The decoded
                        // samples are never inspected, only the channel count the decoder reports.
                        // Both dequeue calls wait 5000 µs, which is 5 ms.
                        while (!sawOutputEOS) {
                            if (!sawInputEOS) {
                                // A negative index means no input buffer freed up within 5 ms, and
                                // the next pass of the loop tries again.
                                int inputBufIndex = codec.dequeueInputBuffer(5000);
                                if (inputBufIndex >= 0) {
                                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                                    int size = extractor.readSampleData(dstBuf, 0);
                                    long presentationTimeUs = 0;
     
                                    // At the end of the data, readSampleData returns a negative
                                    // size. An empty buffer flagged END_OF_STREAM is then queued
                                    // so the decoder can flush and finish.
                                    if (size < 0) {
                                        size = 0;
                                        sawInputEOS = true;
                                    } else {
                                        presentationTimeUs = extractor.getSampleTime();
                                    }
     
                                    codec.queueInputBuffer(
                                            inputBufIndex,
                                            0,
                                            size,
                                            presentationTimeUs,
                                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
     
                                    if (!sawInputEOS) {
                                        extractor.advance();
                                    }
                                }
                            }
     
                            // Other negative codes, such as a try-later timeout, match neither
                            // branch and simply lead to another pass.
                            int res = codec.dequeueOutputBuffer(info, 5000);
                            if (res >= 0) {
                                // The buffer is released without rendering because the codec was
                                // configured with no surface.
                                codec.releaseOutputBuffer(res, false);
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    sawOutputEOS = true;
                                }
                            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat outputFormat = codec.getOutputFormat();
                                // For example, a two-channel asset decoded to two channels gives 2
                                // == 2 and the method returns true, while a decoder that outputs
                                // one channel gives false.
                                resultAudioChannel = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
     
                                sawOutputEOS = true;
                            }               
                        }
                    }
                    
                    if (!isFailDecoding && resultAudioChannel == originalAudioChannel) {
                        isCorrectSampling = true;
                    } else {
                        isCorrectSampling = false;
                    }
                } catch (Exception e) {
                    // Any failure leaves isCorrectSampling at its initial false.
                    Log.e("VRUtils", "catchException : " + e);
                } finally {
                    // The extractor and the codec are released in separate try blocks, so a
                    // failure while stopping one still lets the other be freed.
                    if (extractor != null) {
                        try {
                            extractor.release();
                            extractor = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if(codec != null) {
                        try {
                            codec.stop();
                            codec.release();
                            codec = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }                   
                    }
                }
                
                try {
                    // The asset descriptor is closed only after the extractor that read from it
                    // has been released.
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }             
        }
        
        return isCorrectSampling;
    }
    
    /**
     * Returns the value fixed during class initialization. Nothing recomputes it.
     */
    public static boolean isValidSpeechToText() {
        return IS_VALID_SPEECH_TO_TEXT;
    }
    
    /**
     * Finds the external audio MediaStore row whose DATA column equals the path exactly and
     * returns its _ID as a string. It returns null when the path is null, is not an existing
     * regular file, has no row, or has id -1.
     */
    public static String getLastReceiveFileID(Context context, String filepath) {
        String rtn = null;
        ContentResolver cr = context.getContentResolver();
        
        if(filepath != null) {
            File target = new File(filepath);
            if(target != null && target.exists() == true && target.isFile()) {

                String[] projection = new String[] {
                      MediaStore.Audio.Media._ID
                };
                String where = MediaStore.Audio.Media.DATA + " = ?";
                String[] selectionArgs = new String[] {
                      filepath
                };
                
                // The sort order is null, so if several rows share the path, which one comes first
                // depends on the provider.
                Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                   projection,
                                   where,
                                   selectionArgs,
                                   null);
                
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        if(id != -1) {
                            rtn = String.valueOf(id);
                        }
                    }
                    cursor.close();
                }                
            }
        }
        return rtn;
    }
    
    public static String getSafetyVoiceUriString(Context context, String filepath) {
        String UriString = null;
        ContentResolver cr = context.getContentResolver();
        String strId = null;
        String strMimeType = null;
        if(filepath != null) {
            File target = new File(filepath);
            if(target != null && target.exists() == true && target.isFile()) {

                String[] projection = new String[] {
                      MediaStore.Audio.Media._ID,
                      MediaStore.Audio.Media.MIME_TYPE
                };
                String where = MediaStore.Audio.Media.DATA + " = ?";
                String[] selectionArgs = new String[] {
                      filepath
                };

                Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                   projection,
                                   where,
                                   selectionArgs,
                                   null);
                
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        if(id != -1) {
                            strId = String.valueOf(id);
                            strMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                        }
                    }
                    cursor.close();
                }                
            }
        }
        
        if(strId == null) {
            Log.w(TAG, "getSafetyVoiceUriString() : this file is not updated to db");
        } else if (!"audio/amr".equals(strMimeType)) {
            Log.w(TAG, "getSafetyVoiceUriString() : this file is not valid mime type to send safety voice");    
        } else {
            UriString = "content://media" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath() + "/" + strId;
        }
        
        return UriString;
    }
    
    public static boolean isWLanNetworkType() {
        
        // The result is exactly that of isChinaSalesCode.
        if ((isChinaSalesCode()))
            return true;
        else
            return false;        
    }
    
    public static boolean isChinaSalesCode() {
        boolean result=false;
        String salescode=getSalesCode();
        
        if (salescode==null)
            result=false;
        else
            result=salescode.matches("(CHN|CHM|CHU|CTC|CHC)");
        Log.v(TAG, "display WLAN : " + result);
        return result;
    }
    
    public static boolean isCMCCCode() {
        boolean result = false;
        String salescode = getSalesCode();
        
        if (salescode == null)
            result = false;
        else
            result = salescode.matches("(CHM|CHC)");
        Log.v(TAG, "display CMCC : " + result);
        return result;
    }
    
    /**
     * Returns the text of the first SalesCode element in the customer XML file. It returns null
     * when the file cannot be opened, and keeps null when parsing fails before that element is
     * reached.
     */
    public static String getSalesCode() {
        String salesCode = null;
        String CSC_PATH = "/system/csc/customer.xml";
        
        Log.v(TAG, "getSalesCode()");
        
        InputStream cscIn = null;
        try {
            File file = new File(CSC_PATH);
            cscIn = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (cscIn == null)
            return null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(cscIn, "UTF-8");
            int eventType = xpp.getEventType();

            while ((eventType != XmlPullParser.END_DOCUMENT)) {
                
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("SalesCode")) {
                        Log.v(TAG, "CSC_PATH");
                        // Advancing once moves to the element's content, and the text is taken
                        // untrimmed.
                        eventType = xpp.next();
                        salesCode = xpp.getText();
                        // Forcing END_DOCUMENT ends the loop after the first match.
                        eventType = XmlPullParser.END_DOCUMENT;
                    } else {
                        eventType = xpp.next();
                    }
                    break;

                default:
                    eventType = xpp.next();
                    break;
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream is closed whether parsing succeeded or threw, because both parser exceptions
        // are caught above.
        if (cscIn != null)
            try {
                cscIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // Only a fixed label is logged, not the code value.
        Log.v(TAG, "SalesCode : ");

        return salesCode;
    }   
    
    /**
     * The preferences file and the key share one name. Each save overwrites the single stored
     * path, and commit writes synchronously, but its boolean result is ignored.
     */
    public static void saveNotificationFilePath(String filePath) {
        
        SharedPreferences pref = 
                GoProviderApplication.getAppContext().getSharedPreferences("notification_file_path", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("notification_file_path", filePath);
        editor.commit();
    }
    
    public static String readNotificationFilePath() {
        SharedPreferences pref = GoProviderApplication.getAppContext().
                                    getSharedPreferences("notification_file_path", Context.MODE_PRIVATE);
        // Returns null if no path has ever been saved.
        return pref.getString("notification_file_path", null);
    }
    
    /**
     * Returns 0 when the broadcast is sent, -1 for a null context, -2 when the path does not end
     * with .amr (case-sensitive), -3 when getSafetyVoiceUriString finds no row or a non-AMR MIME
     * type, and -4 when sending throws. Both the extension and the stored MIME type must therefore
     * be AMR.
     */
    public static int sendSafetyVoice(Context context, String filePath) {
        int result = 0;
        if(context == null) {
            Log.v(TAG, "sendSafetyVoice() : it is not ready to send safety voice");
            result = -1;
        } else if(!filePath.endsWith(".amr")) {
            Log.v(TAG, "sendSafetyVoice() : this file extension is not valid to send safety voice");
            result = -2;
        } else {
            String uriString = 
                    SAVoiceRecorderVRUtils.getSafetyVoiceUriString(context, filePath);
            if(uriString == null) {
                Log.v(TAG, "sendSafetyVoice() : this file is not valid to send safty voice");
                result = -3;
            } else {
                try {
                    Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
                    broadintent.putExtra("voice", uriString);
                    // A receiver has to match both this action and this MIME type to get the URI
                    // passed in the voice extra.
                    broadintent.setType("emergencymessage/URI");
                    context.sendBroadcast(broadintent);
                    Log.v(TAG, "sendSafetyVoice() : sendBroadcast");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -4;
                }
            }
        }
        return result;
    }
    
    public static boolean isWearableGear1(Context context) {
        boolean isGear1 = false;
        // The setting is null when absent, and only the exact value Gear1 yields true.
        String wearableMedel = Settings.System.getString(context.getContentResolver(), "connected_wearable");
        if("Gear1".equals(wearableMedel)) {
            isGear1 = true;
        }
        return isGear1;
    }
    
    /**
     * getIdentifier returns 0 for a name it cannot find, and getDrawable(0) then throws
     * NotFoundException, which the catch below handles.
     */
    public static void brandGlowEffect(Context context, int brandColor) {
        // Current platforms no longer ship these drawables; the screen then keeps the default glow.
        try {
        //glow
        int glowDrawableId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
        Drawable androidGlow = context.getResources().getDrawable(glowDrawableId);
        androidGlow.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);
 
        //edge
        int edgeDrawableId = context.getResources().getIdentifier("overscroll_edge", "drawable", "android");
        Drawable androidEdge = context.getResources().getDrawable(edgeDrawableId);
        androidEdge.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);
        } catch (android.content.res.Resources.NotFoundException e) {
            Log.w("SAVoiceRecorderVRUtils", "no overscroll drawables: " + e.getMessage());
        }
    }
    
    public static String[] getCheckSupportDataNetwork(Context context, String[] items, String removeString) {
        // Copying into an ArrayList is required because the fixed-size list from Arrays.asList
        // cannot have elements removed.
        List<String> list = new ArrayList<String>(Arrays.asList(items));
        if (!checkSupportDataNetWork(context)) {
            // remove drops only the first equal entry and leaves the list unchanged when
            // removeString is absent.
            list.remove(removeString);
        }
        String[] returnitems = list.toArray(new String[list.size()]);
        return  returnitems; 
    }
    
    /**
     * Tries three signs in order, the telephony feature, then a phone type other than NONE, then
     * any mobile or WiMAX NetworkInfo, and returns true on the first that holds.
     */
    public static boolean checkSupportDataNetWork(Context context) {
        boolean issupportNetwork = false; 
        boolean hasTeleponyFeature = false;
        hasTeleponyFeature = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (hasTeleponyFeature) {
            issupportNetwork = true;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // This is reached only on devices that lack the telephony feature.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                issupportNetwork = true;
            } else {
                if (context != null) {
                    ConnectivityManager mgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (mgr != null) {
                        NetworkInfo mobileInfo = mgr
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wiMaxInfo = mgr
                                .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                        // Only the presence of the network info is checked, not whether that
                        // network is connected.
                        boolean mobileNetwork = (mobileInfo != null) ? true
                                : false; 
                        boolean wiMaxNetwork = (wiMaxInfo != null) ? true
                                : false;
                        if (mobileNetwork || wiMaxNetwork) {
                            issupportNetwork = true;
                        }
                    }
                }
            }
        }    
        return issupportNetwork; 
    }

    /**
     * Reports only whether the device has Wi-Fi hardware, not whether Wi-Fi is on.
     */
    public static boolean checkSupportWIfi(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_WIFI);
    }
}
