package com.samsung.android.managerprovider.backend;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Bridges accessory connection events to local storage: it writes the clock list, favorites,
 * setting files and images sent by the watch into the app's private file area, and keeps the
 * shown-clock flag in clocklist.xml in step with the watch.
 */
public class ManagerProviderService extends SAAgent implements
        ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection,
        ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {

    private static String TAG = "ManagerProviderService";
    /**
     * Static, so it is shared by every instance and lives as long as the process.
     * saveNonPreloadAppInfo only appends to it, so repeated calls add duplicate package names.
     */
    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();
    /**
     * When true, HandleClockList skips writing the clock list and favorites files. Its success
     * check then no longer requires favoritelist.xml.
     */
    public static boolean isRequestState = false;

    /**
     * Plain holder for one app's localized details. It is a non-static inner class, so each
     * instance is tied to a service instance.
     */
    public class localeRelatedAppInfo {
        public String appName;
        public String packageName;
        public String className;
        public String imageData;
    }

    private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;

    /**
     * Moves the "true" IsShown flag to the clock the watch reports. The file is rewritten and the
     * receiver notified only when that clock was not already shown. A missing clocklist.xml
     * returns silently with no notification.
     */
    private void handleCurrentIdleClock(final String json) {
        Log.d(TAG, "handleCurrentIdleClock()");
        ResponseMessage mMessage = new ResponseMessage();
        final String clockPackageName;
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        // If parsing failed above, this holds whatever the message object defaults to, and
        // normally no item will match it.
        clockPackageName = mMessage.getResult();
        final File filePath = getFileStreamPath("clocklist.xml");
        if (!filePath.exists())
            return;

        DocumentBuilderFactory docFactory;
        DocumentBuilder docBuilder;
        InputStream fis = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(filePath));
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.parse(fis);

            NodeList nodelist = document.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int nodelist_count = nodelist.getLength();

            // Only the first item whose PackageName matches is handled, because of the break
            // below. An item with no PackageName or IsShown element throws here, and the generic
            // catch abandons the whole update.
            for (int i = 0; i < nodelist_count; i++) {
                Element clockinfo = (Element) nodelist.item(i);
                String PackageName = clockinfo.getElementsByTagName("PackageName").item(0)
                        .getTextContent();
                if (PackageName.equals(clockPackageName)) {
                    String IsShown = clockinfo.getElementsByTagName("IsShown").item(0)
                            .getTextContent();
                    if (IsShown.equals("true")) {
                        Log.d(TAG, "handleCurrentIdleClock() " +
                                "idle clock is same with watch do nothing ");
                    } else {
                        //change isshown. false -> true.
                        Log.d(TAG, "idle clock is different from watch");
                        // Clears every shown flag before setting the chosen one, so at most one
                        // item stays "true" afterwards.
                        for (int j = 0; j < nodelist_count; j++) {
                            Element clockinfo1 = (Element) nodelist.item(j);
                            IsShown = clockinfo1.getElementsByTagName("IsShown").item(0)
                                    .getTextContent();
                            if (IsShown.equals("true")) {
                                clockinfo1.getElementsByTagName("IsShown").item(0)
                                        .setTextContent("false");
                            }
                        }
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                        DOMSource source = new DOMSource(document);
                        StreamResult result = new StreamResult(filePath);
                        // Overwrites the file that fis was opened on. This is only sound because
                        // parse() has already read the whole document into memory.
                        tansformer.transform(source, result);

                        if (mClockSetIdleWidgetReiceiver != null) {
                            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(clockPackageName);
                        }
                    }
                    break;
                }
            }
            if (fis != null) {
                fis.close();
            }
        } catch (ParserConfigurationException pcExc) {
            Log.e(TAG, "ParserConfigurationException e = " + pcExc);
        } catch (final Exception ex) {
            Log.e(TAG, "Exception e = " + ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike handleCurrentIdleClock, the receiver is notified even when clocklist.xml is missing
     * or cannot be parsed or written. An IOException from the close in the finally block
     * propagates to the caller.
     */
    private void HandleClockSetIdleWidgetRequest(final String json)
            throws ParserConfigurationException, SAXException, IOException,
            TransformerFactoryConfigurationError, TransformerException {

        ManagerJSONDataModel.ClockSetIdleWidgetReqMessage mMessage = new ManagerJSONDataModel.ClockSetIdleWidgetReqMessage();
        String clockPackageName;
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        clockPackageName = mMessage.getName();

        Log.d(TAG, "message.fromJSON OK");

        final File filePath = getFileStreamPath("clocklist.xml");
        Log.d(TAG,
                "HandleClockSetIdleWidgetRequest() save to XML file, filepath = "
                        + filePath);

        if (filePath.exists()) {
            DocumentBuilderFactory docFactory;
            DocumentBuilder docBuilder;
            InputStream fis = null;

            try {
                fis = new BufferedInputStream(new FileInputStream(filePath));
                docFactory = DocumentBuilderFactory.newInstance();
                docBuilder = docFactory.newDocumentBuilder();
                Document document = docBuilder.parse(fis);

                NodeList nodelist = document.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();

                // Clearing happens before the package check in the same pass, so a matching item
                // still ends up "true". If several items share the package name, all of them are
                // marked shown.
                for (int i = 0; i < nodelist_count; i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    String IsShown = clockinfo.getElementsByTagName("IsShown").item(0)
                            .getTextContent();
                    if (IsShown.equals("true")) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }

                    String PackageName = clockinfo.getElementsByTagName("PackageName").item(0)
                            .getTextContent();
                    if (PackageName.equals(clockPackageName)) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    }

                }

                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(document);
                StreamResult result = new StreamResult(filePath);
                tansformer.transform(source, result);
                if (fis != null) {
                    fis.close();
                }

            } catch (ParserConfigurationException pcExc) {
                Log.e(TAG, "ParserConfigurationException e = " + pcExc);
            } catch (final Exception ex) {
                Log.e(TAG, "Exception e = " + ex);
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        if (mClockSetIdleWidgetReiceiver != null)
            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(clockPackageName);

    }

    /**
     * Saves the clock data sent by the watch and always answers with a message coded 4096. The
     * reply carries "success" or "failure" depending only on which files exist afterwards.
     */
    public void HandleClockList(final String json) {
        Log.d(TAG, "HandleClockList data= " + json);

        ManagerJSONDataModel.ClockListInfoReqMessage mMessage = new ManagerJSONDataModel.ClockListInfoReqMessage();
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        Log.d(TAG, "message.fromJSON OK");

        String clocklist = mMessage.getClockList();
        String clocklistName = mMessage.getClockListName();
        String favoriteXmlData = mMessage.getFavoriteXMLData();

        String setting_name[] = mMessage.getSettingListName();
        String setting_data[] = mMessage.getSettingListData();
        String image_name[] = mMessage.getImageListName();
        String image_data[] = mMessage.getImageListData();

        Log.d(TAG, " HandleClockList  START !!!   isRequestState:" + isRequestState);

        if (!isRequestState) {
            try {
                // MODE_PRIVATE replaces any existing file of this name, so each transfer fully
                // overwrites the previous list.
                FileOutputStream fos = getApplicationContext().openFileOutput(clocklistName, getApplicationContext().MODE_PRIVATE);
                try {
                    fos.write(clocklist.getBytes());
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
                FileOutputStream fosFavorite = getApplicationContext().openFileOutput("favoritelist.xml", getApplicationContext().MODE_PRIVATE);
                try {
                    fosFavorite.write(favoriteXmlData.getBytes());
                    fos.flush();
                } finally {
                    if (fosFavorite != null) {
                        fosFavorite.close();
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // Setting and image files are written only when the name arrays have equal length.
        // setting_data and image_data are indexed by the same i, so they must be at least that
        // long. On a mismatch nothing is written, but the existence check below still runs.
        if (setting_name.length == image_name.length) {
            Log.d(TAG, "setting_name.length = " + setting_name.length);
            int setting_name_count = setting_name.length;
            for (int i = 0; i < setting_name_count; i++) {
                // The literal string "null" marks a clock with no settings file. In that case only
                // its image is written.
                if (setting_name[i].equals("null")) {
                    Log.d(TAG, "clock : no setting file");
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(image_name[i], getApplicationContext().MODE_PRIVATE);
                        byte[] bytes = Base64.decode(image_data[i], Base64.DEFAULT);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "clock : have setting file");
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(setting_name[i], getApplicationContext().MODE_PRIVATE);
                        try {
                            fos.write(setting_data[i].getBytes());
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(image_name[i], getApplicationContext().MODE_PRIVATE);
                        byte[] bytes = Base64.decode(image_data[i], Base64.DEFAULT);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        // The success test always uses the fixed name clocklist.xml, whatever clocklistName was
        // used for writing above. Files left from earlier transfers also count as present.
        File fileClock = getApplicationContext().getFileStreamPath("clocklist.xml");
        File favoritefile = getApplicationContext().getFileStreamPath("favoritelist.xml");
        boolean imageFilechecker = true;
        int image_name_count = image_name.length;

        // An empty image list leaves imageFilechecker true, so it cannot cause a failure by
        // itself.
        for (int i = 0; i < image_name_count; i++) {
            File clockName = getApplicationContext().getFileStreamPath(image_name[i]);
            if (!clockName.exists()) {
                imageFilechecker = false;
                break;
            }
        }

        // A normal transfer needs clocklist.xml, favoritelist.xml and every image. In request
        // state favoritelist.xml is not required.
        if ((fileClock.exists() && favoritefile.exists() && imageFilechecker)
                || (fileClock.exists() && imageFilechecker && isRequestState)) {
            Log.d(TAG, "clock data received successfully");
            ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(), -1, "success", 0);
            // If toJSON fails, an empty string is still sent to the handler.
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        } else {
            Log.d(TAG, "fail to receive clock data");
            ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(), -1, "failure", 0);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        }
        Log.i(TAG, "requestClockListXML...END");
    }

    /**
     * Adds the package name of every item whose PreLoad is "false", ignoring case, to the static
     * list. An item without a PreLoad or PackageName element throws and stops the scan, but names
     * already added are kept.
     */
    private void saveNonPreloadAppInfo(final File filePath) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");

        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(filePath));
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document document = docBuilder.parse(fis);
            NodeList nodelist = document.getElementsByTagName("item");

            for (int i = 0; i < nodelist.getLength(); i++) {
                Element iteminfo = (Element) nodelist.item(i);
                String preLoad = iteminfo.getElementsByTagName("PreLoad").item(0)
                        .getTextContent();
                if ("false".equalsIgnoreCase(preLoad)) {
                    String packageName = iteminfo.getElementsByTagName("PackageName").item(0)
                            .getTextContent();
                    Log.d(TAG, "non-preload app package name = " + packageName);
                    NonPreloadApp_onGear.add(packageName);
                }
            }
        } catch (ParserConfigurationException pcExc) {
            Log.e(TAG, "ParserConfigurationException e = " + pcExc);
        } catch (final Exception ex) {
            Log.e(TAG, "Exception e = " + ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Refreshes the locale-dependent app names in three lists, rewrites the setting files, then
     * rewrites each app's icon. It ends by clearing GMMainFragmentActivity.mLocaleChanging.
     */
    public void handleUpdateAppInfoAfterLocale(final String pluginAppInfo) {
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() ");
        long startTime = System.currentTimeMillis();
        ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage mMessage = new ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage();
        try {
            mMessage.fromJSON(pluginAppInfo);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }

        ArrayList<localeRelatedAppInfo> appInfoArray = mMessage.getAppInfo();
        ArrayList<String> settingFileNameArray = mMessage.getSettingfileNameArray();
        String[] settingFileDataArray = mMessage.getSettingFileData();

        int appInfoArraySize = appInfoArray.size();
        int settingFileNameArraySize = settingFileNameArray.size();
        int settingFileDataArraySize = settingFileDataArray.length;

        Log.d(TAG, "handleUpdateAppInfoAfterLocale() appInfoArray size = " + appInfoArraySize + ","
                + " settingFileNameArray size = " + settingFileNameArraySize + ","
                + " settingFileDataArray = " + settingFileDataArraySize);

        // These three updates run even when the setting-file counts below do not match.
        updataAppNameInfofterLocaleChanged("clocklist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("wapplist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("favoritelist.xml", appInfoArray);

        // A count mismatch skips all setting files but still writes the icons.
        if (settingFileNameArraySize == settingFileDataArraySize) {

            for (int settingFileIndex = 0; settingFileIndex < settingFileNameArraySize; settingFileIndex++) {
                try {
                    FileOutputStream fileOutputStream = getApplicationContext().openFileOutput(settingFileNameArray.get(settingFileIndex),
                            getApplicationContext().MODE_PRIVATE);
                    try {
                        fileOutputStream.write(settingFileDataArray[settingFileIndex].getBytes());
                        fileOutputStream.flush();

                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() setting file name/data count misssmatch");
        }


        // Each icon is stored as className + ".png". A file that cannot be opened is skipped, and
        // the loop moves on to the next app.
        for (int appIndex = 0; appIndex < appInfoArraySize; appIndex++) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = getApplicationContext().openFileOutput(appInfoArray.get(appIndex).className + ".png",
                        getApplicationContext().MODE_PRIVATE);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            String imageData = appInfoArray.get(appIndex).imageData;
            byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.write(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // An uncaught exception earlier in this method would leave mLocaleChanging unchanged.
        if(GMMainFragmentActivity.class != null) {
            GMMainFragmentActivity.mLocaleChanging = false;
        }
        long end = System.currentTimeMillis();
        // Converts milliseconds to seconds, for example 1530 ms gives 1.53.
        Log.d(TAG, "updataAppInfo() done, Elapsed time ::" + (end - startTime) / 1000.0);
    }

}
