/*
 * Downloads a stub list XML from a server URL built by StubCommon into a "stublist" folder beside
 * the app's files directory. It then parses the XML for appInfo entries and starts one background
 * task per entry to save that entry's icon as a PNG. makeStubXML downloads only when the XML is
 * missing or the call comes from background, and parses only after a download in the same call
 * succeeds. The static fields imgCnt, serverImgCnt, mContext and rootofSrc are shared between the
 * parse step and the icon tasks. The stublist folder must already exist, which makeStubFolder
 * ensures, before any file is written.
 */
package com.samsung.android.gear1plugin.stub;

import android.content.Context;
import android.content.Intent;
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
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StubListMain {
	private static String TAG = "StubListMain";

	/**
	 * Static so the static icon task can reach it. It is set by the constructor and used for the
	 * files path and the final broadcast.
	 */
	public static Context mContext;
	private static String rootofSrc;
	/**
	 * Counts icon tasks that have finished. It is reset by the constructor, by each makeStubXML
	 * call and after a broadcast.
	 */
	static int imgCnt = 0;
	/**
	 * Number of appInfo elements in the last parsed XML. It is the target imgCnt must reach before
	 * the update broadcast is sent.
	 */
	static int serverImgCnt;
	public final static int MAKE_STUB_LIST_ON_ACTIVITY = 0;
	public final static int MAKE_STUB_LIST_ON_BACKGROUND = 1;
	public final static String ACTION_STUB_IMG_UPDATE = "android.intent.action.stubimgcheck";

	public StubListMain(Context context) {
		imgCnt = 0;
		mContext = context;
	}

	public void makeStubFolder(Context ctx) {
		String temp;
		// For a files dir such as "/data/data/pkg/files", dropping the last 6 characters leaves
		// "/data/data/pkg".
		temp = ctx.getFilesDir().getPath();
		rootofSrc = temp.substring(0, temp.length()-6); // strips the trailing "/files" from the files dir path

		String path = rootofSrc + "/stublist";
		File file = new File(path);
		Log.e(TAG, "--- makeStubFolder   path.isDirectory() : "+file.isDirectory());
		// mkdirs also creates missing parents. Its result is not checked, so a failed create is
		// only visible later when a file write fails.
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	public void makeStubXML(Context ctx, int isFrom) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		String xmlFileName = "stublist.xml";

		imgCnt = 0;
		String temp = ctx.getFilesDir().getPath();
		rootofSrc = temp.substring(0, temp.length()-6); // strips the trailing "/files" from the files dir path

		ConnectivityManager connect = null;
		HttpURLConnection urlConnect = null;
		boolean bSendBroadcast = false;

		File loadfile = new File(rootofSrc + "/stublist" + "/" + xmlFileName);
		Log.e(TAG, "--- makeStubXML   loadfile.exists() : "+loadfile.exists());
		Log.e(TAG, "--- makeStubXML   isFrom : "+isFrom);
		// A background call always downloads again. An activity call downloads only when no XML
		// has been saved yet.
		if(!loadfile.exists() || isFrom == MAKE_STUB_LIST_ON_BACKGROUND){
			StubCommon comm = new StubCommon(ctx);
			// When this check is false, bSendBroadcast stays false, so neither the download nor
			// the parse happens.
			if(!comm.isPossibleGetMCC(comm)){
				Log.e(TAG, "Not to make StubXML(stublist.xml) file");
			}else{
				Log.e(TAG, "Start to make StubXML(stublist.xml) file");
				connect = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connect != null) {
					/** if network is not connected, stub check will stop  **/
					NetworkInfo mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// Returns without parsing when neither mobile nor Wi-Fi is connected. The
					// mobile info is null-checked but the Wi-Fi info is not.
					if( (mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED)
						    && connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
						return;
					}

					URL url = new URL(comm.StubSendURL(comm));

					urlConnect = (HttpURLConnection) url.openConnection();
					try {
						urlConnect.setRequestMethod("GET");
						urlConnect.setDoInput(true); // Allow Inputs
						urlConnect.setDoOutput(true); // Allow Outputs
						urlConnect.connect();

						String filePath = rootofSrc + "/stublist";
						Log.i(TAG, "--- file path : " + filePath);

						// This is the same path as loadfile, so the parse step below reads exactly
						// what is written here.
						File file = new File(filePath + "/" + xmlFileName);
						is = urlConnect.getInputStream();
						fos = new FileOutputStream(file);

						byte[] buffer = new byte[1024];
						int bufferLength = 0; // used to store a temporary size
												// of the buffer

						while ((bufferLength = is.read(buffer)) > 0) {
							fos.write(buffer, 0, bufferLength);
						}
						// Set only after the whole response has been copied, so any exception
						// leaves it false.
						bSendBroadcast = true;
					} catch (MalformedURLException e) {
						bSendBroadcast = false;
						Log.i(TAG, "URL connect fail...");
						e.printStackTrace();
					} catch (IOException e) {
						bSendBroadcast = false;
						Log.i(TAG, "file I/O fail...");
						e.printStackTrace();
					} catch (Exception e) {
						bSendBroadcast = false;
						Log.i(TAG, "file fail...");
						e.printStackTrace();
					} finally {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
							// If the copy failed after the file was opened, the partial XML is
							// deleted. The next activity call then finds no file and downloads
							// again.
							if (!bSendBroadcast)
								loadfile.delete();
						}
						urlConnect.disconnect();
					}
				} else {
					Log.i(TAG, "connect is null");
				}
			}
		}

		// Parsing depends on this call's download. A call that skips the download because the file
		// exists does not parse or fetch icons.
		if(bSendBroadcast){
			InputStream inStream = null;
			//Start XML Parsing
			try {
				Log.e(TAG, "Start to parse StubXML(stublist.xml) file");
				inStream = new BufferedInputStream(new FileInputStream(loadfile));

				// 문서 빌더 팩토리 생성
				DocumentBuilderFactory dbFactoty = DocumentBuilderFactory
						.newInstance();
				
				// 문서 빌더 생성
				DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
				// external entities resolve to empty content
				dBuilder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Any external entity resolves to empty text, so parsing never fetches or
						// reads an outside resource.
						return new InputSource(new StringReader(""));
					}
				});
				// inputstream의 내용을 파싱하여 Document 객체 생성
				Document doc = dBuilder.parse(inStream, null);

				NodeList mList = doc.getElementsByTagName("appInfo");
				serverImgCnt = mList.getLength();

				// Pairs the cnt-th productIconImgURL with the cnt-th productName from the whole
				// document, so entries match only by position.
				for (int cnt = 0; cnt < mList.getLength(); cnt++) {
					NodeList mUrlNodeList = doc
							.getElementsByTagName("productIconImgURL");
					Element mUrlElement = (Element) mUrlNodeList.item(cnt);
					String imageURL = mUrlElement.getTextContent();

					NodeList mImageNodeList = doc
							.getElementsByTagName("productName");
					Element mNameElement = (Element) mImageNodeList.item(cnt);
					String imageName = mNameElement.getTextContent().trim();
					
					//img check!!
					File imgLoadfile = new File(rootofSrc + "/stublist" + "/" + imageName+".png");
					// An activity call fetches only icons that are missing. A background call
					// fetches every icon again.
					if(!imgLoadfile.exists() || isFrom == MAKE_STUB_LIST_ON_BACKGROUND){
						// Download Image File from URL
						new iconImageTask().execute(imageName, imageURL, null);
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
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
			//End XML Parsing
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. For example, an image name "../x" resolves
	 * outside stublist and returns false. The appended separator keeps a sibling such as
	 * "stublist2" from matching.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * params[0] is the image name and params[1] is its URL, in the order makeStubXML passes them.
	 */
	private static class iconImageTask extends AsyncTask<String, String, Void> {
		@Override
		protected Void doInBackground(String... params) {
			int len;
			InputStream bis = null;
			OutputStream output = null;
			byte[] buffer = new byte[1024];
			try {
				String urlStr = params[1]; // imageURL
				String filename = params[0] + ".png"; // imageName

				String temp = mContext.getFilesDir().getPath();
				rootofSrc = temp.substring(0, temp.length()-6); // strips the trailing "/files" from the files dir path

				URL url = new URL(urlStr);
				url.openConnection().connect();
				String filePath = rootofSrc + "/stublist";

				File file = new File(filePath + "/" + filename);
				// Rejects names whose resolved path leaves the stublist folder. The finally block
				// still counts that task as done.
				if (!isInsideFolder(new File(filePath), file)) {
					Log.e(TAG, "--- iconImageTask  invalid image name : " + params[0]);
					return null;
				}
				bis = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(file);

				// Copies until end of stream (-1), overwriting any icon already saved under this
				// name.
				while ((len = bis.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
				output.close();
				bis.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Runs after the try block has already closed the streams on success, and also
					// closes them when an exception cut the copy short.
					if (output != null) {
						output.flush();
						output.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Counted in finally, so failed, rejected and successful downloads all move toward
				// the total.
				imgCnt=imgCnt+1;

				// With serverImgCnt 3, the third task to finish sends the broadcast and resets
				// imgCnt to 0. If some icons were skipped because they already existed, the total
				// is not reached.
				if(imgCnt==serverImgCnt){
					Log.e(TAG, "--- iconImageTask  sendBroadcast ---");
					Intent intent = new Intent(ACTION_STUB_IMG_UPDATE);
					mContext.sendBroadcast(intent);
					imgCnt=0;
				}
			}
			return null;
		}
	}
}
