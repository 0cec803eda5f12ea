/*
 * Fetches a stub list XML from a server into a "stublist" folder beside the app's files directory,
 * then downloads one PNG icon per listed app into the same folder. makeStubFolder should run first
 * so the folder exists. makeStubXML downloads and parses the list. It starts one iconImageTask per
 * entry, and all tasks share the static counters imgCnt and serverImgCnt. When the number of
 * finished tasks reaches the number of appInfo entries, an ACTION_STUB_IMG_UPDATE broadcast is
 * sent through the static mContext that the constructor stores.
 */
package com.samsung.android.gear2plugin.activity.stub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.samsung.android.gear1plugin.stub.StubCommon;

public class HMStubListMain {

	private static String TAG = "StubListMain";

	public final static int MAKE_STUB_LIST_ON_ACTIVITY = 0;
	/**
	 * Background mode forces a fresh download of the XML and of every icon, while activity mode
	 * downloads only files that are missing.
	 */
	public final static int MAKE_STUB_LIST_ON_BACKGROUND = 1;

	public final static String ACTION_STUB_IMG_UPDATE = "android.intent.action.stubimgcheck";

	public static Context mContext;
	/**
	 * Holds the number of appInfo entries in the last parsed list, which is the count
	 * iconImageTask must reach before broadcasting.
	 */
	static int serverImgCnt = 0;
	static int imgCnt = 0;
	public Bitmap bmImg;
	private static String rootofSrc;

	/**
	 * Resets the finished-task counter and stores the context in a static field shared by every
	 * instance and every icon task.
	 */
	public HMStubListMain(Context context) {
		imgCnt = 0;
		this.mContext = context;
	}

	public void makeStubFolder(Context ctx) {
		// Strip the trailing "/files" to get the app data directory
		String temp = ctx.getFilesDir().getPath();
		// Requires the files path to be at least six characters long, otherwise substring throws.
		rootofSrc = temp.substring(0, temp.length() - 6);
		File path = new File(rootofSrc + "/stublist");

		Log.e(TAG, "--- makeStubFolder   path.isDirectory() : "
				+ path.isDirectory());

		if (!path.isDirectory()) {
			try {
				path.mkdirs();
			} catch (Exception e) {
				Log.e(TAG,
						"--- makeStubFolder mkdirs() exception : " + e);
			}
		}
	}

	/**
	 * Declares IOException because building the URL, opening the connection and closing the
	 * streams outside the catch blocks can all throw it.
	 */
	public void makeStubXML(Context ctx, int isFrom) throws IOException {
		imgCnt = 0;
		String xmlFileName = "stublist.xml";
		String temp = ctx.getFilesDir().getPath();
		rootofSrc = temp.substring(0, temp.length() - 6);

		File loadfile = new File(rootofSrc + "/stublist" + File.separator+ xmlFileName);
		
		InputStream is = null;
		boolean bCheckXMLParsing = false;

		Log.e(TAG, "--- makeStubXML   loadfile.exists() : " + loadfile.exists());
		Log.e(TAG, "--- makeStubXML   isFrom : " + isFrom);
		// If the XML already exists and the mode is activity, nothing is downloaded,
		// bCheckXMLParsing stays false and the parse step below is skipped too.
		if (loadfile.exists() == false || isFrom == MAKE_STUB_LIST_ON_BACKGROUND) {
			FileOutputStream fos = null;
			InputStream in = null;
			HttpURLConnection urlConnection;
			StubCommon StubCommon = new StubCommon(ctx);
			if(StubCommon.isPossibleGetMCC(StubCommon) == true){
				Log.e(TAG,"Start to make StubXML(stublist.xml) file");
			}else{
				Log.e(TAG,"Not to make StubXML(stublist.xml) file");
				return;
			}
			
			// Uses the static mContext, so a constructor call must come first; the method returns
			// silently unless mobile or Wi-Fi reports CONNECTED.
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			if(cm == null){
				return;
			}else if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
					|| (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
					&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
			{
			}
			else{
				return;
			}

			URL url = new URL(StubCommon.StubSendURL(StubCommon));
			urlConnection = (HttpURLConnection) url.openConnection();
			try {
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				String getFilePath = rootofSrc + "/stublist";

				Log.i(TAG, "--- file path : " + getFilePath);

				File file = new File(getFilePath + File.separator + xmlFileName);
				in = urlConnection.getInputStream();
				fos = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// Copies in 1024-byte chunks until read returns 0 or -1 at end of stream.
				while ((bufferLength = in.read(buffer)) > 0) {
					fos.write(buffer, 0, bufferLength);
				}
				// Set only after the whole body is written, this flag decides both whether the
				// file is kept in the finally block and whether parsing runs.
				bCheckXMLParsing = true;
			} catch (MalformedURLException e) {
				Log.i(TAG, "URL connect fail...");
				e.printStackTrace();
			} catch (IOException e) {
				Log.i(TAG, "file I/O fail...");
				e.printStackTrace();
			} catch (Exception e) {
				Log.i(TAG, "file fail...");
				e.printStackTrace();
			} finally {
				if (in != null)
					in.close();
				if (fos != null) {
					fos.close();
					// The written file and loadfile are the same path, so a partly written XML is
					// removed when the copy did not finish.
					if (bCheckXMLParsing == false)
						loadfile.delete();
				}
				urlConnection.disconnect();
			}
		}

		if (bCheckXMLParsing == true) {
			try {
				try {
					Log.e(TAG,"Start to parse StubXML(stublist.xml) file");
					is = new BufferedInputStream(new FileInputStream(loadfile));
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder documentBuilder;
	
					documentBuilder = documentBuilderFactory.newDocumentBuilder();
	
					Document document;
					document = documentBuilder.parse(is, null);
					NodeList InformationNode = document.getElementsByTagName("appInfo");
	
					serverImgCnt = InformationNode.getLength();
					// The index picks the matching productIconImgURL and productName from
					// document-wide lists, so entry 2 pairs the third URL with the third name;
					// this assumes each appInfo has exactly one of each.
					for (int iCount = 0; iCount < InformationNode.getLength(); iCount++) {
						NodeList imgUrlNode = document.getElementsByTagName("productIconImgURL");
						Element formThumbnailElement = (Element) imgUrlNode.item(iCount);
						String imgUrl = formThumbnailElement.getTextContent();
						NodeList imgNameNode = document.getElementsByTagName("productName");
						Element formImageElement = (Element) imgNameNode.item(iCount);
	
						String imgName = formImageElement.getTextContent().trim();
	
						String imgFullName = imgName + ".png";
						File iFile = new File(rootofSrc + "/stublist" + File.separator + imgFullName);
						// Icons that are skipped here start no task, so imgCnt can only reach
						// serverImgCnt when every entry starts one.
						if (iFile.exists() == false || isFrom == MAKE_STUB_LIST_ON_BACKGROUND) {
							// Argument order matters: doInBackground reads the name from index 0
							// and the URL from index 1.
							new iconImageTask().execute(imgName, imgUrl, null);
						}
					}
				} catch (FileNotFoundException e) {
					Log.i(TAG, "FileNotFoundException  ERROR");
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					Log.i(TAG, "ParserConfigurationException  ERROR");
					e.printStackTrace();
				} catch (SAXException e) {
					Log.i(TAG, "SAXException  ERROR");
					e.printStackTrace();
				} catch (IOException e) {
					Log.i(TAG, "IOException  ERROR");
					e.printStackTrace();
				}
			} finally {
				if (is != null)
					is.close();
			}
		}
	}

	/**
	 * Compares canonical paths so that "..", or separators in a product name, cannot resolve
	 * outside the folder; appending the separator also stops a sibling such as "stublist2" from
	 * matching by prefix.
	 */
	private static boolean isInsideStubFolder(File file) throws IOException {
		String base = new File(rootofSrc + "/stublist").getCanonicalPath();
		return file.getCanonicalPath().startsWith(base + File.separator);
	}

	private static class iconImageTask extends AsyncTask<String, String, Void> {

		@Override
		protected Void doInBackground(String... arg0) {
			String imgName = null;
			String imageUrl = null;

			InputStream in = null;
			OutputStream out = null;
			try {
				imageUrl = arg0[1];
				imgName = arg0[0];
				String imgFullName = imgName + ".png";
				
				// Recomputes the shared rootofSrc from the static context, because the task may
				// run after another call has changed it.
				String temp = mContext.getFilesDir().getPath();
				rootofSrc = temp.substring(0, temp.length() - 6);

				URL url = new URL(imageUrl);

				URLConnection connection = url.openConnection();
				connection.connect();

				File file = new File(rootofSrc + "/stublist" + File.separator+ imgFullName);
				// The check runs before any output stream is opened, so a rejected name writes
				// nothing.
				if (!isInsideStubFolder(file)) {
					Log.e(TAG, "--- iconImageTask  invalid image name : " + imgName);
					return null;
				}

				in = new BufferedInputStream(url.openStream());
				out = new FileOutputStream(file);

				byte data[] = new byte[1024];
				int count;
				while ((count = in.read(data)) != -1) {
					out.write(data, 0, count);
				}

				out.flush();
				out.close();
				in.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes again here to cover exceptions thrown before the close calls in the try
				// block.
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The return inside try still runs this block, so failed downloads and rejected
				// names also count toward the broadcast. The counter is reset to 0 after the
				// broadcast is sent.
				imgCnt += 1;
				if (imgCnt == serverImgCnt) {
					Log.e(TAG,"--- iconImageTask  sendBroadcast ---");
					
					Intent intent = new Intent(ACTION_STUB_IMG_UPDATE);
					mContext.sendBroadcast(intent);
					imgCnt = 0;
				}
			}

			return null;
		}
	}
}
