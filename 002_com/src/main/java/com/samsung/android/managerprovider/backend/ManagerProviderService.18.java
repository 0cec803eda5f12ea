package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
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
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection,
        ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";
    public static boolean isDataSyncState = false;
    public ArrayList<String> mCapabilityList;

    /**
     * Drops each item whose PackageName appears in mCapabilityList, then writes the document back
     * over the same file in the files directory. If the file is absent nothing happens. An item
     * without a PackageName child throws NullPointerException, which the catch below swallows, so
     * the file is left unwritten.
     */
    public void removeXMLNode(ArrayList<String> mCapabilityList, String fileName) {
        File mFile = getFileStreamPath(fileName);
        Log.d(TAG, "removeXMLNode mFile = " + mFile);
        if (!mFile.exists())
            return;

        InputStream fis = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(mFile));

            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(fis);

            NodeList nodelist = doc.getElementsByTagName("item");
            Element tagItem;

            int nodelist_count = nodelist.getLength();
            int capabilitylist_count = mCapabilityList.size();

            Log.d(TAG, "removeXMLNode " + fileName + " nodelist size = " + nodelist_count + ", capabilitylist size = " + capabilitylist_count);

            boolean isRemove;
            String PackageName;
            ArrayList<String> removePackageList = new ArrayList<String>();
            for (int i = 0; i < nodelist_count; i++) {
                tagItem = (Element) nodelist.item(i);
                PackageName = tagItem.getElementsByTagName("PackageName").item(0).getTextContent();

                for (int j = 0; j < capabilitylist_count; j++) {
                    Log.d(TAG, "removeXMLNode Clocks PackageName : " + PackageName + ", Capability Package : " + mCapabilityList.get(j));
                    if (PackageName.equals(mCapabilityList.get(j))) {
                        isRemove = true;
                        Log.d(TAG, "removeXMLNode PackageName : " + PackageName);
                        // removePackageList makes each package name removable only once. A second
                        // item with the same PackageName stays, and a duplicate entry in
                        // mCapabilityList cannot detach the same node twice.
                        for (int k = 0; k < removePackageList.size(); k++) {
                            if (PackageName.equals(removePackageList.get(k))) {
                                isRemove = false;
                            }
                        }

                        Log.d(TAG, "removeXMLNode isRemove : " + isRemove);
                        if (isRemove) {
                            removePackageList.add(PackageName);
                            tagItem.getParentNode().removeChild(tagItem);
                        }
                    }
                }
            }
            // write DOM document to the file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath = getFilesDir().getAbsolutePath();
            File filePath = new File(dirPath + "/" + fileName);


            FileOutputStream fos = new FileOutputStream(filePath);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "removeXMLNode ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "removeXMLNode Exception e = " + e);
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestListXML() {
        Log.i(TAG, "requestListXML...");
        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }

    /**
     * Deletes featuredlistforWMS.xml from the files directory if it exists.
     */
    private void resetPreviousWMSFeaturedlist(Context context) {
        File file = new File(context.getFilesDir().getPath() + "/" + "featuredlistforWMS.xml");
        if (file.exists()) {
            boolean stat = file.delete();
            if (stat) {
                Log.d(TAG, "resetPreviousWMSFeaturedlist() deleted " + file.getAbsolutePath());
            }
        }
    }

    // This method is used to request for xml list
    public void requestXMLList() {
        Log.i(TAG, "requestXMLList...");
        // The flag is set before the request goes out, so it reads true while the request is still
        // being sent.
        isDataSyncState = true;
        String uJsonStringToSend = "";
        //building request message
        ManagerJSONDataModel.RequestXMLListMessage req = new ManagerJSONDataModel.RequestXMLListMessage();
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    /**
     * Returns only the items whose PreLoad value equals isPreLoadValue, so preloaded and
     * non-preloaded apps need separate calls. Returns null if the file is absent or any item fails
     * to parse. Returns an empty list if the file has no item elements.
     */
    private ArrayList<WatchAppsInfo> readWappListXML(String filePath, boolean isPreLoadValue) throws Exception {

        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d(TAG, "readWappListXML file = " + file);
        if (!file.exists())
            return null;

        InputStream wappslistfis = null;

        try {
            wappslistfis = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.parse(wappslistfis);
            NodeList nodelist = doc.getElementsByTagName("item");
            WatchAppsInfo app;
            ArrayList<WatchAppsInfo> installedWappsList = new ArrayList<WatchAppsInfo>();
            String appname, className, packageName, imageFileName, settingFileName, preLoad, AppWidgetcheck;
            Element wappinfo;

            boolean isAppWidget, isPreload, preCheckSettingConditionState;
            Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());

            int nodelist_count = nodelist.getLength();

            for (int i = 0; i < nodelist_count; i++) {
                wappinfo = (Element) nodelist.item(i);
                // Every tag read with item(0) is required. A missing one throws
                // NullPointerException, which the catch turns into a null result for the whole
                // file.
                appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                // Any PreLoad text other than "true" in any letter case, including empty text,
                // counts as false. IsAppWidget follows the same rule below.
                if (preLoad.equalsIgnoreCase("true")) {
                    isPreload = true;
                } else {
                    isPreload = false;
                }

                AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                if (AppWidgetcheck.equalsIgnoreCase("true")) {
                    isAppWidget = true;
                } else {
                    isAppWidget = false;
                }

                // PreCheckSettingsCondition is optional and defaults to false when absent.
                NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                if (preCheck.getLength() > 0) {
                    // element exists. Read the value
                    String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                } else {
                    // element does not exists
                    preCheckSettingConditionState = false;
                }

                if (isPreLoadValue == isPreload) {
                    // WatchAppsInfo takes packageName before className, which is not the order the
                    // values are read in.
                    app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                    installedWappsList.add(app);
                }
            }
            Log.d(TAG, "readWappListXML() installedWappsList size = " + installedWappsList.size() + " && isPreLoadValue = " + isPreLoadValue);
            wappslistfis.close();
            return installedWappsList;

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            if (wappslistfis != null)
                wappslistfis.close();
        }
        return null;
    }

    /**
     * Builds a new list with the entries named in watchapps_reorder.xml first, in that file's
     * order, followed by the rest in their original order. Entries are matched on class name, not
     * package name. Matched entries are removed from the caller's mWatchList. Returns null if the
     * reorder file is missing or unreadable, or if anything throws.
     */
    public ArrayList<WatchAppsInfo> syncWappListToWappReorder(ArrayList<WatchAppsInfo> mWatchList) {
        ArrayList<WatchAppsInfo> list;
        ArrayList<String> watchAppsReorderList = null;
        try {
            list = new ArrayList<>();
            watchAppsReorderList = readWatchappsReorderXML("watchapps_reorder.xml");
            String pkgnamesave;
            if (watchAppsReorderList != null) {
                Log.d(TAG, "watchAppsReorderList = " + watchAppsReorderList.size() + ", mWatchList = " + mWatchList.size());
                int reorderListSize = watchAppsReorderList.size();
                Log.d(TAG, "syncWappListToWappReorder()::watchAppsReorderList size = " + reorderListSize);
                WatchAppsInfo watchappinfo_element;
                for (int i = 0; i < reorderListSize; i++) {
                    pkgnamesave = watchAppsReorderList.get(i);
                    for (WatchAppsInfo watchappinfo : mWatchList) {
                        watchappinfo_element = watchappinfo;
                        // If a class name appears twice in the reorder file, the second lookup
                        // finds nothing, because the first match was already removed.
                        if (pkgnamesave.equals(watchappinfo_element.getClassName())) {
                            Log.d(TAG, "syncWappListToWappReorder()::add list = " + watchappinfo_element.getClassName());
                            list.add(watchappinfo_element);
                            // Removing from mWatchList while iterating over it is only safe
                            // because the loop breaks right after. Going on would throw
                            // ConcurrentModificationException.
                            mWatchList.remove(watchappinfo_element);
                            break;
                        }
                    }
                }
                // Taken after the matching pass, so only unmatched entries remain, still in their
                // original order.
                int remainElement = mWatchList.size();
                Log.d(TAG, "syncWappListToWappReorder()::remainElement size = " + remainElement);
                for (int i = 0; i < remainElement; i++) {
                    Log.d(TAG, "syncWappListToWappReorder()::add list = " + mWatchList.get(i).getClassName());
                    list.add(mWatchList.get(i));
                }
            } else {
                Log.d(TAG, "watchAppsReorderList is null");
                list = null;
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the className text of each favorite element, in document order. Returns null if the
     * file is missing or the parse fails. Returns an empty list if there are no favorite elements.
     */
    public ArrayList<String> readWatchappsReorderXML(String filePath) {
        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d(TAG, "readWatchAppsReorder ListXML file = " + file);
        if (!file.exists())
            return null;

        InputStream wappslistfis = null;

        try {
            wappslistfis = new BufferedInputStream(new FileInputStream(file));

            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(wappslistfis);
            NodeList nodelist = doc.getElementsByTagName("favorite");
            Log.d(TAG, "nodelist = " + nodelist);

            ArrayList<String> watchAppsReorderList = new ArrayList<String>();
            int nodelist_count = nodelist.getLength();
            for (int i = 0; i < nodelist_count; i++) {
                Element e = (Element) nodelist.item(i);
                // A favorite without a className child throws NullPointerException. None of the
                // catches below handle it, so it reaches the caller, where
                // syncWappListToWappReorder turns it into null.
                String packageName = e.getElementsByTagName("className").item(0).getTextContent();
                watchAppsReorderList.add(packageName);
            }
            Log.d(TAG, "watchAppsReorderList size = " + watchAppsReorderList.size());
            return watchAppsReorderList;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception e = " + e);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Exception e = " + e);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (wappslistfis != null) {
                try {
                    wappslistfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
