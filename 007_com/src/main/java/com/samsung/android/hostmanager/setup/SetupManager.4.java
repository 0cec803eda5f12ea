package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SetupManager {

    /**
     * Returns null rather than an empty list when getDeviceSetup yields nothing for deviceID, so
     * callers must check for null before iterating. The three getters below follow the same rule.
     */
    public ArrayList<ClocksSetup> getClockSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getClockSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getClockSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getClockList();
    }

    public ArrayList<MyAppsSetup> getMyAppsSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getMyAppsSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getMyAppsSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getMyAppsList();
    }

    public ArrayList<FavoriteOrderSetup> getFavoriteReorderSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getFavoriteReorderSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getFavoriteReorderSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getFavoriteReorderList();
    }

    public ArrayList<AppsOrderSetup> getAppsOrderSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getAppsOrderSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getAppsOrderSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getAppsOrderList();
    }

    /**
     * Writes data to filesDir/deviceType/fileName, replacing any earlier file. Only IOException
     * and its subclasses are caught and printed. A null data string throws NullPointerException
     * out of this method.
     */
    public void writeFileToDeviceDataFolder(Context context, String deviceType, String fileName, String data) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deviceType = " + deviceType + ", fileName = " + fileName + ", data = " + data);
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() : file full path = " + path + File.separator + fileName);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is ignored. If the folder still can't be made, the
                // FileOutputStream below throws FileNotFoundException, which is printed and
                // swallowed.
                dir.mkdirs();
            }
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder file = " + dir);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            if (file.exists()) {
                // The delete result is only logged. The FileOutputStream below truncates the file
                // anyway, so a failed delete still ends with the new contents.
                boolean deleted = file.delete();
                Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deleted = " + deleted);
            }
            FileOutputStream fos = new FileOutputStream(file);
            OutputStream outputStream = new BufferedOutputStream(fos);
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() fos = " + outputStream);
            if (outputStream != null) {
                try {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        // Closing the buffered stream also closes fos, so the later fos.close()
                        // has nothing left to release.
                        outputStream.close();
                    }
                }
            }
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same as the String overload, but the bytes are written unchanged. The log line shows the
     * array reference, not its contents.
     */
    public void writeFileToDeviceDataFolder(Context context, String deviceType, String fileName, byte[] data) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deviceType = " + deviceType + ", fileName = " + fileName + ", data = " + data);
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() : file full path = " + path + File.separator + fileName);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder file = " + dir);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deleted = " + deleted);
            }
            FileOutputStream fos = new FileOutputStream(file);
            OutputStream outputStream = new BufferedOutputStream(fos);
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() fos = " + outputStream);
            if (outputStream != null) {
                try {
                    outputStream.write(data);
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Checks filesDir/dir/fileName. The File built here is never null, so the result is exactly
     * file.exists().
     */
    public boolean isFileExists(Context context, String dir, String fileName) {
        boolean exists = false;
        File file = new File(getDataFilesDir(context, dir, fileName));
        if (file != null) {
            exists = file.exists();
        }
        Log.d("HostManager/SetupManager", "isFileExists() fileName = " + fileName + ", filePath = " + dir + ", file = " + file + ", exists = " + exists);
        return exists;
    }

    /**
     * Joins filesDir, type and the last segment with the platform separator. For a files dir of
     * /data/x/files, type "a" and "settings_result.xml", this gives
     * /data/x/files/a/settings_result.xml. Callers pass a file name as the last segment, not only
     * a device id.
     */
    private String getDataFilesDir(Context context, String type, String deviceId) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath()).append(File.separator).append(type).append(File.separator).append(deviceId);
        Log.d("HostManager/SetupManager", "getDataFilesDir() return = " + sb.toString());
        return sb.toString();
    }

    /**
     * Writes settings_result.xml with fixed defaults, overwriting any existing file. Every tag
     * written here must keep the name that saveSetting callers look up. No folder is created here;
     * if the save folder is absent, the open fails and the exception is only printed.
     */
    public void createDefaultSettings(Context context) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);
            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent("false");
            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent("true");
            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");
            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");
            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            // Taken from the "DeviceInfo" preferences (mode 0 is MODE_PRIVATE). If no default was
            // stored, this becomes an empty string.
            mPD.setTextContent(getDefaultPDPressingClassName(context));
            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");
            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");
            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");
            Element mBGMode = doc.createElement("bgmode");
            rootElement.appendChild(mBGMode);
            mBGMode.setTextContent("0");
            Element mBGData = doc.createElement("bgdata");
            rootElement.appendChild(mBGData);
            mBGData.setTextContent("ff6f20");
            Element mBGColor = doc.createElement("bgcolor");
            rootElement.appendChild(mBGColor);
            mBGColor.setTextContent("ff6f20");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // "encoding" and "indent" are the values of OutputKeys.ENCODING and OutputKeys.INDENT.
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(doc);
            String filename = "settings_result.xml";
            // FileOutputStream truncates an existing file, so a transform error partway through
            // can leave a partial document.
            OutputStream output = new BufferedOutputStream(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
            try {
                transformer.transform(source, new StreamResult(output));
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (TransformerException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Builds the same tags in the same order as createDefaultSettings. Only smartrelay,
     * wakeupbygesture, powerkeydoublepressing and the three bg values come from the arguments. The
     * rest keep the same fixed defaults.
     */
    public void createInitialSyncSettings(Context context, String smartrelay, String wakeup, String pdpClass, String mHomeBGMode, String mHomeBGValue, String mHomeBGColor) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);
            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent(smartrelay);
            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent(wakeup);
            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");
            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");
            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            mPD.setTextContent(pdpClass);
            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");
            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");
            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");
            Element mBGMode = doc.createElement("bgmode");
            rootElement.appendChild(mBGMode);
            mBGMode.setTextContent(mHomeBGMode);
            Element mBGData = doc.createElement("bgdata");
            rootElement.appendChild(mBGData);
            mBGData.setTextContent(mHomeBGValue);
            Element mBGColor = doc.createElement("bgcolor");
            rootElement.appendChild(mBGColor);
            mBGColor.setTextContent(mHomeBGColor);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(doc);
            String filename = "settings_result.xml";
            OutputStream output = new BufferedOutputStream(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
            try {
                transformer.transform(source, new StreamResult(output));
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (TransformerException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Never returns null, because a missing key gives the "" default.
     */
    private String getDefaultPDPressingClassName(Context context) {
        return context.getSharedPreferences("DeviceInfo", 0).getString("DEFAULT_PD_CLASSNAME", "");
    }

    /**
     * Replaces the text of the first element named ele and rewrites the whole file. Other elements
     * with the same tag are left unchanged.
     */
    public void saveSetting(Context context, String ele, String val) {
        Log.d("HostManager/SetupManager", "saveSetting():: element = " + ele + ", value = " + val);
        InputStream is = null;
        try {
            String xmlFileName = "settings_result.xml";
            File loadfile = new File(getDataFilesDir(context, getDataSavePath(context), xmlFileName));
            // Nothing to update until the settings file has been created
            if (loadfile.exists()) {
                Log.d("HostManager/SetupManager", "saveSetting():: " + loadfile.getAbsolutePath() + "is exist");
                is = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(is, null);
                // If no element has this tag, item(0) is null and this throws
                // NullPointerException. That is caught below, and because the output has not been
                // opened yet, the file stays as it was.
                doc.getElementsByTagName(ele).item(0).setTextContent(val);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty("encoding", "utf-8");
                transformer.setOutputProperty("indent", "yes");
                DOMSource source = new DOMSource(doc);
                String filename = "settings_result.xml";
                // Opening this stream truncates the same file that was just parsed. That only
                // works because parse has already read the whole document into memory.
                StreamResult result = new StreamResult(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
                try {
                    transformer.transform(source, result);
                    Log.d("HostManager/SetupManager", "saveSetting():: save setting finished");
                } finally {
                    // The input stream on the same file stays open until the outer finally. It is
                    // closed only after the rewrite.
                    result.getOutputStream().close();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ParserConfigurationException e3) {
            e3.printStackTrace();
        } catch (TransformerException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
    }
}
