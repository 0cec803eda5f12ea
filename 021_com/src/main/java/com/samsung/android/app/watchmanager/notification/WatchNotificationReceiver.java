/*
 * Keeps an on-device XML list of per-app notification settings in step with app installs and
 * removals, driven by the broadcast intent handed to onNotiReceive. On removal it deletes the
 * app's entry and its icon files. When a qualifying app is installed, it saves the app's icon as
 * PNG and inserts a default entry in label order. After a change, the main file is copied to a
 * sending file, which makeTempXML trims down, and backupNotificationList copies both files to a
 * backup folder on external storage when the main file still parses. The fields mContext, root,
 * builder, loadfile and xmlData are shared scratch state that each method overwrites, so
 * onNotiReceive must set mContext before the helpers run.
 */
package com.samsung.android.app.watchmanager.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WatchNotificationReceiver {
	static final String TAG = "WatchNotificationBR";
	Context mContext;
	private String xmlFileName;
	InputStream xmlData;
	DocumentBuilder builder;
	Document root;
	File loadfile;
	NodeList InformationNode;
	
	/**
	 * Dispatches on the intent action, compared case-insensitively; any other action does nothing.
	 * mContext is stored first because checkNotiXMLFile, makeTempXML and backupNotificationList
	 * all read it.
	 */
	public void onNotiReceive(Context context, Intent intent) {
		String mAction = intent.getAction();
		mContext = context;
		String mUninstallPack;

		if (mAction.equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")) {
			mUninstallPack = intent.getData().getSchemeSpecificPart();
			// One package name is swapped for another before lookup, so that isChangedPackName
			// yields the key under which the entry was stored.
			if (mUninstallPack.equals("com.sec.chaton"))
				mUninstallPack = "com.samsung.appcessory.chatonw.provider";

			xmlFileName = "notification_result.xml";
			// getFileStreamPath resolves the name inside the app's private files directory; if the
			// file is missing, FileInputStream throws, the catch below logs it, and nothing is
			// removed.
			loadfile = context.getFileStreamPath(xmlFileName);
			xmlData = null;
			String mPackname;
			String mIconImage = null;
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				root = builder.parse(xmlData, null);
				InformationNode = root.getElementsByTagName("entry");
				int InformationNode_count = InformationNode.getLength();

				// The i-th package and icon elements are read as belonging to the i-th entry, so
				// each entry must hold exactly one of each, in document order. Package text is
				// compared case-insensitively with the mapped key, and only the first match is
				// removed.
				for (int i = 0; i < InformationNode_count; i++) {
					NodeList mPackNodeList = root
							.getElementsByTagName("package");
					mPackname = ((Element) mPackNodeList.item(i))
							.getTextContent();
					if (mPackname
							.equalsIgnoreCase(isChangedPackName(mUninstallPack))) {
						NodeList mIconNodeList = root
								.getElementsByTagName("icon");
						mIconImage = ((Element) mIconNodeList.item(i))
								.getTextContent();
						// Removing the node shrinks the live entry list, which is why the loop
						// breaks straight after.
						InformationNode.item(i).getParentNode()
								.removeChild(InformationNode.item(i));
						break;
					}
				}

				// getElementsByTagName returns a live list, so this length already reflects the
				// removal; if no entries remain, neither file is rewritten and no backup runs.
				if (InformationNode.getLength() != 0) {
					TransformerFactory transformerFactory = TransformerFactory
							.newInstance();
					Transformer transformer = transformerFactory
							.newTransformer();
					transformer.setOutputProperty(OutputKeys.ENCODING,
							"utf-8");
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");

					DOMSource source = new DOMSource(root);
					StreamResult result = new StreamResult(
							new FileOutputStream(loadfile));
					transformer.transform(source, result);
					// The same DOM goes to both files; makeTempXML then reloads the sending copy
					// and trims it.
					transformer.transform(source, new StreamResult(new FileOutputStream(
							context.getFileStreamPath("notification_result_for_sending.xml"))));
					makeTempXML();

					if (checkNotiXMLFile()) // if notification_result.xml is
											// exist
						backupNotificationList(); // save list by
													// PACKAGE_REMOVED or
													// PACKAGE_ADDED
				}

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.d(TAG, "failed to remove uninstalled app's notification.");
			}

			// The icon path was captured before the entry was removed, so the icon is deleted even
			// if a later write step failed.
			if (mIconImage != null) {
				File mobj = new File(mIconImage);
				boolean is_deleted = mobj.delete();
				if (is_deleted)
					Log.d(TAG, "icon file deleted");
				else
					Log.d(TAG, "deleting icon file is failed");

				String backupImgFileName = null;
				// Keeps the last slash-separated token, the bare file name; for /a/b/x.png this
				// gives x.png, the name under which the add path stored the external backup copy.
				StringTokenizer str_split = new StringTokenizer(mIconImage,
						"/");
				int tokencount = 0;
				while (str_split.hasMoreTokens()) {
					backupImgFileName = str_split.nextToken();
					tokencount++;
				}
				String fullPathDst = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/.BManager_backup/files/"
						+ backupImgFileName;
				Log.i(TAG, "backupImgFileName=" + fullPathDst);
				if (fullPathDst != null && backupImgFileName != null) {
					File delImgFile = new File(fullPathDst);
					delImgFile.delete();
				}

			}
		} else if (mAction.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
			// Scans all installed packages for the added one, comparing names case-insensitively;
			// one listed name is excluded.
			String mPackName = intent.getData().getSchemeSpecificPart();
			PackageManager mManager = context.getPackageManager();

			List<PackageInfo> mPackageInfos = mManager
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for (PackageInfo app : mPackageInfos) {
				if (mPackName.equalsIgnoreCase(app.packageName)
						&& !mPackName
								.equalsIgnoreCase("sec_container_1.com.android.email")) {
					// Counts requested permissions equal to the notification permission name; a
					// count of 1 or 2, or a package name in the fixed list below, qualifies the
					// package for an entry.
					int permissionCNT = 0;

					if (app.requestedPermissions != null) {
						for (String reqPermission : app.requestedPermissions) {
							if (reqPermission
									.equalsIgnoreCase("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
								permissionCNT++;
								if (reqPermission
										.equalsIgnoreCase("com.samsung.wmanager.APP")) {
									permissionCNT++;
								}
							}
						}
					}
					if (permissionCNT == 1 || permissionCNT == 2
							|| app.packageName
									.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
							|| app.packageName
									.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")
							|| app.packageName
									.equalsIgnoreCase("com.facebook.katana")
							|| app.packageName
									.equalsIgnoreCase("com.twitter.android")
							|| app.packageName
									.equalsIgnoreCase("com.sec.android.wallet")
							|| app.packageName
									.equalsIgnoreCase("com.google.android.apps.plus")
							|| app.packageName
									.equalsIgnoreCase("com.google.android.talk")
							|| app.packageName
									.equalsIgnoreCase("com.google.android.googlequicksearchbox")
							|| app.packageName
									.equalsIgnoreCase("com.google.android.gm")
							|| app.packageName
									.equalsIgnoreCase("com.sds.mobiledesk")) {
						// The empty outer catch swallows anything thrown in this block, such as a
						// failed application-info lookup; the app then gets no entry, but the
						// backup below still runs.
						try {
							// skipped completely, without backing up the list
							if (Utils.isMoreNotificationSupported(context)
									&& (app.packageName
											.equalsIgnoreCase("com.facebook.katana") || app.packageName
											.equalsIgnoreCase("com.twitter.android"))) {
								continue;
							}
							ApplicationInfo applicationInfo = mManager
									.getApplicationInfo(app.packageName, 0);
							String mEntryName = (String) mManager
									.getApplicationLabel(applicationInfo);
							// Two packages take their display label from string resources instead
							// of from the package manager.
							if (app.packageName
									.equals("com.google.android.googlequicksearchbox"))
								mEntryName = mContext.getResources()
										.getString(R.string.google_now);

							if (app.packageName
									.equals("com.sec.android.app.clockpackage"))
								mEntryName = mContext.getResources()
										.getString(R.string.noti_alarm);

							// Save application icon as PNG type
							Drawable iconDrawable = mManager
									.getApplicationIcon(applicationInfo);
							// The cast assumes a bitmap-backed icon; any other drawable type
							// throws here, and the app gets no entry.
							Bitmap bitmap = ((BitmapDrawable) iconDrawable)
									.getBitmap();
							String dirPath = context.getFilesDir()
									.getAbsolutePath();
							// The icon file is named after the mapped key, e.g. com.android.mms
							// gives message.png, both in the private files directory and in the
							// external backup folder.
							String packFileName = isChangedPackName(app.packageName) + ".png";
							File file = new File(dirPath + "/"
									+ packFileName);
							OutputStream fOut = null;
							// backup
							String rootofDst = Environment
									.getExternalStorageDirectory()
									.getPath() + "/.BManager_backup/files";
							String fileofBackup = rootofDst + "/"
									+ packFileName;
							File dst = new File(fileofBackup);
							OutputStream brOut = null;
							try {

								file.createNewFile();
								fOut = new FileOutputStream(file);
								// PNG is lossless, so the quality argument has no effect on the
								// output.
								bitmap.compress(Bitmap.CompressFormat.PNG,
										48, fOut);

								// The old backup copy is deleted and recreated so the new PNG
								// replaces it whole.
								if (dst.exists())
									dst.delete();

								dst.createNewFile();

								brOut = new FileOutputStream(dst);
								bitmap.compress(Bitmap.CompressFormat.PNG,
										48, brOut);

							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								Log.d(TAG,
										"Creating .png file from Icon is failed.");
							} finally {
								// Each stream is closed on its own, so a failure closing one still
								// lets the other close. Errors in the try are only logged, and the
								// method goes on to the XML step even if no PNG was written.
								if (fOut != null)
									try {
										fOut.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								if (brOut != null)
									try {
										brOut.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
							}

							// the image file path
							String iconimage = context.getFilesDir()
									.getAbsolutePath();
							// This path must match the file written above, because the remove path
							// deletes whatever file the stored icon path names.
							iconimage += "/"
									+ isChangedPackName(app.packageName)
									+ ".png";

							// Default settings for a new entry: notification and sound on,
							// vibration off, case 1.
							String mNotification = "on";
							String mAlert;
							String mSound = "on";
							String mVibration = "off";
							String mShowOnNotificationstype = "on";
							String mCase = "1";
							boolean mExist = false;

							xmlFileName = "notification_result.xml";
							loadfile = context.getFileStreamPath(xmlFileName);
							xmlData = null;
							try {
								xmlData = new BufferedInputStream(
										new FileInputStream(loadfile));
								builder = DocumentBuilderFactory
										.newInstance().newDocumentBuilder();
								root = builder.parse(xmlData, null);

								String changedPacName = isChangedPackName(mPackName);
								NodeList entries = root
										.getElementsByTagName("entry");
								// The alert value is copied from the first alert element in the
								// document; if there is none, item(0) is null and the whole add
								// falls into the catch below.
								mAlert = root
										.getElementsByTagName("alert")
										.item(0).getTextContent();

								String mPackname;
								int entries_count = entries.getLength();
								// Pairs entries and package elements by index, as the remove path
								// does; a match on the mapped key marks the app as already listed.
								for (int i = 0; i < entries_count; i++) {
									NodeList mPackNodeList = root
											.getElementsByTagName("package");
									mPackname = ((Element) mPackNodeList
											.item(i)).getTextContent();
									if (mPackname
											.equalsIgnoreCase(changedPacName)) {
										mExist = true;
										Log.d(TAG,
												"this app's notification is aleady exist!");
										break;
									}
								}

								// Finds the sorted slot: the index of the first entry whose name
								// sorts after the new label by String.compareTo, which is
								// case-sensitive; if none does, toInsert stays at the entry count.
								// Example: with names Alarm and Email, the new label Calendar
								// gives toInsert 1.
								int toInsert = entries.getLength();
								entries_count = entries.getLength();
								for (int i = 0; i < entries_count; i++) {
									NodeList mPackNodeList = root
											.getElementsByTagName("entryname");
									String temp = mPackNodeList.item(i)
											.getTextContent();
									if (mEntryName.compareTo(temp) < 0) {
										toInsert = i;
										break;
									}
								}

								// When the app is already listed, nothing is written or copied,
								// but the backup below still runs.
								if (!mExist) { // if is not exist
									Element Items = root
											.createElement("entry");
									Element packname = root
											.createElement("package");
									Items.appendChild(packname);
									packname.setAttribute("type", "text");
									packname.setTextContent(changedPacName);

									Element entryname = root
											.createElement("entryname");
									Items.appendChild(entryname);
									entryname.setTextContent(mEntryName);

									Element iconrsrc = root
											.createElement("icon");
									Items.appendChild(iconrsrc);
									iconrsrc.setTextContent(iconimage);

									Element notification = root
											.createElement("notification");
									Items.appendChild(notification);
									notification.setAttribute("type",
											"text");
									notification
											.setTextContent(mNotification);

									Element alert = root
											.createElement("alert");
									Items.appendChild(alert);
									alert.setAttribute("type", "text");
									alert.setTextContent(mAlert);

									Element sound = root
											.createElement("sound");
									Items.appendChild(sound);
									sound.setAttribute("type", "text");
									sound.setTextContent(mSound);

									Element vibration = root
											.createElement("vibration");
									Items.appendChild(vibration);
									vibration.setAttribute("type", "text");
									vibration.setTextContent(mVibration);

									if (mCase.equals("3")) {
										Element showOnNotificationstype = root
												.createElement("showOnNotificationstype");
										Items.appendChild(showOnNotificationstype);
										showOnNotificationstype
												.setAttribute("type",
														"text");
										showOnNotificationstype
												.setTextContent(mShowOnNotificationstype);
									}

									Element Case = root
											.createElement("Case");
									Items.appendChild(Case);
									Case.setAttribute("type", "text");
									Case.setTextContent(mCase);

									// New entries go under the parent of the first existing entry,
									// so the file must already contain one. When toInsert equals
									// the count, item returns null and insertBefore appends at the
									// end.
									entries.item(0)
											.getParentNode()
											.insertBefore(
													Items,
													entries.item(toInsert));

									TransformerFactory transformerFactory = TransformerFactory
											.newInstance();
									Transformer transformer = transformerFactory
											.newTransformer();
									transformer.setOutputProperty(
											OutputKeys.ENCODING, "utf-8");
									transformer.setOutputProperty(
											OutputKeys.INDENT, "yes");
									DOMSource source = new DOMSource(root);
									StreamResult result = new StreamResult(
											new FileOutputStream(loadfile));
									// The main file is rewritten first, because the byte copy
									// below reads that updated file.
									transformer.transform(source, result);

									// Copy notification_result.xml to notification_result_for_sending.xml
									try {
										String mDirPath = mContext
												.getFilesDir()
												.getAbsolutePath();
										File fSrc = new File(
												mDirPath
														+ "/"
														+ "notification_result.xml");
										File fDst = new File(
												mDirPath
														+ "/"
														+ "notification_result_for_sending.xml");
										InputStream in = new FileInputStream(
												fSrc);
										OutputStream out = new FileOutputStream(
												fDst);
										byte[] buf = new byte[1024];
										int len;
										try {
											// Copies in 1024-byte chunks and stops when read
											// returns -1 at end of file, or 0.
											while ((len = in.read(buf)) > 0) {
												out.write(buf, 0, len);
											}
										} finally {
											if (in != null) {
												in.close();
											}
											if (out != null) {
												out.close();
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}

									// makeTempXML reloads the sending copy just written and
									// rewrites it in trimmed form.
									makeTempXML();
								}
							} catch (Exception e) {
								Log.d(TAG,
										"failed to add installed app's notification.");
							}
						} catch (Exception e) {
						}
					}

					// Runs for the matched package whether or not it qualified or was added; only
					// the continue above skips it.
					if (checkNotiXMLFile()) // if
											// notification_result.xml
											// is exist
						backupNotificationList(); // save list by
													// PACKAGE_REMOVED
													// or
													// PACKAGE_ADDED
				}
			}
		}
	}

	/**
	 * Returns true only if the main file exists and parses as XML. As a side effect it replaces
	 * the shared root, builder, loadfile and xmlData fields with the freshly parsed document, and
	 * the finally block closes the stream either way.
	 */
	public boolean checkNotiXMLFile() {
		xmlFileName = "notification_result.xml";
		loadfile = mContext.getFileStreamPath(xmlFileName);
		if (loadfile.exists()) {
			xmlData = null;
			try {
				Log.d(TAG, "checkNotiXMLFile()");
				xmlData = new BufferedInputStream(
						new FileInputStream(loadfile));
				builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				root = builder.parse(xmlData, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "XML file happend Exception");
			}
			finally {
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}
		return false;
	}

	/**
	 * Maps known package names to short keys, e.g. com.android.mms to message and
	 * com.android.phone to phone; any other name comes back unchanged. Entry package elements,
	 * icon file names and removal lookups all use these keys, so changing a mapping stops entries
	 * that are already stored from matching.
	 */
	public String isChangedPackName(String packName) {
		String result = packName;
		if (result.equalsIgnoreCase("com.android.phone"))
			result = "phone";
		else if (result.equalsIgnoreCase("com.android.mms"))
			result = "message";
		else if (result.equalsIgnoreCase("com.android.email"))
			result = "email";
		else if (result.equalsIgnoreCase("com.android.calendar"))
			result = "calendar";
		else if (result.equalsIgnoreCase("com.twitter.android"))
			result = "twitter";
		else if (result.equalsIgnoreCase("com.facebook.katana"))
			result = "facebook";
		else if (result.equalsIgnoreCase("com.google.android.apps.plus"))
			result = "googleplus";
		else if (result.equalsIgnoreCase("com.google.android.talk"))
			result = "googletalk";
		else if (result
				.equalsIgnoreCase("com.google.android.googlequicksearchbox"))
			result = "googlenow";
		else if (result
				.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
				|| result
						.equals("com.samsung.appcessory.chatonw.consumerforcanada"))
			result = "chaton";
		else if (result
				.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather"))
			result = "accuweather";
		else if (result.equalsIgnoreCase("com.google.android.gm"))
			result = "googlemail";
		else if (result.equalsIgnoreCase("com.sec.android.app.clockpackage"))
			result = "alarm";
		else if (result.equalsIgnoreCase("com.sec.android.wallet"))
			result = "wallet";
		else if (result.equalsIgnoreCase("com.sds.mobiledesk"))
			result = "mobilemysingle";

		return result;
	}

	/**
	 * Reloads the sending copy and trims it. When the global switch is false, every notification
	 * flag is set off. Package texts go through Utilities.isChangedPackName. The per-entry Case,
	 * icon, alert, sound and vibration elements are removed, along with the global onoff and
	 * notiIcon elements and, if present, moreNotiOnoff. The result overwrites the sending file
	 * only while it still has entries.
	 */
	public void makeTempXML() {
		// A local document, separate from the shared root field; it stays set if a step below
		// throws, so a partly trimmed document can still be written out.
		Document root = null;

		String xmlFileName_send = "notification_result_for_sending.xml";
		File loadfile_send = mContext.getFileStreamPath(xmlFileName_send);

		InputStream xmlData_send = null;
		try {
			xmlData_send = new BufferedInputStream(new FileInputStream(
					loadfile_send));
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			root = builder.parse(xmlData_send, null);

			String mOnoff = root.getElementsByTagName("onoff").item(0)
					.getTextContent();

			// Only the first onoff element is read; the text false turns off each entry's
			// notification flag. The loop takes notification elements by entry index, so it
			// expects one per entry.
			if (mOnoff.equals("false")) {

				int InformationNode_count = root.getElementsByTagName("entry")
						.getLength();

				for (int i = 0; i < InformationNode_count; i++) {
					root.getElementsByTagName("notification").item(i)
							.setTextContent("off");
				}
			}
			int InformationNode_count = root
					.getElementsByTagName("package").getLength();
			for (int i = 0; i < InformationNode_count; i++) {

				String packageName = root
						.getElementsByTagName("package").item(i)
						.getTextContent();
				// Each package text is read and then replaced at the same index with the helper's
				// result.
				root.getElementsByTagName("package").item(i)
						.setTextContent(Utilities.isChangedPackName(packageName));

			}

			NodeList InformationNode = root.getElementsByTagName("Case");
			InformationNode_count = InformationNode.getLength();

			// Removal runs from the end because the list from getElementsByTagName is live:
			// removing item(i) shifts only later indices, which are already done. A forward loop
			// would skip every other node.
			for (int i = InformationNode_count - 1; i >= 0; i--) {
				InformationNode.item(i).getParentNode()
						.removeChild(InformationNode.item(i));

			}

			InformationNode = root.getElementsByTagName("icon");
			InformationNode_count = InformationNode.getLength();

			for (int i = InformationNode_count - 1; i >= 0; i--) {
				InformationNode.item(i).getParentNode()
						.removeChild(InformationNode.item(i));
			}

			InformationNode = root.getElementsByTagName("alert");
			InformationNode_count = InformationNode.getLength();

			for (int i = InformationNode_count - 1; i >= 0; i--) {
				InformationNode.item(i).getParentNode()
						.removeChild(InformationNode.item(i));
			}

			InformationNode = root.getElementsByTagName("sound");
			InformationNode_count = InformationNode.getLength();

			for (int i = InformationNode_count - 1; i >= 0; i--) {
				InformationNode.item(i).getParentNode()
						.removeChild(InformationNode.item(i));
			}

			InformationNode = root.getElementsByTagName("vibration");
			InformationNode_count = InformationNode.getLength();

			for (int i = InformationNode_count - 1; i >= 0; i--) {
				InformationNode.item(i).getParentNode()
						.removeChild(InformationNode.item(i));
			}

			// root(onoff) > InformationNode > item(0)
			InformationNode = root.getElementsByTagName("onoff");
			// onoff and notiIcon must exist; if one is missing, item(0) is null and the
			// NullPointerException lands in the RuntimeException catch, leaving the remaining tags
			// in place.
			InformationNode.item(0).getParentNode()
					.removeChild(InformationNode.item(0));

			// root(notiIcon) > InformationNode > item(0)
			InformationNode = root.getElementsByTagName("notiIcon");
			InformationNode.item(0).getParentNode()
					.removeChild(InformationNode.item(0));
			
			/* remove More notification status tag */
			InformationNode = root.getElementsByTagName("moreNotiOnoff");
			// Unlike the two tags above, this tag is optional.
			if(InformationNode.getLength() > 0) {
				InformationNode.item(0).getParentNode()
						.removeChild(InformationNode.item(0));
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "failed to remove uninstalled app's notification.");
		} 
		finally {
			if (xmlData_send != null)
				try {
					xmlData_send.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		try {

			// Written only when entries remain; with none, the sending file keeps its untrimmed
			// content.
			if (root != null
					&& root.getElementsByTagName("entry").getLength() != 0) {
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);
				StreamResult result = new StreamResult(new FileOutputStream(
						loadfile_send));
				transformer.transform(source, result);
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the main file and then the sending file from private storage to the backup folder on
	 * external storage, replacing any copies already there. Does nothing if mContext was never
	 * set.
	 */
	private void backupNotificationList() {

		if (mContext != null) {
			Log.d(TAG, "backupNotificationList by package add/remove");
			
			String rootDst = Environment.getExternalStorageDirectory()
					.getPath() + "/.BManager_backup/files";
			
			String notificationResultFile = "notification_result.xml";
			String notificationResultMsgFile = "notification_result_for_sending.xml";

			File fileSrc = null;
			File fileDst = null;

			// Pass 0 handles the main file and pass 1 the sending file; each keeps its own file
			// name in the destination folder.
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					fileSrc = mContext
							.getFileStreamPath(notificationResultFile);
					fileDst = new File(rootDst + "/"+ notificationResultFile);
				} else if (i == 1) {
					fileSrc = mContext
							.getFileStreamPath(notificationResultMsgFile);
					fileDst = new File(rootDst + "/"+ notificationResultMsgFile);
				}

					try {
						// delete existing file
						fileDst.delete();

						// try to create new file and set file property
						try {
							// The old copy is deleted first, then recreated and marked readable
							// and writable. A creation failure is only logged, and the copy is
							// still tried, because FileOutputStream creates the file itself when
							// its folder exists.
							fileDst.createNewFile();
							fileDst.setReadable(true);
							fileDst.setWritable(true);
						} catch (IOException ioException) {
							ioException.printStackTrace();
							Log.e(TAG, "dst file poperty change fail");
						}
						
						BufferedInputStream bis = null;
						BufferedOutputStream bos = null;
						try {
							bis = new BufferedInputStream(new FileInputStream(fileSrc));
							bos = new BufferedOutputStream(new FileOutputStream(fileDst));
							int bytesRead;
							byte[] buffer = new byte[1024];
							Log.d(TAG, "bis.available()= "+bis.available());
							// Copies in 1024-byte chunks; the loop also stops on a zero-length
							// read.
							while ((bytesRead = bis.read(buffer, 0, buffer.length)) != -1 && bytesRead != 0) {
								Log.d(TAG, "copying.. len= "+ bytesRead+ " bis.available()= "+ bis.available());
								bos.write(buffer, 0, bytesRead);
							}
						} catch (IOException e) {
							
							e.printStackTrace();
						} finally {
							
							if (bis != null) {
								 try {
									 bis.close();
								 } catch (IOException e) {
									 e.printStackTrace();
									 Log.e(TAG, "bis Close FAIL!!!");
								 }
							 }
							// Closing the buffered output stream flushes its last partial buffer,
							// so the copy is not complete until this close runs.
							if (bos != null) {
								 try {
									 bos.close();
								 } catch (IOException e) {
									 e.printStackTrace();
									 Log.e(TAG, "bos Close FAIL!!!");
								 }
							 }
						}
					} catch (Exception e) {
						Log.e(TAG, "notification result backup FAIL!!!");
					}
			}
		}
	}
}
