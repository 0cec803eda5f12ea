/*
 * Turns an MMS held by the Telephony MMS provider into items for an accessory and reports read
 * messages back over SASapServiceManager. getNewMsgItem reads the message row, and parsingPdu then
 * loads the PDU through a shared PduPersister. For a full message, createPduData builds the SMIL
 * document and createFromPduBody walks its slides to collect text, count attachments and record
 * the first-slide image. findPart maps each SMIL src to a body part through a chain of lookups,
 * and generateFileName with normalizeFileName builds the image name. The parse results live in
 * instance fields that getNewMsgItem copies out, so each message must be parsed fully before the
 * next one starts.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.android.DomParser.dom.model.SmilHelper;
import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageMimeTypeMap;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;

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

public class SAMmsEvent extends SAEvent {
    private static final String TAG = "GM/MmsEvent";
    /**
     * Column positions in the cursors returned by the db helpers; they must match the order of the
     * projection used for the query. SUBJECT_CHAR is the column holding the subject's charset.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int MSG_TYPE_IDX = 2;
    public static final int SUBJECT_IDX = 3;
    public static final int SUBJECT_CHAR = 4;

    /**
     * Counts img elements found on the first slide; 0 means no preview image. If there are
     * several, mImageName and mImageUri come from the last one.
     */
    private int mHasImage;
    private String mImageName;
    private Uri mImageUri;
    private int mAttachedCount;
    private String mMmsText;
    private SMILDocument mDocument;
    private GenericPdu mPdu;
    private PduBody mPduBody;
    private SMILElement mDocBody;
    private NodeList mSlideNodes;
    /**
     * Created on first use and shared by every instance, bound to the context of the first caller.
     */
    private static PduPersister sPduPersister;
    /**
     * Both spellings are checked separately because startsWith is case-sensitive.
     */
    private static final String CID_COLON ="cid:";
    private static final String CID_COLON_CAP = "Cid:";
    private static final String  TEXT_VCARD= "text/x-vCard";
    private static final String TEXT_VCALENDAR = "text/x-vCalendar";
    private static final String TEXT_VNOTE = "text/x-vNote";
    private static final String TEXT_VTASK = "text/x-vtodo";
    private static final String X_VCARD_TYPE1 = "x-vCard";
    private static final String X_VCARD_TYPE2 = "x-vcard";

    public SAMmsEvent(Context context, int msgType){
        super(context, msgType);
    }

    @Override
    public boolean isSupport(){
        return true;
    }

    @Override
    public void sendReadItem(Context context, ArrayList<SAMsgItem> deletedMsgList, boolean acquainted, int syncReason){
        // A null or empty list sends nothing. Otherwise one checked-notification message carries
        // all ids, along with the package and notification id.
        if (deletedMsgList != null && deletedMsgList.size() > 0) {
            Log.d(TAG, "sendReadItem, " + mTypeToken + " acquainted = " + acquainted + " size = " + deletedMsgList.size());
            SAMessageNotiSyncModel.NotificationCheckedParam checkedParam = new SAMessageNotiSyncModel.NotificationCheckedParam(this.mPackage, convertMsgListToLong(deletedMsgList), mNotificationId);
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotificationCheckedMessage(checkedParam, acquainted, syncReason));
        }
    }


    /**
     * Copies each item's mMsgId in list order. A null or empty list gives null, not an empty
     * array.
     */
    public long[] convertStringIdToLongId(ArrayList<SAMsgItem> deletedMsgList) {
        long[] msgIds = null;
        if (deletedMsgList != null && deletedMsgList.size() > 0) {
            msgIds = new long[deletedMsgList.size()];
            for (int i = 0; i < deletedMsgList.size(); i++) {
                msgIds[i] = deletedMsgList.get(i).mMsgId;
            }
        }
        return msgIds;

    }

    /**
     * Resolves each string through findId, keeping list order. A null or empty list gives null.
     */
    public long[] getDeletedItem(ArrayList<String> deletedMsgList) {
        long[] msgIds = null;
        if (deletedMsgList != null && deletedMsgList.size() > 0) {
            msgIds = new long[deletedMsgList.size()];
            for (int i = 0; i < deletedMsgList.size(); i++) {
                msgIds[i] = findId(deletedMsgList.get(i));
            }
        }
        return msgIds;
    }

    /**
     * A null array gives null, and an empty array gives an empty list. Each id costs one database
     * lookup.
     */
    public ArrayList<SAMsgItem> convertToDeletedMsgItem(long[] msgIdArray) {
        ArrayList<SAMsgItem> deletedItem = null;
        if (msgIdArray != null) {
            deletedItem = new ArrayList<SAMsgItem>();

            for (long id : msgIdArray) {
                deletedItem.add(getDeletedMsgItem(id));
            }
        }
        return deletedItem;
    }

    /**
     * Builds a minimal item for a deleted message. If no row exists for the id, mType is set to 0
     * to mark the item as unknown. Otherwise only the MMS message type is filled in.
     */
    public SAMsgItem getDeletedMsgItem(long msgId) {
        SAMsgItem msgItem = new SAMsgItem();
        msgItem.mType = this.mType;
        msgItem.mMsgId = msgId;

        Cursor cursor= SAAccessoryDbHelper.getCursorById(mContext, this.mType, msgId);
        if (!cursor.moveToFirst()) {
            msgItem.mType = 0;
            cursor.close();
            return msgItem;
        }

        msgItem.mMmsType =  cursor.getInt(MSG_TYPE_IDX);
        cursor.close();
        return msgItem;
    }



    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item){
        SANewMsgItem msgItem = new SANewMsgItem(item);
        msgItem.mAddress = SAMsgDbHelper.getMmsAddress(mContext, String.valueOf(item.mMsgId));
        Cursor cursor= SAMsgDbHelper.getCursorById(mContext, this.mUri, this.mWholeProjection, this.mSelection, item.mMsgId);
        if(cursor!=null && cursor.moveToFirst()){
            parsingPdu(item.mMsgId);
            // The provider stores the date in seconds; for example, 1500 becomes 1500000 ms.
            msgItem.mDateTime = cursor.getLong(DATE_IDX)*1000;
            msgItem.mThreadId = cursor.getLong(THREADID_IDX);
            String subject = cursor.getString(SUBJECT_IDX);
            msgItem.mMmsType =  cursor.getInt(MSG_TYPE_IDX);

            if (!TextUtils.isEmpty(subject) ){
                // A subject that fits in ISO-8859-1 is treated as raw bytes and decoded with the
                // charset stored in SUBJECT_CHAR. Any other subject goes through the String
                // constructor.
                if (checkEncode(subject, "ISO-8859-1")==true) {
                    msgItem.mSubject = TextUtils.isEmpty(subject) ? "" : new EncodedStringValue(cursor.getInt(SUBJECT_CHAR),    PduPersister.getBytes(subject)).getString();
                }else {
                    try
                    {
                        msgItem.mSubject = TextUtils.isEmpty(subject) ? "" : new EncodedStringValue(subject).getString();
                    }catch (NoSuchMethodError e){
                       Log.w(TAG, "EncodedStringValue(int charset, byte[] data)");
                    }
                }
            }
            msgItem.mText = mMmsText;
            msgItem.mContactName = SAContact.getContactName(mContext, msgItem.mAddress);
            msgItem.mAttachedCount = mAttachedCount;
            msgItem.mImageName = mImageName;
            msgItem.mImageUri = mImageUri;
            msgItem.mHasImage = mHasImage;
            Log.d(TAG, "attached count = " + mAttachedCount + " msgType = " + msgItem.mMmsType);
        } else {
            msgItem = null;
            Log.d(TAG, "getNewMsgItem : cursor is null");
        }
        if (cursor != null) {
            cursor.close();
        }

        return msgItem;
    }

    /**
     * True only for an M-Notification.ind, which is an MMS whose content has not been downloaded
     * yet; a null item gives false.
     */
    public boolean isNotiIndMsg(SANewMsgItem msgItem) {
        if (null != msgItem && msgItem.mMmsType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
            return true;
        }else {
            return false;
        }
    }

    private Uri getMmsUri(long msgId){
        return Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(msgId)).build();
    }

    /**
     * A full multimedia PDU yields its slide text. A notification PDU yields a size-and-expiry
     * line instead, and any other PDU type leaves mMmsText null. When an MmsException is thrown,
     * mMmsText keeps the null that createPduData set.
     */
    private String parsingPdu(long msgId) {
        try {
            Uri msgUri = getMmsUri(msgId);
            createPduData(mContext, msgUri);
            if (null != mPdu && mPdu instanceof MultimediaMessagePdu) {
                mMmsText = createFromPduBody(mContext, false, msgUri);
            } else if (null != mPdu && mPdu instanceof NotificationInd) {
                NotificationInd notifInd = (NotificationInd)mPdu;
                int msgSize = (int)notifInd.getMessageSize();
                // (msgSize + 1023) / 1024 rounds up to whole kilobytes: 1 and 1024 bytes both give
                // 1, 1025 gives 2, and 0 gives 0. The U+200E mark keeps the number and unit in
                // order in right-to-left locales.
                String msgSizeText =
                        mContext.getString(R.string.message_size_label)
                                + " "
                                + String.valueOf((msgSize + 1023) / 1024)
                                + "\u200e"
                                + mContext.getString(R.string.kilobyte);

                // The expiry is in seconds and is scaled to milliseconds for formatting.
                String mExpireDate = mContext.getString(R.string.expire_on,
                        SAMiniMsgUtils.formatTimeStampString(mContext, notifInd.getExpiry() * 1000L, true));
                mMmsText = msgSizeText + "\n" + mExpireDate;
            }

        } catch (MmsException e) {
            Log.e(TAG, "MmsException parsingPdu e = " + e);
        }
        return mMmsText;
    }

    private static PduPersister getPduPersister(Context context) {
        if (sPduPersister == null) {
            sPduPersister = PduPersister.getPduPersister(context);
        }
        return sPduPersister;
    }

    /**
     * Drops only the parsed PDU structures; the text, count and image fields are reset later in
     * createPduData.
     */
    public void clearPduData(){
        mPdu = null;
        mPduBody = null;
        mDocument = null;
        mDocBody = null;
        mSlideNodes = null;
    }

    public void createPduData(Context context, Uri uri){
      /* clear old data */
        clearPduData();
        /* Load PDU */
        try {
            // On failure mPdu stays null, so the instanceof checks below and in parsingPdu both
            // skip the message.
            mPdu = getPduPersister(context).load(uri);
        } catch (MmsException e) {
            e.printStackTrace();
        }

        if(mPdu instanceof MultimediaMessagePdu) {
            mPduBody = ((MultimediaMessagePdu) mPdu).getBody();
            // SmilHelper supplies the SMIL document for the body. The children of the body element
            // are treated as slides.
            mDocument = SmilHelper.getDocument(mPduBody, context);
            mDocBody = mDocument.getBody();
            mSlideNodes = mDocBody.getChildNodes();
        }
        // The text, attachment count and image fields are reset here; createFromPduBody adds to
        // mAttachedCount, so this must run once per message before it.
        mMmsText = null;
        mAttachedCount = 0;
        mHasImage = 0;
        mImageName = null;
        mImageUri = null;
    }

    /**
     * Needs createPduData to have run first for this message. It returns null when no SMIL
     * document was built. The text of every slide is joined with one newline after each non-empty
     * slide text except on the last slide, so slides "Hi" and "There" give "Hi\nThere".
     * mAttachedCount gains one for each matched img, video or audio element, plus the vCard-style
     * parts counted over the whole body.
     */
    public String createFromPduBody(Context context, boolean addAttachmentSlide, Uri msgUri) throws MmsException {
            if (null != mDocument && null != mSlideNodes && null != mPduBody) {
                StringBuffer TempText = new StringBuffer();
                int slidesNum = mSlideNodes.getLength();
                for (int i = 0; i < slidesNum; i++) {
                    // Each child of the SMIL body is cast to a par element, so the document must
                    // contain only slides at that level.
                    SMILParElement par = (SMILParElement) mSlideNodes.item(i);

                    NodeList mediaNodes = par.getChildNodes();
                    int mediaNum = mediaNodes.getLength();
                    /* Extract SLideShow elements */
                    for (int j = 0; j < mediaNum; j++) {
                        // The media element may sit deeper inside the slide child; elements or
                        // parts that cannot be resolved are skipped, not counted.
                        SMILMediaElement sme = getSmilMediaElement(mediaNodes.item(j));
                        if (null == sme) {
                            Log.e(TAG, "sme is null!!!!");
                            continue;
                        }

                        String tag = sme.getTagName();
                        String src = sme.getSrc();

                        /* Search the newly-parsed SmilMediaElements' src  in MmsPart. */
                        PduPart part = findPart(mPduBody, src);
                        if (null == part) {
                            Log.e(TAG, "part is null!!!!");
                            continue;
                        }

                        // Only the first slide supplies the preview image.
                        if ((i == 0) && ("img".equals(tag))) {
                            mHasImage++;
                            mImageName = generateFileName(context, part, msgUri.getLastPathSegment());
                            mImageUri = part.getDataUri();
                            Log.d(TAG, "path = " + mImageName);
                        }

                        byte[] bytes = part.getContentType();
                        // The content type is built with the platform default charset.
                        String contentType = new String(bytes);

                        mAttachedCount += getAttachCount(sme, contentType);
                        /*
                         * Collect text, skipping vCard, vCalendar, vNote and vTodo parts.
                         */
                        if (!TEXT_VCARD.equalsIgnoreCase(contentType)
                             && !TEXT_VCALENDAR.equalsIgnoreCase(contentType)
                                && !TEXT_VNOTE.equalsIgnoreCase(contentType)
                                   && !TEXT_VTASK.equalsIgnoreCase(contentType)){
                            int charset = part.getCharset();
                            if (tag.equals("text")) {
                                // UCS2 text is decoded as UTF-8 here: the message store keeps a
                                // text part as a string and hands it back UTF-8 encoded.
                                if (charset == CharacterSets.UCS2) {
                                    charset = CharacterSets.UTF_8;
                                }

                                String text = "";

                                if (null != part.getData()) {
                                    byte[] data = part.getData();
                                    try {
                                        // With no declared charset, or with a charset Java cannot
                                        // name, the bytes are decoded with the platform default.
                                        if (charset == CharacterSets.ANY_CHARSET) {
                                            text = new String(data);
                                        } else {
                                            String name = CharacterSets
                                                    .getMimeName(charset);
                                            text = new String(data, name);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        text = new String(data);
                                    }
                                }
                                // Every carriage return becomes a newline, so "\r\n" turns into
                                // two newlines.
                                text = text.toString().replace('\r', '\n');
                                TempText.append(text);
                                if (!TextUtils.isEmpty(text) &&
                                        (i != slidesNum -1))
                                TempText.append('\n');
                            }
                        }
                    }
                }
                // Added after the slide loop because these parts are counted across the whole
                // body, whether or not a slide refers to them.
                mAttachedCount +=getAttachmentListCount(context, mPduBody, mSlideNodes);
            return TempText.toString();
            } else {
                Log.d(TAG, "mDocument = " + mDocument + " mSlideNodes = " + mSlideNodes + " mPduBody = " + mPduBody);
            return null;
        }
    }

    /**
     * Get Attachment content list count.
     */
    private static int getAttachmentListCount(Context context, PduBody pb, NodeList slideNodes){
        int partNum = pb.getPartsNum();
        int cnt = 0;
        for (int i = 0; i < partNum; i++) {
            PduPart part = pb.getPart(i);
            String contentType = new String(part.getContentType());
            if (TEXT_VCARD.equalsIgnoreCase(contentType)
                    || TEXT_VCALENDAR.equalsIgnoreCase(contentType)
                    || TEXT_VNOTE.equalsIgnoreCase(contentType)
                    || TEXT_VTASK.equalsIgnoreCase(contentType)
                    || X_VCARD_TYPE1.equalsIgnoreCase(contentType)
                    || X_VCARD_TYPE2.equalsIgnoreCase(contentType)) {
                cnt++;
            }
        }
    return cnt;
    }

    /**
     * Returns the node itself if it is a media element. Otherwise it recurses into the children,
     * but each pass overwrites mSME, so only the last child's result is kept and the result may be
     * null even when an earlier child matched.
     */
    public static SMILMediaElement getSmilMediaElement(Node node) {
        Node mNode = node;
        SMILMediaElement mSME = null;
        NodeList mNodeList = mNode.getChildNodes();
        int mChildCount = mNodeList.getLength();

        if (mNode instanceof SMILMediaElement) {
            mSME = (SMILMediaElement) mNode;
        } else {
            for (int i = 0; i < mChildCount; i++) {
                mSME = getSmilMediaElement(mNodeList.item(i));
            }
        }
        return mSME;
    }

    /**
     * Tries lookups from exact to loose and stops at the first match. It tries the content id,
     * name, file name and content location, then the same base name with other extensions of the
     * same MIME type, then the base name without an extension, and finally a scan comparing part
     * names without extensions. A src such as "cid:abc.jpg" is first looked up as content id
     * "<abc.jpg>".
     */
    private static PduPart findPart(PduBody pb, String src) {
        PduPart part = null;
        int index = 0;
        String extention = null;
        int cnt = 0;
        String newSrc = null;
        if (src != null) {
            newSrc = escapeXML(src);//Need to remove the "<" and ">" from the input String.
                //CID started from cid:
                if (newSrc.startsWith(CID_COLON)) {
                    part = pb.getPartByContentId(
                            new StringBuffer().append("<")
                            .append(newSrc.substring(CID_COLON.length()))
                                .append(">")
                                .toString()
                        );
                }
                //Cid started from Cid:
                else if (newSrc.startsWith(CID_COLON_CAP)) {
                    part = pb.getPartByContentId(
                        new StringBuffer().append("<")
                            .append(newSrc.substring(CID_COLON_CAP.length()))
                                .append(">")
                                .toString()
                            );
                } else {
                  /*Validation 1
                  content ids are wrapped in < and >,
                  so we need to concat the str with < and >*/

                    part = pb.getPartByContentId(
                      new StringBuffer().append("<")
                         .append(newSrc)
                            .append(">")
                            .toString()
                        );
                    //Validation 2
                    if (part == null) {
                        // Name and file-name lookups use the raw src, not the unescaped copy.
                        part = pb.getPartByName(src);
                    }
                    //Validation 3

                    if (part == null) {
                        part = pb.getPartByFileName(src);

                        //Validation 4
                        if (part == null) {
                            part = pb.getPartByContentLocation(src);
                            // try finding a part by file name with lower case extension
                            if (part == null) {
                                // Lower-cases the extension, so "pic.JPG" is retried as "pic.jpg".
                                // With no dot, index is -1 and the whole string is lower-cased, so
                                // "IMG" becomes "img".
                                index = src.lastIndexOf('.');
                                extention = src.substring(index + 1).toLowerCase();
                                newSrc = src.substring(0, index + 1).concat(extention);
                                part = pb.getPartByContentLocation(newSrc);
                            }
                        }
                    }
                }
        }

        /*
         * Try the other extensions registered for the same MIME type.
         */
        if (part == null) {
            // Retries the same base name with every extension registered for the extension's MIME
            // type, removing any cid prefix first, because the content location holds a bare name.
            SAMessageMimeTypeMap sMimeTypeMap = SAMessageMimeTypeMap.getSingleton();
            //Handle extentions
            if (src != null) {
                index = src.lastIndexOf('.');
                extention = src.substring(index + 1).toLowerCase();
            }
            //Check whether extension is supported or not
            String mimeType = sMimeTypeMap.getMimeTypeFromExtension(extention);
            if (mimeType != null) {
                //Get all possible extensions list
                ArrayList<String> list = sMimeTypeMap.getExtensionListFromMimeType(mimeType);
                int arrayListSize = list.size();
                for (int i = 0; i < arrayListSize; i++) {
                    if (src != null) {
                        newSrc = src.substring(0, index + 1).concat(list.get(i));
                    }
                    //For cid strings
                    if (newSrc.startsWith(CID_COLON)) {
                        newSrc = newSrc.substring(CID_COLON.length());
                    } else if (newSrc.startsWith(CID_COLON_CAP)) {
                        newSrc = newSrc.substring(CID_COLON_CAP.length());
                    }

                    part = pb.getPartByContentLocation(newSrc);
                    if (part != null) {
                        break;
                    }
                }
            }
        }

        // try finding part without extension
        String mediaSrc;
        // Drops the extension and repeats the content-id, name, file-name and content-location
        // lookups; "cid:abc.jpg" becomes content id "<abc>".
        if (part == null) {
            int mediaSrcIndex = -1;
            if (src != null) {
                mediaSrcIndex = src.lastIndexOf('.');
            }
            if (mediaSrcIndex != -1) {
                mediaSrc = null;
                if (src != null) {
                    mediaSrc = src.substring(0, src.lastIndexOf('.'));
                }
                if (mediaSrc != null) {
                   if (mediaSrc.startsWith(CID_COLON)) {
                        part = pb.getPartByContentId(new StringBuffer().append("<")
                                .append(mediaSrc.substring(CID_COLON.length()))
                                .append(">")
                                .toString());
                    } else if (mediaSrc.startsWith(CID_COLON_CAP)) {
                        part = pb.getPartByContentId(new StringBuffer().append("<")
                                .append(mediaSrc.substring(CID_COLON_CAP.length()))
                                .append(">")
                                .toString());
                    } else {
                        //Try finding file without extension from Content-id
                        part = pb.getPartByContentId(new StringBuffer().append("<")
                                .append(mediaSrc)
                                .append(">")
                                .toString());
                        //Validation2 , try finding file without extension from Name
                        if (part == null) {
                           part = pb.getPartByName(mediaSrc);
                       //Validation3 try finding file without extension from File-name
                            if (part == null) {
                                part = pb.getPartByFileName(mediaSrc);
                                //Validation4 try finding file without extension from Content-Location
                                if (part == null) {
                                    part = pb.getPartByContentLocation(mediaSrc);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Last resort: matches a part name such as "photo.png" to src "cid:photo.jpg" by comparing
        // "photo" with "photo". A part name with no dot, or whose only dot is its first character,
        // never matches.
        if (part == null) {
            /*
            * Compare the part names without extension against src without
            * extension and cid prefix
            */
            cnt = pb.getPartsNum();
            for (int i = 0; i < cnt; i++) {
                PduPart tmpPart = pb.getPart(i);
                if (tmpPart != null && tmpPart.getName() != null) {
                    String fileName = new String(tmpPart.getName());
                    String newFileName = null;
                    if (fileName.lastIndexOf('.') > 0) {
                        newFileName = (String) fileName.subSequence(0,
                                fileName.lastIndexOf('.'));
                    }
                    mediaSrc = src;
                    //CID or cid removal
                    if (src != null) {
                        if (src.lastIndexOf('.') != -1) {
                            mediaSrc = src.substring(0, src.lastIndexOf('.'));

                            if (mediaSrc.startsWith(CID_COLON)
                                    || mediaSrc.startsWith(CID_COLON_CAP)) {
                                // 4 is the length of both "cid:" and "Cid:".
                                mediaSrc = mediaSrc.substring(4);
                            }
                        } else {
                            if (mediaSrc.startsWith(CID_COLON)
                                    || mediaSrc.startsWith(CID_COLON_CAP)) {
                                mediaSrc = mediaSrc.substring(4);
                            }
                        }
                        if (newFileName != null && newFileName.equals(mediaSrc)) {
                            part = tmpPart;
                            break;
                        }
                    }
                }
            }
        }
        return ((part != null) ? part : null);
    }
   /* *
     * Removes the escaped angle brackets "&lt;" and "&gt;" from the string.
     */
    public static String escapeXML(String str) {
        // Removes only the entity forms, so "&lt;abc&gt;" becomes "abc"; literal angle brackets
        // stay.
        return str.replaceAll("&lt;", "").replaceAll("&gt;", "");
    }

    /**
     * Gives 1 for img, video or audio tags and 0 for any other tag.
     */
    private int getAttachCount(SMILMediaElement sme, String contentType){
        int attachmentCount = 0;
        String tag = sme.getTagName();
        if ("img".equals(tag) || "video".equals(tag) || "audio".equals(tag)) {
            attachmentCount += 1;
            }
    return attachmentCount;
    }

    /**
     * True when every character of str can be encoded in the named charset; for example, "café"
     * passes for ISO-8859-1. An unknown charset name makes Charset.forName throw.
     */
    public static boolean checkEncode(String str,String csnam){
        Charset cs = Charset.forName(csnam);
        CharsetEncoder enc = cs.newEncoder();
        return enc.canEncode(str);
    }

    /**
     * Takes the first non-null of name, file name, content location and content id, and falls back
     * to the message id. It decodes any RFC 2047 encoded words and removes one leading "<", one
     * trailing ">" and a lowercase "cid:" prefix, so "<cid:img01.png>" becomes "img01.png".
     */
    private static String generateFileName(Context context, PduPart part, String messageId)
    {
        if (part == null)
        {
            return null;
        }

        byte[] location = part.getName();

        if (location == null)
        {
            location = part.getFilename();
        }

        if (location == null)
        {
            location = part.getContentLocation();
        }

        if (location == null)
        {
            location = part.getContentId();
        }

        // Use the messageId as the filename
        // if no info is available to generate the file name.
        String fileName = (location == null) ? messageId : new String(location);
        fileName = DecoderUtil.decodeEncodedWords(fileName, DecodeMonitor.SILENT);

        if (fileName.startsWith("<"))
        {
            fileName = fileName.substring(1);
        }

        if (fileName.endsWith(">"))
        {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        if (fileName.startsWith(CID_COLON))
        {
            fileName = fileName.substring(CID_COLON.length());
        }

        String type = new String(part.getContentType());

        // For DRM content, the name comes from the "name" column of the part's data row, or from
        // "cl" when "name" is null.
        if (ContentType.isDrmType(type))
        {
            Uri dataUri = part.getDataUri();
            Cursor c = SqliteWrapper.query(context,
                    context.getContentResolver(), dataUri, null, null,
                    null, null);

            if (c != null)
            {
                try
                {
                    c.moveToFirst();
                    fileName = c.getString(c
                            .getColumnIndexOrThrow("name"));

                    if (fileName == null)
                    {
                        fileName = c.getString(c.getColumnIndexOrThrow("cl"));
                    }
                }
                finally
                {
                    if (c != null)
                    {
                        c.close();
                    }
                }
            }
        }

        // Splits at the last dot and keeps the extension's case: "photo.PNG" gives "photo" plus
        // "PNG". A name with no dot gets "jpg".
        int index = fileName.lastIndexOf('.');
        String extension = null;

        if (index == -1)
        {
            extension = "jpg"; // default extension
        }
        else
        {
        extension = fileName.substring(index + 1, fileName.length());
            fileName = fileName.substring(0, index);
        }

        Log.v(TAG, "extension" + extension);

        // DRM parts always end in "dcf", whatever extension the name had.
        if (ContentType.isDrmType(type) && !"dcf".equals(extension))
        {
            extension = "dcf";
        }

        /*
         * Pick an extension from the content type when none was found.
         */
        if (extension == null) {
            if ( type.equalsIgnoreCase(TEXT_VCARD) )
            {
                extension = "vcf";
            }
            else if ( type.equalsIgnoreCase(TEXT_VCALENDAR) )
            {
                extension = "vcs";
            }
            else if ( type.equalsIgnoreCase(TEXT_VNOTE) )
            {
                extension = "vnt";
            }
            else if ( type.equalsIgnoreCase(TEXT_VTASK) )
            {
                extension = "vts";
            }
        }

        String wholeName = TextUtils.isEmpty(extension) ?
                fileName : fileName.concat(".").concat(extension);

        // The joined name is passed to normalizeFileName before it is returned.
        return normalizeFileName(wholeName);
    }

    /**
     * Null stays null. A leading dot is replaced, so ".hidden" becomes "_hidden" and "." becomes
     * "_".
     */
    public static String normalizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }

        String tmpFileName = replaceInvalidFilename(fileName);
        if (tmpFileName.startsWith(".")) {
            if (tmpFileName.length() == 1) {
                tmpFileName = "_";
            } else {
                tmpFileName = "_" + tmpFileName.substring(1);
            }
        }
        return tmpFileName;
    }
    /**
     * String.replace swaps every occurrence of the bad character at once and keeps the length, so
     * the index loop stays valid; "a/b:c" becomes "a_b_c".
     */
    static String replaceInvalidFilename(String fileName)
    {
        String filename = fileName;
        int filenameLength = filename.length();
        for (int i = 0; i < filenameLength; i++)
        {
            char c = filename.charAt(i);

            if (isInvalidFilenameCharacter(c))
            {
                filename = filename.replace(filename.charAt(i), '_');
            }
        }
        Log.d(TAG, "replaceInvalidFilename(),from=" + fileName + ",to="
                + filename);
        return filename;
    }

    /**
     * Rejects newline, path separators, wildcards, colon, pipe, double quote, angle brackets and
     * semicolon.
     */
    static boolean isInvalidFilenameCharacter(char c)
    {
        switch (c)
        {
            case 0x0A:
            case '/':
            case '\\':
            case '?':
            case '*':
            case ':':
            case '|':
            case '\"':
            case '<':
            case '>':
            case ';':
                return true;
            default:
                return false;
        }
    }
}
