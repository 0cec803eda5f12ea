/*
 * Builds notification records for SMS, cell-broadcast (cmas), MMS and WAP-push messages by reading
 * the phone's message providers and the contacts provider. The uri string given to the constructor
 * selects the branch in getDetails. getDetails then calls getSms, getMms or getWpm once per
 * requested id; each of those reads one message row, looks up the sender's contact name, and
 * passes the fields to makeNotiData. makeNotiData replaces nulls, shortens long bodies and fills a
 * NotificationDataStructure. MMS body text is built by loading the stored PDU, walking its SMIL
 * layout slide by slide and decoding each text part that findPart locates.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.android.DomParser.dom.model.SmilHelper;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel;
import com.samsung.accessory.sanotiprovider.datastructures.NotificationDataStructure;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.smil.SMILDocument;
import org.w3c.dom.smil.SMILElement;
import org.w3c.dom.smil.SMILMediaElement;
import org.w3c.dom.smil.SMILParElement;

public class DataSmsMms {
    private static final String TAG = "DataSmsMms";

    /**
     * Compared by exact string equality against the four URI constants and DIRECT_DP_MSG in
     * getDetails; any other value makes getDetails return null.
     */
    private String mUri;

    private Context mContext;

    /**
     * String forms of the provider URIs, so mUri matches only when the caller passes the identical
     * text; WAP_URI is built on the same MmsSms base plus wap-push-messages segment that getWpm
     * queries.
     */
    private static final String SMS_URI = Telephony.Sms.CONTENT_URI.toString();
    private static final String MMS_URI = Telephony.Mms.CONTENT_URI.toString();
    private static final String WAP_URI = Uri.withAppendedPath(
                        Telephony.MmsSms.CONTENT_URI, "wap-push-messages").toString();
    private static final String CMAS_URI = "content://sms/cmas";

    /**
     * Not a provider URI: when mUri equals this tag, getDetails builds a single record that
     * carries only the first id.
     */
    private static final String DIRECT_DP_MSG = "directDisplayMessage";

    /**
     * SMIL src attributes that point to a part by Content-ID carry this prefix; findPart checks
     * both spellings, strips the prefix and wraps the rest in angle brackets, so "cid:text_0" is
     * looked up as "<text_0>".
     */
    private static final String CID_COLON = "cid:";
    private static final String CID_COLON_CAP = "Cid:";

    /**
     * Upper bound on records per getDetails call; ids after the hundredth entry of listId are
     * ignored.
     */
    private static final int MAX_ITEM_COUNT = 100;
    /**
     * Bodies longer than this many chars are cut to exactly this many by makeNotiData, which then
     * appends MORE_STRING so the receiver can tell the text was shortened.
     */
    private static final int MESSAGE_LENGTH = 500;
    private static final String MORE_STRING = "<tag:thisisover500>";

    public DataSmsMms(Context context, String uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * Returns one record per id in listId, in order, up to MAX_ITEM_COUNT. The branches differ on
     * failure. For SMS and WAP push, an id that yields no record is skipped. For CMAS and MMS, a
     * single missing record makes the whole call return null and drops the records already built.
     * For example, with mUri equal to MMS_URI and ids {5, 9}, if id 9 has no row the caller gets
     * null, not a one-item list.
     */
    public ArrayList<NotificationDataStructure> getDetails(int[] listId) {
        ArrayList<NotificationDataStructure> result = new ArrayList<NotificationDataStructure>();
        NotificationDataStructure item = null;
        String mPkgName;
        int maxSize = listId.length;

        if (maxSize > MAX_ITEM_COUNT) {
            maxSize = MAX_ITEM_COUNT;
        }

        NotiLogs.LogD(TAG, "mUri is [" + mUri + "]");

        if (mUri.equals(SMS_URI)) {
            mPkgName = "sms";
            for (int i = 0; i < maxSize; i++) {
                NotiLogs.LogD(TAG, "getDetails, sms, i" + i);
                item = getSms(mPkgName, listId[i]);
                if (item != null) {
                    result.add(item);
                }
            }
        } else if (mUri.equals(CMAS_URI)) {
            mPkgName = "cmas";
            for (int i = 0; i < maxSize; i++) {
                NotiLogs.LogD(TAG, "getDetails, cmas, i" + i + "-listId:" + listId[i]);
                item = getSms(mPkgName, listId[i]);
                if (item == null) {
                    Log.e(TAG, "Item is null");
                    return null;
                }
                item.setItemId(listId[i]);
                result.add(item);
            }
        } else if (mUri.equals(MMS_URI)) {
            mPkgName = "mms";
            for (int i = 0; i < maxSize; i++) {
                NotiLogs.LogD(TAG, "getDetails, mms, i" + i + "-listId:" + listId[i]);
                item = getMms(mPkgName, listId[i]);
                if (item == null) {
                    Log.e(TAG, "Item is null");
                    return null;
                }

                result.add(item);
            }
        } else if (mUri.equals(WAP_URI)) {
            mPkgName = "wap-push";
            for (int i = 0; i < maxSize; i++) {
                NotiLogs.LogD(TAG, "getDetails, wap-push, i" + i);
                item = getWpm(mPkgName, listId[i]);
                if (item != null) {
                    result.add(item);
                }
            }
        } else if (mUri.equals(DIRECT_DP_MSG)) {
            mPkgName = DIRECT_DP_MSG;
            NotiLogs.LogD(TAG, "getDetails, DIRECT_DP_MSG");
                // Only listId[0] is read and maxSize plays no part; the record has time 0, empty
                // text fields and no attachments.
                item = makeNotiData(mPkgName, listId[0], 0, "", "", "", "", "", 0);
                result.add(item);
        } else {
            Log.e(TAG, "getDetails, invalid type");
            return null;
        }

        return result;
    }

    /**
     * Reads one row from the SMS provider by appending the id to the content URI. The date column
     * is parsed as a long and passed on unchanged, unlike getMms, which scales its date. Any
     * exception while reading columns is caught and gives null. That includes reading from a
     * cursor with no row when the id does not exist.
     */
    public NotificationDataStructure getSms(String pkgName, int itemId) {
        Cursor cursor = null;
        NotificationDataStructure item  = null;
        String name = null;
        String phoneNumber;
        String message;
        long time;
        String mainText = "";
        String url = "";
        Uri smsUri;

        smsUri = Telephony.Sms.CONTENT_URI.buildUpon().appendPath(
                                        Long.toString(itemId)).build();

        cursor = getSmsCr(smsUri);

        if (cursor != null) {
            try {
                phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                // A missing or empty address skips the contact lookup; name stays null and
                // makeNotiData turns it into an empty string.
                if (phoneNumber != null && !phoneNumber.equals("")) {
                    name = getName(phoneNumber);
                }

                message = cursor.getString(cursor.getColumnIndex("body"));
                time = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                item = makeNotiData(pkgName, itemId, time, name, mainText, phoneNumber,
                    message, url, 0);
            } catch (Exception e) {
                Log.e(TAG, "Exception : get cursor");
                item = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        return item;
    }

    /**
     * Assembles an MMS record from three sources: the addr table for the sender, the pdu row for
     * subject, subject charset and date, and the stored PDU for body text and attachment count. A
     * missing row gives null because getMmsCr returns null. There is no catch here, unlike getSms,
     * so a failure such as a missing column in getColumnIndexOrThrow reaches the caller.
     */
    public NotificationDataStructure getMms(String pkgName, int itemId) {
        Cursor cursor = null;
        NotificationDataStructure item  = null;
        String name = null;
        String phoneNumber;
        String message;
        long time;
        String mainText = "";
        int attCnt;
        Uri mmsUri;

        mmsUri = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(
                    Long.toString(itemId)).build();

        // The sender is resolved before the pdu cursor is opened; an empty address skips the
        // contact lookup.
        phoneNumber = getMmsAddress(mmsUri);
        if (phoneNumber != null && !phoneNumber.equals("")) {
            name = getName(phoneNumber);
        }

        cursor = getMmsCr(mmsUri);
        if (cursor != null) {
            try {

                mainText = getMmsSubject(
                    cursor.getString(cursor.getColumnIndexOrThrow("sub")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sub_cs")));
                message = getMmsText(mmsUri);

                attCnt = getMmsAttachmentsCounts(mmsUri);

                time = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                // The MMS date column holds seconds, so it is scaled to milliseconds to line up
                // with SMS times, e.g. 12 becomes 12000.
                item = makeNotiData(pkgName, itemId, time * 1000, name, mainText, phoneNumber,
                        message, "", attCnt);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            item = null;
        }

        return item;
    }

    /**
     * Queries one WAP-push message by id, limited to unread rows. Name, main text and phone number
     * stay null here; the href column fills the url. If the message is already read, the cursor
     * has no row, the first column read throws, and the catch returns null, so getDetails skips
     * that id.
     */
    public NotificationDataStructure getWpm(String pkgName, int itemId) {
        NotificationDataStructure item  = null;
        String name = null;
        String phoneNumber = null;
        String message;
        long time;
        String mainText = null;
        String link;
        Uri uri;
        Cursor cursor;
        // Column positions follow the order of WPM_STATUS_PROJECTION; changing one requires
        // changing the other.
        final int COLUMN_DATE = 0;
        final int COLUMN_WPM_BODY = 1;
        final int COLUMN_URL = 2;
        String[] WPM_STATUS_PROJECTION = new String[] {
                                                    "date",
                                                    "body",
                                                    "href"
                                                };

        uri = Uri.withAppendedPath(
                Telephony.MmsSms.CONTENT_URI, "wap-push-messages");

        uri = uri.buildUpon().appendPath(Long.toString(itemId)).build();

        cursor = SqliteWrapper.query(mContext,
                                mContext.getContentResolver(),
                                uri,
                                WPM_STATUS_PROJECTION,
                                "(read = 0)",
                                null,
                                "date desc");

        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();

        try {
            time = cursor.getLong(COLUMN_DATE);
            message = cursor.getString(COLUMN_WPM_BODY);
            link = cursor.getString(COLUMN_URL);

            item = makeNotiData(pkgName, itemId, time, name, mainText, phoneNumber,
                    message, link, 0);
        } catch (Exception e) {
            Log.e(TAG, "Exception : get cursor");
            item = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Shared record builder for every branch. Null name, number, message and url are replaced by
     * empty strings before use, so the length check and the setters never see them as null.
     * mainText is stored as passed in.
     */
    private NotificationDataStructure makeNotiData(String pkgName, int itemId, long time,
            String name, String mainText, String phoneNumber,
            String message, String url, int attCnt) {

        NotificationDataStructure item = new NotificationDataStructure();
        NotiLogs.LogD(TAG, "makeNotiData::itmeId" + itemId);
        NotiLogs.LogD(TAG, "makeNotiData::time" + time);
        NotiLogs.LogD(TAG, "makeNotiData::contactName" + name);
        NotiLogs.LogD(TAG, "makeNotiData::phoneNumber" + phoneNumber);
        NotiLogs.LogD(TAG, "makeNotiData::textMessage" + message);
        NotiLogs.LogD(TAG, "makeNotiData::url" + url);
        if (name == null) {
            name = "";
        }

        if (phoneNumber == null) {
            phoneNumber = "";
        }

        if (message == null) {
            message = "";
        }

        if (url == null) {
            url = "";
        }

        // The record always carries a one-entry number list, even when the number is empty; its
        // type comes from a contacts query in getPhoneType.
        ArrayList<NotificationJsonDataModel.PhoneNumberList> mPhoneNumberList = new ArrayList<NotificationJsonDataModel.PhoneNumberList>();
        NotificationJsonDataModel.PhoneNumberList PhoneNumberDS =
                new NotificationJsonDataModel.PhoneNumberList();
        PhoneNumberDS.setMsgNumber(phoneNumber);
        PhoneNumberDS.setMsgType(getPhoneType(phoneNumber));
        mPhoneNumberList.add(PhoneNumberDS);

        //check message length; long messages are cut and marked
        String CompleteMsg;
        // Worked case: a 620-char body has its first 500 chars copied and MORE_STRING appended. A
        // body of exactly 500 chars is kept whole, because the check is strictly greater than.
        boolean moreMsg = isMaxMsgLength(message);
        if(moreMsg){
            char[] tempString = message.toCharArray();
            char[] smallMsg = new char[MESSAGE_LENGTH];

            for (int p = 0; p < MESSAGE_LENGTH; p++) {
                smallMsg[p] = tempString[p];
            }

            CompleteMsg = new String(smallMsg, 0, smallMsg.length);
            CompleteMsg += MORE_STRING;
        }else{
            CompleteMsg = message;
        }

        // The short type name such as "sms" or "mms" is mapped through the provider's shared app
        // map before being stored.
        item.setPkgName(SANotiProviderImpl.mAppsMap.convertToUnifiedName(pkgName));
        item.setItemId(itemId);
        item.setTime(time);
        item.setContactName(name);
        item.setMainText(mainText);
        item.setPhoneNumber(mPhoneNumberList);
        item.setTextMessage(CompleteMsg);
        item.setUrl(url);
        item.setAttachedNum(attCnt);
        // Fields this class has no source for are set to empty values rather than left unset.
        item.setEmailAddr("");
        item.setPhoto("");
        item.setLaunchIntent("");
        item.setLaunchToAccIntent("");
        item.setHasImage(false);
        return item;
    }

    /**
     * Finds the sender in the addr subtable of the message, using the id taken from the uri's last
     * path segment. The stored address text is turned back into bytes and decoded with the charset
     * stored beside it. No cursor or no sender row gives an empty string.
     */
    private String getMmsAddress(Uri uri) {
        String addr = "";

        final String[] PROJECTION = new String[] {
            Telephony.Mms.Addr.ADDRESS,
            Telephony.Mms.Addr.CHARSET,
        };

        String mmsId = uri.getLastPathSegment();
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon();

        builder.appendPath(mmsId).appendPath("addr");

        // 137 is the PDU header type of the sender ("From") address
        Cursor cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(),
                            builder.build(), PROJECTION,
                            Telephony.Mms.Addr.TYPE + "=137", null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] from = PduPersister.getBytes(cursor.getString(0));
                    int charset = cursor.getInt(1);

                    addr = new EncodedStringValue(charset, from).getString();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return addr;
    }

    /**
     * Uses the PhoneLookup filter URI, which matches the number against contacts' phone numbers.
     * The number is URI-encoded so characters such as '+' or '#' stay inside one path segment. The
     * caller owns the returned cursor and must close it.
     */
    private Cursor getContactCr(String number) {
        final String[] NAME_PROJECTION = new String[] {
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup._ID,
        };

        Cursor cursor = null;

        Uri uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        cursor = mContext.getContentResolver().query(
            uri, NAME_PROJECTION, null, null, null);

        return cursor;
    }

    /**
     * Takes the display name of the first matching contact; no match, no cursor or a null name all
     * give an empty string.
     */
    public String getName(String number) {
        Cursor cursor = null;
        String name = "";

        cursor = getContactCr(number);

        if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        if (name == null) {
                            name = "";
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        return name;
    }

    /**
     * Loads the full PDU stored for the message uri. Any failure is logged and turned into null,
     * which getMmsText and getMmsAttachmentsCounts treat as having no body.
     */
    private GenericPdu getGenericPdu(Uri uri) {
        GenericPdu pdu = null;
        try {
            pdu = PduPersister.getPduPersister(mContext).load(uri);
        } catch (Exception e) {
             e.printStackTrace();
        }
        NotiLogs.LogD(TAG, "getGenericPdu::pdu" + pdu);

        return pdu;
    }

    /**
     * Decodes the subject column in one of two ways. If the text fits in ISO-8859-1, it is taken
     * to hold the raw subject bytes, which are recovered and decoded with the stored sub_cs
     * charset. Otherwise the string already holds chars outside that range and is wrapped as is. A
     * null subject fails checkEncode, reaches the second branch and returns an empty string there.
     */
    private static String getMmsSubject(String sub, int charset) {
        String returnValue = "";
        if (checkEncode(sub, "ISO-8859-1")) {
            if (TextUtils.isEmpty(sub)) {
                return "";
            } else {
                returnValue = new EncodedStringValue(charset, PduPersister.getBytes(sub)).getString();
            }
        } else {
            try {
                if (TextUtils.isEmpty(sub)) {
                    return "";
                } else {
                    returnValue = new EncodedStringValue(sub).getString();
                }

            } catch (java.lang.NoSuchMethodError err) {
                Log.w(TAG, "EncodedStringValue(int charset, byte[] data)");
            }
        }

        return returnValue;
    }

    /**
     * Joins the text of every text element in the message's SMIL layout, in slide order, with a
     * space after each piece; two slides holding "Hi" and "there" give "Hi there ". SmilHelper
     * builds the SMIL document from the PDU body. Each child of the SMIL body is cast to a par
     * element, and each of its children is searched for a media element. A text part that cannot
     * be found or decoded is skipped by the inner catch. A missing or non-multimedia PDU gives an
     * empty string.
     */
    private String getMmsText(Uri uri) {
        String text = "";

        GenericPdu pdu = getGenericPdu(uri);
        if (pdu != null && pdu instanceof MultimediaMessagePdu) {

            PduBody pb = ((MultimediaMessagePdu) pdu).getBody();
            NotiLogs.LogD(TAG, "getMmsText::pb" + pb);
            SMILDocument document = SmilHelper.getDocument(pb, mContext);
            NotiLogs.LogD(TAG, "getMmsText::document" + document);
            SMILElement docBody = document.getBody();
            NotiLogs.LogD(TAG, "getMmsText::docBody" + docBody);
            NodeList slideNodes  = docBody.getChildNodes();
            NotiLogs.LogD(TAG, "getMmsText::slideNodes" + slideNodes);
            int slidesNum = slideNodes.getLength();
            NotiLogs.LogD(TAG, "getMmsText::slidesNum" + slidesNum);

            StringBuffer textBuffer = new StringBuffer();
            for (int i = 0; i < slidesNum; ++i) {

                SMILParElement par = (SMILParElement) slideNodes.item(i);
                NodeList mediaNodes = par.getChildNodes();
                int mediaNum = mediaNodes.getLength();
                for (int j = 0; j < mediaNum; ++j) {
                    SMILMediaElement sme = getSmilMediaElement(mediaNodes.item(j));
                    if (null != sme) {
                        String tag = sme.getTagName();
                        if (tag.equals("text")) {
                            String src = sme.getSrc();
                            try {
                                PduPart part = findPart(pb, src);
                                int charset = part.getCharset();

                                // charset 1000 (UCS2) is decoded as UTF-8 (MIBenum 106): the
                                // message store hands a text part back UTF-8 encoded
                                if (charset == 1000) {
                                    charset = 106;
                                }
                                String tempText = null;
                                if (part.getData() != null) {
                                    byte[] data = part.getData();
                                    try {
                                        // A charset of 0 falls back to the platform default
                                        // decoding, as does a MIME name the JVM does not support.
                                        if (charset != 0) {
                                            String name = CharacterSets.getMimeName(charset);
                                            tempText = new String(data, name);
                                        } else {
                                            tempText = new String(data);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        tempText = new String(data);
                                    }
                                }
                                // Carriage returns become newlines, so a CRLF line end turns into
                                // two newlines and a lone CR into one.
                                tempText = tempText.toString().replace('\r', '\n');
                                NotiLogs.LogD(TAG, "getMmsText::tempText" + tempText);
                                textBuffer.append(tempText);
                                textBuffer.append(" ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            text = textBuffer.toString();
        } else {
            Log.e(TAG, "pdu is null");
        }

        return text;
    }

    /**
     * Returns the node itself when it is a media element; otherwise it searches the node's
     * children recursively. Each child's result overwrites the previous one, so the value returned
     * is whatever the search of the last child gave.
     */
    private SMILMediaElement getSmilMediaElement(Node node){
        SMILMediaElement mSME = null;

        Node mNode = node;
        NodeList mNodeList = mNode.getChildNodes();
        final int mChildCount = mNodeList.getLength();

        if (mNode instanceof SMILMediaElement)
            mSME = (SMILMediaElement) mNode;
        else {
            for (int i = 0; i < mChildCount; i++)
                mSME = getSmilMediaElement(mNodeList.item(i));
        }

        return mSME;
    }

    /**
     * Resolves a SMIL src reference to a body part. With a cid prefix it looks up by Content-ID.
     * Otherwise it tries, in order: Content-ID with angle brackets added, part name, file name,
     * content location, and content location with the file extension lowercased. When every lookup
     * fails it throws IllegalArgumentException, which getMmsText catches to skip that text piece.
     */
    private static PduPart findPart(PduBody pb, String src) {
        PduPart part = null;

        NotiLogs.LogD(TAG, "<<findPart>>" + "PduBody : " + pb + "_src:" + src);
        if (src != null) {

            String newSrc = escapeXML(src);
            if (newSrc.startsWith(CID_COLON)) {
                part = pb.getPartByContentId("<"
                        + newSrc.substring(CID_COLON.length()) + ">");
            } else if (newSrc.startsWith(CID_COLON_CAP)) {
                part = pb.getPartByContentId("<"
                        + newSrc.substring(CID_COLON_CAP.length()) + ">");
            } else {
                part = pb.getPartByContentId("<" + newSrc + ">");
                if (part == null) {
                    part = pb.getPartByName(src);
                }
                if (part == null) {
                    part = pb.getPartByFileName(src);
                    if (part == null) {
                        part = pb.getPartByContentLocation(src);
                        if (part == null){
                            //If all cases are unsuccessful, then
                            //we try to update the content-location to
                            //lower case letters.
                            int index = src.lastIndexOf('.');
                            String extention = src.substring(index + 1);
                            extention = extention.toLowerCase();
                            newSrc = src.substring(0, index + 1).concat(extention);
                            part = pb.getPartByContentLocation(newSrc);
                        }
                    }
                }
            }
        }
        if (part == null) {
            throw new IllegalArgumentException("No part found for the model.");
        }
        return part;
    }

    /**
     * Drops the escaped brackets entirely, e.g. "&lt;part1&gt;" becomes "part1". This keeps
     * findPart's own brackets from being doubled.
     */
    private static String escapeXML(String str) {
        str = str.replaceAll("&lt;","");
        return str.replaceAll("&gt;","");
    }

    /**
     * Counts body parts whose content type is neither text/plain nor application/smil, so each
     * image, audio or video part adds one. A message holding one image plus its text and SMIL
     * parts gives 1. An exception during loading or the walk returns the count reached so far.
     */
    private int getMmsAttachmentsCounts(Uri uri) {

        int attachmentsCount = 0;
        try {
            GenericPdu pdu = getGenericPdu(uri);
            if (pdu != null) {

                PduBody body = ((MultimediaMessagePdu) pdu).getBody();
                if (body != null) {

                    int partNum = body.getPartsNum();
                    for (int i = 0; i < partNum; i++) {

                        PduPart part = body.getPart(i);
                        // The content type is held as bytes and is converted with the default
                        // charset before the string comparison.
                        String type = new String(part.getContentType());
                        if (!("text/plain".equals(type)) && !("application/smil".equals(type))) {

                            attachmentsCount++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachmentsCount;
    }

    private long getMmsReceiveTime(Uri uri) {
        GenericPdu pdu = null;
        long time = 0;
        pdu = getGenericPdu(uri);
        if (pdu != null && pdu instanceof MultimediaMessagePdu) {
            time = ((MultimediaMessagePdu) pdu).getDate() * 1000L;
        }

        return time;
    }

    /**
     * Queries the single SMS row and moves the cursor onto it. With no row, the cursor is still
     * returned, positioned before the first row, and getSms's column read then throws into its
     * catch.
     */
    private Cursor getSmsCr(Uri uri) {
        final String[] SMS_STATUS_PROJECTION  = new String[] {
                                                    Telephony.Sms.THREAD_ID,
                                                    Telephony.Sms._ID,
                                                    Telephony.Sms.DATE,
                                                    Telephony.Sms.SUBJECT,
                                                    Telephony.Sms.ADDRESS,
                                                    Telephony.Sms.BODY
                                                };

        Cursor cursor = mContext.getContentResolver().query(
            uri,
            SMS_STATUS_PROJECTION,
            null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Unlike getSmsCr, an empty result is closed here and turned into null, so getMms can rely on
     * a non-null cursor sitting on its first row.
     */
    private Cursor getMmsCr(Uri uri) {

        final String[] MMS_STATUS_PROJECTION  = new String[] {
                                                    Telephony.Mms.THREAD_ID,
                                                    Telephony.Mms._ID,
                                                    Telephony.Mms.DATE,
                                                    Telephony.Mms.SUBJECT,
                                                    Telephony.Mms.SUBJECT_CHARSET,
                                                    Telephony.Mms.PRIORITY
                                                };

        Cursor cursor = mContext.getContentResolver().query(
            uri,
            MMS_STATUS_PROJECTION,
            null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();

            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                cursor.close();
                cursor = null;
                Log.d(TAG, "cursor.moveToFirst() || cursor.getCount() == 0");
            }
        }

        return cursor;
    }

   /**
    * Looks up contact phone rows whose stored number equals the given text exactly, so a number
    * stored in another format, such as with spaces, does not match. Every matching row is read and
    * the last one wins. Types other than the custom one come back as their numeric string, and no
    * match gives an empty string.
    */
   public String getPhoneType(String PhoneNumber) {
        NotiLogs.LogD(TAG, "PhoneNumber:" + PhoneNumber);
        Cursor cursor = null;
        String type = "";
        cursor = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                new String[] { String.valueOf(PhoneNumber) },
                null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            //type "0" is a custom type; its name is kept in LABEL
                            type = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            String custormLable = cursor
                                  .getString(cursor
                                          .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                            if ("0".equals(type))
                                type = custormLable;
                        }} finally {
                            if (cursor != null) {
                                cursor.close();
                            }}
                }
                NotiLogs.LogD(TAG, "type : " + type + "__number : " + PhoneNumber);
        return type;
    }

    /**
     * True only for strictly more than MESSAGE_LENGTH chars; the string must not be null, which
     * makeNotiData ensures before calling.
     */
    private boolean isMaxMsgLength(String msg) {
        Log.d(TAG, "isMaxMsgLength!");
        boolean isLengthOver = false;
        int msgLength = msg.length();

        if (msgLength > MESSAGE_LENGTH) {
            isLengthOver = true;
        }
        return isLengthOver;
    }

    /**
     * Reports whether every char of str can be encoded in the named charset; null yields false.
     * getMmsSubject uses it with ISO-8859-1 to tell byte-carrying text from already decoded text.
     */
    public static boolean checkEncode(String str, String csnam) {
        boolean bRet = false;

        NotiLogs.LogI(TAG, "The raw data of MMS Subject is [" + str + "]...");
        if (str == null) {
            Log.i(TAG, "NO Subject.. Return.");
        } else {
            CharsetEncoder enc = Charset.forName(csnam).newEncoder();
            if (enc.canEncode(str)) {
                bRet = true;
            } else {
                bRet = false;
            }
        }
        return bRet;
    }
}
