package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SetupManager {

    private ArrayList<DetailedSetting> restoreWAppList;
    private ArrayList<DetailedSetting> restoreClockList;

    public String getAppSettingString(Context context, String settingFileName) {
        Log.d("HostManager/SetupManager", "getAppSettingString()  settingFileName = " + settingFileName);

        File inputFile = new File(getDataFilesDir(context, getDataSavePath(context), settingFileName));
        StringBuilder sb = null;
        {
            FileInputStream fis = null;
            InputStream is = null;
            try {
                fis = new FileInputStream(inputFile);
                is = new BufferedInputStream(fis);
                int isSize = is.available();
                if (isSize > 10 * 1000 * 1000) {
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    return null;
                }
                byte[] buf = new byte[isSize];
                int len = 0;
                sb = new StringBuilder();
                while ((len = is.read(buf)) > 0) {

                    String s = new String(buf, 0, len);
                    sb.append(s);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (is != null)
                        is.close();
                    if (fis != null)
                        fis.close();
                } catch (FileNotFoundException fnf) {
                    fnf.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }

        if (sb != null) {

            Log.d("HostManager/SetupManager", "getAppSettingString() sb.length = " + sb.toString());
            return sb.toString();
        } else {
            Log.e("HostManager/SetupManager", "getAppSettingString() NO String in file => " + inputFile.getAbsolutePath());
            return null;
        }

    }
    public void pushResultFileToHM(Context context, String deviceType, String settingFileName, String data) {

        String file_full_path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;

        Log.d("HostManager/SetupManager", "pushResultFileToHM()  deviceType = " + deviceType + ", settingFileName = " + settingFileName + ", data = " + data + ", file full path = " + (file_full_path + File.separator + settingFileName));

        try {

            File file = new File(file_full_path);
            if (!isInsideDir(context.getFilesDir(), new File(file_full_path + File.separator + settingFileName))) {
                Log.e("HostManager/SetupManager", "pushResultFileToHM() invalid path, deviceType = " + deviceType + ", settingFileName = " + settingFileName);
                return;
            }
            if (!file.exists())
                file.mkdirs();
            Log.d("HostManager/SetupManager", "pushResultFileToHM file = " + file);

            String filepath = file.getAbsolutePath();

            File settingFile = new File(filepath + File.separator + settingFileName);
            if (settingFile.exists()) {
                boolean deleted = settingFile.delete();
                Log.d("HostManager/SetupManager", "pushResultFileToHM() deleted = " + deleted);
            }
            {
                FileOutputStream fos = new FileOutputStream(settingFile);
                OutputStream os = new BufferedOutputStream(fos);
                Log.d("HostManager/SetupManager", "pushResultFileToHM() fos = " + os);
                if (os != null) {
                    try {
                        os.write(data.getBytes());
                        os.flush();
                    } finally {
                        if (os != null)
                            os.close();
                    }
                }
                if (fos != null)
                    fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String[] getAppsData(Context context){
        String appsData[] = new String[7];
        File inputFile = new File(getDataFilesDir(context, getDataSavePath(context), "apps.xml"));
        if(inputFile.exists()) {
            InputStream is = null;
            try {

                is = new BufferedInputStream(new FileInputStream(inputFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                NodeList nodeList = doc.getElementsByTagName("item");

                Element wappinfo = (Element) nodeList.item(0);
                String appName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String isAppWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

                appsData[0] = appName;
                appsData[1] = packageName;
                appsData[2] = className;
                appsData[3] = imageFileName;
                appsData[4] = settingFileName;
                appsData[5] = isAppWidget;
                appsData[6] = preLoad;

                for(int i = 0; i < appsData.length;  i++) {
                    Log.d("HostManager/SetupManager", "appsData[" + i + "] = " + appsData[i]);
                }
            } catch (ParserConfigurationException e) {
                Log.e("HostManager/SetupManager", "getAppsData()  ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e("HostManager/SetupManager", "getAppsData()  Exception e = " + e);
            } finally {

                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        Log.e("HostManager/SetupManager", "getAppsData()  IOException e = " + ioe);
                    }
            }


        }

        return appsData;
    }
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    private String getDataFileDir(Context context, String folder, String file) {
        return context.getFilesDir().getAbsolutePath() + File.separator + folder + File.separator + file;
    }
	  public void startRestoreAppSettings(){

	        try {
	            String fileName;
	            String filePath;
	            fileName = "clocklist.xml";
	            filePath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + fileName;
	            restoreClockList = new ArrayList<DetailedSetting>();
	            readClockListXML(filePath, restoreClockList);

	            fileName = "wapplist.xml";
	            filePath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + fileName;
	            restoreWAppList = new ArrayList<DetailedSetting>();
	            readWappListXML(filePath, restoreWAppList);

	            restoreClockSettings();
	            restoreWappSettings();

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    private void readClockListXML(String filePath, ArrayList<DetailedSetting> clockList) throws Exception{

	        File file = new File(filePath);
	        Log.d("HostManager/SetupManager", "readXML file = " + file);
	        if (file.exists()) {
	            InputStream is = null;
	            try {
	                is = new BufferedInputStream(new FileInputStream(file));
	                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	                Document doc = docBuilder.parse(is);
	                NodeList nodelist = doc.getElementsByTagName("item");
	                Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
	                int nodelist_count = nodelist.getLength();
	                for (int i = 0; i < nodelist_count; i++) {
	                    Element clockinfo = (Element) nodelist.item(i);
	                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
	                    String settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

	                    DetailedSetting detailedSetting = new DetailedSetting();
	                    detailedSetting.PackageName = packageName;
	                    detailedSetting.settingFileName = settingFileName;

	                    clockList.add(detailedSetting);
	                }
	                Log.d("HostManager/SetupManager", "clockList size =" + clockList.size());

	            } catch (ParserConfigurationException e) {
	                Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
	            } catch (Exception e) {
	                Log.e("HostManager/SetupManager", "Exception e = " + e);
	            } finally {
	                if (is != null)
	                    is.close();
	            }
	        }
	    }

	    public void restoreClockSettings() {
	        if (restoreClockList != null) {
	            int installedClockList_count = restoreClockList.size();
	            for (int idx = 0; idx < installedClockList_count; idx++) {
	                String xmlFileName = restoreClockList.get(idx).settingFileName;
	                String PackageName = restoreClockList.get(idx).PackageName;

	                File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + xmlFileName);
	                if (file.exists()) {

	                    Log.d("HostManager/SetupManager", "clock setting filename = " + xmlFileName);

	                    String settingResultFileName;
	                    // "<name>_settings.xml" -> "<name>_result.xml"
	                    String fileName[] = xmlFileName.split("_settings.xml");

	                    settingResultFileName = fileName[0] + "_result.xml";

	                    Log.d("HostManager/SetupManager", "clock setting result filename = " + settingResultFileName);

	                    File resultFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + settingResultFileName);

	                    if (resultFile.exists()) {

	                        Log.d("HostManager/SetupManager", "resultFile exist...");
	                        if(ICHostManager.getInstance().mHMProviderService != null)
	                        {
	                             Log.d("HostManager/SetupManager", " Send Clock Setting...");
	                            ICHostManager.getInstance().mHMProviderService.sendSettingResultXML(PackageName, settingResultFileName);
	                        }
	                    }
	                } else {
	                    Log.d("HostManager/SetupManager", "Clock Setting XML not exist..");
	                }
	            }
	        }
	    }

	    private void readWappListXML(String filePath, ArrayList<DetailedSetting> wAppList)
	            throws Exception {
	        File file = new File(filePath);
	        Log.d("HostManager/SetupManager", "readXML file = " + file);

	        if (file.exists()) {
	            InputStream is = null;
	            try {
	                is = new BufferedInputStream(new FileInputStream(file));
	                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	                Document doc = docBuilder.parse(is);

	                NodeList nodelist = doc.getElementsByTagName("item");
	                Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
	                int nodelist_count = nodelist.getLength();
	                for (int i = 0; i < nodelist_count; i++) {
	                    Element wappinfo = (Element) nodelist.item(i);
	                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
	                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

	                    DetailedSetting detailedSetting = new DetailedSetting();
	                    detailedSetting.PackageName = packageName;
	                    detailedSetting.settingFileName = settingFileName;
	                    wAppList.add(detailedSetting);
	                }
	                Log.d("HostManager/SetupManager", "readXML() installedClockList size = " + wAppList.size());

	            } catch (ParserConfigurationException e) {
	                Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
	            } catch (Exception e) {
	                Log.e("HostManager/SetupManager", "Exception e = " + e);
	            } finally {
	                if (is != null)
	                    is.close();
	            }
	        }
	    }
	    private void restoreWappSettings() {
	        if (restoreWAppList != null) {
	            int installedWappList_count = restoreWAppList.size();
	            for (int idx = 0; idx < installedWappList_count; idx++) {
	                String xmlFileName = restoreWAppList.get(idx).settingFileName;
	                String PackageName = restoreWAppList.get(idx).PackageName;

	                File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + xmlFileName);
	                String settingResultFileName;
	                String fileName[] = null;

	                if (file.exists()) {
	                    Log.d("HostManager/SetupManager", "wapp setting filename = " + xmlFileName);
	                    fileName = xmlFileName.split("_settings.xml");

	                    settingResultFileName = fileName[0] + "_result.xml";

	                    Log.d("HostManager/SetupManager", "wapp setting result filename = " + settingResultFileName);

	                    File resultFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + settingResultFileName);
	                    if (resultFile.exists()) {

	                        Log.d("HostManager/SetupManager", "resultFile exist...");
	                        if(ICHostManager.getInstance().mHMProviderService != null)
	                        {
	                             Log.d("HostManager/SetupManager", " Send Wapp Setting...");
	                            ICHostManager.getInstance().mHMProviderService.sendSettingResultXML(PackageName, settingResultFileName);
	                        }
	                    }
	                } else {
	                    Log.d("HostManager/SetupManager", "Clock Setting XML not exist..");
	                }
	            }
	        }
	    }
	  class DetailedSetting {
	        public String PackageName;
	        public String settingFileName;
	    }


}
