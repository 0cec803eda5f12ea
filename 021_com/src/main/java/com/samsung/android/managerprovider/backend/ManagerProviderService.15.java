package com.samsung.android.managerprovider.backend;
import android.content.SharedPreferences;
import android.util.Log;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;

/**
 * SAAgent that applies setting responses from the connected device to XML files in the app's
 * private files directory and forwards the resulting value to whichever listeners are registered.
 */
public class ManagerProviderService
  extends SAAgent
  implements ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener
{
  private static String TAG = "ManagerProviderService";
  /**
   * The handlers below declare locals with these same names, so they never read or write these
   * fields.
   */
  InputStream xmlData;
  DocumentBuilder builder;
  Document root;
  File loadfile;
  private setNotiOnOffReiceiver mSetNotiOnOffReceiver = null;
  private setPreviewMessageReiceiver mSetPreviewMessageReceiver = null;
  private setSmartWakeupReiceiver mSetSmartWakeupReiceiver = null;
  private setWakeupReiceiver mSetWakeupReiceiver = null;
  
  /**
   * Stores the notification on/off result and reports it as "true" or "false".
   */
  private void HandleNotiOnOffRes(String data)
  {
    Log.d(TAG, "HandleNotiOnOffRes entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "true";
    // Only reason 2 means off; any other code, including 0 and 1, is saved as "true".
    if (returnCode == 2) {
      forSave = "false";
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("notification_result.xml");
      // If the file is missing, nothing is written, but the flag is still cleared and the listener
      // still gets forSave.
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The whole document is parsed into memory before the same file is opened for output
        // below, so truncating it cannot cut off the read.
        Document root = builder.parse(xmlData, null);
        // With no onoff element, item(0) is null; the generic catch takes that exception and the
        // file stays unchanged.
        root.getElementsByTagName("onoff").item(0).setTextContent(forSave);
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        // Same path that getFileStreamPath returned, so the file is rewritten in place.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "notification_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Cleared whether or not the file update succeeded, and before the listener runs.
    BManagerConnectionService.isFromGear = false;
    if (mSetNotiOnOffReceiver != null) {
      mSetNotiOnOffReceiver.onSetNotiOnOffReiceived(forSave);
    }
  }
  
  private void HandlePreviewMessageRes(String data)
  {
    Log.d(TAG, "HandlePreviewMessageRes entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "off";
    // Only 1 gives "on"; every other code leaves "off".
    if (returnCode == 1) {
      forSave = "on";
    } else if (returnCode == 0) {
      forSave = "off";
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("notification_result.xml");
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document root = builder.parse(xmlData, null);
        // The count comes from entry elements but indexes alert elements, so each entry must hold
        // exactly one alert. With fewer alerts, item returns null and nothing is saved.
        int mLength = root.getElementsByTagName("entry").getLength();
        for (int mIndex = 0; mIndex < mLength; mIndex++) {
          root.getElementsByTagName("alert").item(mIndex).setTextContent(forSave);
        }
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "notification_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    BManagerConnectionService.isFromGear = false;
    if (mSetPreviewMessageReceiver != null) {
      mSetPreviewMessageReceiver.onSetPreviewMessageReiceived(forSave);
    }
  }
  
  /**
   * Stores the gesture wake-up result. Codes 1 and 2 both enable it and differ only in the
   * WHEN_SCREEN_ON preference (0 or 1). Any other code saves "false" and leaves the preference as
   * it was.
   */
  private void HandleWakeupMessage(String data)
  {
    Log.d(TAG, "HandleWakeupMessage entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "false";
    if (returnCode == 1)
    {
      forSave = "true";
      // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the value is stored before the XML
      // update begins.
      SharedPreferences sharedPrefs = getSharedPreferences("wakeupPref", 0);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putInt("WHEN_SCREEN_ON", 0);
      editor.commit();
    }
    else if (returnCode == 2)
    {
      forSave = "true";
      SharedPreferences sharedPrefs = getSharedPreferences("wakeupPref", 0);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putInt("WHEN_SCREEN_ON", 1);
      editor.commit();
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("settings_result.xml");
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document root = builder.parse(xmlData, null);
        
        root.getElementsByTagName("wakeupbygesture").item(0).setTextContent(forSave);
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "settings_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    BManagerConnectionService.isFromGear = false;
    if (mSetSmartWakeupReiceiver != null) {
      mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
    }
    // Both registered listeners get the same value through the same callback name.
    if (mSetWakeupReiceiver != null) {
      mSetWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
    }
  }
}
