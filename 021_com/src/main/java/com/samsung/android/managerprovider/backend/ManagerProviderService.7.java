package com.samsung.android.managerprovider.backend;

import android.content.SharedPreferences;
import android.util.Log;
import com.samsung.android.app.watchmanager.favorite.Favorite;
import com.samsung.android.app.watchmanager.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent
        implements ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection,
        ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";
    DocumentBuilder builder;
    private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;
    public favoriteListReiceiver mFavoriteReorderReceiver;
    private setDoublePressingReiceiver mSetDoublePressingReceiver;
    private setNotiOnOffReiceiver mSetNotiOnOffReceiver;
    private setPreviewMessageReiceiver mSetPreviewMessageReceiver;
    private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;
    private setWakeupReiceiver mSetWakeupReiceiver;
    private setSmartReiceiver mSmartReiceiver;

    /**
     * Each receiver interface is held in its own single field, set through a matching register
     * method.
     */
    public interface clockSetIdleWidgetReiceiver {
        void onClockSetIdleWidgetReceived(String str);
    }

    public interface favoriteListReiceiver {
        void onfavoriteListReceived(ArrayList<FavoriteInfo> arrayList);
    }

    public interface setDoublePressingReiceiver {
        void onSetDoublePressingReiceived();
    }

    public interface setNotiOnOffReiceiver {
        void onSetNotiOnOffReiceived(String str);
    }

    public interface setPreviewMessageReiceiver {
        void onSetPreviewMessageReiceived(String str);
    }

    /**
     * setSmartReiceiver, setSmartWakeupReiceiver and setWakeupReiceiver all declare
     * onSetSmartWakeupReiceived(String). A class implementing more than one of them has a single
     * method serving all of them.
     */
    public interface setSmartReiceiver {
        void onSetSmartWakeupReiceived(String str);
    }

    public interface setSmartWakeupReiceiver {
        void onSetSmartWakeupReiceived(String str);
    }

    public interface setWakeupReiceiver {
        void onSetSmartWakeupReiceived(String str);
    }


    public void updateFavorite(String bPackageName) throws Exception {
        Log.d(TAG, "updateFavorite");
        File FavoriteListFile = getFileStreamPath("favoritelist.xml");
        File reorderedFavoriteListFile = getFileStreamPath("favoritelist_reorder.xml");
        if (!reorderedFavoriteListFile.exists()) {
            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            reorderedFavoriteListFile = new File(getApplicationContext().getFileStreamPath("favoritelist_reorder.xml").getPath());
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(FavoriteListFile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList nodelist = doc.getElementsByTagName("item");
            Document favoritedoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element data = favoritedoc.createElement("data");
            favoritedoc.appendChild(data);
            int nodelist_count = nodelist.getLength();
            // drop the entries of the given package from the favorite list
            for (int i = 0; i < nodelist_count; i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                if (bPackageName.equals(packageName)) {
                    favoriteinfo.getParentNode().removeChild(favoriteinfo);
                }
            }
            nodelist = doc.getElementsByTagName("item");
            nodelist_count = nodelist.getLength();
            // The list and its count are fetched again after the removals above, so the screen
            // index is the position among the remaining items only. For example, the third
            // remaining item gets screen 2.
            for (int i = 0; i < nodelist_count; i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                Element tagFavorite;
                // Only the exact text "true" makes an appwidget entry. Any other value, including
                // "TRUE", becomes a favorite.
                if (isAppWidget.equals("true")) {
                    tagFavorite = favoritedoc.createElement("appwidget");
                } else {
                    tagFavorite = favoritedoc.createElement("favorite");
                }
                data.appendChild(tagFavorite);
                Element tagPackageName = favoritedoc.createElement("packageName");
                tagPackageName.setTextContent(packageName);
                tagFavorite.appendChild(tagPackageName);
                Element tagClassName = favoritedoc.createElement("className");
                tagClassName.setTextContent(className);
                tagFavorite.appendChild(tagClassName);
                Element tagScreen = favoritedoc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tagScreen);
            }
            // favoritelist.xml is written before the reordered file, and both are written before
            // the change is sent and Favorite refreshes its files.
            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            tansformer.transform(new DOMSource(doc), new StreamResult(FavoriteListFile));
            tansformer = TransformerFactory.newInstance().newTransformer();
            tansformer.transform(new DOMSource(favoritedoc), new StreamResult(reorderedFavoriteListFile));
            sendFavoritesChangeOrder();
            // Favorite may not exist yet. The refresh is then skipped, while the files are still
            // written.
            Favorite mFavorite = Favorite.getFavorite();
            if (mFavorite != null) {
                mFavorite.updateFilesforFavorites();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "wappfis Close FAIL!!!");
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (ParserConfigurationException e4) {
            e4.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (TransformerException e5) {
            e5.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e322) {
                    e322.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (SAXException e6) {
            e6.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3222) {
                    e3222.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32222) {
                    e32222.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
            throw rethrow$(th);
        }
    }

    /**
     * Shared preferences are cleaned only when fromwhere is 3. The XML entry is removed for every
     * fromwhere. isClock selects both the preference file and the XML file.
     */
    public void uninstallAppSaveXML(int fromwhere, String bPackageName, boolean isClock) throws Exception {
        Log.d(TAG, "uninstallAppSaveXML() ");
        String hPackageName;
        SharedPreferences prefsInstalledApp;
        SharedPreferences.Editor edInstalledapp;
        String masterAppPackageName;
        if (fromwhere == 3) {
            if (isClock) {
                prefsInstalledApp = getSharedPreferences("installed_clock_app", 0);
            } else {
                prefsInstalledApp = getSharedPreferences("installed_wapp_app", 0);
            }
            edInstalledapp = prefsInstalledApp.edit();
            // "empty" is the default meaning "not recorded". A package with no mapping skips all
            // preference cleanup.
            hPackageName = prefsInstalledApp.getString(bPackageName, "empty");
            if (!hPackageName.equals("empty")) {
                // Both directions of the mapping are removed: the key bPackageName and the key
                // holding its mapped value.
                edInstalledapp.remove(hPackageName);
                edInstalledapp.remove(bPackageName);
                // Keys are the package name plus a suffix. For "a.b" with master "m.n", the
                // removed keys are "a.b_master_app_name", "a.b_slave_app_name",
                // "a.b_master_app_packagename" and "m.n_consumer_packagename".
                masterAppPackageName = prefsInstalledApp.getString(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_packagename").toString(), "empty");
                if (!masterAppPackageName.equals("empty")) {
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_name").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_slave_app_name").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_packagename").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(masterAppPackageName)).append("_consumer_packagename").toString());
                }
                // commit writes synchronously, so the preferences are updated before the XML file
                // is read below.
                edInstalledapp.commit();
                Log.d(TAG, new StringBuilder("pref_log packageUninstalled() edit pref isClock ").append(isClock).append(" ").append(hPackageName).toString());
            }
        }
        String xmlName = isClock ? "clocklist.xml" : "wapplist.xml";
        InputStream in = null;
        try {
            File UninstalledListFile = getFileStreamPath(xmlName);
            in = new BufferedInputStream(new FileInputStream(UninstalledListFile));
            // This local shadows the builder field, which is not assigned here.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, new StringBuilder("uninstallAppSaveXML() read ").append(xmlName).append(", NodeList size = ").append(nodelist.getLength()).toString());
            Element Current = null;
            Element Uninstalled = null;
            boolean isIdleclock = false;
            int nodelist_count = nodelist.getLength();
            for (int i = 0; i < nodelist_count; i++) {
                Element appinfo = (Element) nodelist.item(i);
                String pkgName = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                // The weatherclock entry is only remembered as the fallback. It is never chosen as
                // Uninstalled, even when bPackageName names it.
                if ("com.sec.android.widgetapp.watch.weatherclock".equals(pkgName)) {
                    Current = appinfo;
                } else {
                    if (bPackageName.equals(pkgName)) {
                        // IsShown is checked only for clocks, so for the wapp list isIdleclock
                        // stays false.
                        if (isClock && appinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                            isIdleclock = true;
                        }
                        // If several items match, the last one is removed.
                        Uninstalled = appinfo;
                    }
                }
            }
            // the removed clock was the shown one, so fall back to the default clock
            if (isIdleclock) {
                Current.getElementsByTagName("IsShown").item(0).setTextContent("true");
            }
            Uninstalled.getParentNode().removeChild(Uninstalled);
            // The whole document is written back over the file it was read from.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(UninstalledListFile));
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (TransformerException e4) {
            e4.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
        } catch (IOException e42) {
            e42.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e322) {
                    e322.printStackTrace();
                }
            }
        } catch (SAXException e5) {
            e5.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3222) {
                    e3222.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32222) {
                    e32222.printStackTrace();
                }
            }
            throw rethrow$(th);
        }
    }

    /**
     * Registering replaces any earlier receiver, and the method always returns true.
     */
    public boolean registerClockSetIdleWidgetReceiver(clockSetIdleWidgetReiceiver receiver) {
        this.mClockSetIdleWidgetReiceiver = receiver;
        return true;
    }

    /**
     * Only the clock receiver has an unregister method. Other receivers are cleared only by being
     * replaced.
     */
    public boolean unRegisterClockSetIdleWidgetReceiver() {
        this.mClockSetIdleWidgetReiceiver = null;
        return true;
    }

    /**
     * The field is public, so it can also be set directly without this method.
     */
    public boolean registerFavoriteReorderReceiver(favoriteListReiceiver receiver) {
        Log.d(TAG, "registerFavoriteReorderReceiver");
        this.mFavoriteReorderReceiver = receiver;
        return true;
    }

    public boolean registerSetSmartWakeupReiceiver(setSmartWakeupReiceiver receiver) {
        this.mSetSmartWakeupReiceiver = receiver;
        return true;
    }

    public boolean registerSetWakeupReiceiver(setWakeupReiceiver receiver) {
        this.mSetWakeupReiceiver = receiver;
        return true;
    }

    public boolean registerSetSmartReiceiver(setSmartReiceiver receiver) {
        this.mSmartReiceiver = receiver;
        return true;
    }

    public boolean registerSetPreviewMessageReiceiver(setPreviewMessageReiceiver receiver) {
        this.mSetPreviewMessageReceiver = receiver;
        return true;
    }

    public boolean registerSetNotiOnOffReiceiver(setNotiOnOffReiceiver receiver) {
        this.mSetNotiOnOffReceiver = receiver;
        return true;
    }

    public boolean registerSetDoublePressingReiceiver(setDoublePressingReiceiver receiver) {
        this.mSetDoublePressingReceiver = receiver;
        return true;
    }

}
