package com.samsung.android.managerprovider.backend;

import android.util.Log;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener{
    private static String TAG = "ManagerProviderService";
    private ArrayList<FavoriteInfo> reorderFavoriteList;
    public ArrayList<String> mCapabilityList;

    /**
     * Builds reorderFavoriteList in the order of favoritelist_reorder.xml, filling each entry from
     * the matching item in favoritelist.xml. The list is replaced on every call, so an earlier
     * result is lost even if this call fails.
     */
    public void compareFavorite() throws Exception{
        File file = getFileStreamPath("favoritelist.xml");
        File orderfile = getFileStreamPath("favoritelist_reorder.xml");
        Log.d(TAG, "--- compareFavorite file = " + file + " / orderfile =" + orderfile);

        InputStream favoritelistfis = null;
        InputStream favoritelist_reorderfis = null;

        try {
            favoritelistfis = new BufferedInputStream(new FileInputStream(file));
            // If favoritelist.xml is missing, the FileNotFoundException is thrown here before the
            // reorder file is opened, and reorderFavoriteList keeps its previous value.
            favoritelist_reorderfis = new BufferedInputStream(new FileInputStream(orderfile));

            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();                                        // To get an instance of factory
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();                                                    // To get an instance of document builder
            Document doc = docBuilder.parse(favoritelistfis);                                                                // To get original XML file
            NodeList Nodelist = doc.getElementsByTagName("item");

            DocumentBuilderFactory docfactory_r = DocumentBuilderFactory.newInstance();                                        // To get an instance of factory
            DocumentBuilder docBuilder_r = docfactory_r.newDocumentBuilder();                                                // To get an instance of document builder
            Document doc_r = docBuilder_r.parse(favoritelist_reorderfis);                                                    // To get reorder XML file
            // The two files use different tag names: the reorder file holds "favorite" elements
            // with packageName/className, and the original holds "item" elements with capitalised
            // child names.
            NodeList Nodelist_r = doc_r.getElementsByTagName("favorite");


            reorderFavoriteList = new ArrayList<FavoriteInfo>();                                                            // reorder list

            // With no items in favoritelist.xml, nothing is matched and the list stays empty even
            // if the reorder file has entries.
            if (Nodelist.getLength() != 0) {
                int nodelist_count = Nodelist.getLength();
                int nodelist_r_count = Nodelist_r.getLength();
                Log.d(TAG, "--- compareFavorite() nodelist_count = " + nodelist_count + " / nodelist_r_count = " + nodelist_r_count);
                // The reorder file drives the outer loop, so the result follows its order. Work
                // grows as reorder count times item count, and every field of each item is re-read
                // for every reorder entry.
                for (int j = 0 ; j < nodelist_r_count; j++){                                                            // get reorder value
                    Element favoriteinfo_r = (Element)Nodelist_r.item(j);                                                                                        // get each node
                    // Each required child tag must exist. A missing one makes item(0) return null
                    // and the call throws a NullPointerException, which the generic catch below
                    // only logs, leaving the list partly filled.
                    String packagename_r = favoriteinfo_r.getElementsByTagName("packageName").item(0).getTextContent();
                    String classname_r = favoriteinfo_r.getElementsByTagName("className").item(0).getTextContent();

                    for (int i = 0 ; i < nodelist_count; i++){                                                            // get original value
                        Element favoriteinfo = (Element)Nodelist.item(i);                                                                                        // get each node
                        String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                        String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                        String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                        String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                        boolean isAppWidget;
                        // Any text other than "true", in any letter case, counts as false.
                        if(appWidget.equalsIgnoreCase("true")){
                            isAppWidget=true;
                        } else {
                            isAppWidget=false;
                        }

                        boolean isPreload;
                        String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                        if(preLoadCheck.equalsIgnoreCase("true")){
                            isPreload= true;
                        } else{
                            isPreload = false;
                        }

                        boolean preCheckSettingConditionState;
                        // Unlike the other fields, this tag is optional and defaults to false when
                        // absent. favoriteSaveChange never writes it, so after a save it always
                        // reads back as false.
                        NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
                        if (preCheck.getLength() > 0) {
                            Element preCheckSettingCondition = (Element) preCheck.item(0);
                            String preCheckSettingConditionText = preCheckSettingCondition.getTextContent();
                            preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingConditionText);
                        } else {
                            preCheckSettingConditionState = false;
                        }

                        Log.i("JSOH", "--- jsoh    classname_r = " + classname_r + " / className = " + className);
                        Log.i("JSOH", "--- jsoh    packagename_r = " + packagename_r + " / packageName = " + packageName);
                        Log.i("JSOH", "--- jsoh    appname = " + appname);

                        // Matching uses the class name only, and packageName_r is read but never
                        // compared. An item that matches several reorder entries is added once per
                        // entry, so duplicates in the reorder file give duplicates in the result.
                        if (className.equals(classname_r) && !className.equals("null")) {
                            String appname_r = appname;
                            final String packageName_r = packageName;
                            final String className_r = className;
                            final String ImageFileName_r = ImageFileName;
                            final String SettingFileName_r = SettingFileName;
                            final boolean appWidget_r = isAppWidget;
                            final boolean preLoadCheck_r = isPreload;
                            boolean preCheckSettingCondition_r = preCheckSettingConditionState;

                            Log.d(TAG, "<<------- jsoh  if  test 1");
                            Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
                            Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
                            Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

                            FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r, preCheckSettingCondition_r);
                            reorderFavoriteList.add(favorite);

                        }else if (classname_r.equals("null") && className.equals("null")){

                            Log.d(TAG, "<<------- jsoh  if  test 2");
                            String appname_r = getString(R.string.watchapp_all);
                            final String packageName_r = packageName;
                            final String className_r = className;
                            final String ImageFileName_r = ImageFileName;
                            final String SettingFileName_r = SettingFileName;
                            final boolean appWidget_r = isAppWidget;
                            final boolean preLoadCheck_r = isPreload;
                            boolean preCheckSettingCondition_r = preCheckSettingConditionState;

                            Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
                            Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
                            Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

                            FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r, preCheckSettingCondition_r);
                            reorderFavoriteList.add(favorite);
                        }
                        else{
                            Log.d(TAG, "packages not found!!");
                        }
                    }
                }
            }

            if (favoritelist_reorderfis != null) {
                favoritelist_reorderfis.close();
            }
            if (favoritelistfis != null) {
                favoritelistfis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "--- compareFavorite Exception e = " + e);
        } finally {
            // Closing in finally covers the exception paths. An IOException from close here
            // escapes through the method's throws clause.
            if (favoritelistfis != null) {
                favoritelistfis.close();
            }
            if (favoritelist_reorderfis != null) {
                favoritelist_reorderfis.close();
            }
        }
    } //compareFavorite

    /**
     * Overwrites favoritelist.xml with one "item" per entry, in list order. The child tag names
     * must stay identical to those compareFavorite reads, or its item(0) lookups fail.
     */
    public void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist)throws Exception {
        File file = getFileStreamPath("favoritelist.xml");

        Log.d(TAG, "--- favoriteSaveChange file = " + file);

        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        builder = factory.newDocumentBuilder();
        doc = builder.newDocument();

        Element root = doc.createElement("favorite");
        doc.appendChild(root);

        // An empty list still produces a file, holding only an empty "favorite" root.
        if (favoritelist.size() == 0) {
        } else {
            int favoritelist_count = favoritelist.size();
            for (int i = 0 ; i < favoritelist_count; i++) {
                Element tagItem = doc.createElement("item");
                root.appendChild(tagItem);

                Element tagAppName = doc.createElement("AppName");
                tagAppName.setTextContent(favoritelist.get(i).getName());
                tagItem.appendChild(tagAppName);

                Element tagPackageName = doc.createElement("PackageName");
                tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
                tagItem.appendChild(tagPackageName);

                Element tagClassName = doc.createElement("ClassName");
                tagClassName.setTextContent(favoritelist.get(i).getClassName());
                tagItem.appendChild(tagClassName);

                Element tagImageFileName = doc.createElement("ImageFileName");
                tagImageFileName.setTextContent(favoritelist.get(i).getImageName());
                tagItem.appendChild(tagImageFileName);

                Element tagSettingFileName = doc.createElement("SettingFileName");
                tagSettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
                tagItem.appendChild(tagSettingFileName);

                Element tagIsAppWidget = doc.createElement("IsAppWidget");
                // Booleans are written as lowercase "true"/"false", which compareFavorite's
                // case-insensitive check accepts.
                if (favoritelist.get(i).isAppWidget()) {
                    tagIsAppWidget.setTextContent("true");
                } else {
                    tagIsAppWidget.setTextContent("false");
                }
                tagItem.appendChild(tagIsAppWidget);


                Element tagPreload = doc.createElement("PreLoad");
                if(favoritelist.get(i).getPreloadState()){
                    tagPreload.setTextContent("true");
                }
                else{
                    tagPreload.setTextContent("false");
                }
                tagItem.appendChild(tagPreload);
            }
        }
        Transformer tansformer = TransformerFactory.newInstance().newTransformer();

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);

        // The transform replaces the whole file. A failure here propagates to the caller, and the
        // previous file contents cannot be relied on.
        tansformer.transform(source, result);
    }

    /*
     *   capabilitylist.xml : List of Capability.
     */
    public void createXMLPreload(){

        InputStream Preloadlist = null;
        mCapabilityList = new ArrayList<String>();
        File mCapabilityFile = getFileStreamPath("capabilitylist.xml");
        Log.d(TAG, "createXMLPreload CapabilityFile = " + mCapabilityFile);
        if (mCapabilityFile.exists()) {
            try {
                Preloadlist = new BufferedInputStream(new FileInputStream(mCapabilityFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();                 // To get an instance of factory
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();                             // To get an instance of document builder
                Document doc = docBuilder.parse(Preloadlist);                                             // To get original XML file
                NodeList nodelist = doc.getElementsByTagName("item");                                       // To get list
                Log.d(TAG, "createXMLPreload Preloadlist nodelist size = " + nodelist.getLength());   // number of items
                int nodelist_count = nodelist.getLength();
                for (int i = 0 ; i < nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Each item needs both BPackageName and Disable. A missing tag throws, and the
                    // catch below stops the loop, keeping only the entries collected before it.
                    String PackageName = tagItem.getElementsByTagName("BPackageName").item(0).getTextContent();
                    String disable = tagItem.getElementsByTagName("Disable").item(0).getTextContent();
                    Log.d(TAG, "createXMLPreload PackageName : " + PackageName + ", disable : " + disable);
                    // This check is case-sensitive, unlike the favorite flags: only the exact text
                    // "true" adds the package.
                    if (disable.equals("true")) mCapabilityList.add(PackageName);
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "createXMLPreload ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "createXMLPreload Exception e = " + e);
            } finally {
                if (Preloadlist != null) {
                    try {
                        Preloadlist.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // removeXMLNode runs only when at least one package was collected, including a partial
        // list from a failed parse.
        if (mCapabilityList.size() > 0) {
            removeXMLNode(mCapabilityList, "clocklist.xml");
            removeXMLNode(mCapabilityList, "wapplist.xml");
            removeXMLNode(mCapabilityList, "favoritelist.xml");
        }
        // Runs on every call, whether or not the capability file existed or parsed.
        HandleDoublePresskingPowerkeyList();
    }
}
