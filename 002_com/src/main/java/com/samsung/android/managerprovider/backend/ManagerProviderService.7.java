package com.samsung.android.managerprovider.backend;
import android.content.SharedPreferences;
import android.util.Log;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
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
        ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener
{
  private static String TAG = "ManagerProviderService";
  DocumentBuilder builder;
  private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;
  public favoriteListReiceiver mFavoriteReorderReceiver;
  private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;
  private setWakeupReiceiver mSetWakeupReiceiver;
  private setSmartReiceiver mSmartReiceiver;
  private setPreviewMessageReiceiver mSetPreviewMessageReceiver;
  private setNotiOnOffReiceiver mSetNotiOnOffReceiver;
  private setDoublePressingReiceiver mSetDoublePressingReceiver;

  /**
   * Removes every item for bPackageName from favoritelist.xml, then rewrites
   * favoritelist_reorder.xml from the remaining items. IO, parser and transform errors are printed
   * and swallowed, not thrown.
   */
  public void updateFavorite(String bPackageName) throws Exception {
    Log.d(TAG, "updateFavorite");
    File favorite_info = getFileStreamPath("favoritelist.xml");
    File favorite_reorderlist = getFileStreamPath("favoritelist_reorder.xml");
    // Only the path is built here. The file itself is created when the reorder document is written
    // out below.
    if (!favorite_reorderlist.exists()) {
      Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
      favorite_reorderlist = new File(getApplicationContext().getFileStreamPath("favoritelist_reorder.xml").getPath());
    }
    InputStream fis = null;
    try {
      fis = new BufferedInputStream(new FileInputStream(favorite_info));
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.parse(fis);
        NodeList nodelist = doc.getElementsByTagName("item");
        Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element data = newdoc.createElement("data");
        newdoc.appendChild(data);

        int nodelist_count = nodelist.getLength();
        for (int i = 0; i < nodelist_count; i++) {
          Element favoriteinfo = (Element)nodelist.item(i);
          String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
          if (bPackageName.equals(packageName))
            favoriteinfo.getParentNode().removeChild(favoriteinfo);
        }
        // Build the reorder list from the favorites that remain, indexed by screen position
        nodelist = doc.getElementsByTagName("item");
        nodelist_count = nodelist.getLength();
        for (int i = 0; i < nodelist_count; i++)
        {
          Element favoriteinfo = (Element)nodelist.item(i);
          String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
          String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
          String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
          // Only the exact text "true" gives an appwidget element; any other value gives favorite.
          if (isAppWidget.equals("true"))
        	  favoriteinfo = newdoc.createElement("appwidget");
          else
        	  favoriteinfo = newdoc.createElement("favorite");
          data.appendChild(favoriteinfo);
          Element pkgname = newdoc.createElement("packageName");
          pkgname.setTextContent(packageName);
          favoriteinfo.appendChild(pkgname);
          Element clsname = newdoc.createElement("className");
          clsname.setTextContent(className);
          favoriteinfo.appendChild(clsname);
          Element screen = newdoc.createElement("screen");
          // The screen is the item's position among the remaining favorites. If three are left
          // they get screens 0, 1 and 2, so the removed entry leaves no gap.
          screen.setTextContent(String.valueOf(i));
          favoriteinfo.appendChild(screen);
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(favorite_info);
        transformer.transform(source, result);

        transformer = TransformerFactory.newInstance().newTransformer();
        source = new DOMSource(newdoc);
        result = new StreamResult(favorite_reorderlist);
        transformer.transform(source, result);
        // Reached only after both files are written. Any caught failure above skips this call and
        // the Favorite update.
        sendFavoritesChangeOrder();

        // This may be null. In that case the per-file favorite update is skipped, but the XML
        // changes above are kept.
        Favorite favorite = Favorite.getFavorite();

          if (favorite != null) {
        	  favorite.updateFilesforFavorites();
          }
    }
    catch (IOException e) {
    	e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } finally {
      // Runs after success and after every caught failure, so the stream is closed whenever it was
      // opened.
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        Log.d(TAG, "wappfis Close FAIL!!!");
      }
    }
  }

  /**
   * Removes bPackageName from clocklist.xml or wapplist.xml. The install preferences are cleared
   * first only when fromwhere is 3. IO, parser and transform errors are printed and swallowed.
   */
  public void uninstallAppSaveXML(int fromwhere, String bPackageName, boolean isClock) throws Exception {
    Log.d(TAG, "uninstallAppSaveXML() ");

    if (fromwhere ==3) {
      String hPackageName;
      SharedPreferences prefsInstalledApp;

      if (isClock) {
        prefsInstalledApp = getSharedPreferences("installed_clock_app", 0);
      } else {
        prefsInstalledApp = getSharedPreferences("installed_wapp_app", 0);
      }

      SharedPreferences.Editor edInstalledapp = prefsInstalledApp.edit();
      // The entry keyed by bPackageName holds another key, kept as hPackageName. "empty" means
      // there is no entry, and all preference cleanup is skipped. A stored value that is literally
      // "empty" is treated the same way.
      hPackageName = prefsInstalledApp.getString(bPackageName, "empty");
      if (!hPackageName.equals("empty"))
      {
        edInstalledapp.remove(hPackageName);
        edInstalledapp.remove(bPackageName);

        // The master and slave keys are removed only when a master package name is stored. The
        // consumer key is keyed by that master name, not by bPackageName.
        String masterAppPackageName = prefsInstalledApp.getString(bPackageName + "_master_app_packagename", "empty");
        if (!masterAppPackageName.equals("empty")) {
          edInstalledapp.remove(bPackageName + "_master_app_name");
          edInstalledapp.remove(bPackageName + "_slave_app_name");
          edInstalledapp.remove(bPackageName + "_master_app_packagename");
          edInstalledapp.remove(masterAppPackageName + "_consumer_packagename");
        }
        // commit writes synchronously, so the preference removals are stored before the XML file
        // is read.
        edInstalledapp.commit();
        Log.d(TAG, "pref_log packageUninstalled() edit pref isClock " + isClock + " " + hPackageName);
      }
    }

    String xmlfilename;
    if (isClock)
      xmlfilename = "clocklist.xml";
    else {
      xmlfilename = "wapplist.xml";
    }

    File applist_info = getFileStreamPath(xmlfilename);

    InputStream fis = null;
    try {
      fis = new BufferedInputStream(new FileInputStream(applist_info));
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document doc = builder.parse(fis);
      NodeList nodelist = doc.getElementsByTagName("item");
      Log.d(TAG, "uninstallAppSaveXML() read " + xmlfilename + ", NodeList size = " + nodelist.getLength());

      Element uninstalledApp = null;

      boolean isIdleclock = false;
      String defaultIdleClock = "com.sec.android.widgetapp.watch.weatherclock";

      Element defaultClock = null;

      int nodelist_count = nodelist.getLength();
      for (int i = 0; i < nodelist_count; i++) {
        Element element = (Element)nodelist.item(i);
        String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();

        // The default idle clock is set aside before the package match, so it is never the removed
        // item, even if bPackageName names it.
        if (defaultIdleClock.equals(packageName)) {
          defaultClock = element;
          continue;
        }
        // If several items share the package name, only the last one is removed and the others
        // stay.
        if (bPackageName.equals(packageName)) {
          if (isClock) {
            // Only clocks check IsShown. "true" means the removed clock was the idle clock being
            // shown.
            String isShown = element.getElementsByTagName("IsShown").item(0).getTextContent();
            if (isShown.equals("true"))
              isIdleclock = true;
          }
          uninstalledApp = element;
        }
      }

      // The uninstalled clock was the idle clock, so fall back to the default one
      if (isIdleclock)
      {
        defaultClock.getElementsByTagName("IsShown").item(0).setTextContent("true");
      }

      uninstalledApp.getParentNode().removeChild(uninstalledApp);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(applist_info);
      transformer.transform(source, result);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    catch (TransformerException e) {
      e.printStackTrace();
    }
    catch (SAXException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fis != null)
          fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each register method keeps a single callback, replaces any earlier one, and always returns
   * true.
   */
  public boolean registerClockSetIdleWidgetReceiver(clockSetIdleWidgetReiceiver cbf) {
    this.mClockSetIdleWidgetReiceiver = cbf;
    return true;
  }

  /**
   * Clearing to null is the only way to drop this callback.
   */
  public boolean unRegisterClockSetIdleWidgetReceiver() {
    this.mClockSetIdleWidgetReiceiver = null;
    return true;
  }

  public boolean registerFavoriteReorderReceiver(favoriteListReiceiver cbf) {
    Log.d(TAG, "registerFavoriteReorderReceiver");
    this.mFavoriteReorderReceiver = cbf;
    return true;
  }

  public boolean registerSetSmartWakeupReiceiver(setSmartWakeupReiceiver cbf)
  {
    this.mSetSmartWakeupReiceiver = cbf;
    return true;
  }

  public boolean registerSetWakeupReiceiver(setWakeupReiceiver cbf)
  {
    this.mSetWakeupReiceiver = cbf;
    return true;
  }

  public boolean registerSetSmartReiceiver(setSmartReiceiver cbf) {
    this.mSmartReiceiver = cbf;
    return true;
  }

  public boolean registerSetPreviewMessageReiceiver(setPreviewMessageReiceiver cbf)
  {
    this.mSetPreviewMessageReceiver = cbf;
    return true;
  }

  public boolean registerSetNotiOnOffReiceiver(setNotiOnOffReiceiver cbf) {
    this.mSetNotiOnOffReceiver = cbf;
    return true;
  }

  public boolean registerSetDoublePressingReiceiver(setDoublePressingReiceiver cbf) {
    this.mSetDoublePressingReceiver = cbf;
    return true;
  }

  public static abstract interface setNotiOnOffReiceiver
  {
    public abstract void onSetNotiOnOffReiceived(String value);
  }

  public static abstract interface setDoublePressingReiceiver
  {
    public abstract void onSetDoublePressingReiceived();
  }

  public static abstract interface setPreviewMessageReiceiver
  {
    public abstract void onSetPreviewMessageReiceived(String value);
  }

  public static abstract interface setSmartReiceiver
  {
    public abstract void onSetSmartWakeupReiceived(String value);
  }

  /**
   * It shares its method name and signature with setSmartReiceiver and setSmartWakeupReiceiver. A
   * class implementing several of them supplies one method that serves all of them.
   */
  public static abstract interface setWakeupReiceiver
  {
    public abstract void onSetSmartWakeupReiceived(String value);
  }

  public static abstract interface setSmartWakeupReiceiver
  {
    public abstract void onSetSmartWakeupReiceived(String value);
  }

  public static abstract interface favoriteListReiceiver
  {
    public abstract void onfavoriteListReceived(ArrayList<FavoriteInfo> favoriteList);
  }

  public static abstract interface clockSetIdleWidgetReiceiver
  {
    public abstract void onClockSetIdleWidgetReceived(String value);
  }
}
