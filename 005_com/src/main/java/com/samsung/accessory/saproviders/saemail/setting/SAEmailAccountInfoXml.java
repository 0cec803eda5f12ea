/*
 * Keeps a per-account list in the app's private file AccountInfo.xml as a DOM tree under an
 * AccInfo root, each account element holding an id attribute, an emailAddress child and a checkVal
 * child. loadXml must be called first, or createXml when loadXml returns false, because they set
 * the document, root and file that the other methods use. Each method that changes the tree writes
 * the whole document back through saveXml right away. Lookups by account go through
 * getElementById, which finds elements only because the id attributes are registered as ID
 * attributes on load and on add.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SAEmailAccountInfoXml {

    private static String TAG = "SAEmailAccountInfoXml";

    /**
     * The parsed or newly built document; null until loadXml succeeds or createXml runs.
     */
    private Document mDoc;
    private Node mRoot;
    private DocumentBuilderFactory mDocFactory;
    private DocumentBuilder mDocBuilder;
    /**
     * Target of saveXml: AccountInfo.xml in the app's private files directory.
     */
    private File mFile;

    /**
     * Load xml file for account list
     * 
     * @param context
     */
    public boolean loadXml(Context context) {
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = context.getFileStreamPath("AccountInfo.xml");
            // A missing file is not treated as an error: the method falls through and returns
            // false, as it also does after a parse or I/O failure, and the caller then builds a
            // new file.
            if (mFile.exists()) {
                mDoc = mDocBuilder.parse(mFile);
                mRoot = mDoc.getDocumentElement();
                // The account ids are what getElementById looks up.
                NodeList accounts = mDoc.getElementsByTagName("account");
                // A parser without a DTD treats id as an ordinary attribute, so without this loop
                // each lookup by id would return null.
                for (int i = 0; i < accounts.getLength(); i++) {
                    ((Element) accounts.item(i)).setIdAttribute("id", true);
                }
                Log.d(TAG, "xml has been loaded.");
                return true;
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Creation of file will be done in createXml(Context context)
        }
        return false;
    }

    /**
     * Create xml file for account list
     * 
     * @param context
     */
    public boolean createXml(Context context) {
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = context.getFileStreamPath("AccountInfo.xml");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // The builder is null here only when its creation failed, and then nothing is built or
        // written.
        if (mDocBuilder != null) {
            mDoc = mDocBuilder.newDocument();
            mRoot = mDoc.createElement("AccInfo");
            mDoc.appendChild(mRoot);
            Log.d(TAG, "xml has been created.");
            // Writes the empty AccInfo document at once, replacing any existing file, so a later
            // loadXml finds a file it can parse.
            saveXml();
            return true;
        } else {
            Log.d(TAG, "fail to create xml.");
            return false;
        }
    }

    /**
     * Save xml file for account list
     */
    public void saveXml() {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(mDoc);
            StreamResult result = new StreamResult(mFile);
            // An identity transform serialises the whole tree to mFile; failures are only printed,
            // so callers get no signal that the write did not happen.
            transformer.transform(source, result);
            Log.d(TAG, "xml has been saved.");

        } catch (TransformerConfigurationException e1) {
            e1.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add account info on xml file
     * 
     * @param accId
     * @param emailaddr
     * @param check
     */
    public void addAccount(int accId, String emailaddr, String check) {

        // Does not check for an existing id; the settings service calls hasAccount before adding.
        Element account = mDoc.createElement("account");
        mRoot.appendChild(account);

        Attr attr = mDoc.createAttribute("id");
        String accIdVal = Integer.toString(accId);
        attr.setValue(accIdVal);
        account.setAttributeNode(attr);
        // Registering the attribute as an ID lets getElementById find this account without
        // reloading the file.
        account.setIdAttributeNode(attr, true);

        Element emailAddress = mDoc.createElement("emailAddress");
        emailAddress.appendChild(mDoc.createTextNode(emailaddr));
        account.appendChild(emailAddress);

        Element checkVal = mDoc.createElement("checkVal");
        checkVal.appendChild(mDoc.createTextNode(check));
        account.appendChild(checkVal);

        Log.d(TAG, accId + " is added");

        saveXml();
    }

    /**
     * Get account ids on xml file
     */
    public ArrayList<Integer> getAccountIds() {
        ArrayList<Integer> accountIds = new ArrayList<Integer>();
        // len counts every child of the root, text nodes included; for each index the loop fetches
        // the i-th account element and skips the nulls past the last account. For example, a root
        // with 2 accounts and 3 text nodes gives len 5, two ids and three null items skipped.
        NodeList accounts = mRoot.getChildNodes();
        int len = accounts.getLength();
        Log.d(TAG, "number of xmlAccounts :" + len);

        for (int i = 0; i < len; i++) {
            Node account = mDoc.getElementsByTagName("account").item(i);
            if (account != null) {
                Node nodeAttr = account.getAttributes().getNamedItem("id");
                String id = nodeAttr.getTextContent();
                accountIds.add(Integer.parseInt(id));
            }
        }
        return accountIds;
    }

    /*
     * Remove account info from xml file
     */
    public void removeAccount(int accId) {
        String accIdVal = Integer.toString(accId);
        Element account = mDoc.getElementById(accIdVal);
        // An unknown id leaves both the tree and the file untouched.
        if (account == null) {
            return;
        }
        try {
            account.getParentNode().removeChild(account);
            Log.d(TAG, accId + " is removed");
        } catch (DOMException e) {
            e.printStackTrace();
        }
        saveXml();
    }

    /**
     * Store boolean value of a symbol check for each account
     * 
     * @param accountId
     * @param value
     */
    public void setCheck(int accountId, boolean value) {
        String accIdVal = Integer.toString(accountId);
        String checkVal = Boolean.toString(value);

        Node account = mDoc.getElementById(accIdVal);
        if (account == null) {
            return;
        }
        NodeList list = account.getChildNodes();
        // Only the checkVal child changes; the value is stored as the text "true" or "false", and
        // the file is saved after the change.
        for (int i = 0; i < list.getLength(); i++) {
            Node item = list.item(i);
            String name = item.getNodeName();
            if (("checkVal").equalsIgnoreCase(name)) {
                item.setTextContent(checkVal);
                saveXml();
            }
        }
    }

    /**
     * Load a symbol check value for each account
     * 
     * @param accountId
     * @return a boolean value of a symbol check
     */
    public boolean getCheck(int accountId) {
        String emailAddress = "";
        boolean result = false;
        Log.d(TAG, "accountId : " + accountId);

        String accIdVal = Integer.toString(accountId);

        // Returns false when the account is missing, has no checkVal child, or holds any text
        // other than "true" in any letter case, since Boolean.parseBoolean accepts only that.
        Node account = mDoc.getElementById(accIdVal);
        if (account != null) {
            NodeList list = account.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node item = list.item(i);
                String name = item.getNodeName();
                if (("emailAddress").equalsIgnoreCase(name)) {
                    emailAddress = item.getTextContent();
                }
                if (("checkVal").equalsIgnoreCase(name)) {
                    String check = item.getTextContent();
                    Log.d(TAG, "check : " + check);
                    result = Boolean.parseBoolean(check);
                }

            }
        }
        return result;
    }

    /**
     * Check if account exists.
     * 
     * @param accId
     * 
     * @return result
     */
    public boolean hasAccount(int accId) {
        String accIdVal = Integer.toString(accId);
        Node account = mDoc.getElementById(accIdVal);
        // Relies on the ID registration done in loadXml and addAccount; without it this would
        // report every account as absent.
        return account != null;
    }
}
