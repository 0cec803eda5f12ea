package com.samsung.accessory.saproviders.sasvoice.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.SmsManager;
import android.util.Log;

import com.android.DomParser.dom.model.SmilHelper;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.messages.SMSMMSProvider;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.MsgUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.smil.SMILDocument;
import org.w3c.dom.smil.SMILElement;
import org.w3c.dom.smil.SMILMediaElement;
import org.w3c.dom.smil.SMILParElement;

public class SASVoiceSamsungMSGUtil implements MsgUtil
{
    private Logger log = Logger.getLogger(SASVoiceSamsungMSGUtil.class);

    private PduPersister pduPersister;
    private String getBodyTextLineFromPduBody(Context context, PduBody pb, boolean forGroupchat) throws MmsException
    {
        StringBuffer TempText = new StringBuffer();
        SMILDocument document = SmilHelper.getDocument(pb, context);
        SMILElement docBody = document.getBody();
        NodeList slideNodes = docBody.getChildNodes();
        int slidesNum = slideNodes.getLength();
        int attachments = 0;
        for (int i = 0; i < slidesNum; i++) {
            SMILParElement par = (SMILParElement)slideNodes.item(i);
            NodeList mediaNodes = par.getChildNodes();
            for (int j = 0; j < mediaNodes.getLength(); j++) {
                SMILMediaElement sme = getSmilMediaElement(mediaNodes.item(j));
                if (sme != null) {
                    String tag = sme.getTagName();
                    String src = sme.getSrc();
                    PduPart part = findPart(pb, src);
                    int charset = part.getCharset();
                    if (tag.equals("text")) {
                        if (charset == 1000) {
                            charset = 106;
                        }
                        String mText = null;
                        if (part.getData()!= null) {
                            byte[] data = part.getData();
                            try {
                                if (charset == 0) {
                                    mText = new String(data);
                                } else {
                                    String name = CharacterSets.getMimeName(charset);
                                    mText = new String(data, name);
                                }
                            } catch (UnsupportedEncodingException e) {
                                mText = new String(data);
                            }
                        }
                        if (mText != null) {
                            mText = mText.toString().replace('\r', '\n');
                        }
                        TempText.append(mText);
                        TempText.append(" ");
                    } else if (tag.equals("img") || tag.equals("audio") || tag.equals("video")) {
                        attachments++;
                    }
                }
            }
        }
        return TempText.toString();
    }
    private PduPersister getPduPersister(Context context) {
        if (pduPersister == null) {
            pduPersister = PduPersister.getPduPersister(context);
        }
        return pduPersister;
    }
    private SMILMediaElement getSmilMediaElement(Node node) {
        SMILMediaElement sme = null;
        Node mNode = node;
        NodeList mNodeList = mNode.getChildNodes();
        int mChildCount = mNodeList.getLength();
        if (mNode instanceof SMILMediaElement) {
            sme = (SMILMediaElement)mNode;
        } else {
            for (int i = 0; i < mChildCount; i++) {
                sme = getSmilMediaElement(mNodeList.item(i));
            }
        }
        return sme;
    }
    private PduPart findPart(PduBody pb, String src) {
        PduPart part = null;
        if (src != null) {
            String newSrc = escapeXML(src);
            if (newSrc.startsWith(CID_COLON)) {
                part = pb.getPartByContentId(new StringBuffer().append("<").append(newSrc.substring(CID_COLON.length())).append(">").toString());
            }
            else if (newSrc.startsWith(CID_COLON_CAP)) {
                part = pb.getPartByContentId(new StringBuffer().append("<").append(newSrc.substring(CID_COLON_CAP.length())).append(">").toString());
            } else {
                part = pb.getPartByContentId(new StringBuffer().append("<").append(newSrc).append(">").toString());
                if (part == null) {
                    part = pb.getPartByName(src);
                }
                if (part == null) {
                    part = pb.getPartByFileName(src);
                    if (part == null) {
                        part = pb.getPartByContentLocation(src);
                        if (part == null) {
                            int index = src.lastIndexOf('.');
                            String extention = src.substring(index + 1).toLowerCase();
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
    private String escapeXML(String str) {
        return str.replaceAll("&lt;", "").replaceAll("&gt;", "");
    }


    @Override
    public String getMmsTextByCursor(Cursor cursor)
    {
        log.debug("[MMS readout] getMmsTextByCursor");
        String bodyText = "";
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        try {
            long msgId = cursor.getLong(1);
            Uri msgUri = SMSMMSProvider.MMS_URI.buildUpon().appendPath(Long.toString(msgId)).build();
            log.debug("[MMS readout] getMmsTextByCursor & msgId="+msgId);
            log.debug("[MMS readout] msgUri"+msgUri.toString());

            log.debug("[MMS readout] call getPduPersister");
            GenericPdu pdu = getPduPersister(context).load(msgUri);
            if (pdu != null && pdu instanceof MultimediaMessagePdu) {
                log.debug("[MMS readout] pdu != null && pdu instanceof MultimediaMessagePdu");
                bodyText = bodyText + getBodyTextLineFromPduBody(context, ((MultimediaMessagePdu)pdu).getBody(), false);
                log.debug("[MMS readout]TempcreateFromPduBody & ReturnText="+bodyText);
                bodyText = bodyText + "\n";
            }
            Log.e("Temp","Return_Value : "+bodyText);
        } catch (MmsException e) {
            e.printStackTrace();
        }
        if (bodyText.equals("\n")) {
            bodyText = "";
        }
        return bodyText;
    }



    private static final String CID_COLON = "cid:";
    private static final String CID_COLON_CAP = "Cid:";

    private static final String NEW_INCOMING_MM_CONSTRAINT =
            "(msg_box=1 AND read=0 AND (m_type=130 OR m_type=132))";

    private static final String[] MMS_STATUS_PROJECTION = new String[] {
        "thread_id", "_id", "date", "sub", "sub_cs", "pri"
    };
    @Override
    public Cursor getMmsQueryCursor(long queryTimeMS)
    {
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        boolean canDelMsgs = false;
        try {
            String where = NEW_INCOMING_MM_CONSTRAINT;
            if (queryTimeMS > 0) {
                // the provider stores MMS dates in seconds
                long queryTimeSecs = queryTimeMS / 1000;
                where = where + " AND " + "date" + " > " + queryTimeSecs;
            }
            Log.e("Temp","[MMS readout] where : " + where);

            cursor = SqliteWrapper.query(context, resolver, SMSMMSProvider.MMS_URI, MMS_STATUS_PROJECTION,where, null, "date asc");
        } catch (Exception e) {
            if (canDelMsgs) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }



    @Override
    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        SmsManager smsManager = SmsManager.getDefault();
        boolean isSimCardReady = false;
        boolean isSimCard2Ready = false;

        String card1Status = SystemProperties.get("gsm.sim.currentcardstatus");
        String card2Status = SystemProperties.get("gsm.sim.currentcardstatus2");
        int currentMode = SystemProperties.getInt("gsm.sim.currentnetwork", 0);

        if (card1Status.equals("3")) isSimCardReady = true;
        if (card2Status.equals("3")) isSimCard2Ready = true;


        if (isSalesCodeChinaTelecom())
        {
            if (isSimCardReady && isSimCard2Ready)
            {
                if (currentMode == 1)
                {
                    smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                }
                else
                {
                    smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
                }
            }
            else if (isSimCardReady)
            {
                smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
            else if (isSimCard2Ready)
            {
                smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
            else
            {
                smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
        }
        else
        {
            smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }

    }
    @Override
    public void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
    {
        SmsManager smsManager = SmsManager.getDefault();

        boolean isSimCardReady = false;
        boolean isSimCard2Ready = false;

        String card1Status = SystemProperties.get("gsm.sim.currentcardstatus");
        String card2Status = SystemProperties.get("gsm.sim.currentcardstatus2");
        int currentMode = SystemProperties.getInt("gsm.sim.currentnetwork", 0);

        if (card1Status.equals("3")) isSimCardReady = true;
        if (card2Status.equals("3")) isSimCard2Ready = true;

        if (isSalesCodeChinaTelecom())
        {
            if (isSimCardReady && isSimCard2Ready)
            {
                if (currentMode == 1)
                {
                    smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                }
                else
                {
                    smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                }
            }
            else if (isSimCardReady)
            {
                smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            }
            else if (isSimCard2Ready)
            {
                smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            }
            else
            {
                smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            }
        }
        else
        {
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        }
    }

    private boolean isSalesCodeChinaTelecom()
    {
        return false;
    }


    private int countAttachmentFromPduBody(Context context, PduBody pb, boolean forGroupchat) throws MmsException {
        SMILDocument document = SmilHelper.getDocument(pb,context);
        SMILElement docBody = document.getBody();
        NodeList slideNodes = docBody.getChildNodes();
        int slidesNum = slideNodes.getLength();
        int attatchments = 0;
        for (int i = 0; i < slidesNum; i++) {
            SMILParElement par = (SMILParElement)
                            slideNodes.item(i);
            NodeList mediaNodes = par.getChildNodes();
            for (int j = 0; j < mediaNodes.getLength(); j++) {
                SMILMediaElement sme = getSmilMediaElement(mediaNodes.item(j));
                if (sme != null) {
                    String tag = sme.getTagName();
                    if (tag.equals("img") || tag.equals("audio") || tag.equals("video")) {
                        attatchments++;
                    }
                }
            }
        }
        return attatchments;
    }
    @Override
    public int countAttachmentMMS(Cursor cursor)
    {
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        int attachments = 0;
        try {
            long msgId = cursor.getLong(1);
            Uri msgUri = SMSMMSProvider.MMS_URI.buildUpon().appendPath(Long.toString(msgId)).build();

            GenericPdu pdu = getPduPersister(context).load(msgUri);
            if (pdu != null && pdu instanceof MultimediaMessagePdu) {
                attachments = countAttachmentFromPduBody(context, ((MultimediaMessagePdu)pdu).getBody(),false);
            }
        } catch (MmsException e) {
            e.printStackTrace();
        }
        return attachments;
    }
}
