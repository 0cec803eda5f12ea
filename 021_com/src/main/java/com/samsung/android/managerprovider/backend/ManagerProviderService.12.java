package com.samsung.android.managerprovider.backend;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    private static String TAG = ManagerProviderService.class.getSimpleName();

    DocumentBuilder builder;
    File loadfile;
    Document root;
    InputStream xmlData;
    /**
     * Priority order for the power key double press target: earlier entries are preferred over
     * later ones.
     */
    private String[] mPowerKeyDobuleRanking = {"com.samsung.bvoice.BVoiceActivity",
            "com.sec.android.app.camera.CameraActivity"};

    private String mContacts = null;
    private String mLogs     = null;
    private boolean isSupportedShortcutsUpDownSwipe = false;

    public void sendPowerKeyDobulePressing(String data) {

        Log.i(TAG, "sendPowerKeyDobulePressing - data : " + data);

        ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage resp =
                new ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage(data);

        // If serialising fails, the empty string is still sent.
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is passed to mMessagesHandler as message 4096, the same code
        // getWatchInformation uses.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    private String getWappListPackageName(String name) throws Exception {
        File file =getFileStreamPath("wapplist.xml");
        // Returned when the file is absent, has no items, fails to parse, or no item matches.
        String returnString = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
        Log.e(TAG, "devnote getWappListPackageName name = " + name);
        if(file.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document loadDoc = builder.parse(xmlData);
                NodeList nodelist = loadDoc.getElementsByTagName("item");
                Element wappinfo = null;
                String className = null;
                String packageName = null;
                int nodelist_count = nodelist.getLength();

                for(int i=0;i<nodelist_count;i++) {
                    wappinfo = (Element)nodelist.item(i);
                    // Each item needs ClassName and PackageName children; a missing one makes
                    // item(0) null, and the NullPointerException is caught below, leaving the
                    // default result.
                    className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    if(className.equals(name)) {
                        returnString = packageName + "/" + className;
                        Log.e(TAG, "devnote getWappListPackageName returnString = "+returnString);
                        if ( xmlData != null ) { xmlData.close(); }
                        return returnString;
                    } else if(name.equals("com.samsung.notifications.NotificationsActivity")) {
                        returnString = "com.samsung.notifications/com.samsung.notifications.NotificationsActivity";
                        Log.e(TAG, "devnote getWappListPackageName returnString = "+returnString);
                        if ( xmlData != null ) { xmlData.close(); }
                        return returnString;
                    } else {
                        Log.e(TAG, "devnote getWappListPackageName nothing");
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if ( xmlData != null ) { xmlData.close(); }
            }
        }
        return returnString;
    }

    /* Check item from wapp list once and retrun.*/
    public String HandleCheckedPowerKeyDobulePressing() throws Exception {
        Log.i(TAG, "HandleCheckedPowerKeyDobulePressing Enter ");
        List<String> mPowerKeyDoublePressingItems = new ArrayList<String>();
        String mPowerKeyDoublePressing = null;
        File file =getFileStreamPath("wapplist.xml");
        if(file.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document loadDoc = builder.parse(xmlData);
                NodeList nodelist = loadDoc.getElementsByTagName("item");
                Element wappinfo = null;
                String className = null;
                String packageName = null;
                String appWidget = null;
                int nodelist_count = nodelist.getLength();

                // The ranking order decides the result: every item is scanned for the first
                // ranking entry before the second is tried, so an earlier entry wins wherever it
                // sits in the file.
                for(int i = 0; i <  mPowerKeyDobuleRanking.length; i++) {
                    for(int j = 0; j < nodelist_count; j++) {
                        wappinfo = (Element)nodelist.item(j);
                        className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        // Each item also needs an IsAppWidget child; only items whose text is
                        // exactly "false" are fallback candidates.
                        appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                        /* The first item is always one of the wapplist items.
                        We will return it when there are no item to check.*/
                        if(i == 0 && appWidget.equals("false")) {
                            mPowerKeyDoublePressing = packageName + "/" + className;
                            mPowerKeyDoublePressingItems.add(mPowerKeyDoublePressing);
                        }

                        if(className.equals(mPowerKeyDobuleRanking[i])) {
                            Log.i(TAG, "HandleCheckedPowerKeyDobulePressing() - same ClassName" + mPowerKeyDobuleRanking[i] + "!");
                            mPowerKeyDoublePressing = packageName + "/" + className;
                            if ( xmlData != null ) { xmlData.close(); }
                            return mPowerKeyDoublePressing;
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if ( xmlData != null ) { xmlData.close(); }
            }
        }
        /* return only the first item */
        return mPowerKeyDoublePressingItems.get(0);
    }

    /**
     * Stores value under rootTag in settings_result.xml, creating the file with defaults when
     * absent.
     */
    public void settingsResultSaveXML(String rootTag, String value){
        InputStream xmlData = null;
        String xmlFileName= "settings_result.xml";
        TransformerFactory factory ;
        Transformer transformer ;
        File loadfile = null;
        loadfile = getFileStreamPath(xmlFileName);
        try {

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document root;

            // A new file gets a full set of defaults; rootTag is ignored here and value always
            // lands in powerkeydoublepressing.
            if(!loadfile.exists()) {
                root = builder.newDocument();
                Element rootElement = root.createElement("root");
                root.appendChild(rootElement);
                Element mSR 	= root.createElement("smartrelay");
                rootElement.appendChild(mSR);
                mSR.setTextContent("false");
                Element mWG 	= root.createElement("wakeupbygesture");
                rootElement.appendChild(mWG);
                mWG.setTextContent("true");
                Element mAL 	= root.createElement("safety");
                rootElement.appendChild(mAL);
                mAL.setTextContent("true");
                Element mSU 	= root.createElement("alwaysonclock");
                rootElement.appendChild(mSU);
                mSU.setTextContent("false");
                Element mPD 	= root.createElement("powerkeydoublepressing");
                rootElement.appendChild(mPD);
                mPD.setTextContent(value);
                Element mMC 	= root.createElement("musiccontroller");
                rootElement.appendChild(mMC);
                mMC.setTextContent("true");
                Element mCC 	= root.createElement("clockcolor");
                rootElement.appendChild(mCC);
                mCC.setTextContent("0");
                // Contacts and logs default to the opposite of isSupportedShortcutsUpDownSwipe:
                // true when it is false, false when it is true.
                if (isSupportedShortcutsUpDownSwipe == false) {
                    Element mContacts = root.createElement("contacts");
                    rootElement.appendChild(mContacts);
                    mContacts.setTextContent("true");
                    Element mLogs = root.createElement("logs");
                    rootElement.appendChild(mLogs);
                    mLogs.setTextContent("true");
                } else {
                    Element mContacts = root.createElement("contacts");
                    rootElement.appendChild(mContacts);
                    mContacts.setTextContent("false");
                    Element mLogs = root.createElement("logs");
                    rootElement.appendChild(mLogs);
                    mLogs.setTextContent("false");
                }
            } else {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                root = builder.parse(xmlData, null);
                // Only the first element with this tag is changed. If none exists, item(0) is null
                // and the NullPointerException escapes, since no catch below handles it.
                root.getElementsByTagName(rootTag).item(0).setTextContent(value);
            }
            factory = TransformerFactory.newInstance();
            transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(root);
            // getFileStreamPath resolves inside getFilesDir, so this writes back to the file read
            // above, replacing it with the whole document.
            String filePath = getFilesDir().getAbsolutePath() + "/" + xmlFileName;
            File xmlFile = new File(filePath);
            StreamResult result = new StreamResult(new FileOutputStream(xmlFile));
            transformer.transform(source, result);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } finally {
            if(xmlData != null)
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void getWatchInformation() {
        ManagerJSONDataModel.sendWatchInfoReqMessage req =
                new ManagerJSONDataModel.sendWatchInfoReqMessage();

        // As in sendPowerKeyDobulePressing, a failed serialisation still sends an empty string.
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
}
