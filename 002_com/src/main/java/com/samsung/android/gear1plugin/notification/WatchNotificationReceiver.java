/*
 * Keeps a per-app notification settings XML in the app's private files in step with package
 * installs and removals, and mirrors it to an external backup folder. onNotiReceive takes a
 * package broadcast. On removal it deletes the app's entry and its icon files. On install it
 * checks whether the app qualifies, saves its icon as PNG, and inserts a new entry at a position
 * chosen by label. After a change, the main file is copied to a second "for sending" file, which
 * makeTempXML strips of per-entry icon, alert, sound, vibration and Case elements and of some
 * top-level flags. When checkNotiXMLFile can parse the main file, backupNotificationList copies
 * both files out. The methods share mContext and the parser fields, so onNotiReceive must run
 * first to set the context.
 */
package com.samsung.android.gear1plugin.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.util.Utilities;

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

/**
 * This class has no Android receiver base class: callers pass the context and intent to
 * onNotiReceive themselves, and the instance keeps state between calls in the fields below.
 */
public class WatchNotificationReceiver {
    
    /**
     * Log tag used by every message from this class.
     */
    static final String TAG = "WatchNotificationBR";
    
    /**
     * xml related variables
     */
    private String xmlFileName;
    /**
     * Parser state shared by onNotiReceive and checkNotiXMLFile. Each call overwrites it, so after
     * checkNotiXMLFile returns, root holds the freshly reparsed main file rather than a tree
     * edited earlier.
     */
    DocumentBuilder builder;
    Document root;
    File loadfile;
    InputStream xmlData;
    /**
     * Live list of entry elements used in the removal path, so removing an entry from the document
     * also shrinks this list.
     */
    NodeList InformationNode;
    
    /**
     * Set at the start of every onNotiReceive call. makeTempXML and checkNotiXMLFile use it
     * without a null check, so they work only after onNotiReceive has run at least once.
     */
    Context mContext;
    
    /**
     * Branches on the intent action, compared case-insensitively. Any other action only stores the
     * context. The action must be non-null, because equalsIgnoreCase is called on it. Both
     * branches rewrite notification_result.xml, regenerate the sending copy and then try the
     * backup.
     */
    public void onNotiReceive(Context context, Intent intent){
        String mAction = intent.getAction();
        mContext = context;
        // Removal branch: drops the first entry whose package key matches, then deletes the
        // entry's icon both in private storage and in the backup folder.
        if(mAction.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)){

            // For package broadcasts the data is a package: URI, so the scheme-specific part is
            // the bare package name, e.g. package:com.android.mms gives com.android.mms.
            String mUninstallPack = intent.getData().getSchemeSpecificPart();
            String mDstImgFilePath = null;
            
            // The old chat package is renamed to the provider package so that isChangedPackName
            // maps it to the same chaton key used when the entry was added.
            if (mUninstallPack.equals("com.sec.chaton")) {
                mUninstallPack = "com.samsung.appcessory.chatonw.provider";
            }

            xmlFileName = "notification_result.xml";
            // getFileStreamPath only resolves the name inside the private files directory and does
            // not create the file; a missing file surfaces as an exception from the
            // FileInputStream below, and that exception is only logged.
            loadfile = context.getFileStreamPath(xmlFileName);
            
            xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));            
                
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);
                InformationNode = root.getElementsByTagName("entry");
                
                // The count is taken once before the loop; the loop breaks right after its only
                // removal, so the stale count is never used on the shrunken list.
                int InformationNode_count = InformationNode.getLength();
                for (int i=0; i < InformationNode_count; i++){
                    // The i-th package element is taken as the one inside the i-th entry. This
                    // holds as long as every entry has exactly one package child and no package
                    // element appears outside entries.
                    NodeList mPackNodeList = root.getElementsByTagName("package");
                    Element mPackElement = (Element)mPackNodeList.item(i);
                    String mPackname = mPackElement.getTextContent();
                    
                    // Stored package values are already mapped keys, so the removed name is mapped
                    // the same way before the case-insensitive compare, e.g. com.android.mms
                    // becomes message and matches an entry whose package text is message.
                    if (mPackname.equalsIgnoreCase(isChangedPackName(mUninstallPack))) {
                        NodeList mIconNodeList = root.getElementsByTagName("icon");
                        Element mIconElement = (Element)mIconNodeList.item(i);
                        // The icon path is kept so the icon files can be deleted after the XML
                        // work, even if a later write fails.
                        mDstImgFilePath = mIconElement.getTextContent();
                        // Only the first matching entry is removed, because the loop breaks right
                        // after this.
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                        break;
                    }
                }
                                
                // The live list now reflects the removal. The files are rewritten only while at
                // least one entry remains, so removing the last entry leaves both files unchanged
                // and skips the backup. With no match, the unchanged tree is written back.
                if(InformationNode.getLength() != 0){
                    TransformerFactory transformerfactory = TransformerFactory.newInstance();
                    Transformer transformer = transformerfactory.newTransformer();
                    
                    // UTF-8 with indentation, the same output settings used by every XML write in
                    // this class.
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                    DOMSource source = new DOMSource(root);
                    // Overwrites the main settings file with the edited tree.
                    StreamResult result = new StreamResult(new FileOutputStream(loadfile));
                    transformer.transform(source, result);
                    // The same tree also replaces the sending file before makeTempXML runs,
                    // because makeTempXML reads and strips whatever is on disk.
                    transformer.transform(source, new StreamResult(new FileOutputStream(context.getFileStreamPath("notification_result_for_sending.xml"))));
                    makeTempXML();
                    
                    // Both files are backed up only if the main file parses again after the write.
                    if (checkNotiXMLFile()) {
                        backupNotificationList();
                    }
                }
                
            } catch (RuntimeException e) {
                // Runtime failures print a stack trace and other failures only log. The icon
                // deletion below still runs if the path was found before the failure.
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG, "failed to remove uninstalled app's notification.");
            }
            
            // The path is null when no entry matched or when the XML step failed before reaching a
            // match.
            if (mDstImgFilePath != null) {
                // The delete result is only logged; a missing icon file just reports failure.
                boolean mfileDeleteCheck = new File(mDstImgFilePath).delete();
                if (mfileDeleteCheck) {
                    Log.d(TAG,"icon file deleted");
                } else {
                    Log.d(TAG,"deleting icon file is failed");
                }
                
                // Keeps the last slash-separated token, which is the file name, e.g. a path ending
                // in /files/message.png yields message.png.
                String backupImgFileName = null; 
                StringTokenizer tokens = new StringTokenizer(mDstImgFilePath, "/");
                int i = 1;
                while(tokens.hasMoreTokens()) {
                    backupImgFileName = tokens.nextToken(); 
                    i++;
                }
                
                // The backup copy has the same file name inside the external backup folder that
                // the install branch writes icons to.
                String fullPathDst = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files/"+backupImgFileName;
                Log.i(TAG, "backupImgFileName="+fullPathDst);
                
                // If the path consists only of slashes, it yields no token, so the name stays null
                // and no backup delete is attempted.
                if(fullPathDst != null && backupImgFileName != null){
                    File f = new File(fullPathDst);
                    // The result is ignored; a backup icon that was never written is simply not
                    // found.
                    f.delete();
                }
            }
        } else if (mAction.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)){
            // Install branch: looks for the new package among all installed packages and processes
            // it only when found.
            String mPackName = intent.getData().getSchemeSpecificPart();
            PackageManager mManager= context.getPackageManager();            
            // GET_PERMISSIONS makes requestedPermissions available on each PackageInfo, which the
            // qualifying check below reads.
            List<PackageInfo> packs = mManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            
            for(PackageInfo pi : packs) {
                // Names compare case-insensitively, and one container email package is excluded by
                // name even when it would otherwise qualify.
                if (mPackName.equalsIgnoreCase(pi.packageName)
                        && !mPackName.equalsIgnoreCase("sec_container_1.com.android.email")) {
                    // Incremented for each requested permission equal to the notification-enable
                    // permission string; a value of 1 or 2 lets the app in below.
                    int permissionCNT = 0;
                    // requestedPermissions is null for an app that requests no permissions, so the
                    // loop is guarded.
                    if (pi.requestedPermissions != null) {
                        for (String permission: pi.requestedPermissions) { 
                            if (permission.equalsIgnoreCase("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                                permissionCNT ++;
                                if(permission.equalsIgnoreCase("com.samsung.wmanager.APP")) {
                                    permissionCNT ++;
                                }
                            }
                        } 
                    }
                          
                    // add the app only if it requests the notification permission or is one of the known apps
                    if(permissionCNT == 1 || permissionCNT == 2 ||
                       pi.packageName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") ||
                       pi.packageName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada") ||
                       pi.packageName.equalsIgnoreCase("com.facebook.katana") ||
                       pi.packageName.equalsIgnoreCase("com.twitter.android") ||
                       pi.packageName.equalsIgnoreCase("com.sec.android.wallet") ||
                       pi.packageName.equalsIgnoreCase("com.google.android.apps.plus") ||
                       pi.packageName.equalsIgnoreCase("com.google.android.talk") ||
                       pi.packageName.equalsIgnoreCase("com.google.android.googlequicksearchbox") ||
                       pi.packageName.equalsIgnoreCase("com.google.android.gm") ||
                       pi.packageName.equalsIgnoreCase("com.sds.mobiledesk") ) {
                        
                        // Any exception in this block is silently ignored by the outer catch,
                        // including a ClassCastException when the icon drawable is not a
                        // BitmapDrawable. The backup check after the block still runs.
                        try {                            
                            // skip facebook and twitter when more notification is supported
                            if (Utils.isMoreNotificationSupported(context)
                                    && (pi.packageName.equalsIgnoreCase("com.facebook.katana")
                                    || pi.packageName.equalsIgnoreCase("com.twitter.android"))) {
                                // Because continue moves on to the next package, the backup check
                                // at the end of this iteration is skipped as well.
                                continue;
                            }
                            
                            ApplicationInfo applicationInfo = mManager.getApplicationInfo(pi.packageName, 0);
                            // The installed label becomes the entry name that decides the sort
                            // position below.
                            String mEntryName = (String) mManager.getApplicationLabel(applicationInfo);
                            
                            // Two packages get their display names from this app's string
                            // resources instead of their installed labels.
                            if(pi.packageName.equals("com.google.android.googlequicksearchbox")){
                                mEntryName = mContext.getResources().getString(R.string.google_now);
                            }
                            
                            if(pi.packageName.equals("com.sec.android.app.clockpackage")){
                                mEntryName = mContext.getResources().getString(R.string.noti_alarm);
                            }
                            
                            // One bitmap is compressed twice: once into private storage and once
                            // into the backup folder.
                            Bitmap imgBitmap = ((BitmapDrawable)mManager.getApplicationIcon(applicationInfo)).getBitmap();                            
                            OutputStream out = null;
                            
                            String imgDirPath = context.getFilesDir().getAbsolutePath();
                            // The file is named after the mapped key, e.g. com.google.android.gm
                            // gives googlemail.png, so the removal branch finds it through the
                            // icon path stored in the entry.
                            String imgFileName = isChangedPackName(pi.packageName) + ".png";
                            File imgFile = new File(imgDirPath + "/" + imgFileName);
                            OutputStream outDst = null;                            
                            // The external backup folder is not created here; if it is missing,
                            // createNewFile below throws after the private PNG is already written,
                            // and the failure is only logged.
                            String rootofDst = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files";
                            File fileDst = new File(rootofDst + "/" + imgFileName);
                                                        
                            try {
                                // createNewFile returns false when the file exists, but the
                                // FileOutputStream truncates it anyway, so an old icon is
                                // replaced.
                                imgFile.createNewFile();
                                out = new FileOutputStream(imgFile);
                                
                                // PNG is lossless, and Android ignores the quality argument for
                                // this format.
                                imgBitmap.compress(Bitmap.CompressFormat.PNG, 48, out);
                                
                                // Any old backup icon is deleted and recreated before being
                                // overwritten.
                                if (fileDst.exists()) {
                                    fileDst.delete();
                                }
                                fileDst.createNewFile();
                                outDst = new FileOutputStream(fileDst);
                                imgBitmap.compress(Bitmap.CompressFormat.PNG, 48, outDst);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d(TAG, "Creating .png file from Icon is failed.");
                            } finally {
                                // Each stream is closed in its own try, so a failure closing one
                                // still lets the other close.
                                if (out != null){
                                    try {
                                        out.close();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                
                                if (outDst != null) {
                                    try {
                                        outDst.close();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                       
                            // Rebuilds the same path as imgFile; it is stored in the icon element
                            // so the removal branch can delete the file later.
                            String dirPath = context.getFilesDir().getAbsolutePath();
                            String fileName = isChangedPackName(pi.packageName) + ".png";
                                                          
                            String mIconImage = dirPath + "/" + fileName;
                            // Defaults for a new entry: notification on, sound on, vibration off.
                            String mNotification = "on";
                            String mSound = "on";
                            String mVibration = "off";
                            
                            String mShowOnNotificationstype = "on";
                            // The case value is fixed at 1, and the optional
                            // showOnNotificationstype element is added only for case 3.
                            String mCase = "1";
                                                           
                            String mDirPath;
                            
                            xmlFileName = "notification_result.xml";
                            loadfile = context.getFileStreamPath(xmlFileName);
                            xmlData = null;
                            
                            try{
                                // The main file is reparsed here, so the duplicate check and
                                // insert position reflect what is on disk now.
                                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                                root = builder.parse(xmlData, null);
                                
                                // The same mapped key is used for the duplicate check and the new
                                // package element; it matches the icon file name up to letter
                                // case.
                                String changedPacName = isChangedPackName(mPackName);
                                NodeList entryNodes = root.getElementsByTagName("entry");
                                // The new entry copies the text of the first alert element in
                                // document order. With no alert element, item(0) is null and the
                                // resulting exception is logged as a failed add.
                                String mAlert = root.getElementsByTagName("alert").item(0).getTextContent();
                                int entryNodes_count = entryNodes.getLength();
                                boolean mExist = false;
                                
                                // Duplicate check with the same index pairing of entry and package
                                // as in the removal branch. A duplicate leaves the file untouched.
                                for (int i=0; i< entryNodes_count; i++){
                                    NodeList mPackNodeList = root.getElementsByTagName("package");
                                    Element mPackElement = (Element)mPackNodeList.item(i);
                                    String tempPackname = mPackElement.getTextContent();
                                    
                                    if (tempPackname.equalsIgnoreCase(changedPacName)) {
                                        mExist = true;
                                        Log.d(TAG, "this app's notification is aleady exist!");
                                        break;
                                    }
                                }
                                
                                // The default position is the end: item(length) returns null, and
                                // insertBefore with a null reference appends.
                                int toInsert = entryNodes.getLength();
                                entryNodes_count = entryNodes.getLength(); 

                                // Finds the first entry whose name sorts after the new label under
                                // the case-sensitive String.compareTo. For example, with Email and
                                // Phone existing and new label Gmail, Gmail comes after Email and
                                // before Phone, so toInsert is 1. This keeps the list in label
                                // order if it already was.
                                for (int i=0; i< entryNodes_count; i++){
                                    // The i-th entryname element is paired with the i-th entry, as
                                    // package elements are above.
                                    NodeList mPackNodeList = root.getElementsByTagName("entryname");
                                    String tempEntryname = mPackNodeList.item(i).getTextContent();
                                    
                                    if(mEntryName.compareTo(tempEntryname) < 0){
                                        toInsert = i;
                                        break;
                                    }
                                }
                                
                                // When the entry already exists, nothing is written and
                                // makeTempXML is not called, but the backup check still runs.
                                if(!mExist){
                                    // The child order is package, entryname, icon, notification,
                                    // alert, sound, vibration, then Case. makeTempXML later
                                    // removes the icon, alert, sound, vibration and Case elements
                                    // from the sending copy.
                                    Element Items = root.createElement("entry");
                                    
                                    Element packname = root.createElement("package");
                                    Items.appendChild(packname);
                                    packname.setAttribute("type", "text");
                                    packname.setTextContent(changedPacName);
                                    
                                    Element entryname = root.createElement("entryname");
                                    Items.appendChild(entryname);
                                    entryname.setTextContent(mEntryName);
                                    
                                    Element iconrsrc = root.createElement("icon");
                                    Items.appendChild(iconrsrc);
                                    iconrsrc.setTextContent(mIconImage);
                                    
                                    Element notification = root.createElement("notification");
                                    Items.appendChild(notification);
                                    notification.setAttribute("type", "text");
                                    notification.setTextContent(mNotification);
                                    
                                    Element alert = root.createElement("alert");
                                    Items.appendChild(alert);
                                    alert.setAttribute("type", "text");
                                    alert.setTextContent(mAlert);
                                    
                                    Element sound = root.createElement("sound");
                                    Items.appendChild(sound);
                                    sound.setAttribute("type", "text");
                                    sound.setTextContent(mSound);
                                    
                                    Element vibration = root.createElement("vibration");
                                    Items.appendChild(vibration);
                                    vibration.setAttribute("type", "text");
                                    vibration.setTextContent(mVibration);
                                    
                                    if(mCase.equals("3")){
                                        Element showOnNotificationstype = root.createElement("showOnNotificationstype");
                                        Items.appendChild(showOnNotificationstype);
                                        showOnNotificationstype.setAttribute("type", "text");
                                        showOnNotificationstype.setTextContent(mShowOnNotificationstype);
                                    }
                                    
                                    Element Case = root.createElement("Case");
                                    Items.appendChild(Case);
                                    Case.setAttribute("type", "text");
                                    Case.setTextContent(mCase);
                                    
                                    // Inserts into the parent of the first entry, so at least one
                                    // entry must already exist. With none, item(0) is null and the
                                    // exception is logged as a failed add.
                                    entryNodes.item(0).getParentNode().insertBefore(Items, entryNodes.item(toInsert));
                                    
                                    TransformerFactory transformerfactory = TransformerFactory.newInstance();
                                    Transformer transformer = transformerfactory.newTransformer();
                                    
                                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                                    
                                    DOMSource source = new DOMSource(root);
                                    // Overwrites the main file before the sending copy is made
                                    // from it.
                                    StreamResult result = new StreamResult(new FileOutputStream(loadfile));
                                    transformer.transform(source, result);
                                    
                                    InputStream in = null;
                                    OutputStream output = null;
                                    
                                    // The sending file is refreshed with a raw byte copy of the
                                    // main file just written, and makeTempXML then strips it.
                                    try { 
                                        mDirPath = mContext.getFilesDir().getAbsolutePath();
                                        
                                        File src = new File(mDirPath+"/"+"notification_result.xml");
                                        File dst = new File(mDirPath+"/"+"notification_result_for_sending.xml");
                                        
                                        in = new FileInputStream(src);
                                        output = new FileOutputStream(dst);
                                        
                                        byte[] buf = new byte[1024];
                                        int len;
                                        
                                        try {
                                            // Copies in blocks of up to 1024 bytes until read
                                            // signals the end of the file.
                                            while((len = in.read(buf)) > 0){
                                                output.write(buf, 0, len);
                                            }
                                        } finally {
                                            if (in != null) {
                                                in.close();
                                            }
                                            if (output != null) {
                                                output.close();
                                            }
                                        }
                                    } catch (FileNotFoundException e) {
                                        // Copy failures are only printed, and makeTempXML still
                                        // runs on whatever the sending file then holds.
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    
                                    makeTempXML();
                                }
                            } catch (FileNotFoundException e) {
                                // A missing main file ends the add with a printed stack trace;
                                // other failures are logged.
                                e.printStackTrace();
                            } catch (Exception e){
                                Log.d(TAG, "failed to add installed app's notification.");
                            }
                        } catch  (Exception e){
                            // ignore
                        }
                    }
                    
                    // Runs for the found package whether or not an entry was added, unless the
                    // iteration was left by continue.
                    if (checkNotiXMLFile()) {
                        backupNotificationList();
                    }
                }
            }
        }
    }
    
    /**
     * check if notification_result.xml exist
     * 
     * @return value if there is notification_result.xml, it will return true.
     *         if not, or there isn't any value in notification_result.xml, it would return false.
     */
    public boolean checkNotiXMLFile(){
        // Returns true when the file exists and parses as XML, even if it contains no entries. As
        // a side effect it replaces the shared parser fields.
        boolean rst = false;        
        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        
        // A missing file returns false without opening any stream.
        if(loadfile.exists()){
            xmlData = null;
            try { 
                Log.d(TAG, "checkNotiXMLFile()");
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);
                // Success means only that parsing finished; the document's contents are not
                // checked.
                rst = true;
            } catch (Exception e) {
                e.printStackTrace();
                rst = false;
                Log.d(TAG, "XML file happend Exception");
            } finally {
                try {
                    // The stream is closed on both success and failure; close errors are only
                    // logged.
                    xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        
        return rst;
    }
    
    // Maps known package names to the short names used for entries and icon files
    public String isChangedPackName(String packName) {
        String mChangedPackName;
        
        if (packName.equalsIgnoreCase("com.android.phone")) {
            mChangedPackName = "phone";       
        } else if (packName.equalsIgnoreCase("com.android.mms")) {        
            mChangedPackName = "message";    
        } else if (packName.equalsIgnoreCase("com.android.email")) {        
            mChangedPackName = "email";
        } else if (packName.equalsIgnoreCase("com.android.calendar")) {        
            mChangedPackName = "calendar";
        } else if (packName.equalsIgnoreCase("com.twitter.android")) {        
            mChangedPackName = "twitter";
        } else if (packName.equalsIgnoreCase("com.facebook.katana")) {        
            mChangedPackName = "facebook";
        } else if (packName.equalsIgnoreCase("com.google.android.apps.plus")) {        
            mChangedPackName = "googleplus";
        } else if (packName.equalsIgnoreCase("com.google.android.talk")) {        
            mChangedPackName = "googletalk";
        } else if (packName.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {        
            mChangedPackName = "googlenow";
        } else if (packName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") || 
                   packName.equals("com.samsung.appcessory.chatonw.consumerforcanada")) {
            mChangedPackName = "chaton";
        } else if (packName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {        
            mChangedPackName = "accuweather";
        } else if (packName.equalsIgnoreCase("com.google.android.gm")) {        
            mChangedPackName = "googlemail";
        } else if (packName.equalsIgnoreCase("com.sec.android.app.clockpackage")) {        
            mChangedPackName = "alarm";
        } else if (packName.equalsIgnoreCase("com.sec.android.wallet")) {
            mChangedPackName = "wallet";
        } else if (packName.equalsIgnoreCase("com.sds.mobiledesk")) {
            mChangedPackName = "mobilemysingle";
        } else {        
            // Unlisted names pass through unchanged, so such an app uses its full package name as
            // its entry key and icon file name.
            mChangedPackName = packName;        
        }
        
        return mChangedPackName;
    }
    
    /**
     * Reads the sending file, reduces it for sending, and writes it back in place. Local variables
     * shadow the shared fields, so the parser state of onNotiReceive is left as it was.
     */
    public void makeTempXML() {
        Document root = null;
        String xmlFileName = "notification_result_for_sending.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        InputStream xmlData = null;
        
        try {
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));            
            
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
            NodeList InformationNode;
            
            // The document must contain an onoff element; only the first one is read.
            String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
            
            // When the global switch is the string false, every entry's notification flag is
            // forced off, e.g. with three entries the first three notification elements become
            // off.
            if (mOnoff.equals("false")) {
                int InformationNode_count = root.getElementsByTagName("entry").getLength();
    
                for (int i=0; i < InformationNode_count; i++){
                    root.getElementsByTagName("notification").item(i).setTextContent("off");
                }
            }
            
            // Each package text is replaced by the value Utilities.isChangedPackName returns for
            // it, looking the node up again by index on each pass.
            int InformationNode_count = root.getElementsByTagName("package").getLength();
            
            for (int i=0; i<InformationNode_count;i++){
                String packageName = root.getElementsByTagName("package").item(i).getTextContent();
                String mChangedPackname = Utilities.isChangedPackName(packageName);
                root.getElementsByTagName("package").item(i).setTextContent(mChangedPackname);
            }
            
            // getElementsByTagName returns a live list, so removing a node shifts later indices;
            // walking from the end keeps each index on a node not yet removed.
            InformationNode = root.getElementsByTagName("Case");
            InformationNode_count = InformationNode.getLength();
        
            for (int i=InformationNode_count-1; i >= 0; i--){
                InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
            }
            
            InformationNode = root.getElementsByTagName("icon");
            InformationNode_count = InformationNode.getLength();
            
            for (int i=InformationNode_count-1; i >= 0; i--){
                InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
            }
            
            InformationNode = root.getElementsByTagName("alert");
            InformationNode_count = InformationNode.getLength();
            
            for (int i=InformationNode_count-1; i >= 0; i--){
                InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
            }
            
            InformationNode = root.getElementsByTagName("sound");
            InformationNode_count = InformationNode.getLength();
            
            for (int i=InformationNode_count-1; i >= 0; i--){
                InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
            }
            
            InformationNode = root.getElementsByTagName("vibration");
            InformationNode_count = InformationNode.getLength();
            
            for (int i=InformationNode_count-1; i >= 0; i--){
                InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
            }
            
            // The onoff and notiIcon elements must both exist. If either is missing, item(0) is
            // null and the resulting RuntimeException is caught below.
            InformationNode = root.getElementsByTagName("onoff");
            InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
            
            InformationNode = root.getElementsByTagName("notiIcon");
            InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
            
            // moreNotiOnoff is optional and removed only when present.
            InformationNode = root.getElementsByTagName("moreNotiOnoff");
            if ( InformationNode.getLength() > 0) {
                InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
            }
            
        } catch (RuntimeException e) {
            // root is assigned before any edit, so after a failure partway through it still holds
            // a partly stripped tree, and the block below writes that tree out.
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        try {            
            // root is null only if reading or parsing failed.
            if(root != null && root.getElementsByTagName("entry").getLength() != 0) {                
                // write the file back only if there are notification apps
                TransformerFactory transformerfactory = TransformerFactory.newInstance();
                Transformer transformer = transformerfactory.newTransformer();
                
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    
                DOMSource source = new DOMSource(root);
                // Overwrites the sending file that was just read.
                StreamResult result = new StreamResult(new FileOutputStream(loadfile));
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
     * Copies the main and sending files into the external backup folder, replacing existing
     * copies. Does nothing without a context.
     */
    private void backupNotificationList(){
        if (mContext == null) {
            return;
        }
                         
        Log.d(TAG, "backupNotificationList by package add/remove");
                
        File src = null;
        File dst = null;                    
        String rootDst = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files";
        
        // Two passes: pass 0 copies the main file and pass 1 copies the sending file, each to the
        // same name in the backup folder.
        for(int i=0; i < 2; i++) {
            if(i == 0) {
                src = mContext.getFileStreamPath("notification_result.xml");
                dst = new File(rootDst+"/notification_result.xml");
            } else if(i == 1) {
                src = mContext.getFileStreamPath("notification_result_for_sending.xml");
                dst = new File(rootDst+"/notification_result_for_sending.xml");
            }
            
            try {            
                // The old copy is removed so the new copy starts from an empty file.
                dst.delete();
                try {
                    // If the backup folder does not exist, createNewFile throws; that is only
                    // logged, and opening the output stream below then fails and is caught too.
                    dst.createNewFile();
                    // Without the owner-only flag, these calls request read and write permission
                    // for the owner only.
                    dst.setReadable(true);
                    dst.setWritable(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "dst file poperty change fail");
                }   
                
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                                        
                try{                            
                    // If the source file is missing, this throws before anything is written,
                    // leaving the freshly created backup file empty.
                    bis = new BufferedInputStream(new FileInputStream(src));
                    bos = new BufferedOutputStream(new FileOutputStream(dst));
                                    
                    Log.d(TAG, "bis.available()= "+bis.available());
                    
                    byte[] buf = new byte[1024];
                    int len;                            
                    // Copies in blocks of up to 1024 bytes until end of file; a zero-length read
                    // also ends the copy.
                    while((len = bis.read(buf, 0, buf.length)) != -1){
                        if (len == 0){
                            break;
                        }
                        
                        Log.d(TAG, "copying.. len= "+len+" bis.available()= "+bis.available());                            
                                        
                        bos.write(buf, 0, len);
                    }
                } catch (IOException e){
                    e.printStackTrace();
                } finally {
                    // Each stream is closed separately, so a failure closing the input still lets
                    // the output flush and close.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {                
                            e.printStackTrace();
                            Log.e(TAG, "bis Close FAIL!!!");
                        }
                    }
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
                // Anything else thrown during a pass is logged, and the loop goes on to the next
                // file.
                Log.e(TAG,"notification result backup FAIL!!!");
            }
        }
    }
}
