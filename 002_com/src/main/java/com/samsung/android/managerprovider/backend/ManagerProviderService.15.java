package com.samsung.android.managerprovider.backend;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

/**
 * Provider service of the application, built on the SAAgent class of the
 * Accessory SDK.
 */
public class ManagerProviderService extends SAAgent implements
		ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection,
		ManagerServiceConnectionHandler.FileTransfer , BackupNResetProgressListener {

	private static String TAG = ManagerProviderService.class.getSimpleName();

	// private receiver object
	private setPreviewMessageReiceiver mSetPreviewMessageReceiver;
	private setNotiOnOffReiceiver mSetNotiOnOffReceiver;
	private setWakeupReiceiver mSetWakeupReiceiver;
	private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;

	DocumentBuilder builder;
	Document root;

	File loadfile;
	InputStream xmlData;

	/**
	 * Reads the named file from app-private storage into one string and queues it as a capability
	 * request under what 4096. If the file can't be opened, nothing is queued. Once it is open,
	 * the text collected so far is queued even if a later read throws. A JSON failure queues an
	 * empty string.
	 */
	public void sendCapabilityXML(String fileName) {
		StringBuilder sb = null;
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(getFileStreamPath(fileName)));
			// at least one byte, so an empty file still reaches end of stream
			byte[] readBuf = new byte[Math.max(is.available(), 1)];
			sb = new StringBuilder();
			try {
				int len;
				while ((len = is.read(readBuf)) != -1) {
					// Bytes are decoded one buffer at a time with the platform default charset.
					sb.append(new String(readBuf, 0, len));
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (sb != null) {
			ManagerJSONDataModel.CapabilitySetReqMessage resultXMLMessage = new ManagerJSONDataModel.CapabilitySetReqMessage(sb.toString());
			String jsonStringToSend = "";
			try {
				jsonStringToSend = resultXMLMessage.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// queue the capability request on the message handler
			mMessagesHandler.obtainMessage(4096, jsonStringToSend).sendToTarget();
		}
	}

	/**
	 * Reason 1 maps to "on" and any other reason maps to "off". The value is written into
	 * notification_result.xml when that file exists, and is always passed to the preview receiver.
	 */
	private void HandlePreviewMessageRes(String message) {
		Log.d(TAG, "HandlePreviewMessageRes entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 1) {
			forSave = "on";
		} else {
			forSave = "off";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "notification_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData,null);

				// The count of "entry" elements bounds the loop over "alert" elements, so there
				// must be at least that many alerts. A missing one yields null, and the exception
				// lands in the generic catch before anything is written.
				int mLength = root.getElementsByTagName("entry").getLength();
				for(int i = 0; i < mLength; i++){
					root.getElementsByTagName("alert").item(i).setTextContent(forSave);
				}

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "notification_result.xml";
				// This is the same file as getFileStreamPath(xmlFile), so it is overwritten in
				// place. The whole document has already been parsed into memory at this point.
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}
		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}

		// Reached on every path, including a missing file or a failed parse or write. The flag is
		// cleared and the receiver told even when the file is unchanged.
		BManagerConnectionService.isFromGear=false;
		if (mSetPreviewMessageReceiver != null) {
			mSetPreviewMessageReceiver.onSetPreviewMessageReiceived(forSave);
		}
	}

	/**
	 * Reason 2 maps to "false" and every other reason maps to "true".
	 */
	private void HandleNotiOnOffRes(String message) {
		Log.d(TAG, "HandleNotiOnOffRes entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 2) {
			forSave = "false";
		} else {
			forSave = "true";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "notification_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);

				// Only the first "onoff" element is updated. With none, item(0) is null and the
				// file is left as it was.
				root.getElementsByTagName("onoff").item(0).setTextContent(forSave);

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "notification_result.xml";
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}

		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}

		BManagerConnectionService.isFromGear=false;
		if (mSetNotiOnOffReceiver != null) {
			mSetNotiOnOffReceiver.onSetNotiOnOffReiceived(forSave);
		}
	}

	/**
	 * Reasons 1 and 2 both turn gesture wakeup on and differ only in the stored WHEN_SCREEN_ON
	 * value (0 or 1). Any other reason turns it off and leaves the stored preference as it was.
	 */
	private void HandleWakeupMessage(String message) {
		Log.d(TAG, "HandleWakeupMessage entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 1) {
			forSave = "true";
			// Mode 0 opens a private preference file, and commit() writes it before returning.
			SharedPreferences.Editor wakeupPref_editor = getSharedPreferences("wakeupPref",0).edit();
			wakeupPref_editor.putInt("WHEN_SCREEN_ON",0);
			wakeupPref_editor.commit();
		} else if(returnCode == 2) {
			forSave = "true";
			SharedPreferences.Editor wakeupPref_editor = getSharedPreferences("wakeupPref",0).edit();
			wakeupPref_editor.putInt("WHEN_SCREEN_ON",1);
			wakeupPref_editor.commit();
		} else {
			forSave = "false";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "settings_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);

				// Only the first "wakeupbygesture" element is updated. With none, the file is left
				// unchanged but the receivers are still notified.
				root.getElementsByTagName("wakeupbygesture").item(0).setTextContent(forSave);

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "settings_result.xml";
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}

		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}
		BManagerConnectionService.isFromGear=false;
		if (mSetSmartWakeupReiceiver != null) {
			mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
		}
		// Both receivers get the same value through the same callback name.
		if (mSetWakeupReiceiver != null) {
			mSetWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
		}
	}

}
