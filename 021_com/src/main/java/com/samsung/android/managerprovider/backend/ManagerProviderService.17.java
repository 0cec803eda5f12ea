package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements BackupNResetProgressListener,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        ManagerServiceConnectionHandler.DataReader {

    private static String TAG = "ManagerProviderService";
    public static boolean isDataSyncState = false;

    Document root;

    public  ArrayList<String> mCapabilityList;

    public void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        File file = getFileStreamPath("favoritelist.xml");
        Log.d(TAG, "--- favoriteSaveChange file = " + file);
        // favoritelist item setup
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element rootEle = doc.createElement("favorite");
        doc.appendChild(rootEle);

        // An empty list still writes a file holding only an empty favorite root, so earlier
        // favorites are always cleared. A null list throws here, and every other failure
        // propagates to the caller.
        if (favoritelist.size() != 0) {
            int favoritelist_count = favoritelist.size();
            for (int i = 0; i < favoritelist_count; i++) {
                // The child tag names must match what readWappListXML looks up. Booleans are
                // written as lowercase "true" or "false", and the reader compares them ignoring
                // case.
                Element tag_Item = doc.createElement("item");
                rootEle.appendChild(tag_Item);

                Element tag_Item_AppName = doc.createElement("AppName");
                tag_Item_AppName.setTextContent(favoritelist.get(i).getName());
                tag_Item.appendChild(tag_Item_AppName);

                Element tag_Item_PackageName = doc.createElement("PackageName");
                tag_Item_PackageName.setTextContent(favoritelist.get(i).getPackageName());
                tag_Item.appendChild(tag_Item_PackageName);

                Element tag_Item_ClassName = doc.createElement("ClassName");
                tag_Item_ClassName.setTextContent(favoritelist.get(i).getClassName());
                tag_Item.appendChild(tag_Item_ClassName);

                Element tag_Item_ImageFileName = doc.createElement("ImageFileName");
                tag_Item_ImageFileName.setTextContent(favoritelist.get(i).getImageName());
                tag_Item.appendChild(tag_Item_ImageFileName);

                Element tag_Item_SettingFileName = doc.createElement("SettingFileName");
                tag_Item_SettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
                tag_Item.appendChild(tag_Item_SettingFileName);

                Element tag_Item_isAppWidget = doc.createElement("IsAppWidget");
                if (favoritelist.get(i).isAppWidget())
                    tag_Item_isAppWidget.setTextContent("true");
                else
                    tag_Item_isAppWidget.setTextContent("false");
                tag_Item.appendChild(tag_Item_isAppWidget);

                Element tag_Item_Preload = doc.createElement("PreLoad");
                if (favoritelist.get(i).getPreloadState())
                    tag_Item_Preload.setTextContent("true");
                else
                    tag_Item_Preload.setTextContent("false");
                tag_Item.appendChild(tag_Item_Preload);
            }
        }


        // XML Write
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // No encoding or indent is set here, unlike the other writers, so the transformer's
        // defaults apply. StreamResult(file) replaces any existing favoritelist.xml.
        Transformer tansformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    public void createXMLPreload() {
        // The list is rebuilt on every call, so packages disabled by an earlier capability file do
        // not carry over.
        mCapabilityList = new ArrayList<String>();
        File mCapabilityFile = getFileStreamPath("capabilitylist.xml");
        Log.d(TAG, "createXMLPreload CapabilityFile = " + mCapabilityFile);

        // With no capability file the list stays empty, nothing is removed, and the power-key
        // handling below still runs.
        if(mCapabilityFile.exists()) {
            try {
                InputStream preloadStream = new BufferedInputStream(new FileInputStream(mCapabilityFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(preloadStream);
                String packageName, uDisable;

                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "createXMLPreload Preloadlist nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();

                for(int i=0; i<nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Every item must have BPackageName and Disable children. A missing one
                    // throws, the catch below ends the loop, and only packages gathered before
                    // that item are removed.
                    packageName = tagItem.getElementsByTagName("BPackageName").item(0).getTextContent();
                    uDisable = tagItem.getElementsByTagName("Disable").item(0).getTextContent();
                    Log.d(TAG, "createXMLPreload PackageName : " + packageName + ", disable : " + uDisable);
                    // The match is exact and case-sensitive. "TRUE" or " true" does not disable
                    // the package.
                    if(uDisable.equals("true")) {
                        mCapabilityList.add(packageName);
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "createXMLPreload ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "createXMLPreload Exception e = " + e);
            }
        }
        // Each of the three list files is stripped of the disabled packages independently. A
        // missing or unparsable file is skipped without affecting the others.
        if(mCapabilityList.size() > 0) {
            removeXMLNode(mCapabilityList, "clocklist.xml");
            removeXMLNode(mCapabilityList, "wapplist.xml");
            removeXMLNode(mCapabilityList, "favoritelist.xml");
        }
        // This runs whether or not parsing succeeded.
        HandleDoublePresskingPowerkeyList();
    }

    public void removeXMLNode(ArrayList<String> mCapabilityList, String fileName) {
        File mFile = getFileStreamPath(fileName);
        Log.d(TAG, "removeXMLNode mFile = " + mFile);

        if(mFile.exists()) {
            try {
                InputStream fileStream = new BufferedInputStream(new FileInputStream(mFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(fileStream);
                String packageName;
                boolean isRemove;

                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                int capabilitylist_count = mCapabilityList.size();

                Log.d(TAG, "removeXMLNode " +fileName+ " nodelist size = " + nodelist_count + ", capabilitylist size = " + capabilitylist_count);
                ArrayList<String> removePackageList = new ArrayList<String>();

                for(int i=0; i<nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Items here are keyed by PackageName, not the BPackageName used in the
                    // capability file. An item without PackageName throws and aborts the whole
                    // file, so nothing is written back.
                    packageName = tagItem.getElementsByTagName("PackageName").item(0).getTextContent();
                    for(int index=0; index<capabilitylist_count; index++) {
                        Log.d(TAG, "removeXMLNode Clocks PackageName : " + packageName + ", Capability Package : " + mCapabilityList.get(index));
                        if(packageName.equals(mCapabilityList.get(index))){
                            Log.d(TAG, "removeXMLNode PackageName : " + packageName);
                            isRemove = true;
                            // A package name already in removePackageList blocks removal. Only the
                            // first item with a given package name is removed, and later
                            // duplicates stay in the file.
                            for (int j=0; j<removePackageList.size(); j++){
                                if(packageName.equals(removePackageList.get(j)))
                                    isRemove = false;
                            }
                            Log.d(TAG, "removeXMLNode isRemove : "+ isRemove);
                            if(isRemove) {
                                removePackageList.add(packageName);
                                tagItem.getParentNode().removeChild(tagItem);
                            }
                        }
                    }
                }
                // The file is rewritten even when no item matched, so it is normalised to UTF-8
                // with indentation either way.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(doc);

                String dirPath = getFilesDir().getAbsolutePath();
                // This resolves to the same location getFileStreamPath(fileName) gave above, so
                // the parsed file is overwritten in place.
                File filePath = new File(dirPath + "/" + fileName);
                FileOutputStream fos = new FileOutputStream(filePath);
                StreamResult result = new StreamResult(fos);
                transformer.transform(source, result);
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "removeXMLNode ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "removeXMLNode Exception e = " + e);
            }
        }
    }

    public void requestListXML() {
        Log.i(TAG, "requestListXML...");
        // The broadcast carries no extras. Receivers get only the action.
        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }

    private void resetPreviousWMSFeaturedlist(Context context) {
        File file = new File(context.getFilesDir().getPath() + "/" + "featuredlistforWMS.xml");
        // A failed delete is not reported. Only a successful delete is logged.
        if (file.exists()) {
            if (file.delete()) Log.d(TAG, "resetPreviousWMSFeaturedlist() deleted " + file.getAbsolutePath());
        }
    }

    public void requestXMLList() {
        Log.i(TAG, "requestXMLList...");

        // The flag is raised before the request is sent. Nothing shown here clears it.
        isDataSyncState = true;
        ManagerJSONDataModel.RequestXMLListMessage req =
                new ManagerJSONDataModel.RequestXMLListMessage();

        String uJsonStringToSend = "";
        try {
            // If JSON building fails, an empty string is still posted with code 4096.
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public class localeRelatedAppInfo {
        public String imageData;
        public String appName;
        public String className;
        public String packageName;
    }

    /**
     * This returns null when the file does not exist or parsing fails, and an empty list when no
     * item matches. Callers must handle both.
     */
    private ArrayList<WatchAppsInfo> readWappListXML(String filePath, boolean isPreLoadValue) throws Exception {
        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d (TAG, "readWappListXML file = "+file);
        if(file.exists()){
            InputStream wappsStream = null;
            try{
                wappsStream = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(wappsStream);

                NodeList nodelist = doc.getElementsByTagName("item");
                ArrayList<WatchAppsInfo> installedWappsList = new ArrayList<WatchAppsInfo>();
                String appname, className, packageName, imageFileName, settingFileName, preLoad, appWidgetCheck;
                boolean isPreload, isAppWidget;
                boolean preCheckSettingConditionState;

                Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                for(int i=0; i<nodelist_count; i++){
                    Element wappinfo = (Element) nodelist.item(i);
                    appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    // Every item must have AppName, ClassName, PackageName, ImageFileName,
                    // SettingFileName, PreLoad and IsAppWidget. A missing one throws, and the
                    // method returns null instead of a partial list.
                    preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    if(preLoad.equalsIgnoreCase("true"))
                        isPreload = true;
                    else
                        isPreload = false;

                    appWidgetCheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidgetCheck.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    // PreCheckSettingsCondition is optional. Items without it, such as those
                    // written by favoriteSaveChange, read as false.
                    NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");

                    if (preCheck.getLength() > 0) {
                        String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    } else {
                        preCheckSettingConditionState = false;
                    }
                    // Only items whose PreLoad equals isPreLoadValue are returned. For example,
                    // with isPreLoadValue false and items marked true, false, false, two apps come
                    // back.
                    if (isPreLoadValue == isPreload) {
                        WatchAppsInfo app = new WatchAppsInfo(appname, packageName,
                                className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                        installedWappsList.add(app);
                    }
                }
                Log.d(TAG, "readWappListXML() installedWappsList size = " + installedWappsList.size() + " && isPreLoadValue = " + isPreLoadValue);
                return installedWappsList;
            }catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = "+e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = "+e);
            }finally{
                if (wappsStream != null){
                    // An IOException from close propagates out of the method even after a result
                    // was returned.
                    wappsStream.close();
                }
            }
        }
        return null;
    }

    /**
     * This overwrites wapplist.xml in the layout readWappListXML expects. Failures are printed and
     * swallowed, so the caller cannot tell whether the file was written.
     */
    private void makeWappListXML(ArrayList<WatchAppsInfo> mWatchList) throws IOException {
        try {
            File file = getFileStreamPath("wapplist.xml");
            Log.d(TAG, "makeWappListXML() file = " + file);
            // Watch App list item setup
            DocumentBuilder DBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = DBuilder.newDocument();
            Element master = doc.createElement("Wapp");
            doc.appendChild(master);

            int applist_count = mWatchList.size();
            Log.d(TAG, "makeWappListXML() applist_count = " + applist_count);
            for(int i=0; i<applist_count; i++) {
                Element watchitem = doc.createElement("item");
                master.appendChild(watchitem);
                Element tag_AppName = doc.createElement("AppName");
                tag_AppName.setTextContent(mWatchList.get(i).getName());
                watchitem.appendChild(tag_AppName);
                Element tag_PackageName = doc.createElement("PackageName");
                tag_PackageName.setTextContent(mWatchList.get(i).getPackageName());
                watchitem.appendChild(tag_PackageName);
                Element tag_ClassName = doc.createElement("ClassName");
                tag_ClassName.setTextContent(mWatchList.get(i).getClassName());
                watchitem.appendChild(tag_ClassName);
                Element tag_ImageFileName = doc.createElement("ImageFileName");
                tag_ImageFileName.setTextContent(mWatchList.get(i).getImageName());
                watchitem.appendChild(tag_ImageFileName);
                Element tag_SettingFileName = doc.createElement("SettingFileName");
                tag_SettingFileName.setTextContent(mWatchList.get(i).getSettingFileName());
                watchitem.appendChild(tag_SettingFileName);
                Element tag_isWidget = doc.createElement("IsAppWidget");
                // getAppType() is stored under the IsAppWidget tag.
                if (mWatchList.get(i).getAppType()) {
                    tag_isWidget.setTextContent("true");
                }
                else {
                    tag_isWidget.setTextContent("false");
                }
                watchitem.appendChild(tag_isWidget);
                Element tag_Preload = doc.createElement("PreLoad");
                if (mWatchList.get(i).getPreloadState())
                    tag_Preload.setTextContent("true");
                else
                    tag_Preload.setTextContent("false");
                watchitem.appendChild(tag_Preload);

                Element tag_PreCheckSettingCondition = doc.createElement("PreCheckSettingsCondition");
                if(mWatchList.get(i).getPreCheckSettingCondition())
                    tag_PreCheckSettingCondition.setTextContent("true");
                else
                    tag_PreCheckSettingCondition.setTextContent("false");
                watchitem.appendChild(tag_PreCheckSettingCondition);
            }

            // XML Write
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT,"yes");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(file);
            transformer.transform(source,result);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface wappsInstallResultReceiver {
        void onWappsInstallResultReceived(boolean bRet, WatchAppsInfo wappsinfo);
    }

    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String name, int result);
    }

    public interface clockInstallResultReceiver {
        void onClockInstallResultReceived(boolean bRet, ClocksInfo clocksinfo);
    }

    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String name, int result);
    }

    /**
     * setSmartReiceiver, setSmartWakeupReiceiver and setWakeupReiceiver declare the same method
     * signature. A class implementing more than one of them supplies a single method that serves
     * all.
     */
    public interface setSmartReiceiver {
        void onSetSmartWakeupReiceived(String caller);
    }

    public interface setSmartWakeupReiceiver {
        void onSetSmartWakeupReiceived(String caller);
    }

    public interface clockSetIdleWidgetReiceiver {
        void onClockSetIdleWidgetReceived(String caller);
    }

    public interface setWakeupReiceiver {
        void onSetSmartWakeupReiceived(String caller);
    }

    public interface setNotiOnOffReiceiver {
        void onSetNotiOnOffReiceived(String mNotiMode);
    }

    public interface setPreviewMessageReiceiver {
        void onSetPreviewMessageReiceived(String mPreviewMessage);
    }

    public interface setDoublePressingReiceiver {
        void onSetDoublePressingReiceived();
    }

    public interface favoriteListReiceiver {
        void onfavoriteListReceived(ArrayList<FavoriteInfo> GetList);
    }

    public interface findMyWatchStopReceivedFromWatch {
        void findMyWatchMainMenuButtonStop();
        void findMyWatchMainWidgetButtonStop();
        void findMyWatchMainChangeMenuStopButtonFromReceiveRes();
    }

    public interface dataAllReceivedReceiver {
        void onDataAllReceviced();
    }

    public interface restoreAfterInitNotiReceiver {
        void onReadyRestore();
    }

    public interface ManagerServiceReceiver {
        boolean onDeviceDetachCheck();
    }

    public class LocalBinder extends Binder {
        /**
         * This returns the running service instance itself, so a client bound in the same process
         * calls its methods directly.
         */
        public ManagerProviderService getService() {
            return ManagerProviderService.this;
        }
    }

    // Pairs a watch app file path with its transfer id
    private class watchappfilepath {
        public String filepath;
        public int tranferId;

        public watchappfilepath(String fp, int id) {
            filepath = fp;
            tranferId = id;
        }
    }

}
