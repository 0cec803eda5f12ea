/*
 * Picks a numeric service type from the device manufacturer and a region string read from
 * /system/csc/customer.xml. getRegionCode calls getRegion, which calls makeFeatureListfromXML to
 * parse the file into a map from element name to text and then reads the "Region" entry. The
 * singleton holds no fields, and the parsing methods are static, so the file is read again on
 * every call.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SAPedometerSettingGPSRegionFinder {
    private static SAPedometerSettingGPSRegionFinder sInstance = null;
    public final static String TAG = SAPedometerSettingGPSRegionFinder.class.getCanonicalName();

    /**
     * Lazily creates the single instance on first use.
     */
    public static SAPedometerSettingGPSRegionFinder getInstance() {
        if (sInstance == null) {
            sInstance = new SAPedometerSettingGPSRegionFinder();
        }
        return sInstance;
    }

    private SAPedometerSettingGPSRegionFinder() {
    }

    /**
     * Only a manufacturer string containing lowercase "samsung" consults the region: "KOR" in any
     * case gives 11, "CHN" or "JPN" gives 14, any other or absent region gives 12; every other
     * manufacturer gives 14. Example: manufacturer "samsung" and region "kor" give 11.
     */
    public int getRegionCode() {
        int type;
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("samsung")) {
            String Region = getRegion();
            // The null checks matter because Hashtable.get returns null when the file had no
            // Region element.
            if (Region != null && Region.equalsIgnoreCase("KOR")) {
                type = 11;
                Log.i(TAG, "Region KOR PSERVICE_WEATHERNEWS");
            } else if (Region != null && (Region.equalsIgnoreCase("CHN") || Region.equalsIgnoreCase("JPN"))) {
                type = 14;
                Log.i(TAG, "Region CHN OR JPN PSERVICE_NONE");
            } else {
                type = 12;
                Log.i(TAG, "Region NONE PSERVICE_ACCUWEATHER");
            }

        } else {
            type = 14;
            Log.i(TAG, "other device");
        }
        Log.i(TAG, "Finding CSC Service Type : " + type);
        return type;
    }

    /**
     * Returns the first text read for a Region element, or null when no Region element was read.
     */
    public static String getRegion() {
        Log.i(TAG, "Finding CSC: ");
        String region = "";
        Hashtable<String, String> featureList = makeFeatureListfromXML();
        if (featureList != null) {
            region = featureList.get("Region");
            Log.i(TAG, "Finding CSC after seacrh : " + region);
        } else {
            Log.d(TAG, "featureList is Null!");
        }
        return region;
    }

    /**
     * Keeps only the first value seen for each tag name. Parser or file errors are caught and
     * logged, so the caller gets whatever entries were collected before the failure, possibly
     * none.
     */
    private static Hashtable<String, String> makeFeatureListfromXML() {
        String tagName = null;
        String tagValue = null;
        int eventType = 0;
        String featureXML = "/system/csc/customer.xml";

        Hashtable<String, String> mFeatureList = new Hashtable<String, String>();

        InputStream fi = null;

        try {
            mFeatureList.clear();

            File featureXmlFile = new File(featureXML);
            // Only logged; parsing is still attempted
            if (!featureXmlFile.exists() || featureXmlFile.length() <= 0) {
                Log.d("", "Failed to find xml file");
            }

            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            fi = new FileInputStream(featureXmlFile);
            parser.setInput(fi, null);
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // tagName keeps the most recent start tag, so text that follows an end tag is
                    // credited to the last opened element. Example: for
                    // <a><Region>KOR</Region></a>, the whitespace after <a> is trimmed and stored
                    // as a = "", Region = "KOR" is stored, and the whitespace after </Region> is
                    // skipped because Region is already present.
                    tagName = parser.getName();

                } else if (eventType == XmlPullParser.TEXT) {
                    tagValue = parser.getText().trim();

                    if (tagName != null && tagValue != null) {
                        // A tag that is already stored keeps its first value; the parser advances
                        // here and continue skips the shared next() below, so no event is consumed
                        // twice.
                        if (mFeatureList.containsKey(tagName)) {
                            try {
                                eventType = parser.next();
                            } catch (IOException e) {
                                Log.d("", "IOException");
                            }
                            continue;
                        }

                        try {
                            mFeatureList.put(tagName, tagValue);
                        } catch (Exception e) {
                            Log.d("", "IOException");
                        }
                    }
                }

                // Advances to the next event for all other cases, including start tags and end
                // tags.
                try {
                    eventType = parser.next();
                } catch (IOException e) {
                    Log.d("", "IOException");
                }

            }
        } catch (XmlPullParserException e) {
            Log.d("", "XmlPullParserException");
        } catch (FileNotFoundException e) {
            Log.d("", "FileNotFoundException");
        } finally {
            // Closes the file stream whether parsing finished or failed.
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    Log.d("", "IOException");
                }
            }
        }

        return mFeatureList;
    }

}
