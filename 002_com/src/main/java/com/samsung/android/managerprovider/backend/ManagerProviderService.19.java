package com.samsung.android.managerprovider.backend;
import android.os.Binder;
import android.util.Log;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;
import java.io.File;
import java.io.IOException;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";

    Document root;

    /**
     * Writes the given watch app list to wapplist.xml in the app's private files directory.
     */
    private void makeWappListXML(ArrayList<WatchAppsInfo> mWatchList) throws IOException {

        try {
            File file = getFileStreamPath("wapplist.xml");
            Log.d(TAG, "makeWappListXML() file = " + file);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();

            Document doc = parser.newDocument();

            // This local shadows the field root, so the field is never assigned here; the document
            // built below is reachable only through doc.
            Element root = doc.createElement("Wapp");
            doc.appendChild(root);

            // A null list throws here and lands in the generic catch, so no file is written. An
            // empty list still writes a file holding only an empty Wapp element.
            int applist_count = mWatchList.size();
            Log.d(TAG, "makeWappListXML() applist_count = " + applist_count);

            // Each item always gets the same eight children in this fixed order, so every entry in
            // the file has the same shape.
            for (int i = 0; i < applist_count; i++) {
                Element tagItem = doc.createElement("item");
                root.appendChild(tagItem);

                Element tagAppName = doc.createElement("AppName");
                tagAppName.setTextContent(mWatchList.get(i).getName());
                tagItem.appendChild(tagAppName);

                Element tagPackageName = doc.createElement("PackageName");
                tagPackageName.setTextContent(mWatchList.get(i).getPackageName());
                tagItem.appendChild(tagPackageName);

                Element tagClassName = doc.createElement("ClassName");
                tagClassName.setTextContent(mWatchList.get(i).getClassName());
                tagItem.appendChild(tagClassName);

                 Element tagImageFileName = doc.createElement("ImageFileName");
                 tagImageFileName.setTextContent(mWatchList.get(i).getImageName());
                 tagItem.appendChild(tagImageFileName);

                Element tagSettingFileName = doc.createElement("SettingFileName");
                tagSettingFileName.setTextContent(mWatchList.get(i).getSettingFileName());
                tagItem.appendChild(tagSettingFileName);

                Element tagIsWidget = doc.createElement("IsAppWidget");
                // Flags are written as the literal text "true" or "false", never left empty, so
                // whoever reads the file can parse them as booleans.
                if (mWatchList.get(i).getAppType()) {
                    tagIsWidget.setTextContent("true");
                } else {
                    tagIsWidget.setTextContent("false");
                }
                tagItem.appendChild(tagIsWidget);

                Element tagPreload = doc.createElement("PreLoad");
                if (mWatchList.get(i).getPreloadState()) {
                    tagPreload.setTextContent("true");
                } else {
                    tagPreload.setTextContent("false");
                }
                tagItem.appendChild(tagPreload);

                Element PreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
                if (mWatchList.get(i).getPreCheckSettingCondition()) {
                    PreCheckSettingsCondition.setTextContent("true");
                } else {
                    PreCheckSettingsCondition.setTextContent("false");
                }
                tagItem.appendChild(PreCheckSettingsCondition);
            }

            // The default transformer serializes the DOM unchanged. UTF-8 keeps non-ASCII app
            // names intact, and INDENT only adds whitespace for readability.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(doc);
            // Writing to this file replaces whatever an earlier call stored there.
            StreamResult result = new StreamResult(file);

            transformer.transform(source, result);

        } catch (ParserConfigurationException e) {
            // Every failure is only printed and not rethrown, so the declared IOException never
            // reaches the caller, and a return does not show whether the file was written.
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface ManagerServiceReceiver {
        boolean onDeviceDetachCheck();
    }

    /**
     * Provide interface to check managerprovider service receiving data complete
     */
    public interface dataAllReceivedReceiver {

        public void onDataAllReceviced();

    }
    /**
     * Provide interface to check restoreAfterInitNoti complete
     */
    public interface restoreAfterInitNotiReceiver {
        public void onReadyRestore();

    }

    public interface findMyWatchStopReceivedFromWatch {
        /**
         * Function used for findmywatch when watch received stop start
         */
        public void findMyWatchMainMenuButtonStop();

        /**
         * Function used for findmywatch when watch received stop botton press
         * event from watch change menu
         */
        public void findMyWatchMainChangeMenuStopButtonFromReceiveRes();

        /**
         * Function used for findmywatch when watch received stop start for weather widget
         */
        public void findMyWatchMainWidgetButtonStop();
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing service instance to be
     * created.
     */
    public class localeRelatedAppInfo {
        public String appName;
        public String packageName;
        public String className;
        public String imageData;
    }

    /**
     * This has the same method signature as setWakeupReiceiver and setSmartWakeupReiceiver. A
     * class implementing more than one of them provides a single method that serves all of them.
     */
    public interface setSmartReiceiver {
        public void onSetSmartWakeupReiceived(String isEnabled);
    }

     /**
     * Provide interface to take smart wakeup status
     */
    public interface setWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String isEnabled);
    }

    public interface setDoublePressingReiceiver {
        public void onSetDoublePressingReiceived();
    }

    /**
     * Provide interface to take preview message status
     */
    public interface setPreviewMessageReiceiver {
        public void onSetPreviewMessageReiceived(String isEnabled);
    }

    /**
     * Provide interface to take smart wakeup status
     */
    public interface setSmartWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String isEnabled);
    }

    /**
     * Provide callback interface to inform when watch install request send
     */
    public interface wappsInstallResultReceiver {
        public void onWappsInstallResultReceived(boolean isOk, WatchAppsInfo appsInfo);
    }

    /**
     * Provide callback interface to inform when watch uninstall request send
     */
    public interface wappsUninstallResultReceiver {
        /**
         * Unlike the install callback, the result here is an int and the app is identified only by
         * its package name.
         */
        public void onWappsUninstallResultReceived(String packageName, int isOk);
    }

    /**
     * Provide callback interface to inform when clock install request
     */
     public interface clockInstallResultReceiver {
        public void onClockInstallResultReceived(boolean isOk, ClocksInfo appsInfo);
    }

    /**
     * Provide callback interface to inform when clock uninstall request
     */
    public interface clockUninstallResultReceiver {
        public void onClockUninstallResultReceived(String name, int isOk);
    }

    /**
     * Provide callback interface to inform when clock change request
     */
    public interface clockSetIdleWidgetReiceiver {
        public void onClockSetIdleWidgetReceived(String isOk);
    }

    /**
     * Provide callback interface to update smart notification status
     */
    public interface setNotiOnOffReiceiver {
        public void onSetNotiOnOffReiceived(String isEnabled);
    }

    /**
     * Provide Callback to give favorite list
     */
    public interface favoriteListReiceiver {
        public void onfavoriteListReceived(ArrayList<FavoriteInfo> favoriteList);
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the running service instance itself, so a client bound in the same process calls
         * its methods directly.
         */
        public ManagerProviderService getService() {
            return ManagerProviderService.this;
        }
    }

    /**
     * File path for received file ID
     */
    private class watchappfilepath {
        /**
         * Pairs a stored file path with its transfer id so a finished transfer can be matched to
         * where its file goes.
         */
        public String filepath;
        public int tranferId;

        public watchappfilepath(String filepath, int transferId) {
            this.filepath = filepath;
            this.tranferId = transferId;
        }
    }
}
