package com.samsung.android.managerprovider.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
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
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener{

    private static String TAG = "ManagerProviderService";
    private SharedPreferences mPreference;

    //Default ranking of powerkey double pressing
    private String mPowerKeyDobuleRanking[] = {
            "com.samsung.bvoice.BVoiceActivity",
            "com.sec.android.app.camera.CameraActivity"
    };

    private String mContacts = null;
    private String mLogs = null;
    private boolean isSupportedShortcutsUpDownSwipe = false;

    File loadfile;
    Document root;
    InputStream xmlData;
    DocumentBuilder builder;

    /**
     * Chooses the power-key double-press target from wapplist.xml and returns it as
     * "package/class". The first ranked class name found wins. Exceptions are logged and
     * swallowed, so a parse failure falls through to the fallback.
     */
    public String HandleCheckedPowerKeyDobulePressing() throws Exception {
        Log.i(TAG, "HandleCheckedPowerKeyDobulePressing Enter " );
        String mPowerKeyDoublePressing = null;
        List<String> mPowerKeyDoublePressingItems = new ArrayList<String>();
        String ret = null;
        InputStream wapplistfis = null;
        File file;
        int find_flag = 0;
        file = getFileStreamPath("wapplist.xml");
        if(file.exists()) {

            try {
                wapplistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Using factory get an instance of document builder
                DocumentBuilder db = dbf.newDocumentBuilder();
                // parse using builder to get DOM representation of the XML file
                Document doc = db.parse(wapplistfis);

                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                // The outer loop runs over ranks, so rank order, not file order, picks the winner.
                // If both ranked classes are listed, index 0 wins even when it appears later in
                // the file.
                for(int ranking_find = 0 ; ranking_find < mPowerKeyDobuleRanking.length ; ranking_find++) {
                    for(int i =0; i < nodelist_count ; i++){
                        Element wappinfo = (Element) nodelist.item(i);
                        // Each item needs ClassName, PackageName and IsAppWidget. A missing one
                        // makes item(0) null and the next call throws, which ends the whole search
                        // and drops to the fallback.
                        Node ClassName = wappinfo.getElementsByTagName("ClassName").item(0);
                        String class_name = ClassName.getTextContent();
                        Node PackageName = wappinfo.getElementsByTagName("PackageName").item(0);
                        String package_name = PackageName.getTextContent();
                        Node IsAppWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0);
                        String lIsAppWidget = IsAppWidget.getTextContent();

                        // The fallback list is filled only on the first rank pass, so each
                        // non-widget item is added once.
                        if((ranking_find == 0) && (lIsAppWidget.equals("false"))) {
                            mPowerKeyDoublePressing = package_name + "/" + class_name;
                            mPowerKeyDoublePressingItems.add(mPowerKeyDoublePressing);
                        }

                        if(class_name.equals(mPowerKeyDobuleRanking[ranking_find])){
                            Log.i(TAG, "HandleCheckedPowerKeyDobulePressing() - same ClassName" +mPowerKeyDobuleRanking[ranking_find] + "!");
                            mPowerKeyDoublePressing = package_name + "/" + class_name;
                            ret= mPowerKeyDoublePressing;
                            find_flag = 1;
                            break;
                        }
                    }
                    if(find_flag == 1)
                        break;
                }

                if(find_flag == 1) {
                    return ret;
                }

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally{
                if(wapplistfis != null) {
                    wapplistfis.close();
                }
            }
        }
        // No ranked app found: fall back to the first non-widget app
        return mPowerKeyDoublePressingItems.get(0);
    }

    /**
     * Writes one setting into settings_result.xml. On the first call the file is created with
     * defaults, and s_content goes into powerkeydoublepressing whatever s_root is. Later calls set
     * the text of the first element named s_root. An s_root absent from the file makes item(0)
     * null, and the NullPointerException is not caught here.
     */
    public void settingsResultSaveXML(String s_root, String s_content){

        //building xml file for storing user setting information (i.e Smart Relay , Safety Lock ...)
        String mUserSettingFileName = "settings_result.xml";
        File loadfile = getFileStreamPath(mUserSettingFileName);
        Document root;

        InputStream wapplistfis = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;

            builder = dbf.newDocumentBuilder();

            if(!loadfile.exists()){
                root = builder.newDocument();

                Element rootNode = root.createElement("root");
                root.appendChild(rootNode);

                Element mSR = root.createElement("smartrelay");
                rootNode.appendChild(mSR);
                mSR.setTextContent("false");

                Element mWG = root.createElement("wakeupbygesture");
                rootNode.appendChild(mWG);
                mWG.setTextContent("true");

                Element mAL = root.createElement("safety");
                rootNode.appendChild(mAL);
                mAL.setTextContent("true");

                Element mSU = root.createElement("alwaysonclock");
                rootNode.appendChild(mSU);
                mSU.setTextContent("false");

                Element mPD = root.createElement("powerkeydoublepressing");
                rootNode.appendChild(mPD);
                mPD.setTextContent(s_content);

                Element mMC = root.createElement("musiccontroller");
                rootNode.appendChild(mMC);
                mMC.setTextContent("true");

                Element mCC = root.createElement("clockcolor");
                rootNode.appendChild(mCC);
                mCC.setTextContent("0");

                // The default for contacts and logs is the inverse of
                // isSupportedShortcutsUpDownSwipe.
                if (!isSupportedShortcutsUpDownSwipe) {
                    Element mContacts = root.createElement("contacts");
                    rootNode.appendChild(mContacts);
                    mContacts.setTextContent("true");

                    Element mLogs = root.createElement("logs");
                    rootNode.appendChild(mLogs);
                    mLogs.setTextContent("true");
                } else {
                    Element mContacts = root.createElement("contacts");
                    rootNode.appendChild(mContacts);
                    mContacts.setTextContent("false");

                    Element mLogs = root.createElement("logs");
                    rootNode.appendChild(mLogs);
                    mLogs.setTextContent("false");
                }
            } else {
                // The document is fully parsed before the same file is reopened for writing below,
                // so truncating it does not affect the read.
                wapplistfis = new BufferedInputStream(new FileInputStream(loadfile));
                root = builder.parse(wapplistfis,null);
                NodeList nodelist = root.getElementsByTagName(s_root);
                nodelist.item(0).setTextContent(s_content);
            }

            TransformerFactory TF =TransformerFactory.newInstance();
            Transformer transformer =TF.newTransformer();
            transformer.setOutputProperty("encoding","utf-8");
            transformer.setOutputProperty("indent","yes");

            DOMSource source=new DOMSource(root);
            File file;
            String mStorageStr = getFilesDir().getAbsolutePath();
            // This is the same path as loadfile, since getFileStreamPath resolves names under
            // getFilesDir().
            file = new File(mStorageStr + "/" + mUserSettingFileName);
            StreamResult result=new StreamResult(new FileOutputStream(file));

            transformer.transform(source,result);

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
            try {
                if (wapplistfis != null) {
                    wapplistfis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    ///Get the information of Watch device
    public static void getWatchInformation(){
        String uJsonStringToSend = "";
        ManagerJSONDataModel.sendWatchInfoReqMessage uSendDeviceStateReq
                = new ManagerJSONDataModel.sendWatchInfoReqMessage();
        try {
            uJsonStringToSend = uSendDeviceStateReq.toJSON().toString();
        } catch (JSONException uException) {
            uException.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend)
                .sendToTarget();
    }

    /**
     * Saves the watch reply to the "DeviceInfo" preferences and mirrors some values into
     * Settings.System. A JSON failure is only printed, and the method goes on with the reply
     * object as it stands. Null fields leave their stored values unchanged.
     */
    public void HandleWatchInformation(String msgData){
        ///WATCH_INFO RESPONSE EVENT
        ManagerJSONDataModel.sendWatchInfoResMessage uRecvDeviceInfoReply =
                new ManagerJSONDataModel.sendWatchInfoResMessage();
        try {
            uRecvDeviceInfoReply.fromJSON(msgData);
        } catch (JSONException uException) {
            uException.printStackTrace();
        }

        Log.w(TAG, "HandleWatchInformation = " + uRecvDeviceInfoReply.getSoftwareVer());
        mPreference =
                getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor uEditor = mPreference.edit();

        if (uRecvDeviceInfoReply.getModelNum() != null) {
            uEditor.putString("MODEL", uRecvDeviceInfoReply.getModelNum());
        }
        if (uRecvDeviceInfoReply.getAndroidVer() != null) {
            uEditor.putString("ANDROID_VERSION", uRecvDeviceInfoReply.getAndroidVer());
        }
        if (uRecvDeviceInfoReply.getSoftwareVer() != null) {
            // This read sees the last committed value, because the new version is only put into
            // the editor below and committed later.
            String mGearSotwreVersion = mPreference.getString("SOFTWARE_VERSION", null);

            //Check if this is meaningful event
            boolean isSaveSetupwizardfinsfile = "BWatch".equals(getSharedPreferences("WatchId", Context
                    .MODE_PRIVATE).getString("WatchId",""));
            if (isSaveSetupwizardfinsfile) {
                Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile);
                //Triggered when the software version has changed
                if ((mGearSotwreVersion != null) && (!mGearSotwreVersion.equalsIgnoreCase(uRecvDeviceInfoReply
                        .getSoftwareVer()))) {
                    Log.d(TAG, "Send EULA_FINISHED MESSAGE");
                    setupWizardEULAFinish();
                } else {
                    Log.d(TAG, "NOT TO SEND EULA_FINISHED MESSAGE");
                }
            } else {
                Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile);
            }

            uEditor.putString("SOFTWARE_VERSION", uRecvDeviceInfoReply.getSoftwareVer());
        }

        if (uRecvDeviceInfoReply.getSalesCode() != null) {
            uEditor.putString("SALES_CODE", uRecvDeviceInfoReply.getSalesCode());
            // db_motion_support is 1 whenever a sales code is present and 0 otherwise. The
            // read-back only logs it.
            Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
            int db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
            Log.d(TAG, "db_motion_support = " + db_motion_support);
        } else {
            Settings.System.putInt(getContentResolver(), "db_motion_support", 0);
            int db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
            Log.d(TAG, "db_motion_support = " + db_motion_support);

        }

        // All puts above are written together by this synchronous commit.
        uEditor.commit();
        Log.d(TAG, "HandleWatchInformation, watch sales code is [" + uRecvDeviceInfoReply.getSalesCode() + "]");

        if (uRecvDeviceInfoReply.getSoftwareVer() != null) {
            // Any of these three substrings turns wmanager_support_more_notification off, and
            // every other version turns it on. Without a software version, neither setting is
            // touched.
            if((uRecvDeviceInfoReply.getSoftwareVer().contains("MII"))
                    || (uRecvDeviceInfoReply.getSoftwareVer().contains("MJ8"))
                    || (uRecvDeviceInfoReply.getSoftwareVer().contains("MJ9")))
                Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0);
            else
                Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1);

            Settings.System.putString(getContentResolver(), "wmanager_connected_gear_version", uRecvDeviceInfoReply.getSoftwareVer());
        }
    }
}
