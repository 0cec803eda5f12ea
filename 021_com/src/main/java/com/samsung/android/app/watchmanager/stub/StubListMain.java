/*
 * Downloads a list XML of apps from a URL given by StubCommon into a stublist folder in the app
 * data directory. It then fetches each listed product's icon as a PNG in background tasks and
 * broadcasts ACTION_STUB_IMG_UPDATE once every listed icon has been handled. The static fields
 * mContext, rootofSrc, imgCnt and serverImgCnt are shared by all instances and by the static icon
 * task, so the constructor must run first. The download writes into stublist without creating it,
 * so makeStubFolder is expected to have run; otherwise opening the file fails and the error is
 * only logged.
 */
package com.samsung.android.app.watchmanager.stub;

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

public class StubListMain {

	private static String TAG = "StubListMain";
	/**
	 * Values for makeStubXML's isFrom. Only MAKE_STUB_LIST_ON_BACKGROUND changes behaviour: it
	 * forces the XML and every icon to be fetched again even when they already exist.
	 */
	public static final int MAKE_STUB_LIST_ON_ACTIVITY = 0;
	public static final int MAKE_STUB_LIST_ON_BACKGROUND = 1;

	/**
	 * Static so the static icon tasks can reach it. Each constructor call replaces it, and
	 * makeStubXML uses it rather than its ctx argument for the connectivity check.
	 */
	public static Context mContext = null;
	
	public static final String ACTION_STUB_IMG_UPDATE = "android.intent.action.stubimgcheck";
	
	private static String rootofSrc;
	
	public Bitmap bmImg;
	
	/**
	 * Count of finished icon tasks, compared against serverImgCnt, the number of appInfo entries
	 * in the last parsed XML.
	 */
	static int imgCnt = 0;
	static int serverImgCnt = 0;
	
	
	
	public StubListMain(Context context){
		imgCnt = 0;
		mContext = context;
	}
	
	public void makeStubFolder(Context ctx){
		
		String path = ctx.getFilesDir().getPath();
		// strip the trailing "/files" to get the app data directory
		rootofSrc = path.substring(0, path.length() - 6);
		// For example, /data/data/x/files gives /data/data/x/stublist; mkdirs also creates any
		// missing parent directories.
		File file1 = new File(rootofSrc + "/stublist");
		Log.e(TAG, "--- makeStubFolder   path.isDirectory() : "+file1.isDirectory());
		if (!file1.isDirectory()) {
			file1.mkdirs();
		}
	}
	
	public void makeStubXML(Context ctx, int isFrom) throws IOException {
		imgCnt = 0;
		boolean isGetInfoFromUrl = false;
		String strFileName = "stublist.xml"; // filename

		String dirPath = ctx.getFilesDir().getPath();
		rootofSrc = dirPath.substring(0, dirPath.length() - 6);
		File loadfile = new File(rootofSrc + "/stublist" + "/" + strFileName);
		URL url = null;
		HttpURLConnection urlConnection = null;
		
		/* stublist.xml is downloaded again when called from the background
		 (MAKE_STUB_LIST_ON_BACKGROUND), or when it does not exist yet.
		 Icon images are only loaded after a successful download.
		*/
		Log.e(TAG, "--- makeStubXML   loadfile.exists() : "+loadfile.exists());
		Log.e(TAG, "--- makeStubXML   isFrom : "+isFrom);
		// When the file exists and the call comes from the activity, isGetInfoFromUrl stays false,
		// so the method ends without parsing or fetching icons.
		if (!loadfile.exists() || isFrom == MAKE_STUB_LIST_ON_BACKGROUND){
			FileOutputStream outputStream = null;
			InputStream inputStream = null;

			StubCommon com = new StubCommon(ctx);

			boolean isPossible = com.isPossibleGetMCC(com);

			if (isPossible) {
				Log.e(TAG, "Start to make StubXML(stublist.xml) file");
				ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// Returns without downloading unless the mobile or Wi-Fi network reports
				// CONNECTED; a null mobile NetworkInfo counts as not connected.
				if(!(mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) 
						&&
				 !(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
					return ;
				}
			
				// This is outside the try block, so a malformed URL or a failed openConnection
				// throws out of the method instead of being logged.
				url = new URL(com.StubSendURL(com));
				urlConnection = (HttpURLConnection) url.openConnection();
				try {
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.connect();

					dirPath = rootofSrc + "/stublist";
					Log.i(TAG, "--- file path : " + dirPath);
					loadfile = new File(dirPath + "/" + strFileName);
					inputStream = urlConnection.getInputStream();
					outputStream = new FileOutputStream(loadfile);

					byte[] buff = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buff)) > 0) {
						outputStream.write(buff, 0, len);
					}
					isGetInfoFromUrl = true;

				} catch (MalformedURLException e) {
					Log.i(TAG, "URL connect fail...");
					isGetInfoFromUrl = false;
					e.printStackTrace();
				} catch (IOException e) {
					Log.i(TAG, "file I/O fail...");
					isGetInfoFromUrl = false;
					e.printStackTrace();
				} catch (Exception e) {
					Log.i(TAG, "file fail...");
					isGetInfoFromUrl = false;
					e.printStackTrace();
				} finally {
					// Streams are closed even on failure. A file left by a failed copy is deleted,
					// so a later activity call does not find a partial XML and skip the download.
					if (inputStream != null) inputStream.close();
					if (outputStream != null) {
						outputStream.close();
						if (!isGetInfoFromUrl) loadfile.delete();
					}
					urlConnection.disconnect();
				}
			}else{
				
				Log.e(TAG, "Not to make StubXML(stublist.xml) file");
			}
		}

		
		
		/** Loading Icon Image to Local device given list xml **/
		
		InputStream inXml = null; // xml open
		if(isGetInfoFromUrl){
			
			
			try {
				Log.e(TAG, "Start to parse StubXML(stublist.xml) file");
				inXml = new BufferedInputStream(new FileInputStream((loadfile)));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document doc = db.parse(inXml, null);
				NodeList InformationNode = doc.getElementsByTagName("appInfo");

				// Set before any task starts, so each task's completion can be compared against
				// it.
				serverImgCnt = InformationNode.getLength();

				for (int i = 0; i < InformationNode.getLength(); i++) {

					// The i-th productIconImgURL and the i-th productName are paired by their
					// order in the whole document, not looked up inside the i-th appInfo, so each
					// entry needs exactly one of each.
					NodeList mUrlNodeList = doc.getElementsByTagName("productIconImgURL");
					Element mElementUrl = (Element) mUrlNodeList.item(i);
					String imageURL = mElementUrl.getTextContent();

					NodeList mImageNodeList = doc.getElementsByTagName("productName");
					Element mElementImage = (Element) mImageNodeList.item(i);
					// The trimmed name becomes the filename; for example, a productName of " Watch
					// " is saved as Watch.png.
					String imageName = mElementImage.getTextContent().trim();

					dirPath = rootofSrc + "/stublist";
					
					File file = null;
					String filename = imageName + ".png";
					file = new File(dirPath + "/" + filename);
					
					// download the icon if it is missing or on a background refresh
					if (!file.exists() || isFrom == MAKE_STUB_LIST_ON_BACKGROUND) {
						iconImageTask itask = new iconImageTask();
						// These arrive in doInBackground as string[0], the name, and string[1],
						// the URL; the third argument is not read.
						itask.execute(imageName, imageURL, null);
					}
				}
				
				if (inXml != null) inXml.close();
				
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
			} finally {
				if (inXml != null) inXml.close();
			}
		}
		
	}

	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments and symbolic links. Appending
	 * the separator makes a sibling folder such as stublist2 fail the prefix test.
	 */
	private static boolean isInsideFolder(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Downloads one icon off the UI thread and counts its completion. Because the class is static,
	 * it reaches the context and the counters only through the static fields.
	 */
	private static class iconImageTask extends AsyncTask<String, String, Void> {
		@Override
		protected Void doInBackground(String... string) {
			InputStream in = null;
			OutputStream out = null;
		
			try {
				String imageURL = string[1];
				String imageName = string[0];
				String mFileName = imageName + ".png";
				String path = mContext.getFilesDir().getPath();
				rootofSrc = path.substring(0, path.length() - 6);
				URL url = new URL(imageURL);
				File file = null;
				URLConnection ucon = url.openConnection();
				ucon.connect();
								
				String dirPath = rootofSrc + "/stublist";
				file = new File(dirPath + "/" + mFileName);
				// A name containing path segments such as ../x resolves outside stublist and is
				// skipped, but the finally block still counts it.
				if (!isInsideFolder(new File(dirPath), file)) {
					Log.e(TAG, "--- iconImageTask  invalid icon name : " + imageName);
					return null;
				}
				
				in = new BufferedInputStream(url.openStream());

				out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				
				int i = 0;
				while (true) {
					i = in.read(buf);
					if (i == -1)
						break;
					out.write(buf, 0, i);
				}
				out.flush();
				out.close();
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing again here covers the paths where an exception skipped the closes in
					// the try block.
					if (out != null) {
						out.flush();
						out.close();
					}
					if (in != null)
						in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					
				}
				
				// Runs for every task, whether it downloaded, was rejected or failed. For example,
				// with 3 appInfo entries the third task to finish sends the broadcast and resets
				// the counter to 0.
				imgCnt++;

				// notify once every icon listed in the xml has been handled
				if (imgCnt == serverImgCnt) {
					Log.e(TAG, "--- iconImageTask  sendBroadcast ---");
					Intent intent = new Intent(ACTION_STUB_IMG_UPDATE);
					mContext.sendBroadcast(intent);
					imgCnt = 0;
				}

				
			}
			return null;
		}
		
	}
}
